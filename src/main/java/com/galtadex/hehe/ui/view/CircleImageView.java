/*
 * Clips the ImageView's drawing to a circle whose radius is half the shorter side. The circle is
 * recomputed on every draw, so it follows size changes.
 */
package com.galtadex.hehe.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside the largest circle centred in the view, as for an avatar.
 */
public class CircleImageView extends ImageView {

	/**
	 * Reused across draws so onDraw allocates nothing; reset clears the previous circle.
	 */
	private final Path mPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mPath.reset();
		// For example, a 100×60 view gets centre (50, 30) and radius 30.
		mPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
		// save and restore keep the clip from reaching later drawing on the same canvas.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
