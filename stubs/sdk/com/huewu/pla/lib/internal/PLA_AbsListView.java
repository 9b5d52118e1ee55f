// Stand-in for the PLA library's scrolling list base (not served by any registry): vertical drag and fling scrolling,
// the scroll listener and tap-to-click for the waterfall list.
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * The whole content is laid out at once and scrolled with scrollTo/scrollBy, which keep the scroll inside
 * 0..getContentHeight() - getHeight().
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private final OverScroller mScroller;
    private final Runnable mFlingStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(getScrollX(), mScroller.getCurrY());
                postOnAnimation(this);
            } else {
                reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
    };
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private OnScrollListener mOnScrollListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /** Height of all rows with the paddings. */
    protected abstract int getContentHeight();

    /** A tap that did not scroll, at a point in content coordinates. */
    protected abstract void onTap(int x, int y);

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
        invokeOnScroll();
    }

    protected void invokeOnScroll() {
        if (mOnScrollListener != null) {
            int first = getFirstVisiblePosition();
            mOnScrollListener.onScroll(this, first, getLastVisiblePosition() - first + 1, getCount());
        }
    }

    private void reportScrollState(int state) {
        if (mScrollState != state) {
            mScrollState = state;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    protected void abortFling() {
        removeCallbacks(mFlingStep);
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    /**
     * Unlike the library list, which moves its child views and keeps the view's own scroll at
     * zero, this stub scrolls the view itself. The clamp holds the top edge between 0 and the
     * content height minus the view height, or at 0 when the content is shorter.
     */
    @Override
    public void scrollTo(int x, int y) {
        int max = Math.max(0, getContentHeight() - getHeight());
        super.scrollTo(x, Math.max(0, Math.min(y, max)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        invokeOnScroll();
    }

    private void onDown(MotionEvent ev) {
        mDownY = mLastY = ev.getY();
        // A touch during a fling stops it and goes on as a drag.
        mDragging = !mScroller.isFinished();
        removeCallbacks(mFlingStep);
        mScroller.abortAnimation();
        if (mDragging) {
            reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        }
    }

    private void onMove(MotionEvent ev) {
        float y = ev.getY();
        if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
            mDragging = true;
            mLastY = y;
            reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        }
        int dy = (int) (mLastY - y);
        if (mDragging && dy != 0) {
            scrollBy(0, dy);
            mLastY -= dy;
        }
    }

    private void onUp(MotionEvent ev, boolean tap) {
        if (mDragging) {
            mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
            int velocity = (int) mVelocityTracker.getYVelocity();
            if (Math.abs(velocity) > mMinFlingVelocity) {
                mScroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, Math.max(0, getContentHeight() - getHeight()));
                reportScrollState(OnScrollListener.SCROLL_STATE_FLING);
                postOnAnimation(mFlingStep);
            } else {
                reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
            }
        } else if (tap) {
            onTap((int) ev.getX() + getScrollX(), (int) ev.getY() + getScrollY());
        }
        mDragging = false;
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /** Runs for the events seen by onInterceptTouchEvent and onTouchEvent alike; true while dragging. */
    private boolean track(MotionEvent ev, boolean own) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onTouchEvent sees the down again after an intercepted one; the fling is already stopped.
                if (!(own && mDragging)) {
                    onDown(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(ev);
                break;
            case MotionEvent.ACTION_UP:
                onUp(ev, own);
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                onUp(ev, false);
                reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev, false);
    }

    /**
     * Unlike the library's touch handling, touches here give no pressed-row highlight and no
     * long-press. Only a release that never passed the touch slop reaches onTap, and every event
     * is claimed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev, true);
        return true;
    }
}
