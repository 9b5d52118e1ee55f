package com.galtadex.hehe.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.mobile.api.network.model.CategoryInfo;
import com.mobile.api.network.model.TagInfo;
import com.galtadex.hehe.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per tag of a category, titled with the tag name. Each page gets the tag, the category
 * and the cache key "goods_<cat_id>_<tag_id>" as arguments, with no banner or category header.
 */
public abstract class TagPagerAdapter<F extends Fragment> extends FragmentStatePagerAdapter {

	CategoryInfo mCategory;

	List<TagInfo> mTags = new ArrayList<TagInfo>();

	/**
	 * The live page fragments by position, filled as the pager instantiates them.
	 */
	SparseArray<F> mFragments = new SparseArray<F>();

	public TagPagerAdapter(FragmentManager fm, CategoryInfo category) {
		super(fm);
		mCategory = category;
	}

	protected abstract F newFragment();

	public void setData(List<TagInfo> tags) {
		mTags = tags;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		TagInfo tag = mTags.get(position);
		Bundle b = new Bundle();
		b.putBoolean("hasBanner", false);
		b.putBoolean("hasCategory", false);
		b.putSerializable(Constants.KEY_TAG_INFO, tag);
		b.putSerializable(Constants.COMMON_CATEGORY_INFO, mCategory);
		b.putCharSequence(Constants.CACHE_KEY, Constants.CACHE_GOODS_PREFIX_VALUE + mCategory.getCat_id()
				+ Constants.COMMON_UNDERLINE + tag.getTag_id());
		F fragment = newFragment();
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object instantiateItem(ViewGroup container, int position) {
		F fragment = (F) super.instantiateItem(container, position);
		mFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	/**
	 * Null while the page is not instantiated.
	 */
	public F getFragment(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mTags.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTags.get(position).getName();
	}

	/**
	 * The page of the tag with the same tag_id; 0 when there is none.
	 */
	public int getItemPosition(TagInfo tag) {
		for (int i = 0; i < mTags.size(); i++) {
			if (mTags.get(i).getTag_id() == tag.getTag_id()) {
				return i;
			}
		}
		return 0;
	}
}
