/*
 * Auto-scrolling banner carousel. It inflates a layout containing a sizing container, an
 * AutoScrollViewPager and a circle page indicator, feeds BannerInfo items through a
 * ScrollViewImagePagerAdapter, and passes a height ratio to the container. setDataSource rebinds
 * the indicator and restarts scrolling with a fixed configuration. onPause and onResume stop and
 * restart scrolling in step with the host's lifecycle.
 */
package com.galtadex.hehe.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.ui.sdk.view.IDataSource;
import com.mobile.api.network.model.BannerInfo;
import com.viewpagerindicator.CirclePageIndicator;
import com.galtadex.hehe.R;
import com.galtadex.hehe.adapter.ScrollViewImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GalleryView extends RelativeLayout implements IDataSource<BannerInfo> {
	
	private Context mContext;
	
	private AutoScrollViewPager mViewPager;
	private ScrollViewImagePagerAdapter mImageAdapter;
	private CirclePageIndicator mIndicator;
	/**
	 * Ratio handed to the container's setScale. The context-only constructor uses 0.69.
	 */
	private float mRatio;
	
	public GalleryView(Context context, float ratio) {
		super(context);
		mRatio = ratio;
		initView(context);
	}
	public GalleryView(Context context) {
		this(context, 0.69f);
	}
	public GalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	protected void initView(Context context){
		mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_scroll_viewpager, this, true);
        // This container is the AutoSizeView class from com.android.ui.sdk.view, not the one in
        // this package.
        com.android.ui.sdk.view.AutoSizeView mScrollContain = (com.android.ui.sdk.view.AutoSizeView)findViewById(R.id.as_view);
        mViewPager = (AutoScrollViewPager)findViewById(R.id.vp_gallery);
        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        mImageAdapter = new ScrollViewImagePagerAdapter(mContext);
        mViewPager.setAdapter(mImageAdapter); 
        // The ratio constructor assigns mRatio before calling initView, so the value is already
        // set when it reaches the container here.
        mScrollContain.setScale(mRatio);
        
	}
	
	public void onPause(){
		if(mViewPager!=null)
			mViewPager.stopAutoScroll();
	}
	
	public void onResume(){
		if(mViewPager!=null)
			mViewPager.startAutoScroll();
	}

	@Override
	public void clear() {
		if(mImageAdapter != null){
			mImageAdapter.clear();
		}
	}
	
	@Override
	public List<BannerInfo> getDataSource() {
		return mImageAdapter!=null && mImageAdapter.getDataSource()!=null?mImageAdapter.getDataSource() : null;
	}

	@Override
	public void setDataSource(List<BannerInfo> list) {
		if(mImageAdapter != null){
			// The pager's count is set before the adapter receives the list, and a null list
			// counts as 0.
			mViewPager.setCount((null!=list ? list.size() : 0));
			mImageAdapter.setDataSource(list);
			// Scrolling is stopped while the indicator is rebound and the pager reconfigured, then
			// restarted with a 3000 ms interval.
			mViewPager.stopAutoScroll();
	        mIndicator.setViewPager(mViewPager);
	        mViewPager.setInterval(3000);
			mViewPager.setBorderAnimation(true);
			mViewPager.setSlideBorderMode(1);
			mViewPager.startAutoScroll();
			mViewPager.setScrollDurationFactor(2);
		}
	}

	@Override
	public List<BannerInfo> cloneDataSource() {
		// The cast requires the adapter's list to be an ArrayList. The clone copies the list but
		// shares the BannerInfo objects.
		return mImageAdapter!=null && mImageAdapter.getDataSource()!=null?(List<BannerInfo>)((ArrayList<BannerInfo>)mImageAdapter.getDataSource()).clone() : null;
	}
	
}
