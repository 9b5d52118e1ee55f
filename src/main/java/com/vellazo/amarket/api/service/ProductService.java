/*
 * RPC service under /product offering a no-argument test call that returns a String, and get,
 * which maps a PidUri argument to a ProductInfo result.
 */
package com.vellazo.amarket.api.service;

import com.vellazo.amarket.pbs.model.PidUri;
import com.vellazo.amarket.pbs.model.ProductInfo;
import com.vellazo.client.rpc.annotation.RpcMethodAnnotation;
import com.vellazo.client.rpc.annotation.RpcServiceAnnotation;

@RpcServiceAnnotation(Domain = "api.market.example", ServiceName = "ProductService", UrlPath = "/product")
public interface ProductService {

	@RpcMethodAnnotation(MethodName = "test")
	public String test();
	
	@RpcMethodAnnotation(MethodName = "get")
	public ProductInfo get(PidUri uri);

}
