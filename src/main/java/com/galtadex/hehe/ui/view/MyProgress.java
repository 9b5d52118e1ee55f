/*
 * Loading indicator made of an image with a caption below it, both centered horizontally, where
 * the image runs the progress_anim animation. The animation is loaded once at construction with a
 * one-second duration and a step interpolator, so it moves in eight jumps instead of smoothly.
 * start shows the view and starts the animation only when running is false; stop hides the view
 * and clears the animation whatever the state, and running records which of the two was called
 * last.
 */
package com.galtadex.hehe.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ui.sdk.common.UiUtils;
import com.galtadex.hehe.R;

public class MyProgress extends RelativeLayout {
	/**
	 * Fixed ids let the caption's BELOW rule refer to the image; they only need to be unique among
	 * this layout's children.
	 */
	private static final int ID_IV = 0x01;
	private static final int ID_TV = 0x02;

	private Animation animation = null;
	private ImageView iv;
	private TextView tv;

	private volatile boolean running = false;

	public MyProgress(Context paramContext) {
		super(paramContext);
		initView(paramContext);
	}

	public MyProgress(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		initView(paramContext);
	}

	public MyProgress(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		initView(paramContext);
	}

	private void initView(Context context) {
		iv = new ImageView(context);
		iv.setId(ID_IV);
		iv.setImageResource(R.drawable.progress_iv);
		RelativeLayout.LayoutParams ivP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivP.setMargins(0, UiUtils.dip2px(context, 16.666f), 0, 0);
		ivP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(iv, ivP);

		tv = new TextView(context);
		tv.setTextSize(13.3333f);
		tv.setId(ID_TV);
		tv.setTextColor(0xffffffff);
		RelativeLayout.LayoutParams tvP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvP.setMargins(0, UiUtils.dip2px(context, 12.0f), 0, 0);
		tvP.addRule(RelativeLayout.BELOW, ID_IV);
		tvP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(tv, tvP);

		setAnimation();
	}

	private void setAnimation() {
		int steps = 8;
		int duration = 1000;

		animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.progress_anim);
		animation.setDuration(duration);
		animation.setInterpolator(new StepInterpolator(this, steps));
	}

	public final void start() {
		if (!running) {
			this.setVisibility(View.VISIBLE);
			iv.startAnimation(animation);
			running = true;
		}
	}

	public final void stop() {
		// INVISIBLE rather than GONE, so the indicator keeps its space in the parent layout while
		// stopped.
		this.setVisibility(View.INVISIBLE);
		iv.clearAnimation();
		running = false;
	}

	public final boolean isRunning() {
		return running;
	}

	public void setText(String text) {
		tv.setText(text);
	}

	// Quantizes the animation progress into discrete steps
	final class StepInterpolator implements Interpolator {
		final MyProgress progressView;
		private final int steps;

		StepInterpolator(MyProgress progressView, int steps) {
			this.progressView = progressView;
			this.steps = steps;
		}

		@Override
		public final float getInterpolation(float input) {
			// With steps = 8: input 0.3 gives floor(2.4)/8 = 0.25, input 0.99 gives 7/8 = 0.875,
			// and input 1.0 gives 1.0, so each level is held for one eighth of the 1000 ms
			// duration, or 125 ms.
			return (float) Math.floor(steps * input) / steps;
		}
	}

}
