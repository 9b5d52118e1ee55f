package com.galtadex.hehe.ui.activity.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galtadex.hehe.R;
import com.galtadex.hehe.ui.activity.NoActionBarActivity;
import com.jude.swipbackhelper.SwipeBackHelper;

/**
 * Screens with their own title bar: NoActionBarActivity's swipe-back, back button and loader,
 * plus the tv_title text of BaseFragmentActivity.
 */
public abstract class TitleBaseFragmentActivity extends NoActionBarActivity {

	/**
	 * A null or empty title leaves the title as it is.
	 */
	protected void showCustomTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.tv_title);
		if (tv != null && !TextUtils.isEmpty(title)) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(title);
		}
	}

	protected void setSwipeBackEnable(boolean enable) {
		SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(enable);
	}
}
