/*
 * Plays a one-second fade-in on a view, from 10% opacity to fully opaque.
 */
package com.android.ui.sdk.common;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimatorUtils {

	public static void verticalRun(View view, int visible) {
		Animation anim2 = new AlphaAnimation(0.1f, 1f); 
		anim2.setDuration(1000);
		view.startAnimation(anim2);
	}
	
	
}
