/*
 * Application subclass that sets up process-wide services at startup and routes taps on push
 * notifications. onCreate installs the crash handler first. It then creates the HTTP service
 * wrapper, the image loader and Utils.initTaobao in a single try, so an exception from any of them
 * skips the ones after it and is only printed. Last, it registers a notification click handler
 * with the push agent. The static inApp flag, set through setInApp, decides where a tap goes: to
 * an existing HomeActivity brought to the top, or to a fresh launch through SplashActivity.
 * initImageLoader implements IApplication's hook that returns the image loader configuration.
 */
package com.galtadex.hehe;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.android.ui.sdk.common.IApplication;
import com.android.ui.sdk.common.SwitchImageLoader;
import com.mobile.api.network.model.BannerInfo;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.galtadex.hehe.handler.CrashHandler;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.galtadex.hehe.ui.activity.HomeActivity;
import com.galtadex.hehe.ui.activity.SplashActivity;
import com.galtadex.hehe.ui.common.Utils;

import java.io.File;

public class HeHeApplication extends Application implements IApplication {
	private static final String TAG = HeHeApplication.class.getSimpleName();
	/**
	 * Defaults to false, so a tap that comes before setInApp(true) opens the splash screen.
	 */
	private static boolean inApp = false;

	/**
	 * Disk images live in the app's own cache directory for up to 60*60*24*7 = 604800 seconds
	 * (seven days), within 10*1024*1024 bytes (10 MB) and 300 files. The memory cache holds weak
	 * references and keeps one size per image. Five loader threads, just below normal priority,
	 * take tasks first in, first out.
	 */
	@Override
	public ImageLoaderConfiguration initImageLoader() {
		File cacheDir = StorageUtils.getIndividualCacheDirectory(this);
		return new ImageLoaderConfiguration.Builder(
				this)
				.defaultDisplayImageOptions(SwitchImageLoader.DEFAULT_DISPLAYER)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSizePercentage(13)
				.discCache(new LimitedAgeDiskCache(cacheDir, 60 * 60 * 24 * 7))
				.discCacheSize(10 * 1024 * 1024)
				.discCacheFileCount(300).denyCacheImageMultipleSizesInMemory()
				.build();
	}
	
	public void setInApp(boolean value) {
		inApp = value;
	}
	
	public boolean getInApp() {
		return inApp;
	}
	
	@Override
	public void onCreate() {
		// It sits outside the try so that it is in place before the rest of setup runs.
		CrashHandler.getInstance().init(getApplicationContext());
		try {
			HttpServiceWrapper.getServiceWrapper(this);
			SwitchImageLoader.init(this);
			Utils.initTaobao(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate();
		
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
			@Override
			public void launchApp(Context context, UMessage msg) {
				// CLEAR_TOP brings an existing HomeActivity forward and drops the activities above
				// it. NEW_TASK is needed because the start comes from a context that is not an
				// activity.
				if(inApp) {
					Intent jumpIntent = new Intent(context, HomeActivity.class);
					jumpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(jumpIntent);
				} else {
					Intent jumpIntent = new Intent(context, SplashActivity.class);
					jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(jumpIntent);
				}
			}
			
			@Override
			public void dealWithCustomAction(final Context context, final UMessage msg) {
				// The post runs parsing and the activity start on the main thread, whatever thread
				// the push library calls from.
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						BannerInfo info = null;
						// An empty custom payload, or one that is no banner JSON, leaves info null; the
						// activity is still started, with a null banner extra.
						if(!TextUtils.isEmpty(msg.custom)) {
							try {
								info = JSON.parseObject(msg.custom, 
										new TypeReference<BannerInfo>(){});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						Intent jumpIntent= null;
						if(inApp) {
							jumpIntent = new Intent(context, HomeActivity.class);
							jumpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						} else {
							jumpIntent = new Intent(context, SplashActivity.class);
							jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						// Both branches get the same two extras: the fixed int 100 under "inte",
						// and the parsed banner, which may be null.
						jumpIntent.putExtra("inte", 100);
						jumpIntent.putExtra("key.intent.push.banner", info);
						startActivity(jumpIntent);
					}
				});
			}
			
		};
		// Registered after super.onCreate; every notification tap after this goes through the
		// handler above.
		PushAgent.getInstance(this).setNotificationClickHandler(notificationClickHandler);
	}
}
