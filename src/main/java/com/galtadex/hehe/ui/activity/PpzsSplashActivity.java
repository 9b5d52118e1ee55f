/*
 * Shows a full-screen splash image while it fetches the user's likes and hands the shared list to
 * the app Session. When the window attaches, a 1500 ms timer starts that opens HomeActivity,
 * passing on any push banner from the launching Intent, and finishes the splash. The timer does
 * not wait for the likes request. If that request finishes after the hand-off, the sync still runs
 * when it arrives. Back is swallowed so the splash cannot be dismissed early.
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

public class PpzsSplashActivity extends Activity implements
		Loader.OnLoadCompleteListener<ResponseEntity> {

	Session mSession;

	/**
	 * Set to null once its result has been delivered.
	 */
	HttpNoLoaderMgAsyncLoader myLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSession = Session.get(this.getApplicationContext());

		ImageView iv = new ImageView(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		iv.setBackgroundResource(R.drawable.splash_ppzs);
		iv.setLayoutParams(params);

		this.setContentView(iv);

		// The loader is driven directly rather than through a LoaderManager, so registering this
		// activity as the listener is what routes the result to onLoadComplete.
		myLoader = new HttpNoLoaderMgAsyncLoader(this,
				HttpServiceWrapper.getServiceWrapper(this),
				0);
		myLoader.init(HttpApi.genReqParams(HttpApi.ACTION_GET_LIKES, (Object[]) null), HttpApi.ACTION_GET_LIKES);
		myLoader.registerListener(0, this);
		myLoader.forceLoad();
		log("onCreate");
	}

	// Holds the timed hand-off, so that a splash that goes away first (recreated on rotation) cancels it.
	private final Handler mHandler = new Handler();

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A null token removes every pending message and callback on this Handler. A detached
		// splash then never starts HomeActivity or finishes.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Navigation is timed only from window attach, independent of the network request's
		// progress.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(PpzsSplashActivity.this,
						HomeActivity.class);
				// The banner is copied through as-is; when the launching Intent has none, null is
				// put under the same key.
				BannerInfo banner = (BannerInfo) (getIntent()
						.getSerializableExtra("key.intent.push.banner"));
				intent.putExtra("key.intent.push.banner", banner);
				startActivity(intent);
				log("finish");
				finish();
			}
		}, 1500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back; every other key falls through to the default handling.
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

	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	public void onLoadComplete(Loader<ResponseEntity> loader,
			ResponseEntity data) {

		// Favorites sync only on code 0 with a non-null payload; any other outcome skips the sync
		// but still unregisters below.
		if (data.response_code == 0) {
			ResGetLikes res = (ResGetLikes) data.data;
			if (res != null) {
				log("onLoadComplete "+res.getShareList());
				mSession.OnFavoriteSynchronizationComplete(res.getShareList());
			}
		}

		if (loader != null) {
			loader.unregisterListener(this);
		}
		// Dropping both references after unregistering means no further result reaches this
		// activity.
		myLoader = null;
		mSession = null;
	}

	public void log(String msg) {
		Log.d("SplashActivity", msg);
	}
}
