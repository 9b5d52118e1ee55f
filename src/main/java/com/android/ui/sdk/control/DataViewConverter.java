package com.android.ui.sdk.control;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

/**
 * Builds a list screen (list view plus its floating buttons) and hides the kind of list behind
 * one interface, so a fragment can work with a ListView or a waterfall alike.
 */
public abstract class DataViewConverter<T extends View> {

	protected Context mContext;

	public DataViewConverter(Context context) {
		mContext = context;
	}

	public interface OnItemClickListener {
		/**
		 * position counts header rows, as ListView does.
		 */
		void onItemClick(View parent, Adapter adapter, View view, int position, long id);
	}

	public abstract T getDataView();

	public abstract RefreshableViewWrapper<T> getViewWrapper(boolean useHeader, boolean refreshToShowProgress);

	/**
	 * Converters without a scroll-direction variant return null, and the two-flag form is used
	 * instead.
	 */
	public RefreshableViewWrapper<T> getViewWrapper(boolean useHeader, boolean refreshToShowProgress,
			boolean setFabListener) {
		return null;
	}

	public abstract RefreshableViewWrapper<T> getViewWrapper(View header);

	public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void setSelection(int selection);

	public abstract int getFirstVisiblePosition();

	public abstract void setAdapter(BaseAdapter adapter);

	public abstract void setOnItemClickListener(OnItemClickListener listener);

	public abstract void addHeader(View header);

	public abstract void removeHeader(View header);

	public abstract void addFooter(View footer);

	public abstract Adapter getAdapter();

	public abstract View getFabView();

	public abstract View getZhiXinFabView();

	public abstract View getRlZhiXinView();

	public abstract void gotoListTop();

	public abstract View getCartView();
}
