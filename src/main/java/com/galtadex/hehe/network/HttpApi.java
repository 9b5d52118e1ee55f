/*
 * Builds request objects for remote service calls. Each ACTION_ constant selects one builder,
 * which casts positional varargs into a ReqBase subtype. Every builder calls init, which stamps
 * the Session app, device and user token and a build-time verify stamp onto the request.
 * HttpServiceWrapper.invokeRemoteMethod then serializes the result to JSON for the same action, so
 * argument order and boxed types must match what each builder casts.
 */
package com.galtadex.hehe.network;

import com.android.ui.sdk.common.Md5Utils;
import com.mobile.api.network.model.RegisterInfo;
import com.mobile.api.network.model.ReqBase;
import com.mobile.api.network.model.ReqClickLike;
import com.mobile.api.network.model.ReqDownloadClick;
import com.mobile.api.network.model.ReqGetCategories;
import com.mobile.api.network.model.ReqGetFind;
import com.mobile.api.network.model.ReqGetGoods;
import com.mobile.api.network.model.ReqGetLikes;
import com.mobile.api.network.model.ReqGetSearch;
import com.mobile.api.network.model.ReqGetSearchHot;
import com.mobile.api.network.model.ReqGetTags;
import com.mobile.api.network.model.ReqLogIn;
import com.mobile.api.network.model.ReqRecommends;
import com.mobile.api.network.model.ReqRegister;
import com.mobile.api.network.model.ReqThirdLogin;
import com.mobile.api.network.model.ReqUpdate;
import com.mobile.api.network.model.ReqUploadHeadShot;
import com.mobile.api.network.model.ThirdInfo;
import com.mobile.api.network.model.UserInfo;
import com.galtadex.hehe.Session;

public class HttpApi {
	
	
	// 获取商品列表
	public static final int ACTION_GET_GOODS = 1;
	// 获取商品分类
	public static final int ACTION_GET_CATEGORIES = 2;
	// 获取商品之下的标签
	public static final int ACTION_GET_TAGS = 3;
	// 喜欢
	public static final int ACTION_CLICK_LIKE = 4;
	// 获取喜欢内容
	public static final int ACTION_GET_LIKES = 5;
	// 获取搜索热词
	public static final int ACTION_SEARCH_HOT = 6;
	// 搜索
	public static final int ACTION_SEARCH = 7;
	// 发现页内容
	public static final int ACTION_GET_FIND = 8;
	// 登录
	public static final int ACTION_USER_LOGIN = 9;
	// 注册
	public static final int ACTION_USER_REGISTER = 10;
	// 应用和更新
	public static final int ACTION_APP_UPDATE = 11;
	// 获取推荐喜欢商品
	public static final int ACTION_GET_RECOMMENDS = 12;
	// 上传头像
	public static final int ACTION_UPLOAD_HEADER = 13;
	// 第三方登录
	public static final int ACTION_THIRD_LOGIN = 14;
	//  点击下载
	public static final int ACTION_CLICK_DOWNLOAD = 15;
	/**
	 * An action that matches no case returns null. Arguments must be passed in the exact order and
	 * boxed type the builder casts. For example, ACTION_GET_GOODS needs (Integer start, Integer
	 * count, Long category, Long tag); an int literal where a Long is cast boxes to Integer and
	 * throws ClassCastException.
	 */
	public static Object genReqParams(int action, Object... obj) {
		ReqBase data = null;
		switch (action) {
		case ACTION_USER_LOGIN:
			data = paramsLogin(obj);
			break;
		case ACTION_USER_REGISTER:
			data = paramsRegister(obj);
			break;
		case ACTION_GET_GOODS:
			data = paramsGetGoods(obj);
			break;
		case ACTION_GET_CATEGORIES:
			data = paramsGetCategories(obj);
			break;
		case ACTION_GET_TAGS:
			data = paramsGetTags(obj);
			break;
		case ACTION_CLICK_LIKE:
			data = paramsClickLike(obj);
			break;
		case ACTION_GET_LIKES:
			data = paramsGetLikes(obj);
			break;
		case ACTION_SEARCH_HOT:
			data = paramsSearchHot(obj);
			break;
		case ACTION_SEARCH:
			data = paramsSearch(obj);
			break;
		case ACTION_GET_FIND:
			data = paramsGetFind(obj);
			break;
		case ACTION_APP_UPDATE:
			data = paramsAppUpdate(obj);
			break;
		case ACTION_GET_RECOMMENDS:
			data = paramsRecommends(obj);
			break;
		case ACTION_UPLOAD_HEADER:
			data = paramsUploadHeader(obj);
			break;
		case ACTION_THIRD_LOGIN:
			data = paramsThirdLogin(obj);
			break;	
		case ACTION_CLICK_DOWNLOAD:
			data = paramsDownloadClick(obj);
			break;	
		
		}

		return data;
	}

