/*
 * Adapts the IHttpServiceWrapper interface to a MobileClientService RPC proxy. Construction
 * initializes ServiceFactory with a JSON-codec endpoint and obtains the proxy. invokeRemoteMethod
 * then serializes the params built by HttpApi to a JSON string with fastjson and calls the proxy
 * method selected by the action constant. Instances come only from getServiceWrapper, which builds
 * a new wrapper and so re-runs ServiceFactory.init on every call.
 */
package com.galtadex.hehe.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.network.sdk.IHttpServiceWrapper;
import com.vellazo.client.rpc.RpcException;
import com.vellazo.client.rpc.URL;
import com.vellazo.client.rpc.api.ServiceContext;
import com.vellazo.client.rpc.api.ServiceFactory;
import com.vellazo.client.rpc.serialization.CodecType;
import com.mobile.api.network.service.MobileClientService;

public class HttpServiceWrapper implements IHttpServiceWrapper {
	MobileClientService mSvr;

	private HttpServiceWrapper(Context context) {
		ServiceFactory.init(getServiceContext(context));
		mSvr = ServiceFactory.getService(MobileClientService.class, false);
	}

	@Override
	public Object invokeRemoteMethod(int action, Context context, Object params)
			throws RpcException {
		Object ret = null;
		// Serialization happens before the switch, so params are serialized even for an unknown
		// action, just before RpcException code 1000 is thrown.
		String str = JSON.toJSONString(params);
		switch (action) {
		case HttpApi.ACTION_GET_GOODS:
			ret = mSvr.getGoods(str);
			break;
		case HttpApi.ACTION_GET_CATEGORIES:
			ret = mSvr.getCategories(str);
			break;
		case HttpApi.ACTION_GET_TAGS:
			ret = mSvr.getTags(str);
			break;
		case HttpApi.ACTION_CLICK_LIKE:
			ret = mSvr.clickLike(str);
			break;
		case HttpApi.ACTION_GET_LIKES:
			ret = mSvr.getLikes(str);
			break;
		case HttpApi.ACTION_SEARCH_HOT:
			ret = mSvr.getSearchHot(str);
			break;
		case HttpApi.ACTION_SEARCH:
			ret = mSvr.getSearch(str);
			break;
		case HttpApi.ACTION_GET_FIND:
			ret = mSvr.getFind(str);
			break;
		case HttpApi.ACTION_USER_LOGIN:
			ret = mSvr.logIn(str);
			break;
		case HttpApi.ACTION_USER_REGISTER:
			ret = mSvr.register(str);
			break;
		case HttpApi.ACTION_APP_UPDATE:
			ret = mSvr.update(str);
			break;
		case HttpApi.ACTION_GET_RECOMMENDS:
			ret = mSvr.recommends(str);
			break;
		case HttpApi.ACTION_UPLOAD_HEADER:
			ret = mSvr.uploadHeadShot(str);
			break;
		case HttpApi.ACTION_THIRD_LOGIN:
			ret = mSvr.thirdLogin(str);
			break;
		case HttpApi.ACTION_CLICK_DOWNLOAD:
			ret = mSvr.download(str);
			break;
		default:
			throw new RpcException(1000, "没有该方法");
		}
		return ret;
	}

	private ServiceContext getServiceContext(Context _context) {

		ServiceContext context = new ServiceContext();
		// The server base URL comes from the hehe.server system property and falls back to the
		// default when it is unset; the service path is mapi.php and the codec is JSON.
		context.configService("mapi.php", URL.valueOf(System.getProperty("hehe.server", "https://www.shop.example")),
				CodecType.JSON);

		return context;
	}

	/**
	 * Each call builds a new wrapper and re-initializes ServiceFactory instead of reusing an
	 * earlier instance.
	 */
	public static IHttpServiceWrapper getServiceWrapper(Context context) {
		return new HttpServiceWrapper(context);
	}

}
