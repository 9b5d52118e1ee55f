/*
 * Device and widget helpers for network state, password visibility, home-screen shortcuts and
 * external storage. Shortcut creation and lookup share the sp_shortcut preferences file, keyed by
 * name. createDesktopIcon records the name it was given, so hasShortcut answers true only when it
 * is asked with that same string.
 */
package com.android.ui.sdk.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class Utils {

	private static final String SP_SHORTCUT = "sp_shortcut";

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both read as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 切换密码明文/密文显示，光标留在末尾
	 */
	public static void showPassword(EditText editText, boolean show) {
		editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		editText.setSelection(editText.getText().length());
	}

	/**
	 * The launcher's own shortcut table cannot be read, so the shortcuts this app asked for are
	 * remembered in its preferences.
	 */
	public static boolean hasShortcut(Context context, String appName) {
		// Names never recorded default to false. Nothing in this class clears the flag, so it
		// stays true once createDesktopIcon has run for that name.
		return context.getSharedPreferences(SP_SHORTCUT, Context.MODE_PRIVATE).getBoolean(appName, false);
	}

	/**
	 * 创建桌面快捷方式
	 */
	public static void createDesktopIcon(Context context, String name, int iconRes, Class<?> target) {
		// MAIN plus LAUNCHER makes the shortcut open target the way a launcher icon would.
		Intent launch = new Intent(context, target);
		launch.setAction(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// Asks the launcher not to add a second icon with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, iconRes));
		// The broadcast gets no reply, so the flag written below records the request, not a
		// confirmed icon.
		context.sendBroadcast(shortcut);

		SharedPreferences sp = context.getSharedPreferences(SP_SHORTCUT, Context.MODE_PRIVATE);
		sp.edit().putBoolean(name, true).commit();
	}

	public static boolean ExistSDCard() {
		// Only MEDIA_MOUNTED counts, so a card mounted read-only gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
