/*
 * Wraps Universal Image Loader so callers display images through one lazily created instance. init
 * must configure the library from the application before any display call, and both display
 * methods forward to the library's singleton.
 */
package com.android.ui.sdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Entry point for image display over Universal Image Loader's singleton.
 */
public class SwitchImageLoader {

	/**
	 * Memory and disk caching are on. RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4,
	 * at the cost of transparency.
	 */
	public static DisplayImageOptions DEFAULT_DISPLAYER = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	private static SwitchImageLoader sInstance;

	private SwitchImageLoader() {
	}

	/**
	 * The context must be the application implementing IApplication, which supplies the
	 * configuration.
	 */
	public static void init(Context context) {
		ImageLoader.getInstance().init(((IApplication) context).initImageLoader());
	}

	/**
	 * synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized SwitchImageLoader getInstance() {
		if (sInstance == null) {
			sInstance = new SwitchImageLoader();
		}
		return sInstance;
	}

	public void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
