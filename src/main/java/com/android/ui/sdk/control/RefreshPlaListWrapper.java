/*
 * Hooks a MultiColumnListView into RefreshableViewWrapper. The superclass constructor calls
 * addHeader, addFooter and initView before mFab is assigned, so mFab is still null when the scroll
 * listener is registered. The listener reads mFab only when scroll events arrive, after the
 * assignment. Scroll events open or close the refresh gate, trigger load-more, reset the direction
 * and are then passed on to mListener.
 */
package com.android.ui.sdk.control;

import android.content.Context;
import android.view.View;

import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;

/**
 * Refresh wrapper for the waterfall list, with the same scroll handling as the ListView wrappers:
 * load more when scrolling stops with the last row on screen, and the back-to-top button hidden
 * when scrolling stops at the top.
 */
public class RefreshPlaListWrapper extends RefreshableViewWrapper<MultiColumnListView> {

	View mFab;

	public RefreshPlaListWrapper(Context context, MultiColumnListView listView, View header, View fab) {
		super(context, listView, header);
		mFab = fab;
	}

	/**
	 * Enables both the pull header and the loading bar. refreshAnimaType decides whether the
	 * header slides closed or snaps shut when a refresh ends.
	 */
	public RefreshPlaListWrapper(Context context, MultiColumnListView listView, int refreshAnimaType, View fab) {
		super(context, listView, true, true, refreshAnimaType);
		mFab = fab;
	}

	@Override
	protected void initView(final MultiColumnListView listView) {
		listView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				// hasLoadingBar gates loading, so nothing loads while the bar is hidden, for
				// example after hideLoadingBar on the last page.
				if (scrollState == SCROLL_STATE_IDLE && hasLoadingBar()
						&& (view.getLastVisiblePosition() >= view.getCount() - 1)) {
					if (mListener != null) {
						mListener.onLoading();
					}
				}

				// goIdle clears the direction, so the next onScroll reports DIRECTION_NONE until
				// the finger moves past the touch slop. At the top, the back-to-top button is
				// hidden.
				if (scrollState == SCROLL_STATE_IDLE) {
					goIdle();
					if (listView.getFirstVisiblePosition() == 0 && mFab != null) {
						mFab.setVisibility(View.GONE);
					}
				}

				if (mListener != null) {
					mListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// No rows are laid out yet, so the refresh gate and the listener keep their last
				// values.
				if (visibleItemCount == 0) {
					return;
				}
				// Pull-to-refresh is allowed only while row 0, the pull header, is at least partly
				// on screen.
				setRefreshable(firstVisibleItem == 0);
				if (mListener != null) {
					mListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getDirection());
				}
			}
		});
	}

	@Override
	protected void addHeader(MultiColumnListView listView, View header) {
		if (listView != null && header != null) {
			// Null data and false make the header unselectable, so taps on it produce no item
			// click.
			listView.addHeaderView(header, null, false);
		}
	}

	@Override
	protected void addFooter(MultiColumnListView listView, View footer) {
		if (listView != null && footer != null) {
			listView.addFooterView(footer, null, false);
		}
	}

	@Override
	protected void setSelection(MultiColumnListView listView, int position) {
		if (listView != null) {
			listView.setSelection(position);
		}
	}
}
