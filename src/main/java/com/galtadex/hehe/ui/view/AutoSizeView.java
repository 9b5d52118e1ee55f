/*
 * A FrameLayout whose height is forced to follow its width: each measure pass multiplies the
 * resolved width by a scale factor and hands the result to the normal frame measuring as an exact
 * height spec. The factor comes from layout attributes or from setScale.
 */
package com.galtadex.hehe.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galtadex.hehe.R;

/**
 * 根据宽，自动调整高，
 * 然后可以设置高通过在调用super.onMeasure(widthMeasureSpec, heightMeasureSpec)
 */
public class AutoSizeView extends FrameLayout {
	/**
	 * Height-to-width ratio. 1 gives a square, and the context-only constructor keeps this
	 * default.
	 */
	private float scale=1;
	public AutoSizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads attribute index 1 of auto_size as a plain number, falling back to 1 when it is not
		// set.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.auto_size);
		scale = a.getFloat(1, 1f);
		a.recycle();
		
	
	}
	public void setScale(float scale){
		this.scale=scale;
	}
	public AutoSizeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.auto_size);
		scale = a.getFloat(1, 1f);
		a.recycle();
		
		
	}

	public AutoSizeView(Context context) {
		super(context);
	}
	
	
	
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mResolveSize=resolveSize(View.MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec);
        // Example: a width of 720 px with scale 0.5 gives an EXACTLY spec of 360 px, and the int
        // cast drops any fraction. The width spec passes through to super unchanged.
        int mHeightMeasureSpec=View.MeasureSpec.makeMeasureSpec(((int)(scale*mResolveSize)), View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, mHeightMeasureSpec);
     
    }
}
