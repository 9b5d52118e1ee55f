/*
 * RPC service under /product whose single Java method, getSystemConfig, is annotated with remote
 * method name client2; it takes a key and returns MapArgs.
 */
package com.vellazo.amarket.api.service;

import com.vellazo.amarket.api.model.MapArgs;
import com.vellazo.client.rpc.annotation.RpcMethodAnnotation;
import com.vellazo.client.rpc.annotation.RpcServiceAnnotation;

@RpcServiceAnnotation(Domain = "api.market.example", ServiceName = "Client2TestService", UrlPath = "/product")
public interface Client2TestService {

	@RpcMethodAnnotation(MethodName = "client2")
	public MapArgs getSystemConfig(String key);

}
