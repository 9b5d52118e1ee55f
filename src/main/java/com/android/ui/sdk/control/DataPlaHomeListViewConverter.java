/*
 * Hosts a multi-column (MultiColumnListView) home feed for the shared DataViewConverter contract.
 * createView inflates the home waterfall layout inside a full-size FrameLayout and keeps the list
 * and its floating buttons in fields, and the remaining methods forward to that list. createView
 * must run first: some methods return null or do nothing before then, and others dereference the
 * list and throw. Refresh wrappers are built with a slide animation type and the shared fab_menu
 * button. recycle walks the visible rows and clears the images in their view holders.
 */
package com.android.ui.sdk.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.ui.sdk.R;
import com.android.ui.sdk.view.DynamicHeightImageView;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

public class DataPlaHomeListViewConverter extends DataViewConverter<MultiColumnListView> {

	private MultiColumnListView mListView;

	/**
	 * The fab_menu button: a click on it returns to the top, and the wrappers and scroll listeners
	 * receive it.
	 */
	View mFab;
	View mRlZhiXin, mZhiXinFab, cartView;

	public DataPlaHomeListViewConverter(Context context) {
		super(context);
	}

	@Override
	public MultiColumnListView getDataView() {
		return mListView;
	}

	@Override
	public RefreshableViewWrapper<MultiColumnListView> getViewWrapper(
			boolean useHeader, boolean refreshToShowProgress) {
		// Null when createView has not run yet.
		RefreshableViewWrapper<MultiColumnListView> wrapper = null;
		if (mListView != null) {
			mListView.setHeaderDividersEnabled(false);
			mListView.setFooterDividersEnabled(false);
			// The wrapper is built with the slide animation type constant and the fab, and a
			// scroll listener then toggles the fab as the list moves.
			wrapper = new RefreshPlaListWrapper(mContext, mListView, RefreshableViewWrapper.ANIMA_TYPE_SLIDE, mFab);
			wrapper.setOnScrollDownUpListener(new ListViewOnScrollDownUpListener(
						mFab, mListView));
		}
		return wrapper;
	}
	
	@Override
	public RefreshableViewWrapper<MultiColumnListView> getViewWrapper(
			boolean useHeader, boolean refreshToShowProgress, boolean setFabListener) {
		RefreshableViewWrapper<MultiColumnListView> wrapper = null;
		if (mListView != null) {
			mListView.setHeaderDividersEnabled(false);
			mListView.setFooterDividersEnabled(false);
			wrapper = new RefreshPlaListWrapper(mContext, mListView, RefreshableViewWrapper.ANIMA_TYPE_SLIDE, mFab);
			// With setFabListener false, the fab is hidden and no scroll listener is attached, so
			// nothing makes the fab visible again. With true, this matches the two-flag overload.
			if (!setFabListener) {
				mFab.setVisibility(View.GONE);
			} else {
				wrapper.setOnScrollDownUpListener(new ListViewOnScrollDownUpListener(
							mFab, mListView));
			}
		}
		return wrapper;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = new FrameLayout(mContext);
		root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		// Inflating with a null parent ignores the layout root's layout_* attributes, so the
		// explicit MATCH_PARENT params below size it.
		View view = inflater.inflate(R.layout.global_waterfall_home_list, null);
		root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		mListView = (MultiColumnListView) view
				.findViewById(R.id.waterfall_list);

		// fab_menu, rl_zhixin and fab_zhixin are dereferenced right away and must exist in the
		// layout. fab_cart may be missing, and getCartView then returns null.
		mFab = view.findViewById(R.id.fab_menu);
		mFab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoListTop();
			}

		});

		mRlZhiXin = view.findViewById(R.id.rl_zhixin);
		mZhiXinFab = view.findViewById(R.id.fab_zhixin);
		// fab_zhixin shows the rl_zhixin panel, and tapping the panel hides it.
		mZhiXinFab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
		// Has no null check and throws if called before createView.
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
		// Adapts the PLA_AdapterView callback to the project listener, passing along the parent's
		// adapter. A null listener still installs this adapter, so clicks are then ignored.
		mListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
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
			// Headers and footers carry no data and are not selectable.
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
	public RefreshableViewWrapper<MultiColumnListView> getViewWrapper(
			View header) {
		RefreshableViewWrapper<MultiColumnListView> wrapper = null;
		if (mListView != null) {
			mListView.setHeaderDividersEnabled(false);
			mListView.setFooterDividersEnabled(false);
			// Unlike the flag overloads, this passes the caller's header view and installs no
			// scroll listener.
			wrapper = new RefreshPlaListWrapper(mContext, mListView, header,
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

	/**
	 * Visits only the rows currently attached to the list, and requires createView to have run.
	 */
	public void recycle() {
		int childCount = mListView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = mListView.getChildAt(i);
			recycleBitmap(v);
		}
	}

	// Clears the images held in the row's view holder tag.
	private void recycleBitmap(View v) {

		// Expects each row's tag to be a View[] holder. A null tag is skipped, and a tag of any
		// other type throws ClassCastException. Only DynamicHeightImageView entries have their
		// image set to null.
		View[] holder = (View[]) v.getTag();
		if (holder != null) {
			for (int i = 0; i < holder.length; i++) {
				v = holder[i];
				if(v instanceof DynamicHeightImageView){
					ImageView iv = (ImageView)v;
					Drawable drawable = iv.getDrawable();
					if(drawable != null && drawable instanceof BitmapDrawable){
						((BitmapDrawable)drawable).getBitmap();
					}
					iv.setImageBitmap(null);
				}
			}
		}
	}

	@Override
	public void gotoListTop() {
		// If the list already stacks from the bottom, only the reset runs; otherwise it toggles
		// true and then false. Either way it finishes stacking from the top with a layout
		// requested, and the fab is hidden.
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
