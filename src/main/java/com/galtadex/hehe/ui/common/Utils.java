/*
 * Static helpers behind the app's like buttons, share dialog, third-party login, Taobao session
 * handling and cart screen. Each like helper first checks the stored session and opens
 * LoginActivity instead of acting when no user is logged in. Taobao login runs as a chain:
 * initTaobao starts the SDK, and only on success does registerTaobaoLogin install a session
 * listener. That listener turns each Taobao login into a call to login, which posts the profile to
 * the app server and, on success, stores the user and favorites in Session. unRegisterTaobaoLogin
 * clears that listener, and showCart opens the SDK cart screen.
 */
package com.galtadex.hehe.ui.common;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.model.User;
import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.common.UiUtils;
import com.mobile.api.network.model.ResLogIn;
import com.mobile.api.network.model.ShareInfo;
import com.mobile.api.network.model.UserInfo;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.galtadex.hehe.ui.activity.LoginActivity;

import java.util.HashMap;

public class Utils {

	/**
	 * Holds the 26 uppercase ASCII letters; isInLetters compares against them ignoring case, so
	 * lowercase input matches too.
	 */
	public static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	/**
	 * True only when value is exactly one letter, in either case: "q" matches 'Q', while "", "ab"
	 * or "1" give false. value must not be null, since equalsIgnoreCase is called on it.
	 */
	public static boolean isInLetters(String value) {
		boolean ret = false;
		for (char l : LETTERS) {
			if (value.equalsIgnoreCase(String.valueOf(l))) {
				ret = true;
				break;
			}
		}

		return ret;
	}

    /**
     * Only checks the login: with a null context it returns false and does nothing, with no
     * logged-in user it opens the login screen and returns false, and otherwise it returns true so
     * the caller can do the like itself.
     */
    public static boolean OnLikeClick(Context context) {
        boolean success = false;
        if (context != null) {
            if (!Session.get(context).isLogin()) {
                OpenActivity(context, LoginActivity.class);
            } else {
                success = true;
            }
        }
        return success;
    }
	/**
	 * is_like is the state before the tap, and the change is made only on the local model and
	 * views, with no request sent. Example: with getLike() 10 and is_like false, the count becomes
	 * 11, both views become selected and the text reads "11"; with is_like true it becomes 9 and
	 * both are deselected. The star then spins from 0 to 180 degrees around Y over 500 ms.
	 */
	public static boolean OnLikeClick(Context context, ImageView starView, TextView likeView, ShareInfo shareItemInfo, boolean is_like) {
        boolean success = false;
		if (context != null) {
			if (!Session.get(context).isLogin()) {
				OpenActivity(context, LoginActivity.class);
			} else {
                long like = 0;
                if (is_like){//取消喜欢
                    like = shareItemInfo.getLike() - 1;
                } else {//新增喜欢
                    like = shareItemInfo.getLike() + 1;
                }
                shareItemInfo.setLike(like);
				starView.setSelected(!is_like);
				likeView.setSelected(is_like?false:true);
				likeView.setText(like+"");

                ObjectAnimator animator = ObjectAnimator.ofFloat(starView, "rotationY",new float[]{0f, 180f});
                animator.setDuration(500);
                animator.start();
                success = true;
			}
		}

        return success;
	}

    /**
     * Same toggle as the overload above, for layouts without a count view: only the model's count
     * and the star's selected state change.
     */
    public static boolean OnLikeClick(Context context, ImageView starView, ShareInfo shareItemInfo, boolean is_like) {
        boolean success = false;
        if (context != null) {
            if (!Session.get(context).isLogin()) {
                OpenActivity(context, LoginActivity.class);
            } else {
                long like = 0;
                if (is_like){//取消喜欢
                    like = shareItemInfo.getLike() - 1;
                } else {//新增喜欢
                    like = shareItemInfo.getLike() + 1;
                }
                shareItemInfo.setLike(like);
                starView.setSelected(!is_like);

                ObjectAnimator animator = ObjectAnimator.ofFloat(starView, "rotationY",new float[]{0f, 180f});
                animator.setDuration(500);
                animator.start();
                success = true;
            }
        }

        return success;
    }

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start an activity from a Context that is not an Activity,
	 * which Android otherwise rejects.
	 */
	private static void OpenActivity(Context context, Class<?> clazz) {
		Intent intent = new Intent(context, clazz);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * s is read by position up to index 6, so callers pass at least seven values; s[3] serves as
	 * both the title link and the content link. The share opens as a dialog in the classic theme,
	 * with contentView as the edit page background.
	 */
	public static void showShare(final android.view.View contentView,final Context context,String... s) {
        // A null or empty platform name in s[0] ends the call before any logging or dialog.
        if (TextUtils.isEmpty(s[0])) return;

        for (String ss : s){
            Log.d("share","\ns:"+ss);
        }

		OnekeyShare oks = new OnekeyShare();
		// 参数依次为: 平台, 图片地址, 标题, 链接, 文本, 网站名称, 网站地址
		oks.setTitle(s[2]);
		oks.setTitleUrl(s[3]);
		oks.setText(s[4]);
		oks.setImageUrl(s[1]);
		oks.setUrl(s[3]);
		oks.setComment("setComment");
		oks.setSite(s[5]);
		oks.setSiteUrl(s[6]);
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC); 

		oks.setPlatform(s[0]);
		oks.setDialogMode();
		//在自动授权时禁用SSO方式
        oks.disableSSOWhenAuthorize();

		// 设置分享回调
		oks.setCallback(new PlatformActionListener() {

			// Only Sina Weibo shares show a success toast; for other platforms success is only
			// logged.
			public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
				// 执行分享成功的回调处理
                if (SinaWeibo.NAME.equals(platform.getName())){
                    UiUtils.toast(context,"分享成功",Toast.LENGTH_SHORT);
                }
                log("onComplete");
			}

			public void onError(Platform platform, int i, Throwable throwable) {
				// 执行分享错误的回调处理
				throwable.printStackTrace();
                log("onError:"+throwable.toString());
			}

			public void onCancel(Platform platform, int i) {
				// 执行取消分享的回调处理
                log("onCancel");
			}
		});

