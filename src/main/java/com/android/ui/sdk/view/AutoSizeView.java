/*
 * A FrameLayout whose height is always its measured width times a scale factor. The factor comes
 * from the auto_size_value attribute (default 1.0) or from setScale, which re-lays out the view.
 */
package com.android.ui.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.ui.sdk.R;

public class AutoSizeView extends FrameLayout {
	private float scale = 1.0f;

	public AutoSizeView(Context context) {
		super(context);
	}

	public AutoSizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads the scale from XML, defaulting to 1.0, then recycles the TypedArray so it can be
		// reused.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.auto_size);
		scale = a.getFloat(R.styleable.auto_size_value, 1.0f);
		a.recycle();
	}

	public AutoSizeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.auto_size);
		scale = a.getFloat(R.styleable.auto_size_value, 1.0f);
		a.recycle();
	}

	public void setScale(float scale) {
		this.scale = scale;
		// requestLayout makes the next measure pass use the new ratio.
		requestLayout();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		// For example, a width of 400 with scale 0.75 forces an exact height of 300; fractional
		// heights are truncated by the int cast.
		widthSize = resolveSize(widthSize, widthMeasureSpec);

		// height is the resolved width multiplied by the scale
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (widthSize * scale),
				View.MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
