/*
 * Declares the remote product API an Android client calls through the RPC layer. Each Java method
 * is paired, through its annotation, with a named remote method of service AndroidClientService
 * under path /product. Requests and responses are the protostuff-tagged model classes. Each call
 * takes exactly one argument, a request object, except getSearchKeywords, which takes a bare int.
 */
package com.vellazo.amarket.api.service;

import com.vellazo.amarket.api.model.client.appupgrade.ReqCheckUpgrade;
import com.vellazo.amarket.api.model.client.appupgrade.ResCheckUpgrade;
import com.vellazo.amarket.api.model.client.categoryex.ReqCategoryEx;
import com.vellazo.amarket.api.model.client.categoryex.ResCategoryEx;
import com.vellazo.amarket.api.model.client.download.ReqDownloadUrl;
import com.vellazo.amarket.api.model.client.download.ResDownloadUrl;
import com.vellazo.amarket.api.model.client.maintabs.ReqGlobalConfig;
import com.vellazo.amarket.api.model.client.maintabs.ResGlobalConfig;
import com.vellazo.amarket.api.model.client.product.ReqGetProductContents;
import com.vellazo.amarket.api.model.client.product.ResGetProductContents;
import com.vellazo.amarket.api.model.client.search.ResSearchKeywords;
import com.vellazo.amarket.api.model.client.update.ReqCheckNewVersion;
import com.vellazo.amarket.api.model.client.update.ResCheckNewVersion;
import com.vellazo.client.rpc.annotation.RpcMethodAnnotation;
import com.vellazo.client.rpc.annotation.RpcServiceAnnotation;

/**
 * The annotation places all seven methods under one service name and the /product path.
 */
@RpcServiceAnnotation(Domain = "api.market.example", ServiceName = "AndroidClientService", UrlPath = "/product")
public interface AndroidClientService {

	@RpcMethodAnnotation(MethodName = "getCategoryEx")
	public ResCategoryEx getCategoryEx(ReqCategoryEx req);

	@RpcMethodAnnotation(MethodName = "getProductContents")
	public ResGetProductContents getProductContents(ReqGetProductContents req);

	@RpcMethodAnnotation(MethodName = "getDownloadUrl")
	public ResDownloadUrl getDownloadUrl(ReqDownloadUrl req);

	/**
	 * Only method here that takes a primitive argument rather than a request object; the int count
	 * is its single argument.
	 */
	@RpcMethodAnnotation(MethodName = "getSearchKeywords")
	public ResSearchKeywords getSearchKeywords(int count);

	@RpcMethodAnnotation(MethodName = "getColumnConfig")
	public ResGlobalConfig getColumnConfig(ReqGlobalConfig req);

	/**
	 * checkUpgrade and checkNewVersion are separate remote methods with distinct request and
	 * response types under the same service.
	 */
	@RpcMethodAnnotation(MethodName = "checkUpgrade")
	public ResCheckUpgrade checkUpgrade(ReqCheckUpgrade req);
	
	@RpcMethodAnnotation(MethodName = "checkNewVersion")
	public ResCheckNewVersion checkNewVersion(ReqCheckNewVersion req);
}
