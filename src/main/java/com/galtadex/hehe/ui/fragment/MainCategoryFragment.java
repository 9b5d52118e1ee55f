/*
 * Puts a CategoryFragment page and a BrandFragment page in a ViewPager built in code, and keeps
 * the host activity's tab choice in step with them. Swiping to a page calls changeCgTab with that
 * page's radio id. At creation, getCheckId picks the starting page. showBrd and showCg let outside
 * code switch pages once the view exists. The host activity must be a BaseFragmentActivity,
 * because every callback casts to it.
 */
package com.galtadex.hehe.ui.fragment;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galtadex.hehe.R;
import com.galtadex.hehe.ui.activity.BaseFragmentActivity;

import java.util.ArrayList;

public class MainCategoryFragment extends Fragment {
    int content_id = 9001;
    FrameLayout frameLayout;
    CategoryFragment categoryFragment;
    BrandFragment brandFragment;
    ViewPager viewPager;

    Fragment currentF;
    ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // MyViewPager adds two PointF fields but no behaviour beyond ViewPager.
        viewPager = new MyViewPager(getActivity());
        categoryFragment = new CategoryFragment();
        brandFragment = new BrandFragment();
        // A recreated view starts the page list anew.
        fragments.clear();
        fragments.add(categoryFragment);
        fragments.add(brandFragment);
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // FragmentPagerAdapter names its page fragments from the container id, so the pager must
        // have an id before pages are added.
        viewPager.setId(R.id.mini);
        // Pages are child fragments of this fragment, so they live and die with it.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
               if(position == 0){//category page
                   ((BaseFragmentActivity)getActivity()).changeCgTab(R.id.title_rg_cg);
               }else{//brand page
                   ((BaseFragmentActivity)getActivity()).changeCgTab(R.id.title_rg_brand);
               }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // If the activity's checked tab is the brand tab, the pager starts on page 1; any other id
        // starts it on page 0.
        if(((BaseFragmentActivity)getActivity()).getCheckId() == R.id.title_rg_brand){
            viewPager.setCurrentItem(1);
        }else{
            viewPager.setCurrentItem(0);
        }
        return viewPager;
    }

    class MyViewPager extends ViewPager{
        PointF downP = new PointF();
        PointF curP = new PointF();

        public MyViewPager(Context context) {
            super(context);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void showBrd(){
        // viewPager is set in onCreateView, so this and showCg may only be called after the view
        // is created.
        viewPager.setCurrentItem(1);
    }

    public void showCg(){
        viewPager.setCurrentItem(0);
    }


}
