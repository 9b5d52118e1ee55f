/*
 * Hosts a single-column ListView for the shared DataViewConverter contract. createView inflates
 * the list layout inside a full-size FrameLayout and keeps the list and its floating buttons in
 * fields, and the other methods forward list operations to that ListView. createView must run
 * first, because every other method reads the fields it sets: some return null or do nothing
 * before then, and others throw. The fab_menu button jumps back to the top through gotoListTop,
 * and each refresh wrapper and scroll listener gets the same button so it can show or hide it
 * while scrolling.
 */
package com.android.ui.sdk.control;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.ui.sdk.R;

public class DataListViewConverter extends DataViewConverter<ListView> {

	private ListView mListView;

	/**
	 * The fab_menu button: a click on it calls gotoListTop, and the refresh wrapper and scroll
	 * listener also receive it.
	 */
	View mFab;
	View mRlZhiXin, mZhiXinFab, cartView;

	public DataListViewConverter(Context context) {
		super(context);
	}

	@Override
	public ListView getDataView() {
		return mListView;
	}

	@Override
	public RefreshableViewWrapper<ListView> getViewWrapper(boolean useHeader,
			boolean refreshToShowProgress) {
		// Stays null if createView has not run yet, so callers must handle a null wrapper.
		RefreshableViewWrapper<ListView> wrapper = null;
		if (mListView != null) {
			mListView.setHeaderDividersEnabled(false);
			mListView.setFooterDividersEnabled(false);
			// Both flags and the fab go to RefreshListWrapper, and the scroll listener added next
			// gets the fab and the list so it can toggle the button as the user scrolls.
			wrapper = new RefreshListWrapper(mContext, mListView, useHeader,
					refreshToShowProgress, mFab);
			wrapper.setOnScrollDownUpListener(new MyListViewOnScrollDownUpListener(
						mFab, mListView));
		}
		return wrapper;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = new FrameLayout(mContext);
		root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		// Inflating with a null parent drops the layout_* attributes of the layout's root, so the
		// MATCH_PARENT params passed to addView decide its size.
		View view = inflater.inflate(R.layout.global_list, null);
		root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		mListView = (ListView) view.findViewById(R.id.list);

		// fab_menu, rl_zhixin and fab_zhixin are dereferenced at once, so the layout must contain
		// them or createView throws. fab_cart may be absent, and getCartView then returns null.
		mFab = view.findViewById(R.id.fab_menu);
		mFab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoListTop();
			}

		});

		mRlZhiXin = view.findViewById(R.id.rl_zhixin);
		mZhiXinFab = view.findViewById(R.id.fab_zhixin);
		mZhiXinFab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// fab_zhixin shows the rl_zhixin panel, and a tap on the panel itself hides it
				// again.
				mRlZhiXin.setVisibility(View.VISIBLE);
			}

		});

		mRlZhiXin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRlZhiXin.setVisibility(View.GONE);
			}
		});

		cartView = view.findViewById(R.id.fab_cart);

		return root;
	}

	@Override
	public void setSelection(int selection) {
		if (mListView != null) {
			mListView.setSelection(selection);
		}
	}

	@Override
	public int getFirstVisiblePosition() {

		// Has no null check, so calling this before createView throws NullPointerException.
		return mListView.getFirstVisiblePosition();
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		if (mListView != null) {
			mListView.setAdapter(adapter);
		}
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		// A null listener still replaces any earlier listener, so clicks then do nothing. When
		// headers exist, ListView reports the header-wrapping adapter as parent.getAdapter(), and
		// position counts the header rows.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (listener != null) {
					listener.onItemClick(parent, parent.getAdapter(), view,
							position, id);
				}
			}
		});
	}

	@Override
	public void addHeader(View header) {
		if (mListView != null) {
			// Headers and footers are added with no data and as not selectable, so taps on them
			// never reach the item listener.
			mListView.addHeaderView(header, null, false);
		}
	}

	@Override
	public void removeHeader(View header) {
		if (mListView != null) {
			mListView.removeHeaderView(header);
		}
	}

	@Override
	public void addFooter(View footer) {
		if (mListView != null) {
			mListView.addFooterView(footer, null, false);
		}
	}

	@Override
	public Adapter getAdapter() {
		Adapter adapter = null;
		if (mListView != null) {
			adapter = mListView.getAdapter();
		}
		return adapter;
	}

	@Override
	public RefreshableViewWrapper<ListView> getViewWrapper(View header) {
		RefreshableViewWrapper<ListView> wrapper = null;
		if (mListView != null) {
			mListView.setHeaderDividersEnabled(false);
			mListView.setFooterDividersEnabled(false);
			wrapper = new RefreshListWrapper(mContext, mListView, header,
					mFab);
		}
		return wrapper;
	}

	@Override
	public View getFabView() {
		return mFab;
	}

	@Override
	public View getZhiXinFabView() {
		return mZhiXinFab;
	}

	@Override
	public View getRlZhiXinView() {
		return mRlZhiXin;
	}

    public void recycle() {
    }
	
    private void recycleBitmap(View v) {
    }

	@Override
	public void gotoListTop() {
		// If the list already stacks from the bottom, only the reset to false runs; otherwise it
		// goes true and then false. In both cases the list ends up stacking from the top, and the
		// mode change asks for a new layout. The fab is then hidden until the scroll listener
		// shows it.
		if (!mListView.isStackFromBottom()) {
			mListView.setStackFromBottom(true);
		}
		mListView.setStackFromBottom(false);
		mFab.setVisibility(View.GONE);
	}

	@Override
	public View getCartView() {
		return cartView;
	}
}
