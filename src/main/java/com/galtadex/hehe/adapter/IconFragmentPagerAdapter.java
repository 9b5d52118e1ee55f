/*
 * Supplies the four-tab home pager with fragments, tab titles and tab icons. Titles and icons come
 * from the parallel CONTENT and ICONS tables, indexed by position modulo their length. Fragments
 * come from the context, which must implement PagerFragmentStatePagerAdapter.INewInstance.
 * setCount can shrink or grow the page count, and the tables then wrap.
 */
package com.galtadex.hehe.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;
import com.galtadex.hehe.R;

public class IconFragmentPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    protected static final int[] ICONS = new int[] {
            R.drawable.selector_menu_home_first,
            R.drawable.selector_menu_home_category,
            R.drawable.selector_menu_home_find,
            R.drawable.selector_menu_home_mine
    };

    protected static final int[] CONTENT = new int[] {
            R.string.menu_main_first,
            R.string.menu_main_category,
            R.string.menu_main_find,
            R.string.menu_main_mine
    };

    private int mCount = CONTENT.length;
    Context mContext;

    public IconFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public IconFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public int getIconResId(int index) {
        // With six pages, page 5 gets ICONS[5 % 4], the second icon.
        return ICONS[index % ICONS.length];
    }

    @Override
    public int getCount() {
        return mCount;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // mContext is set only by the two-argument constructor, and getItem also needs it.
        return mContext.getResources().getString(CONTENT[position % CONTENT.length]);
    }

    @Override
    public Fragment getItem(int index) {
        return ((PagerFragmentStatePagerAdapter.INewInstance) mContext).newInstance(index);
    }

    /**
     * Only counts from 1 to 10 are accepted. A value such as 0 or 11 leaves the count unchanged
     * and fires no change notice.
     */
    public void setCount(int count) {
        if (count > 0 && count <= 10) {
            mCount = count;
            notifyDataSetChanged();
        }
    }

}
