/*
 * RPC service under /product exposing getModel, which returns a bare int, and getSystemConfig,
 * which takes a key string and returns MapArgs. Both annotated names match their Java names.
 */
package com.vellazo.amarket.api.service;

import com.vellazo.amarket.api.model.MapArgs;
import com.vellazo.client.rpc.annotation.RpcMethodAnnotation;
import com.vellazo.client.rpc.annotation.RpcServiceAnnotation;

@RpcServiceAnnotation(Domain = "api.market.example", ServiceName = "ClientService", UrlPath = "/product")
public interface ClientService {

	@RpcMethodAnnotation(MethodName = "getModel")
	public int getModel();

	@RpcMethodAnnotation(MethodName = "getSystemConfig")
	public MapArgs getSystemConfig(String key);

}
