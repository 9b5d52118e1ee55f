package com.android.ui.sdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.R;
import com.android.ui.sdk.common.UiUtils;

/**
 * Fragment twin of AbsLoadDataFragmentActivity and AbsBaseFragmentActivity: loader 0 carries the
 * requests, the paging state is kept here, and the screen switches among data, empty, loading and
 * no network. The empty, loading and no-network views are built here and laid over the data view
 * in the container given to setContainer.
 */
public abstract class AbsDataLoadFragment extends Fragment implements LoaderManager.LoaderCallbacks<ResponseEntity> {
	protected static final int VIEW_TYPE_EMPTY = 1;
	protected static final int VIEW_TYPE_DATA = 2;
	protected static final int VIEW_TYPE_LOADING = 3;
	protected static final int VIEW_TYPE_NONETWORK = 4;

	protected int page = 1;
	protected int mItemsPerPage = 8;
	protected int mTotalItems = 100;
	protected int mStart = 0;

	protected LayoutInflater mInflater;

	private int mCurrentView = VIEW_TYPE_LOADING;
	private String mEmptyText;
	private int mEmptyImage;
	private View mEmptyView;
	private TextView mEmptyTextView;
	private ImageView mEmptyImageView;
	private View mNetWorkView;
	private View mLoadingView;

	/**
	 * Loader 0 exists from here on, so subclasses may request data right after this call or in
	 * onStart. The returned view is null; subclasses build their own.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		getLoaderManager().initLoader(0, null, this);
		return null;
	}

	@Override
	public void onDestroyView() {
		getLoaderManager().destroyLoader(0);
		// The state views stay in the old container; a recreated view gets new ones.
		mEmptyView = null;
		super.onDestroyView();
	}

	protected abstract View getDataView();

	protected abstract HttpAsyncLoader getHttpAsyncLoader(Context context);

	protected abstract void doAsyncLoadFinished(Loader<ResponseEntity> loader, ResponseEntity data);

	@Override
	public Loader<ResponseEntity> onCreateLoader(int id, Bundle args) {
		return getHttpAsyncLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<ResponseEntity> loader, ResponseEntity data) {
		doAsyncLoadFinished(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<ResponseEntity> loader) {
	}

	public void nextPage() {
		page++;
	}

	/**
	 * Restarts paging at page 1 and offset 0. mTotalItems is left as it was.
	 */
	protected void onResetPageInfo() {
		page = 1;
		mStart = 0;
	}

	protected boolean HasMore() {
		return (mStart < mTotalItems);
	}

	/**
	 * A short page ends the list: 5 results with 8 per page gives false even if mStart is still
	 * below mTotalItems.
	 */
	protected boolean HasMore(int ret_count) {
		return (ret_count >= mItemsPerPage) && (mStart < mTotalItems);
	}

	protected boolean hasData() {
		return false;
	}

	/**
	 * Called when the no-network view is tapped.
	 */
	protected void onEmptyViewClicked() {
	}

	/**
	 * Lays the empty, loading and no-network views over the container's children and shows the
	 * current state.
	 */
	protected void setContainer(ViewGroup container) {
		createStateViews(container.getContext());
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(mEmptyView, lp);
		container.addView(mLoadingView, lp);
		container.addView(mNetWorkView, lp);
		showView(mCurrentView);
	}

	/**
	 * 1 empty, 2 data, 3 loading, 4 no network. Each state shows its own view and hides the
	 * others; other values change nothing on screen.
	 */
	protected void showView(int val) {
		mCurrentView = val;
		switch (val) {
		case VIEW_TYPE_EMPTY:
			showView(getDataView(), false);
			showView(mEmptyView, true);
			showView(mLoadingView, false);
			showView(mNetWorkView, false);
			break;
		case VIEW_TYPE_DATA:
			showView(getDataView(), true);
			showView(mEmptyView, false);
			showView(mLoadingView, false);
			showView(mNetWorkView, false);
			break;
		case VIEW_TYPE_LOADING:
			showView(getDataView(), false);
			showView(mEmptyView, false);
			showView(mLoadingView, true);
			showView(mNetWorkView, false);
			break;
		case VIEW_TYPE_NONETWORK:
			showView(getDataView(), false);
			showView(mEmptyView, false);
			showView(mLoadingView, false);
			showView(mNetWorkView, true);
			break;
		default:
			break;
		}
	}

	/**
	 * INVISIBLE keeps the hidden view's layout space. A null view is ignored.
	 */
	private void showView(View view, boolean show) {
		if (view != null) {
			view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * May be called before the views exist; the text is applied once they do.
	 */
	protected void setEmptyText(String text) {
		mEmptyText = text;
		if (mEmptyTextView != null) {
			mEmptyTextView.setText(text);
		}
	}

	protected void setEmptyImage(int resId) {
		mEmptyImage = resId;
		if (mEmptyImageView != null) {
			mEmptyImageView.setImageResource(resId);
		}
	}

	protected TextView getEmptyTv() {
		createStateViews(getActivity());
		return mEmptyTextView;
	}

	protected ImageView getEmptyIv() {
		createStateViews(getActivity());
		return mEmptyImageView;
	}

	private void createStateViews(Context context) {
		if (mEmptyView != null) {
			return;
		}
		LinearLayout empty = new LinearLayout(context);
		empty.setOrientation(LinearLayout.VERTICAL);
		empty.setGravity(Gravity.CENTER);
		// Clickable so that taps do not reach the data view below.
		empty.setClickable(true);
		mEmptyImageView = new ImageView(context);
		if (mEmptyImage != 0) {
			mEmptyImageView.setImageResource(mEmptyImage);
		}
		empty.addView(mEmptyImageView);
		mEmptyTextView = newStateText(context);
		mEmptyTextView.setText(!TextUtils.isEmpty(mEmptyText) ? mEmptyText
				: context.getString(R.string.global_empty_no_data));
		empty.addView(mEmptyTextView);
		mEmptyView = empty;

		FrameLayout loading = new FrameLayout(context);
		loading.setClickable(true);
		loading.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mLoadingView = loading;

		TextView network = newStateText(context);
		network.setGravity(Gravity.CENTER);
		network.setText(R.string.global_empty_reload);
		network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEmptyViewClicked();
			}
		});
		mNetWorkView = network;

		mEmptyView.setVisibility(View.INVISIBLE);
		mLoadingView.setVisibility(View.INVISIBLE);
		mNetWorkView.setVisibility(View.INVISIBLE);
	}

	private TextView newStateText(Context context) {
		TextView tv = new TextView(context);
		tv.setTextColor(0xff999999);
		tv.setGravity(Gravity.CENTER);
		int padding = UiUtils.dip2px(context, 16);
		tv.setPadding(padding, padding, padding, padding);
		return tv;
	}
}
