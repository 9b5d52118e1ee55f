package com.android.ui.sdk.control;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.ui.sdk.common.TimeUtil;
import com.android.ui.sdk.common.UiUtils;

/**
 * Adds pull-to-refresh and load-more to a list without being a view itself. The pull header is
 * always the list's first header row (its height is 0 while hidden, so callers count it when they
 * turn a click position into a data index), and the loading bar is its last footer row. The
 * subclass adds the rows through addHeader/addFooter and reports scrolling: setRefreshable while
 * row 0 is on screen, goIdle when scrolling stops, and mListener.onLoading when the last row shows.
 */
public abstract class RefreshableViewWrapper<T extends View> {

	public interface OnScrollDownUpListener {
		void onScrollDown();

		void onScrollUp();
	}

	public interface OnListViewEventListener {
		void onRefresh();

		void onLoading();

		void onScrollStateChanged(View view, int scrollState);

		void onScroll(View view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int direction);
	}

	public interface OnRefreshCompleteListener {
		/**
		 * count is the number of rows that arrived, -1 when no list arrived.
		 */
		void onComplete(int count);
	}

	public static final int DIRECTION_NONE = 0;
	/** The finger moves up: the list goes on towards its end. */
	public static final int DIRECTION_DOWN = 1;
	/** The finger moves down: the list goes back towards its top. */
	public static final int DIRECTION_UP = 2;

	/** The header closes at once when a refresh ends. */
	private static final int ANIMA_TYPE_NONE = 1;
	/** The header slides closed when a refresh ends. */
	public static final int ANIMA_TYPE_SLIDE = 2;

	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	protected Context mContext;
	protected T mRefreshableView;
	protected OnListViewEventListener mListener;
	private OnRefreshCompleteListener mCompleteListener;
	private OnScrollDownUpListener mScrollDownUpListener;

	private boolean mHasHeader;
	private boolean mHasFooter;
	private boolean mRefreshable = true;
	private boolean mLoadingBarShown;
	private int mRefreshAnimaType;
	private int mState = STATE_IDLE;
	private int mDirection = DIRECTION_NONE;
	private long mRefreshTime;

	private View mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderStateTv;
	private TextView mHeaderTimeTv;
	private View mFooterContent;
	private ValueAnimator mCloseAnimator;
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private int mPullHeight;
	private boolean mPulling;
	private float mLastY = -1;
	private float mDirectionY;

	public RefreshableViewWrapper(Context context, T refreshableView) {
		this(context, refreshableView, true, true);
	}

	/**
	 * hasHeader allows pull-to-refresh, hasFooter allows the loading bar.
	 */
	public RefreshableViewWrapper(Context context, T refreshableView, boolean hasHeader, boolean hasFooter) {
		this(context, refreshableView, hasHeader, hasFooter, ANIMA_TYPE_NONE);
	}

