/*
 * Base activity that wires a shared top bar: a title, a logo, a search icon, a brand/category tab
 * pair and a drop-down "more" menu with WeChat, invite, feedback and settings entries. onCreate
 * looks up these views and registers itself as their click listener. Subclasses then call
 * ShowTitle, showCategoryTab, ShowSearchMenu and ShowMoreMenuBT to choose what the bar shows, and
 * override onClickBrand and onClickCategory to react to the tabs. The menu panel's visibility is
 * the state the click handling reads to decide between opening and closing it. The activity also
 * starts the push agent and reports resume and pause to analytics.
 */
package com.galtadex.hehe.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.galtadex.hehe.R;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener
{
	
	////////////////////////////////////////////////////////////////////////////////
	/// UI module
	////////////////////////////////////////////////////////////////////////////////

	protected ActionBar mActionBar;
	

	
	ImageView mLogoView;
	
	TextView mTitle;
	
	ImageView mSearchView;

	ImageView mMenuView;

	/**
	 * Drop-down panel of the more menu; its visibility decides whether a tap on the more icon
	 * opens or closes it.
	 */
	View mMenu;

	/**
	 * Brand/category tab pair, made visible only through showCategoryTab(true).
	 */
	RadioGroup mRadioGroup;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		// Views are looked up before any setContentView call here, so a subclass must set its
		// layout before calling super.onCreate; otherwise findViewById returns null and the
		// listener calls below throw.
		mTitle 		= (TextView)findViewById(R.id.tv_title);
		mSearchView = (ImageView)findViewById(R.id.iv_menu_search);
		mMenuView 	= (ImageView)findViewById(R.id.iv_menu_more);
		mLogoView 	= (ImageView)findViewById(R.id.iv_hh_logo); 
		mMenu 		= findViewById(R.id.rl_top_menu);
		mRadioGroup = (RadioGroup)findViewById(R.id.title_rg);
		mSearchView.setOnClickListener(this);
		mMenuView.setOnClickListener(this);
		mMenu.setOnClickListener(this);		
		findViewById(R.id.action_weixin).setOnClickListener(this);
		findViewById(R.id.action_feedback).setOnClickListener(this);
		findViewById(R.id.action_settings).setOnClickListener(this);
		findViewById(R.id.action_invite).setOnClickListener(this);

		
		super.onCreate(savedInstanceState);
		
		// Tells the push service that the app has started, once per activity creation.
		PushAgent.getInstance(getApplication()).onAppStart();
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// Only the two known tab ids are dispatched; checking a tab through changeCgTab
				// also fires this listener.
				switch (checkedId) {
	            case R.id.title_rg_brand:
	            	onClickBrand();
	                break;
	                
	            case R.id.title_rg_cg:
	            	onClickCategory();
	                break;
	            }
			}
		});
		// Default bar: tabs and title hidden, logo shown; resid 0 is never resolved because
		// isCustomTitle is false.
		ShowTitle(0, false, true);
	}
	
	/**
	 * Hook for the category tab, empty here so a subclass overrides only the tabs it uses.
	 */
	protected void onClickCategory() {
		
	}

	protected void onClickBrand() {
		
	}
	
	/**
	 * Returns -1 when no tab is checked, as RadioGroup does.
	 */
	public int getCheckId()
	{
		return mRadioGroup.getCheckedRadioButtonId();
	}
	
	public void changeCgTab(int i)
	{
		mRadioGroup.check(i);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Analytics session timing pairs this onResume with the onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@SuppressLint("NewApi")
	protected void ShowTitle(int resid, boolean isCustomTitle, boolean isShowHomeEnable)
	{
		// Every call starts by hiding the tabs, so ShowTitle always leaves the bar in title/logo
		// mode.
		showCategoryTab(false);
		if(isCustomTitle)
		{
			// An empty custom title leaves the title's visibility unchanged, because
			// showCustomTitle ignores empty text.
			showCustomTitle(getString(resid));
		}
		else
		{
			if(mTitle!=null)
			{
				mTitle.setVisibility(View.GONE);	
			}
		}
		if(isShowHomeEnable)
		{
			mLogoView.setVisibility(View.VISIBLE);
		}
		else
		{
			mLogoView.setVisibility(View.GONE);
		}
	}
	
	protected void showCategoryTab(boolean flag)
	{
		if(flag)
		{
			// Tabs replace both the title and the logo; turning the tabs off does not bring those
			// back, so call ShowTitle afterwards.
			mRadioGroup.setVisibility(View.VISIBLE);
			mTitle.setVisibility(View.GONE);
			mLogoView.setVisibility(View.GONE);
		}
		else
		{
			mRadioGroup.setVisibility(View.GONE);
		}
	} 
	
	protected void showCustomTitle(String title)
	{
		if(mTitle !=null)
		{
			if(!TextUtils.isEmpty(title))
			{
				mTitle.setVisibility(View.VISIBLE);	
				mTitle.setText(title);
			}
		}
	}
	
	protected void ShowSearchMenu(boolean flag)
	{
		if(flag)
		{
			mSearchView.setVisibility(View.VISIBLE);
		}
		else
		{
			mSearchView.setVisibility(View.GONE);
		}
	}
	
	protected void ShowMoreMenu(boolean flag)
	{
		// Animates only when the panel is not already in the requested state, so repeating a call
		// with the same flag does nothing.
		if(flag && mMenu.getVisibility() !=View.VISIBLE)
		{
			
			AnimationSet mAnimationSet = new AnimationSet(true);
			// Grows from 70% to full size, pivoting near the right edge (x 0.98) at the top, while
			// the backdrop fades in from 0.8 to full opacity over 200 ms.
			ScaleAnimation mScaleAnimation = new ScaleAnimation(
					0.7f, 1, 0.7f, 1, Animation.RELATIVE_TO_SELF, 0.98f,
					Animation.RELATIVE_TO_SELF, 0f);
			mScaleAnimation.setDuration(200);
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.8f, 1f);
			mAlphaAnimation.setDuration(200);
			mAnimationSet.addAnimation(mScaleAnimation);
			mAnimationSet.addAnimation(mAlphaAnimation);
			findViewById(R.id.bg).startAnimation(mAlphaAnimation);
			findViewById(R.id.menu).startAnimation(mAnimationSet);
			mMenu.setVisibility(View.VISIBLE);	
		}
		else if(!flag && mMenu.getVisibility() !=View.GONE)
		{
			// Shrinks toward the top-right corner to 30% while fading to half opacity.
			ScaleAnimation mScaleAnimation = new ScaleAnimation(
					1f, 0.3f, 1, 0.3f, Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0f);
			mScaleAnimation.setDuration(200);
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(1f, 0.5f);
			mAlphaAnimation.setDuration(150);
			// Clears any running open animation before the close animation starts.
			findViewById(R.id.bg).clearAnimation();
			findViewById(R.id.menu).clearAnimation();
			AnimationSet mAnimationSet = new AnimationSet(true);
			mAnimationSet.addAnimation(mScaleAnimation);
			mAnimationSet.addAnimation(mAlphaAnimation);
			findViewById(R.id.bg).startAnimation(mAlphaAnimation);
			findViewById(R.id.menu).startAnimation(mAnimationSet);
			// The panel is hidden 150 ms later, once the fade has run; until then getVisibility
			// still reports it as visible.
			mMenu.postDelayed(new Runnable() {
				@Override
				public void run() 
				{
					mMenu.setVisibility(View.GONE);	
				}
			}, 150);
		}
	}
	protected void ShowMoreMenuBT(boolean flag)
	{
		// Logs the requested flag together with the panel's current visibility.
		Log.d("ShowMoreMenu", "  flag:"+flag +"    visibility:"+mMenu.getVisibility());
		// Shows or hides only the more icon, never the panel itself.
		if(flag)
		{
			mMenuView.setVisibility(View.VISIBLE);
		}
		else
		{
			mMenuView.setVisibility(View.GONE );	
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.iv_menu_more:
			// Toggles the panel according to its current visibility.
			if(mMenu.getVisibility() == View.GONE) 
			{
				ShowMoreMenu(true);
			}
			else
			{
				ShowMoreMenu(false);
			}
			break;
		case R.id.iv_menu_search:
			Intent i = new Intent(BaseFragmentActivity.this, SearchActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i); 
			break;
		// A tap on the panel's backdrop closes it with the animation.
		case R.id.rl_top_menu:
			ShowMoreMenu(false);
			break;
		case R.id.action_weixin:
			// Each menu action starts its screen and then hides the panel at once, without the
			// close animation.
			Intent intent = new Intent(BaseFragmentActivity.this, AboutWeixinActitivy.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			mMenu.setVisibility(View.GONE);
			break;
		case R.id.action_invite:
			Intent ii = new Intent(BaseFragmentActivity.this, ShareActivity.class );
			startActivity(ii);
			mMenu.setVisibility(View.GONE);
			break;
		case R.id.action_feedback:
			// The title and URL come from string resources and use the same extra keys as the
			// service link in AboutWeixinActitivy.
			Intent iii = new Intent(this, WebViewActivity.class);
			iii.putExtra("common_title", getResources().getString(R.string.menu_more_feedback));
			iii.putExtra("webview_url", getResources().getString(R.string.common_feedback_url));
			iii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(iii);
			mMenu.setVisibility(View.GONE);
			break;
		case R.id.action_settings:
			Intent j = new Intent(BaseFragmentActivity.this, PreferenceActivity.class);
			j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(j);
			mMenu.setVisibility(View.GONE);
			break;
		}
	}
}
