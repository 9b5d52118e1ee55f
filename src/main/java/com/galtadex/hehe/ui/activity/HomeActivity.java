/*
 * Runs the app's main screen: a four-page ViewPager whose pages are built on demand through
 * newInstance(position), called back by IconFragmentPagerAdapter. The pages are the home
 * waterfall, categories, find and mine. Switching pages through MenuPageIndicator changes the
 * title, search and more-menu controls for that page. On a fresh start a splash overlay covers the
 * pager and is hidden after a delay. A push banner passed in the intent opens its target activity,
 * both in onCreate and, while the app is flagged as running, in onNewIntent. Back first closes the
 * menu window. Otherwise two presses within two seconds exit, which clears the session, the image
 * disk cache and one page-cache entry.
 */
package com.galtadex.hehe.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.cache.PageCache;
import com.android.ui.sdk.common.UiUtils;
import com.android.ui.sdk.common.Utils;
import com.android.ui.sdk.control.DataViewConverterFactory;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.mobile.api.network.model.BannerInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.viewpagerindicator.MenuPageIndicator;
import com.galtadex.hehe.Constants;
import com.galtadex.hehe.HeHeApplication;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.adapter.IconFragmentPagerAdapter;
import com.galtadex.hehe.adapter.PagerFragmentStatePagerAdapter;
import com.galtadex.hehe.ui.fragment.MainCategoryFragment;
import com.galtadex.hehe.ui.fragment.MineFragment;
import com.galtadex.hehe.ui.fragment.NewFindFragment;
import com.galtadex.hehe.ui.fragment.WaterFallFragment;

import java.util.Random;

public class HomeActivity extends BaseFragmentActivity implements PagerFragmentStatePagerAdapter.INewInstance {

	/**
	 * Static, so the "press again to exit" window is shared across instances. It is set on the
	 * first back press and cleared by exitHandler two seconds later.
	 */
	private static boolean isExit = false;
	/**
	 * Chosen once per onCreate and passed to the find page. nextInt(10) yields 0..9, and 0..4
	 * count as true, so it is true half the time.
	 */
	boolean isRed;
	IconFragmentPagerAdapter mIconPagerAdapter;

	ViewPager mViewPager;
	View v_splash;
	ImageView iv_splash;

	MainCategoryFragment categoryFragment;
	NewFindFragment newFindFragment;
	MineFragment mineFragment;

	WaterFallFragment waterFallFragment;

	PageCache mPageCache;
	Session mSession;

	public final static String KEY_INTENT_PUSH_BANNER = "key.intent.push.banner";

	View menuWindow;

	/**
	 * Its only job is to reset isExit when the delayed message sent by onBackPressed arrives.
	 */
	private static Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If the page cache cannot be created the error is ignored and mPageCache stays null;
		// exit() checks for null before using it.
		try {
			mPageCache = new PageCache(getApplicationContext());
		} catch (Exception e) {
		}
		((HeHeApplication) getApplication()).setInApp(true);
		setContentView(R.layout.activity_home);
		UmengUpdateAgent.forceUpdate(this.getApplication());
		UmengUpdateAgent.setUpdateListener(null);
		// The splash is inflated only on a fresh start, so a screen recreated from saved state
		// shows no splash.
		if (null == savedInstanceState) {
			ViewStub viewStub = (ViewStub) findViewById(R.id.vs_splash);
			v_splash = viewStub.inflate();
			iv_splash = (ImageView) v_splash.findViewById(R.id.iv_splash);
			iv_splash.setBackgroundResource(R.drawable.splash);
		}

		PushAgent.getInstance(this.getApplication()).enable();

		// A desktop shortcut named after the app is created once, when none exists yet, and the
		// user is told with a toast.
		if (!Utils.hasShortcut(this, getResources().getString(R.string.app_name))) {
			// 创建快捷方式
			Utils.createDesktopIcon(this, getResources().getString(R.string.app_name),
					R.drawable.app_icon, HomeActivity.class);
			Toast.makeText(this, "快捷键 禾禾小镇 已添加", Toast.LENGTH_LONG).show();
		}
		mSession = Session.get(getApplicationContext());
		isRed = new Random().nextInt(10) < 5;

		// The pager, adapter and indicator are wired before super.onCreate, so mViewPager already
		// exists when the saved page index is restored below.
		initOther();
		super.onCreate(savedInstanceState);
		menuWindow = findViewById(R.id.window);

