/*
 * RPC service under path /client with one no-argument method, named client1 in its annotation,
 * that returns a String.
 */
package com.vellazo.amarket.api.service;

import com.vellazo.client.rpc.annotation.RpcMethodAnnotation;
import com.vellazo.client.rpc.annotation.RpcServiceAnnotation;

@RpcServiceAnnotation(Domain = "api.market.example", ServiceName = "Client1TestService", UrlPath = "/client")
public interface Client1TestService {

	@RpcMethodAnnotation(MethodName = "client1")
	public String client1();

}
