/*
 * Share panel with five targets: onClick maps each button id to a share SDK platform name. It then
 * calls Utils.showShare with that name plus fixed strings held in fields: an image link, a title,
 * text, a label and the app link. The targets differ only in which of these strings they pass.
 */
package com.galtadex.hehe.ui.activity;

import android.os.Bundle;
import android.view.View;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galtadex.hehe.R;
import com.galtadex.hehe.ui.common.Utils;

public class ShareActivity extends NoActionBarActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		share_weixin = findViewById(R.id.share_weixin);
		share_qq = findViewById(R.id.share_qq);
		share_weibo = findViewById(R.id.share_weibo);

		// These two targets have no field, so their listeners are set directly on the looked-up
		// views.
		findViewById(R.id.share_wx_py).setOnClickListener(this);
		findViewById(R.id.share_qq_kj).setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_weixin.setOnClickListener(this);
		share_weibo.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_qq:
			// QQ and WeChat pass mTitle and mContent, and WeChat's label alone ends in "APP".
			Utils.showShare(getWindow().getDecorView(), getApplicationContext(), QQ.NAME, mImgUrl2, mTitle, mTitleUrl, mContent, "乐购集市", mTitleUrl);
			break;
		case R.id.share_qq_kj:
			// QZone passes mTitle2 instead of mTitle.
			Utils.showShare(getWindow().getDecorView(), getApplicationContext(), QZone.NAME, mImgUrl2, mTitle2, mTitleUrl, mContent, "乐购集市", mTitleUrl);
			break;
		case R.id.share_weixin:
			Utils.showShare(getWindow().getDecorView(), getApplicationContext(), Wechat.NAME, mImgUrl2, mTitle, mTitleUrl, mContent, "乐购集市APP", mTitleUrl);
			break;
		case R.id.share_wx_py:
			// Moments is the only target that passes mContent3.
			Utils.showShare(getWindow().getDecorView(), getApplicationContext(), WechatMoments.NAME, mImgUrl2, mTitle2, mTitleUrl, mContent3, "乐购集市", mTitleUrl);
			break;
		case R.id.share_weibo:
			// Weibo is the only target that uses mImgUrl and mContent2, whose text already carries
			// the app link.
			Utils.showShare(getWindow().getDecorView(), getApplicationContext(), SinaWeibo.NAME, mImgUrl, mTitle, mTitleUrl, mContent2, "乐购集市", mTitleUrl);
			break;
		default:
			break;
		}
	}
	
	View share_qq, share_qq_kj, share_weixin, share_weibo;
	private String mTitle = "乐购集市APP:纵横中国,吃遍全球!";
	private String mTitle2 = "乐购集市APP:纵横中国,吃遍全球!";
	private String mContent = "大人，快来戳！中国/全球特色农产美食都在这儿！";
	private String mImgUrl = "http://www.shop.example/3g/css/images/qrcode.png";
	private String mImgUrl2 = "http://www.shop.example/3g/css/images/about_logo.png";
	/**
	 * Every call passes this link twice: once after the title and once as the last argument.
	 */
	private String mTitleUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.galtadex.hehe";
	private String mContent2 = "【乐购集市APP】大人，快来戳！中国/全球特色农产美食都在这儿！@乐购集市APP  http://a.app.qq.com/o/simple.jsp?pkgname=com.galtadex.hehe";
	private String mContent3 = "乐购集市每日更新神价格,进口优选,坚果零食,果汁茶饮,米面粮油,浓浓乡情的土特产~ 马上去看看!";
}