	public RefreshableViewWrapper(Context context, T refreshableView, boolean hasHeader, boolean hasFooter,
			int refreshAnimaType) {
		mContext = context;
		mRefreshableView = refreshableView;
		mHasHeader = hasHeader;
		mHasFooter = hasFooter;
		mRefreshAnimaType = refreshAnimaType;
		mHeaderHeight = UiUtils.dip2px(context, 60);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		addHeader(refreshableView, createHeaderView());
		addFooter(refreshableView, createFooterView());
		initView(refreshableView);
		refreshableView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return handleTouch(event);
			}
		});
	}

	/**
	 * header is added as a second header row, below the pull header.
	 */
	public RefreshableViewWrapper(Context context, T refreshableView, View header) {
		this(context, refreshableView, true, true);
		addHeader(refreshableView, header);
	}

	protected abstract void initView(T refreshableView);

	protected abstract void addHeader(T refreshableView, View header);

	protected abstract void addFooter(T refreshableView, View footer);

	protected abstract void setSelection(T refreshableView, int position);

	public void setOnListViewEventListener(OnListViewEventListener listener) {
		mListener = listener;
	}

	public void setOnRefreshCompleteListener(OnRefreshCompleteListener listener) {
		mCompleteListener = listener;
	}

	public void setOnScrollDownUpListener(OnScrollDownUpListener listener) {
		mScrollDownUpListener = listener;
	}

	public void setRefreshAnimaType(int type) {
		mRefreshAnimaType = type;
	}

	/**
	 * Starts a refresh from code: the header shows its progress at the top of the list and
	 * onRefresh is fired.
	 */
	public void onRefreshing() {
		if (mHasHeader) {
			mState = STATE_REFRESHING;
			setHeaderHeight(mHeaderHeight);
			updateHeader();
			setSelection(mRefreshableView, 0);
		}
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	public void onRefreshComplete(int count) {
		if (mState == STATE_REFRESHING) {
			mState = STATE_IDLE;
			updateHeader();
			closeHeader();
		}
		if (mCompleteListener != null) {
			mCompleteListener.onComplete(count);
		}
	}

	public void disableRefresh() {
		mHasHeader = false;
		mState = STATE_IDLE;
		setHeaderHeight(0);
	}

	/**
	 * time in milliseconds; the header shows how long ago it was.
	 */
	public void setRefreshTime(long time) {
		mRefreshTime = time;
		mHeaderTimeTv.setText("上次更新：" + TimeUtil.parseTimeForRefresh(mContext, mRefreshTime));
	}

	public boolean hasLoadingBar() {
		return mLoadingBarShown;
	}

	public void showLoadingBar() {
		mLoadingBarShown = mHasFooter;
		mFooterContent.setVisibility(mLoadingBarShown ? View.VISIBLE : View.GONE);
	}

	public void hideLoadingBar() {
		mLoadingBarShown = false;
		mFooterContent.setVisibility(View.GONE);
	}

	protected void setRefreshable(boolean refreshable) {
		mRefreshable = refreshable;
	}

	protected int getDirection() {
		return mDirection;
	}

	/**
	 * Scrolling stopped: no direction until the finger moves again.
	 */
	protected void goIdle() {
		mDirection = DIRECTION_NONE;
	}

	private boolean handleTouch(MotionEvent event) {
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mDirectionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// The list may have taken the gesture from a row, so the down event can be missing.
			if (mLastY < 0) {
				mLastY = y;
				mDirectionY = y;
			}
			float dy = y - mLastY;
			mLastY = y;
			trackDirection(y);
			if (mHasHeader && mRefreshable && mState != STATE_REFRESHING && (mPulling || dy > 0)) {
				if (mCloseAnimator != null) {
					mCloseAnimator.cancel();
				}
				// Half the finger's travel, so the pull feels heavier than a scroll.
				setHeaderHeight(Math.max(0, mPullHeight + (int) (dy / 2)));
				mPulling = mPullHeight > 0;
				mState = !mPulling ? STATE_IDLE : (mPullHeight >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
				updateHeader();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mPulling) {
				mPulling = false;
				if (mState == STATE_RELEASE) {
					onRefreshing();
				} else {
					mState = STATE_IDLE;
					closeHeader();
				}
				// The list saw no move, so it must not take the release as a click.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		default:
			break;
		}
		return false;
	}

	private void trackDirection(float y) {
		int direction = DIRECTION_NONE;
		if (y - mDirectionY < -mTouchSlop) {
			direction = DIRECTION_DOWN;
		} else if (y - mDirectionY > mTouchSlop) {
			direction = DIRECTION_UP;
		}
		if (direction == DIRECTION_NONE) {
			return;
		}
		// Reported on every step, since the listener also looks at where the list now stands.
		mDirectionY = y;
		mDirection = direction;
		if (mScrollDownUpListener != null) {
			if (direction == DIRECTION_DOWN) {
				mScrollDownUpListener.onScrollDown();
			} else {
				mScrollDownUpListener.onScrollUp();
			}
		}
	}

	private void closeHeader() {
		if (mRefreshAnimaType == ANIMA_TYPE_SLIDE && mPullHeight > 0) {
			mCloseAnimator = ValueAnimator.ofInt(mPullHeight, 0);
			mCloseAnimator.setDuration(300);
			mCloseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setHeaderHeight((Integer) animation.getAnimatedValue());
				}
			});
			mCloseAnimator.start();
		} else {
			setHeaderHeight(0);
		}
	}

	private void setHeaderHeight(int height) {
		mPullHeight = height;
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	private void updateHeader() {
		if (mState == STATE_REFRESHING) {
			mHeaderStateTv.setText("正在刷新...");
		} else if (mState == STATE_RELEASE) {
			mHeaderStateTv.setText("松开立即刷新");
		} else {
			mHeaderStateTv.setText("下拉可以刷新");
		}
		mHeaderProgress.setVisibility(mState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		setRefreshTime(mRefreshTime);
	}

	private View createHeaderView() {
		LinearLayout content = new LinearLayout(mContext);
		content.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		content.addView(mHeaderProgress);

		LinearLayout texts = new LinearLayout(mContext);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(UiUtils.dip2px(mContext, 10), 0, 0, 0);
		mHeaderStateTv = new TextView(mContext);
		mHeaderStateTv.setTextColor(0xff666666);
		mHeaderTimeTv = new TextView(mContext);
		mHeaderTimeTv.setTextColor(0xff999999);
		mHeaderTimeTv.setTextSize(12);
		texts.addView(mHeaderStateTv);
		texts.addView(mHeaderTimeTv);
		content.addView(texts);

		LinearLayout header = new LinearLayout(mContext);
		header.setOrientation(LinearLayout.VERTICAL);
		header.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = content;
		return header;
	}

	private View createFooterView() {
		LinearLayout content = new LinearLayout(mContext);
		content.setGravity(Gravity.CENTER);
		int padding = UiUtils.dip2px(mContext, 10);
		content.setPadding(padding, padding, padding, padding);
		content.addView(new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(mContext);
		text.setTextColor(0xff666666);
		text.setPadding(padding, 0, 0, 0);
		text.setText("正在加载更多...");
		content.addView(text);
		content.setVisibility(View.GONE);

		LinearLayout footer = new LinearLayout(mContext);
		footer.setOrientation(LinearLayout.VERTICAL);
		footer.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooterContent = content;
		return footer;
	}
}
