/*
 * Adapts a ListView to the RefreshableViewWrapper base and forwards each constructor unchanged.
 * Only addHeader does any work, adding the header when both views are non-null; initView,
 * addFooter and setSelection are empty, so footers and selection requests passed through them have
 * no effect.
 */
package com.galtadex.hehe.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.android.ui.sdk.control.RefreshableViewWrapper;

public class MyListView extends RefreshableViewWrapper<ListView>{

	public MyListView(Context context, ListView refreshableView) {
		super(context, refreshableView);
	}

	public MyListView(Context context, ListView refreshableView,
			boolean isLockWhenRefresh, boolean canRefreshWhenEmptyAdapter) {
		super(context, refreshableView, isLockWhenRefresh, canRefreshWhenEmptyAdapter);
	}
	
	public MyListView(Context context, ListView refreshableView,
			View emptyView) {
		super(context, refreshableView, emptyView);
	}
	
	@Override
	protected void initView(ListView refreshableView) {
	}

	@Override
	protected void addHeader(ListView refreshableView, View header) {
		if (null != refreshableView && null != header) {
			// Null data and false for isSelectable, so the header cannot be clicked or selected as
			// a list row.
			refreshableView.addHeaderView(header, null, false);
		}
	}

	@Override
	protected void addFooter(ListView refreshableView, View footer) {
	}

	@Override
	protected void setSelection(ListView refreshableView, int selection) {
	}


}