		// Banner types other than the three handled here are ignored. For a product detail, a
		// share with is_strategy 1 opens SubjectDetailActivity and any other share opens
		// GoodsDetailActivity. GoodsDetailActivity closes at once if the share is null.
		BannerInfo info = (BannerInfo) getIntent().getSerializableExtra(KEY_INTENT_PUSH_BANNER);
		if (null != info) {
			switch (info.getType()) {
				case Constants.TYPE_WATERFALL:
					Intent i = new Intent(HomeActivity.this, GoodsActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("category_info",
							info.getCategory());
					i.putExtra("tag_info", info.getTag());
					i.putExtra("common_title", info.getName());
					startActivity(i);
					break;
				case Constants.TYPE_URL:
					Intent i1 = new Intent(HomeActivity.this, WebViewActivity.class);
					i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i1.putExtra("common_title", info.getName());
					i1.putExtra("webview_url", info.getUrl());
					startActivity(i1);
					break;
				case Constants.TYPE_PRODUCT_DETAIL:
					if (null != info.getShare()
							&& info.getShare().getIs_strategy() == 1) {

						Intent intent2 = new Intent(HomeActivity.this,
								SubjectDetailActivity.class);
						intent2.putExtra("share_info", info.getShare());
						startActivity(intent2);
					} else {
						Intent iG = new Intent(HomeActivity.this,
								GoodsDetailActivity.class);
						iG.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						iG.putExtra("share_info", info.getShare());
						iG.putExtra("common_title",
								info.getName());
						startActivity(iG);
					}
					break;
			}
		}

		// Restores the page saved in onSaveInstanceState; 0 (the home page) if none was saved.
		if (null != savedInstanceState) {
			mViewPager.setCurrentItem(savedInstanceState.getInt("currentIndex", 0));
		}

		SwipeBackHelper.onCreate(this);
		// Swipe-back is turned off for the home screen, so the edge, sensitivity and linking
		// settings only matter if it is enabled later.
		SwipeBackHelper.getCurrentPage(this)
				.setSwipeBackEnable(false)//设置是否可滑动
				.setSwipeEdgePercent(0.2f)//可滑动的范围。百分比。0.2表示为左边20%的区域可右滑
				.setSwipeSensitivity(1)//对横向滑动手势的敏感程度
				.setSwipeRelateEnable(true);//是否与下一级activity联动
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only a fresh start inflates the splash, so only then is it hidden, 4000 ms after the
		// window attaches. hideSplash can hide it sooner, and whichever runs first wins.
		if (null != iv_splash && null != v_splash)
			mViewPager.postDelayed(new Runnable() {

				@Override
				public void run() {
					v_splash.setVisibility(View.GONE);
				}
			}, 4000);

	}

