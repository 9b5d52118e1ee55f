// Stand-in for Trinea's AutoScrollViewPager (not served by any registry): a support ViewPager that turns its pages on
// a timer.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Between startAutoScroll and stopAutoScroll it moves to the next page every interval ms, pausing while touched. It
 * turns only when it holds more than one real page (setCount): a looping adapter may report many more.
 */
public class AutoScrollViewPager extends ViewPager {

    /** Slide border mode that goes back to the first page after the last one. */
    private static final int SLIDE_BORDER_MODE_CYCLE = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            mHandler.postDelayed(this, mInterval);
        }
    };
    private DurationScroller mScroller;
    private long mInterval = 1500;
    private int mCount;
    private int mSlideBorderMode;
    private boolean mBorderAnimation = true;
    private boolean mAutoScroll;

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewPager animates page changes with its private scroller; this one stretches the duration.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            mScroller = new DurationScroller(context);
            field.set(this, mScroller);
        } catch (Exception e) {
            mScroller = null;
        }
    }

    /** The number of real pages behind the adapter. */
    public void setCount(int count) {
        mCount = count;
    }

    public int getCount() {
        return mCount;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    /** Whether the jump from the last page back to the first is animated. */
    public void setBorderAnimation(boolean borderAnimation) {
        mBorderAnimation = borderAnimation;
    }

    /** 1 goes back to the first page after the last one; otherwise the pager stays on the last page. */
    public void setSlideBorderMode(int slideBorderMode) {
        mSlideBorderMode = slideBorderMode;
    }

    /** Page animations take factor times as long. */
    public void setScrollDurationFactor(double factor) {
        if (mScroller != null) {
            mScroller.mFactor = factor;
        }
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        schedule();
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    private void schedule() {
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, mInterval);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int total = adapter == null ? 0 : adapter.getCount();
        if (mCount <= 1 || total <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next < total) {
            setCurrentItem(next, true);
        } else if (mSlideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
            setCurrentItem(0, mBorderAnimation);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mScrollTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mAutoScroll) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            schedule();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    private static class DurationScroller extends Scroller {
        double mFactor = 1;

        DurationScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
        }
    }
}
