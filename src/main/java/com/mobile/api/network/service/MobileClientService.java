/*
 * RPC contract with the mobile API, declared as annotations only. Each method names its remote
 * method through RpcMethodAnnotation, and every MethodName matches the Java method name. Each one
 * takes the whole request as a single String and returns its response model. The service
 * annotation names the domain and the mapi.php service that these calls go to, with an empty
 * UrlPath.
 */
package com.mobile.api.network.service;

import com.vellazo.client.rpc.annotation.RpcMethodAnnotation;
import com.vellazo.client.rpc.annotation.RpcServiceAnnotation;
import com.mobile.api.network.model.BannerInfo;
import com.mobile.api.network.model.CategoryInfo;
import com.mobile.api.network.model.ResClickLike;
import com.mobile.api.network.model.ResDownloadClick;
import com.mobile.api.network.model.ResGetCategories;
import com.mobile.api.network.model.ResGetDownloads;
import com.mobile.api.network.model.ResGetFind;
import com.mobile.api.network.model.ResGetGoods;
import com.mobile.api.network.model.ResGetLikes;
import com.mobile.api.network.model.ResGetSearch;
import com.mobile.api.network.model.ResGetSearchHot;
import com.mobile.api.network.model.ResGetTags;
import com.mobile.api.network.model.ResLogIn;
import com.mobile.api.network.model.ResRecommends;
import com.mobile.api.network.model.ResRegister;
import com.mobile.api.network.model.ResUpdate;
import com.mobile.api.network.model.ResUploadHeadShot;
import com.mobile.api.network.model.ShareInfo;

@RpcServiceAnnotation(Domain = "api.mobile.example", ServiceName = "mapi.php", UrlPath = "")
public interface MobileClientService
{

	/**
	 * getGoods has the only generic response here, typed by the banner, category and share models
	 * it carries.
	 */
	@RpcMethodAnnotation(MethodName = "getGoods")
	public ResGetGoods<BannerInfo,CategoryInfo,ShareInfo> getGoods(String req);
	
	@RpcMethodAnnotation(MethodName = "getTags")
	public ResGetTags getTags(String req);
	
	@RpcMethodAnnotation(MethodName = "getSearchHot")
	public ResGetSearchHot getSearchHot(String req);
	
	@RpcMethodAnnotation(MethodName = "getSearch")
	public ResGetSearch getSearch(String req);
	
	@RpcMethodAnnotation(MethodName = "download")
	public ResDownloadClick download(String req);
	
	@RpcMethodAnnotation(MethodName = "clickLike")
	public ResClickLike clickLike(String req);
	
	@RpcMethodAnnotation(MethodName = "getLikes")
	public ResGetLikes getLikes(String req);
	
	@RpcMethodAnnotation(MethodName = "getCategories")
	public ResGetCategories getCategories(String req);
	
	@RpcMethodAnnotation(MethodName = "getFind")
	public ResGetFind getFind(String req);
	
	@RpcMethodAnnotation(MethodName = "getDownloads")
	public ResGetDownloads getDownloads(String req);
	
	@RpcMethodAnnotation(MethodName = "recommends")
	public ResRecommends recommends(String req);
	
	@RpcMethodAnnotation(MethodName = "update")
	public ResUpdate update(String req);
	
	@RpcMethodAnnotation(MethodName = "logIn")
	public ResLogIn logIn(String req);
	
	@RpcMethodAnnotation(MethodName = "register")
	public ResRegister register(String req);
	
	/**
	 * thirdLogin shares ResLogIn with logIn, so both login paths give back answers of the same
	 * type.
	 */
	@RpcMethodAnnotation(MethodName = "thirdLogin")
	public ResLogIn thirdLogin(String req);
	
	@RpcMethodAnnotation(MethodName = "uploadHeadShot")
	public ResUploadHeadShot uploadHeadShot(String req);
}
