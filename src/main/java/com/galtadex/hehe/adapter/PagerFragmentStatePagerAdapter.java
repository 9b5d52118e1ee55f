/*
 * Fragment-state pager adapter that asks the INewInstance held in mNewinstance for the fragment at
 * each position, while reporting zero pages.
 */
package com.galtadex.hehe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PagerFragmentStatePagerAdapter extends FragmentStatePagerAdapter{

    public PagerFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    INewInstance mNewinstance;

    @Override
    public Fragment getItem(int position) {
        return mNewinstance.newInstance(position);
    }

    @Override
    public int getCount() {
        return 0;
    }

    /**
     * Fragment factory by page index. IconFragmentPagerAdapter casts its context to this type.
     */
    public static interface INewInstance {
        public Fragment newInstance(int index);
    }
}