        oks.setEditPageBackground(contentView);

        oks.show(context);
	}

	private static void log(String message) {
		Log.d("Utils", message);
	}



    /**
     * Runs asynchronously: forceLoad only starts the request, so this returns, and logs "login
     * end", before any reply. A nonzero response code, a null body or a missing user info all show
     * the network error toast. A body that reports failure shows the server's own description
     * instead.
     */
    public static void login(final Context context,String nick,String header_icon,int sex,final String login_type,String openid){
        Log.d("taobao","login start");
        HttpAsyncLoader loader = new HttpAsyncLoader(context, HttpServiceWrapper.getServiceWrapper(context),0);
        loader.init(HttpApi.genReqParams(HttpApi.ACTION_THIRD_LOGIN, nick, header_icon, sex, login_type,openid), HttpApi.ACTION_THIRD_LOGIN, -1);
        loader.setHttpAsyncLoaderListener(new HttpAsyncLoader.HttpAsyncLoaderListener() {
            @Override
            public void releaseResources(ResponseEntity data) {
                Log.d("taobao", "onLoadComplete data:" + data.toString());
                    if (data.response_code == 0) {
                        ResLogIn res = (ResLogIn) data.data;
                        if (res == null) {
                            UiUtils.toast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                        } else {
                            if (res.getSuccessed()) {
                                // Favorites are synced before user info is checked, so they are
                                // applied even when the reply then lacks user info and the login
                                // itself fails.
                                Session.get(context).OnFavoriteSynchronizationComplete(res.getShareList());
                                UserInfo userInfo = res.getUserinfo();
                                if (userInfo != null) {
                                    Session.get(context).user_login(res.getUserinfo());
                                    UiUtils.toast(context, "登录成功", Toast.LENGTH_SHORT);
                                } else {
                                    UiUtils.toast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                                }
                            } else {
                                UiUtils.toast(context, res.getDesc(), Toast.LENGTH_SHORT);
                            }
                        }
                    } else {
                        UiUtils.toast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                    }
            }
        });
        loader.forceLoad();
        Log.d("taobao","login end");
        return;
    }

    /**
     * The SDK starts asynchronously, and the session listener is registered only from onSuccess;
     * after a failed init nothing is registered and the failure is only logged.
     */
    public static void initTaobao(final Context context){
        AlibabaSDK.asyncInit(context, new InitResultCallback() {

            @Override
            public void onSuccess() {

                registerTaobaoLogin(context);
                Log.d("taobao", "init onSuccess:");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d("taobao", "init onFailure  :code:" + code + "  message:" + msg);
            }
        });
    }

    /**
     * Assumes the SDK has finished init so that getService returns a service. On login the
     * listener builds the profile from the Taobao nickname, avatar and user id, with type "taobao"
     * and sex always 1, and passes it to login. On logout it clears the app's session through
     * user_cancel.
     */
    public static void registerTaobaoLogin(final Context context){
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.setSessionListener(new SessionListener() {
            @Override
            public void onStateChanged(com.alibaba.sdk.android.session.model.Session session) {
                Log.d("taobao", "onStateChanged:" + session.isLogin());
                if (session.isLogin()) {
                    User user = session.getUser();
                    session.getUserId();
                    LoginActivity.OtherLoginInfo otherLoginInfo = new LoginActivity.OtherLoginInfo();
                    otherLoginInfo.setImg_url(user.avatarUrl);
                    otherLoginInfo.setName(user.nick);
                    otherLoginInfo.setType("taobao");
                    otherLoginInfo.setSex(1);
                    otherLoginInfo.setUser_id(user.id);
                    login(context,otherLoginInfo.getName(),otherLoginInfo.getImg_url(),otherLoginInfo.getSex(),otherLoginInfo.getType(),otherLoginInfo.getUser_id());
                } else {
                    Session.get(context).user_cancel();
                }
            }
        });
    }

    /**
     * The null check covers the SDK not being initialized; clearing the listener stops Taobao
     * session changes from reaching login.
     */
    public static void unRegisterTaobaoLogin(){
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        if (loginService != null) {
            loginService.setSessionListener(null);
        }
    }

    /**
     * Both trade callbacks are empty, so payment results are ignored here.
     */
    public static void showCart(Activity activity){
        CartService cartService = AlibabaSDK.getService(CartService.class);
        // Before the SDK's init has finished, or when it failed, there is no cart to show.
        if (cartService == null) {
            return;
        }
        cartService.showCart(activity, new TradeProcessCallback() {

            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                // 支付成功回调
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // 交易失败
            }

        });
    }

}
