/*
 * Same shape as Client2TestService, but under path /client and annotated with remote method name
 * client3; it takes a key and returns MapArgs.
 */
package com.vellazo.amarket.api.service;

import com.vellazo.amarket.api.model.MapArgs;
import com.vellazo.client.rpc.annotation.RpcMethodAnnotation;
import com.vellazo.client.rpc.annotation.RpcServiceAnnotation;

@RpcServiceAnnotation(Domain = "api.market.example", ServiceName = "Client3TestService", UrlPath = "/client")
public interface Client3TestService {

	@RpcMethodAnnotation(MethodName = "client3")
	public MapArgs getSystemConfig(String key);

}