	/**
	 * The first four arguments are required; fewer makes obj[0..3] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static ReqGetGoods paramsGetGoods(Object... obj) {
		ReqGetGoods req = new ReqGetGoods();
		init(req);
		int start = (Integer) obj[0];
		int count = (Integer) obj[1];
		long category_id = (Long) obj[2];
		long tag_id = (Long) obj[3];
		req.setStart(start);
		req.setCount(count);
		req.setCategory_id(category_id);
		req.setTag_id(tag_id);
		// These trailing arguments are optional and nested. Six arguments set both price_filter
		// and only_free_shipping, five set only price_filter, and four set neither.
		if ((obj.length > 4)) {
			int price_filter = (Integer) obj[4];
			req.setPrice_filter(price_filter);
			if (obj.length > 5) {
				int only_free_shipping = (Integer) obj[5];
				req.setOnly_free_shipping(only_free_shipping);
			}
		}
		return req;
	}

	private static ReqGetCategories paramsGetCategories(Object... obj) {
		ReqGetCategories req = new ReqGetCategories();
		init(req);
		long parentid = (Long) obj[0];
		// A second Integer argument sets with_count; parentid is always required as a Long.
		if (obj.length > 1) {
			req.setWith_count((Integer) obj[1]);
		}
		req.setParentid(parentid);
		return req;
	}

	private static ReqGetTags paramsGetTags(Object... obj) {
		ReqGetTags req = new ReqGetTags();
		init(req);
		long parentid = (Long) obj[0];
		req.setParent_id(parentid);
		return req;
	}

	private static ReqClickLike paramsClickLike(Object... obj) {
		ReqClickLike req = new ReqClickLike();
		init(req);
		// Expects a Long share id followed by an Integer flag.
		long shareId = (Long) obj[0];
		int flag = (Integer) obj[1];
		req.setShare_id(shareId);
		req.setFlag(flag);
		return req;
	}

	private static ReqGetLikes paramsGetLikes(Object... obj) {
		ReqGetLikes req = new ReqGetLikes();
		// Unlike the other paging builders, this one takes count first and start second.
		if (obj != null) {
			req.setCount((Integer) obj[0]);
			req.setStart((Integer) obj[1]);
		}
		init(req);
		return req;
	}

	private static ReqGetSearchHot paramsSearchHot(Object... obj) {
		ReqGetSearchHot req = new ReqGetSearchHot();
		init(req);
		// With fewer than two arguments, start and count are left unset on the request.
		if (obj.length >= 2) {
			req.setStart((Integer) obj[0]);
			req.setCount((Integer) obj[1]);
		}
		return req;
	}

	private static ReqGetSearch paramsSearch(Object... obj) {
		ReqGetSearch req = new ReqGetSearch();
		init(req);
		// Search fields are set only when at least four arguments (key, start, count, price
		// filter) are given; three or fewer yields a request with no key. A fifth argument sets
		// only_free_shipping and a sixth sets is_stragery.
		if (obj.length > 3) {
			req.setKey((String) obj[0]);
			req.setStart((Integer) obj[1]);
			req.setCount((Integer) obj[2]);
			req.setPrice_filter((Integer) obj[3]);
			if (obj.length > 4) {
				req.setOnly_free_shipping((Integer) obj[4]);
			}
			if (obj.length > 5) {
				req.setIs_stragery((Integer) obj[5]);
			}
		}

		return req;
	}

	private static ReqGetFind paramsGetFind(Object... obj) {
		ReqGetFind req = new ReqGetFind();
		init(req);
		return req;
	}
 
	private static ReqLogIn paramsLogin(Object... obj) {
		ReqLogIn req = new ReqLogIn();
		init(req);
		// With fewer than two arguments the credentials stay unset. The password is replaced by
		// its MD5 digest before it is stored, so only the digest goes into the request.
		if (obj.length >= 2) {
			String login_name = (String) obj[0];
			String pwd = (String) obj[1];
			pwd = Md5Utils.getMd5String(pwd);
			req.setLogin_name(login_name);
			req.setPassword(pwd);
		}
		return req;
	}

	/**
	 * Expects email, nickname, Integer sex and password in that order, wrapped into a
	 * RegisterInfo.
	 */
	private static ReqRegister paramsRegister(Object... obj) {
		ReqRegister req = new ReqRegister();
		init(req);
		RegisterInfo reg = new RegisterInfo();
		reg.setEmail((String) obj[0]);
		reg.setNickname((String) obj[1]);
		reg.setSex((Integer)obj[2]);
		reg.setPassword((String) obj[3]);
		req.setReginfo(reg);
		return req;
	}

