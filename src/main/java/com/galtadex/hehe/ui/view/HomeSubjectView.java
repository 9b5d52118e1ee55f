/*
 * Builds a vertical list of subject cards from a list of ShareInfo items. setDataSource inflates
 * one card per item through getItemView and adds each card, with a top margin, to the LinearLayout
 * taken from the inflated layout; it then appends a single footer through addFootView. Card images
 * load through the shared SwitchImageLoader using one options object built at construction, with
 * rounded corners and memory and disk caching. Tapping a card opens SubjectDetailActivity with
 * that item as "share_info", and tapping the footer opens AlbumActivity.
 */
package com.galtadex.hehe.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ui.sdk.common.SwitchImageLoader;
import com.android.ui.sdk.common.UiUtils;
import com.android.ui.sdk.view.IDataSource;
import com.mobile.api.network.model.ShareInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.galtadex.hehe.R;
import com.galtadex.hehe.ui.activity.AlbumActivity;
import com.galtadex.hehe.ui.activity.SubjectDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeSubjectView extends FrameLayout implements IDataSource<ShareInfo>{

	SwitchImageLoader mImageLoader;
	LinearLayout mListView;
	DisplayImageOptions options;
	/**
	 * Holds the list passed to setDataSource by reference, without copying it, so clear() also
	 * empties the caller's list.
	 */
	List<ShareInfo> datas;
	
	public HomeSubjectView(Context context) {
		this(context, null);
	}

	public HomeSubjectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeSubjectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		mImageLoader = SwitchImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.white)
				.displayer(new RoundedBitmapDisplayer(10))
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		LayoutInflater.from(context).inflate(R.layout.home_page_sj_list, this,
				true);

		mListView = (LinearLayout) findViewById(R.id.home__sb_ll);
	}

	@Override
	public void clear() {
		if(mListView != null) {
			mListView.removeAllViews();
		}
		if(datas != null) {
			datas.clear();
		}
	}

	@Override
	public List<ShareInfo> getDataSource() {
		return datas;
	}

	@Override
	public void setDataSource(List<ShareInfo> datas) {
		this.datas = datas;
		// Existing children are not removed here, so call clear() before supplying new data, or
		// the new cards and a second footer are added after the old ones; a null list throws a
		// NullPointerException on this size() call.
		final int temp = datas.size();
		for(int i=0; i<temp; ++i) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 8.333 dp is converted to pixels for each item, so every card, the first included,
			// gets this gap above it.
			lp.setMargins(0, UiUtils.dip2px(getContext(), 8.333f), 0, 0);
			mListView.addView(getItemView(datas.get(i)),lp);
		}
		addFootView(mListView);
	}

	@Override
	public List<ShareInfo> cloneDataSource() {
		// Returns a shallow copy, so callers can change the returned list without changing the one
		// this view holds; a null list stays null.
		return datas == null ? null : new ArrayList<ShareInfo>(datas);
	}

	public View getItemView(final ShareInfo shareInfo){
		// Inflated with no parent, so the root layout parameters from the item XML are dropped;
		// setDataSource supplies its own parameters when it adds the card.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.home_sb_item, null);
		ImageView iv = (ImageView)v.findViewById(R.id.home_sb_iv);
		// Uses the options from initView: an empty URI shows the white color, and the view is
		// reset before each load so a reused ImageView does not show an old image.
		mImageLoader.displayImage(shareInfo.getDetail_logo2(), iv, options);
		TextView tv = (TextView)v.findViewById(R.id.home_sb_tv);
		tv.setText(shareInfo.getName());
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getContext(),SubjectDetailActivity.class);
				i.putExtra("share_info", shareInfo);
				getContext().startActivity(i);
			}
		});
		return v; 
	}
	
	public void addFootView(ViewGroup viewGroup){
		// Inflated unattached and then added, so that v is the footer and not the whole list.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.home_subject_foot, viewGroup, false);
		viewGroup.addView(v);
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),AlbumActivity.class);
				getContext().startActivity(intent);
			}
		});
	}
}
