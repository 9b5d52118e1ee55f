/*
 * Small view helpers that show toasts, switch visibility and convert density-independent pixels to
 * pixels.
 */
package com.android.ui.sdk.common;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class UiUtils {

	public static void toast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * true shows the view, false removes it from the layout (GONE).
	 */
	public static void show(View view, boolean show) {
		view.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 is 5.0,
		// cast to 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