	private static ReqUpdate paramsAppUpdate(Object... obj) {
		ReqUpdate req = new ReqUpdate();
		init(req);
		return req;
	}
	
	private static ReqRecommends paramsRecommends(Object... obj) {
		ReqRecommends req = new ReqRecommends();
		init(req);
		// The single argument must be a Long share id.
		req.setShare_id((Long)obj[0]);
		return req;
	}
	private static ReqUploadHeadShot paramsUploadHeader(Object... obj) {
		ReqUploadHeadShot req = new ReqUploadHeadShot();
		init(req);
		req.setImg_str((String)obj[0]);
		// The image type is fixed to image/jpg whatever string is passed.
		req.setImg_type("image/jpg");
		return req;
	}
	/**
	 * Expects nick, header icon, Integer sex, login type and openid in that order, wrapped into a
	 * ThirdInfo.
	 */
	private static ReqThirdLogin paramsThirdLogin(Object... obj) {
		ReqThirdLogin req = new ReqThirdLogin();
		init(req);
		ThirdInfo info = new ThirdInfo();
		info.setNick((String)obj[0]);
		info.setHeader_icon((String)obj[1]);
		info.setSex((Integer)obj[2]);
		info.setLogin_type((String)obj[3]);
		info.setOpenid((String)obj[4]);
		req.setThirdinfo(info);
		return req;
	
	}


	/**
	 * Reads the shared static Session fields at build time. It creates a fresh VerifyInfo and
	 * UserInfo for each request.
	 */
	private static void init(ReqBase req) {
		req.setAppinfo(Session.app);
		req.setDeviceinfo(Session.device);
		ReqBase.VerifyInfo ver = new ReqBase.VerifyInfo();
		// The timestamp is in epoch milliseconds and is taken when the request is built, not when
		// it is sent.
		ver.setTime_stamp(System.currentTimeMillis());
		req.setVerfiyinfo(ver);
		UserInfo user = new UserInfo();
		user.setToken(Session.user_token);
		req.setUserinfo(user);
	}
	/**
	 * 应用下载
	 */
	private static ReqDownloadClick paramsDownloadClick(Object... obj) {
		// The single argument must be a Long app id.
		ReqDownloadClick req = new ReqDownloadClick();
		init(req);
		req.setApp_id((Long)obj[0]);
		return req;
	}

}