	/**
	 * Lets other code end the splash early, 1500 ms after the call; it does nothing when no splash
	 * was inflated.
	 */
	public void hideSplash() {
		if (null != v_splash) {
			v_splash.postDelayed(new Runnable() {
				@Override
				public void run() {
					v_splash.setVisibility(View.GONE);
				}

			}, 1500);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		SwipeBackHelper.onPostCreate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SwipeBackHelper.onDestroy(this);
	}

	public View getMenuWindow() {
		return menuWindow;
	}

	private void initOther() {
		mViewPager = (ViewPager) findViewById(R.id.home_pager);
		mIconPagerAdapter = new IconFragmentPagerAdapter(
				getSupportFragmentManager(), this);
		mViewPager.setAdapter(mIconPagerAdapter);

		mViewPager.setId(mViewPager.getClass().hashCode());
		MenuPageIndicator indicator = (MenuPageIndicator) findViewById(R.id.home_indicator);
		indicator.setViewPager(mViewPager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Page 1 does not call ShowTitle and uses showCategoryTab instead. Pages 2 and 3
				// show a plain title and hide both search and the more menu.
				switch (arg0) {
					case 0:
						ShowTitle(R.string.app_name, false, true);
						ShowSearchMenu(true);
						ShowMoreMenuBT(true);
						break;
					case 1:
						ShowSearchMenu(true);
						ShowMoreMenuBT(false);
						showCategoryTab(true);
						break;
					case 2:
						ShowTitle(R.string.menu_main_find, true, false);
						ShowSearchMenu(false);
						ShowMoreMenuBT(false);
						break;
					case 3:
						ShowTitle(R.string.menu_main_mine, true, false);
						ShowSearchMenu(false);
						ShowMoreMenuBT(false);
						break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	public Fragment newInstance(int position) {
		// Positions wrap every four pages. For example, position 5 gives 5 % 4 = 1, the category
		// page. A negative position gives a negative remainder (-1 % 4 is -1) and returns null.
		int index = position % 4;
		Bundle b = new Bundle();
		// Each call stores the new fragment in its field, so the field always refers to the most
		// recently created fragment for that slot.
		switch (index) {
			case 0:
				b.getBoolean("hasBanner", true);
				b.getBoolean("hasCategory", true);
				b.putBoolean("hasSubject", true);
				b.putCharSequence("chache_key", "product_home");
				b.putBoolean("hasTimer", true);

				b.putBoolean("hasBrand", true);

				// Passed to the waterfall fragment under "banner_ratio"; how it is applied to the
				// banner is up to that fragment.
				b.putFloat("banner_ratio", 0.40555f);

				waterFallFragment = WaterFallFragment
						.newInstance(DataViewConverterFactory.TYPE_HOME_WATERFALL);
				waterFallFragment.setArguments(b);
				return waterFallFragment;
			case 1:
				b.putInt("layout_id", R.layout.fragment_category);
				categoryFragment = new MainCategoryFragment();
				categoryFragment.setArguments(b);
				return categoryFragment;
			case 2:
				b.putInt("layout_id", R.layout.fragment_find_item);
				b.putBoolean("isRed", isRed);
				newFindFragment = new NewFindFragment();
				newFindFragment.setArguments(b);
				return newFindFragment;
			case 3:
				b.putInt("layout_id", R.layout.fragment_mine);
				mineFragment = new MineFragment();
				mineFragment.setArguments(b);
				return mineFragment;
		}
		return null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can return the pager to the same page after recreation.
		outState.putInt("currentIndex", mViewPager.getCurrentItem());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When a banner arrives while the app is running, the pager first returns to the home
		// page, then the banner is sent the same way as in onCreate.
		if (((HeHeApplication) getApplication()).getInApp()) {
			mViewPager.setCurrentItem(0);
			BannerInfo info = (BannerInfo) intent
					.getSerializableExtra(KEY_INTENT_PUSH_BANNER);
			if (null != info) {
				switch (info.getType()) {
					case Constants.TYPE_WATERFALL:
						Intent i = new Intent(HomeActivity.this,
								GoodsActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("category_info",
								info.getCategory());
						i.putExtra("tag_info",
								info.getTag());
						i.putExtra("common_title",
								info.getName());
						startActivity(i);
						break;
					case Constants.TYPE_URL:
						Intent i1 = new Intent(HomeActivity.this,
								WebViewActivity.class);
						i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i1.putExtra("common_title",
								info.getName());
						i1.putExtra("webview_url",
								info.getUrl());
						startActivity(i1);
						break;
					case Constants.TYPE_PRODUCT_DETAIL:
						if (null != info.getShare()
								&& info.getShare().getIs_strategy() == 1) {

							Intent intent2 = new Intent(HomeActivity.this,
									SubjectDetailActivity.class);
							intent2.putExtra("share_info", info.getShare());
							startActivity(intent2);
						} else {
							Intent iG = new Intent(HomeActivity.this,
									GoodsDetailActivity.class);
							iG.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							iG.putExtra("share_info",
									info.getShare());
							iG.putExtra("common_title",
									info.getName());
							startActivity(iG);
						}
						break;
				}
			}

		}
	}

	@Override
	public void onBackPressed() {
		// An open menu window takes priority: back closes it and does not count toward exiting.
		if (menuWindow.getVisibility() == View.VISIBLE) {
			UiUtils.show(menuWindow, false);
		} else {
			if (!isExit) {
				isExit = true;
				UiUtils.toast(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT);
				// The second press must come within 2000 ms, before exitHandler clears isExit;
				// otherwise the toast shows again.
				exitHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				exit();

			}
		}
	}

	/**
	 * Clears the in-app flag first, so push intents that arrive later are not handled. It then
	 * closes the session, clears the image disk cache, logs out of the Taobao login and removes
	 * the find page's cache entry before finishing.
	 */
	private void exit() {
		((HeHeApplication) getApplication()).setInApp(false);
		if (null != mSession) {
			mSession.close();
		}
		ImageLoader.getInstance().getDiskCache().clear();
		com.galtadex.hehe.ui.common.Utils.unRegisterTaobaoLogin();
		if (null != mPageCache) {
			mPageCache.remove("new_home_find_fragement");
		}
		mPageCache = null;
		finish();
	}

	public void goFindPage() {
		mViewPager.setCurrentItem(2);
	}

	/**
	 * Switches to the category page and asks it to show its brand view.
	 */
	public void goBrandPage() {
		mViewPager.setCurrentItem(1);
		categoryFragment.showBrd();
	}

	/**
	 * The category fragment is touched only after the adapter has created it.
	 */
	@Override
	protected void onClickBrand() {
		super.onClickBrand();
		if (null != categoryFragment) {
			categoryFragment.showBrd();
		}
	}

	@Override
	protected void onClickCategory() {
		super.onClickCategory();
		if (null != categoryFragment) {
			categoryFragment.showCg();
		}
	}

}
