// Stand-in for the ViewPagerIndicator fork's MenuPageIndicator (not served by any registry): a bottom tab bar with
// one icon-over-title tab per page of a ViewPager.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Icons come from the pager's IconPagerAdapter and titles from getPageTitle. The selected tab is
 * setSelected(true), so state-list icons show their selected state.
 */
public class MenuPageIndicator extends LinearLayout implements PageIndicator {

    private final OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            mViewPager.setCurrentItem(indexOfChild(view));
        }
    };

    private ViewPager mViewPager;
    private OnPageChangeListener mListener;
    private int mSelectedIndex;

    public MenuPageIndicator(Context context) {
        this(context, null);
    }

    public MenuPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (mListener != null) {
            mListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        setCurrentItem(arg0);
        if (mListener != null) {
            mListener.onPageSelected(arg0);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        mSelectedIndex = view.getCurrentItem();
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setText(adapter.getPageTitle(i));
            if (iconAdapter != null) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, iconAdapter.getIconResId(i), 0, 0);
            }
            tab.setOnClickListener(mTabClickListener);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (mSelectedIndex >= count) {
            mSelectedIndex = count - 1;
        }
        setCurrentItem(mSelectedIndex);
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedIndex = item;
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }
}
