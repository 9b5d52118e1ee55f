/*
 * Splash screen: shows a full-screen image and, at creation, starts a loader for the favorites
 * request. 1500 ms after the window attaches, it opens HomeActivity, forwarding any banner extra,
 * and finishes. The loader's result goes to the session when it arrives, independently of the
 * timer, so the hand-off does not wait for it. Back is swallowed while the splash shows.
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

/**
 * 启动界面
 */
public class SplashActivity extends Activity implements Loader.OnLoadCompleteListener<ResponseEntity> {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSession = Session.get(getApplicationContext());
		// The image is built in code rather than from a layout, and fills the screen both ways.
		ImageView iv = new ImageView(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
		iv.setBackgroundResource(R.drawable.splash);
		iv.setLayoutParams(lp);
		setContentView(iv);
		myLoader = new HttpNoLoaderMgAsyncLoader(SplashActivity.this,
			HttpServiceWrapper.getServiceWrapper(SplashActivity.this), 0);
		// request 5 synchronizes the favorites list
		myLoader.init(HttpApi.genReqParams(HttpApi.ACTION_GET_LIKES, (Object[]) null), HttpApi.ACTION_GET_LIKES);
		// The listener id 0 is the id that loader callbacks come back under.
		myLoader.registerListener(0, SplashActivity.this);
		// forceLoad starts the request at once, with no loader manager involved.
		myLoader.forceLoad();
		log("onCreate");
	}
	
	// Holds the timed hand-off, so that a splash that goes away first (recreated on rotation) cancels it.
	private final Handler mHandler = new Handler();

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing every callback and message cancels a hand-off that has not run yet.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
				// The banner extra is copied across as it is; without one, a null extra is put.
				BannerInfo info = (BannerInfo) getIntent().getSerializableExtra("key.intent.push.banner");
				intent.putExtra("key.intent.push.banner", info);
				startActivity(intent);
				log("finish");
				SplashActivity.this.finish();
			}
		}, 1500);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Consuming back means only the timed hand-off can leave this screen.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with onPause below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onLoadComplete(Loader<ResponseEntity> loader, ResponseEntity entity) {
		// Only response code 0 with non-null data reaches the session; any other outcome is
		// dropped.
		if (entity.response_code == 0) {
			ResGetLikes res = (ResGetLikes) entity.data;
			if (res != null) {
				log("onLoadComplete "+res.getShareList());
				mSession.OnFavoriteSynchronizationComplete(res.getShareList());
			}
		}
		// Whatever the outcome, the listener is unregistered and both references are released.
		if (null != loader) {
			loader.unregisterListener(this);
		}
		myLoader = null;
		mSession = null;
	}
	
	public void log(String message) {
		Log.d("SplashActivity", message);
	}
	
	HttpNoLoaderMgAsyncLoader myLoader;
	Session mSession;
}
