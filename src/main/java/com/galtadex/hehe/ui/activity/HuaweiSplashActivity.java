/*
 * Shows a full-screen splash image while a background request loads the user's likes, then after
 * 1500 ms opens HomeActivity and closes itself. A push banner extra from the launching intent is
 * passed on to HomeActivity, which decides what to open. When the likes load succeeds, the list is
 * handed to Session for syncing. The back key is swallowed while the splash is shown, and
 * analytics sessions are tracked in onResume and onPause.
 */
package com.galtadex.hehe.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.network.sdk.HttpNoLoaderMgAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.mobile.api.network.model.BannerInfo;
import com.mobile.api.network.model.ResGetLikes;
import com.umeng.analytics.MobclickAgent;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;

public class HuaweiSplashActivity extends Activity implements
		Loader.OnLoadCompleteListener<ResponseEntity> {
	HttpNoLoaderMgAsyncLoader myLoader;
	Session mSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSession = Session.get(getApplicationContext());
		ImageView iv = new ImageView(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		iv.setBackgroundResource(R.drawable.splash_huawei);
		iv.setLayoutParams(lp);
		setContentView(iv);
		/**************************** 加载 数据 **************************************/
		myLoader = new HttpNoLoaderMgAsyncLoader(this,
				HttpServiceWrapper.getServiceWrapper(this), 0);
		// No parameters are sent; the likes request needs only its action.
		Object[] params = null;
		myLoader.init(HttpApi.genReqParams(HttpApi.ACTION_GET_LIKES, params),
				HttpApi.ACTION_GET_LIKES);
		// The listener is registered before forceLoad, so the result reaches onLoadComplete.
		myLoader.registerListener(0, this);
		myLoader.forceLoad();
		log("onCreate");
	}

	// Holds the timed hand-off, so that a splash that goes away first (recreated on rotation) cancels it.
	private final Handler mHandler = new Handler();

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The timer starts when the window attaches, not in onCreate, so the 1500 ms run from when
		// the splash can actually be drawn.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(HuaweiSplashActivity.this,
						HomeActivity.class);
				// The banner may be null; it is passed on unchanged, and HomeActivity ignores a
				// null banner.
				BannerInfo info = (BannerInfo) getIntent()
						.getSerializableExtra(HomeActivity.KEY_INTENT_PUSH_BANNER);
				intent.putExtra(HomeActivity.KEY_INTENT_PUSH_BANNER, info);
				startActivity(intent);
				log("finish");
				finish();
			}
		}, 1500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for back consumes the key, so the user cannot leave before the hand-off
		// to HomeActivity.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onLoadComplete(Loader<ResponseEntity> loader, ResponseEntity data) {
		// Only response code 0 with a non-null body syncs the likes. In every case the listener is
		// removed and both references are dropped, so later deliveries are not handled.
		if (data.response_code == 0) {
			ResGetLikes res = (ResGetLikes) data.data;
			if (null != res) {
				log("onLoadComplete " + res.getShareList());
				mSession.OnFavoriteSynchronizationComplete(res.getShareList());
			}
		}
		if (null != loader)
			loader.unregisterListener(this);
		myLoader = null;
		mSession = null;
	}

	public void log(String message) {
		Log.d("SplashActivity", message);
	}

}
