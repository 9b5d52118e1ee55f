package com.android.ui.sdk.control;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

/**
 * Refresh wrapper for a plain ListView with a back-to-top button: the subject wrapper's scroll
 * handling without a cart button.
 */
public class RefreshListWrapper extends RefreshListSubjectWrapper {

	public RefreshListWrapper(Context context, ListView listView, boolean useHeader,
			boolean refreshToShowProgress, View fab) {
		super(context, listView, useHeader, refreshToShowProgress, fab, null);
	}

	public RefreshListWrapper(Context context, ListView listView, View header, View fab) {
		super(context, listView, header, fab, null);
	}
}
