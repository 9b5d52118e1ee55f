/*
 * Maps a screen type code to the converter that builds its list, so callers choose a waterfall or
 * a plain list by constant.
 */
package com.android.ui.sdk.control;

import android.content.Context;

public class DataViewConverterFactory {

	public static final int TYPE_LIST = 1001;
	public static final int TYPE_WATERFALL = 1002;
	public static final int TYPE_SUBJECT_DETAIL = 1005;
	public static final int TYPE_HOME_WATERFALL = 1006;
	public static final int TYPE_PRODUCT_DETAIL = 1007;

	/**
	 * Any other type, such as the sticky list's 1004, gets the plain list.
	 */
	public static DataViewConverter<?> getDataViewConverter(Context context, int type) {
		switch (type) {
		case TYPE_WATERFALL:
			return new DataPlaListViewConverter(context);
		case TYPE_SUBJECT_DETAIL:
			return new DataSubjectDetailListViewConverter(context);
		case TYPE_HOME_WATERFALL:
			return new DataPlaHomeListViewConverter(context);
		case TYPE_PRODUCT_DETAIL:
			return new DataPlaProductDetailListViewConverter(context);
		// TYPE_LIST shares the default branch, so an unknown code still gets a plain list and this
		// method never returns null.
		case TYPE_LIST:
		default:
			return new DataListViewConverter(context);
		}
	}
}
