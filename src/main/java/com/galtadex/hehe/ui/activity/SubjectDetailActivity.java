/*
 * Topic detail screen built from the ShareInfo in the "share_info" extra. It hosts
 * SubjectDetailFragment with that info, and takes the title from "common_title" or a fixed
 * default. It also sets up a share popup, opened by the share icon, whose link is shareUrl
 * followed by the share id.
 */
package com.galtadex.hehe.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ui.sdk.control.DataViewConverterFactory;
import com.mobile.api.network.model.ShareInfo;
import com.galtadex.hehe.R;
import com.galtadex.hehe.ui.activity.base.TitleBaseFragmentActivity;
import com.galtadex.hehe.ui.fragment.SubjectDetailFragment;
import com.galtadex.hehe.ui.view.SharePopupWindow;

public class SubjectDetailActivity extends TitleBaseFragmentActivity {
	
	public static final int REQUEST_THIS_PAGE = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_subject_detail);
		// Without a "share_info" extra the screen closes at once, and no share popup, fragment or
		// title is set up.
		ShareInfo info = (ShareInfo) getIntent().getSerializableExtra("share_info");
		if (info == null) {
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		super.onCreate(savedInstanceState);
		// The popup is built with the application context.
		sharePopupWindow = new SharePopupWindow(getApplication());
		
		if (info.getIs_free_shipping() == 1) { // 是否免邮（1:免邮 0:不免邮）
		}
		// The link is the base plus the id, so share id 42 gives shareUrl + "42".
		sharePopupWindow.setShareInfo(info.getName(), info.getBest_desc(), info.getDetail_logo2(), shareUrl + info.getShare_id());
		
		Bundle b = new Bundle();
		boolean hasBanner = b.getBoolean("hasBanner", false);
		// The fragment gets a cache key under "chache_key" and the ShareInfo itself.
		b.putCharSequence("chache_key", "product_my_like");
		b.putSerializable("share_info", info);
		SubjectDetailFragment fragment = SubjectDetailFragment.newInstance(DataViewConverterFactory.TYPE_SUBJECT_DETAIL);
		fragment.setArguments(b);
		// The fragment is added without a tag into ll_my_like.
		getSupportFragmentManager().beginTransaction().add(R.id.ll_my_like, fragment).commit();
		mTitle = getIntent().getCharSequenceExtra("common_title");
		// A null or empty title falls back to the default.
		if (mTitle != null && !TextUtils.isEmpty(mTitle)) {
			((TextView) findViewById(R.id.tv_title_detail)).setText(mTitle.toString());
		} else {
			((TextView) findViewById(R.id.tv_title_detail)).setText("专题详情");
		}
		findViewById(R.id.iv_menu_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowShare();
			}
		});
	}
	
	public void ShowShare() {
		sharePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * The index goes to the popup's shareItem as it is; this class does no range check.
	 */
	public void shareIndex(int index) {
		sharePopupWindow.shareItem(index);
	}
	
	public void SetHeartView(boolean isSelected) {
		// This screen's layout has no heart views, so the fields stay unset and there is nothing to mark.
		if (mLike == null || tv_like_num == null) {
			return;
		}
		mLike.setSelected(isSelected);
		tv_like_num.setSelected(isSelected);
	}
	
	/**
	 * The base of every share link built in onCreate.
	 */
	String shareUrl = "http://www.shop.example/note/3g/";
	ImageView mLike;
	TextView tv_like_num;
	SharePopupWindow sharePopupWindow;
	CharSequence mTitle;
	ShareInfo info;
}
