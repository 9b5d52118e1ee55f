/*
 * Hands TagPagerAdapter a new BrandDetailFragment for each tag page. The base getItem then
 * attaches the tag, category and cache-key arguments, so this class only picks the fragment type.
 */
package com.galtadex.hehe.adapter;

import android.support.v4.app.FragmentManager;

import com.android.ui.sdk.control.DataViewConverterFactory;
import com.mobile.api.network.model.CategoryInfo;
import com.galtadex.hehe.ui.fragment.BrandDetailFragment;

/**
 * BrandDetailActivity's pages: the brand header over its goods waterfall, per tag.
 */
public class BrandPagerAdapter extends TagPagerAdapter<BrandDetailFragment> {

	public BrandPagerAdapter(FragmentManager fm, CategoryInfo category) {
		super(fm, category);
	}

	@Override
	protected BrandDetailFragment newFragment() {
		// getItem calls this once for each page it creates, then sets the arguments, so each call
		// must return a new fragment.
		return BrandDetailFragment.newInstance(DataViewConverterFactory.TYPE_WATERFALL);
	}
}
