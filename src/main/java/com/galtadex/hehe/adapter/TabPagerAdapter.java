/*
 * Hands TagPagerAdapter a new WaterFallFragment for each tag page. The tag, category and cache-key
 * arguments are added afterwards by the base getItem.
 */
package com.galtadex.hehe.adapter;

import android.support.v4.app.FragmentManager;

import com.android.ui.sdk.control.DataViewConverterFactory;
import com.mobile.api.network.model.CategoryInfo;
import com.galtadex.hehe.ui.fragment.WaterFallFragment;

/**
 * GoodsActivity's pages: a goods waterfall per tag.
 */
public class TabPagerAdapter extends TagPagerAdapter<WaterFallFragment> {

	public TabPagerAdapter(FragmentManager fm, CategoryInfo category) {
		super(fm, category);
	}

	@Override
	protected WaterFallFragment newFragment() {
		// Called from getItem right before setArguments, so a fragment must never be shared
		// between pages.
		return WaterFallFragment.newInstance(DataViewConverterFactory.TYPE_WATERFALL);
	}
}
