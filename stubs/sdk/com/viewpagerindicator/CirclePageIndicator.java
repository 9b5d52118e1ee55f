// Stand-in for viewpagerindicator's CirclePageIndicator (the served library's copy is left out of the build): its dots
// count the pages an adapter reports, while the banner's looping adapter reports Integer.MAX_VALUE pages for a few
// banners. This one draws one dot per real page (AutoScrollViewPager.getCount) and marks the current page modulo that.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius = 3 * getResources().getDisplayMetrics().density;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library indicator, this stub reads no styled radius, colours or orientation from
     * attrs, so dots are always 3dp, white and translucent black.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager instanceof AutoScrollViewPager ? ((AutoScrollViewPager) mViewPager).getCount()
                : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (mRadius * 4 * Math.max(1, getPageCount())), widthMeasureSpec),
                resolveSize((int) (mRadius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        float left = (getWidth() - mRadius * 4 * count) / 2 + mRadius * 2;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrentPage % count ? Color.WHITE : 0x80000000);
            canvas.drawCircle(left + i * mRadius * 4, getHeight() / 2f, mRadius, mPaint);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    /**
     * Only forwarded here, whereas the library also records the offset to slide the filled dot
     * between pages; this stub's dot jumps when a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
