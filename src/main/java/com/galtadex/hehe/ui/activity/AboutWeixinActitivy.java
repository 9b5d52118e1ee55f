/*
 * Screen of tappable rows that send the user elsewhere. The service row opens an in-app web page.
 * The WeChat row asks the installed WeChat client to open a business account page. The QQ row asks
 * mobile QQ to join a group. Each outside action first checks that the matching client is
 * installed, and shows a short toast instead when it is missing.
 */
package com.galtadex.hehe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.ui.sdk.common.UiUtils;
import com.tencent.mm.sdk.modelbiz.JumpToBizWebview;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.galtadex.hehe.R;

public class AboutWeixinActitivy extends NoActionBarActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_weixin);
		findViewById(R.id.tv_sevice).setOnClickListener(this);
		findViewById(R.id.rl_weibo).setOnClickListener(this);
		findViewById(R.id.rl_weixin).setOnClickListener(this);
		findViewById(R.id.rl_qq).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		
		
		case R.id.tv_sevice:
			// Passes the title and address as extras keyed "common_title" and "webview_url", the
			// same keys the feedback item in BaseFragmentActivity uses.
			Intent i = new Intent(this, WebViewActivity.class);
			i.putExtra("common_title", getResources().getString(R.string.menu_sevice));
			i.putExtra("webview_url", getResources().getString(R.string.common_sevice_url));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;
		case R.id.rl_weixin:
		{
			// The API object is created and registered on every tap, so no WeChat state is kept
			// between clicks.
			IWXAPI wapp = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
    	    wapp.registerApp("YOUR_WX_APP_ID");
			boolean isWXAPPinstalled = wapp.isWXAppInstalled();
			// When WeChat is missing, only a toast is shown and no request is sent.
			if (!isWXAPPinstalled) {
				UiUtils.toast(this, "您未安装微信，可安装后关注禾禾小镇" , Toast.LENGTH_SHORT);
			}
			else
			{
			    // The request carries the business account name and a message, and sendReq hands
			    // it to the WeChat client.
			    JumpToBizWebview.Req jum = new JumpToBizWebview.Req();
		        jum.webType = 1; 
		        jum.toUserName = "YOUR_WX_BIZ_USERNAME";
		        jum.extMsg = "禾禾小镇"; 
		        wapp.sendReq(jum);
			}
		}
			break;
		case R.id.rl_qq:
			joinQQGroup("YOUR_QQ_GROUP_KEY");
			break;
		}
		
	}
	
	/****************
	 * Starts the mobile QQ flow for joining the user group.
	 */
	public void joinQQGroup(String key) 
	{
		// Checks for the mobile QQ package first; when it is present, a Tencent instance is
		// created and its joinQQGroup is called with the key held in KEY.
		if(isApkInstalled(this))
		{
			String KEY= "YOUR_QQ_GROUP_KEY";
			Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
			mTencent.joinQQGroup(this, KEY);
		}
    	else
    	{
    		UiUtils.toast(this, "您未安装QQ，可安装后加入用户交流群" , Toast.LENGTH_SHORT);
    	}
	}
	/**
	 * Returns true when the package manager knows com.tencent.mobileqq; getApplicationInfo throws
	 * NameNotFoundException for an unknown package, which maps to false. GET_UNINSTALLED_PACKAGES
	 * also counts an app that was removed while keeping its data.
	 */
	public static final boolean isApkInstalled(Context context) 
	{
		String packageName = "com.tencent.mobileqq";
		boolean installed = false;
		try {
		context.getPackageManager().getApplicationInfo(packageName,
		        PackageManager.GET_UNINSTALLED_PACKAGES);
		installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

}
