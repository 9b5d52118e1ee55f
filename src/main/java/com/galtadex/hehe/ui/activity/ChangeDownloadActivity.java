/*
 * Hosts one FindFragment, created with the value 1002, inside a title-bar activity; the layout is
 * set before the base onCreate runs, then the title is set and the fragment replaces the
 * container's content.
 */
package com.galtadex.hehe.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.android.ui.sdk.common.FragmentHelper;
import com.galtadex.hehe.R;
import com.galtadex.hehe.ui.activity.base.TitleBaseFragmentActivity;
import com.galtadex.hehe.ui.fragment.FindFragment;

public class ChangeDownloadActivity extends TitleBaseFragmentActivity {
	FindFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_download);
		super.onCreate(savedInstanceState);
		((TextView)findViewById(R.id.tv_title)).setText("应用推荐");
		mFragment=FindFragment.newInstance(1002);
		FragmentHelper.replace(getSupportFragmentManager(),mFragment,R.id.ll_change_download);
	}
}
