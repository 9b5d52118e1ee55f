/*
 * Tests the Home activity shell in three parts. First, the four-page pager and its indicator, with
 * the top bar that changes per page. Second, Back handling, which first closes the photo menu,
 * then warns, and finishes the app only on a second press within two seconds, clearing the session
 * and caches. Third, the push click handler the application registers with PushAgent. Pushes are
 * built by serialising a BannerInfo into a UMessage's custom payload, and push and route follow
 * the started Intents through the splash and Home screens to the screen the banner names. idleFor
 * moves the Robolectric clock so timers and animations run.
 */
package com.galtadex.hehe.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.cache.PageCache;
import com.galtadex.hehe.AppTestBase;
import com.galtadex.hehe.HeHeApplication;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;
import com.huewu.pla.lib.MultiColumnListView;
import com.mobile.api.network.model.BannerInfo;
import com.mobile.api.network.model.CategoryInfo;
import com.mobile.api.network.model.ShareInfo;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.viewpagerindicator.MenuPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/** Issue 13, jobs 2-4: the Home tabs and top bar, the double-Back exit, and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest extends AppTestBase {

	@Test
	public void tabBarAndSwipeSwitchTheFourPagesAndTheTopBarFollows() throws Exception {
		// visible() gives the window a real size, which swipeLeft and frame both depend on.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		MenuPageIndicator bar = (MenuPageIndicator) home.findViewById(R.id.home_indicator);
		assertEquals(4, bar.getChildCount());
		// Page 0 has no title but shows search and the more menu; after the swipe, page 1 shows
		// search and the radio group instead.
		assertBar(home, 0, 0, true, true, false);
		swipeLeft(home.mViewPager);
		assertBar(home, 1, 0, true, false, true);
		bar.getChildAt(3).performClick();
		assertBar(home, 3, R.string.menu_main_mine, false, false, false);
		// Pages 0 and 1 lost their views on the way to page 3; they are built again on the way back.
		bar.getChildAt(2).performClick();
		assertBar(home, 2, R.string.menu_main_find, false, false, false);
		bar.getChildAt(0).performClick();
		assertBar(home, 0, 0, true, true, false);
		// The rebuilt home page shows its goods again.
		MultiColumnListView list = find(home.waterFallFragment.getView(), MultiColumnListView.class);
		// Waits until the list is on screen and holds more rows than headers, that is, real goods.
		assertTrue(await(() -> list.isShown() && list.getCount() > list.getHeaderViewsCount()));
	}

	/**
	 * Depth-first, pre-order search for the first view of type cls, v included; null when nothing
	 * matches.
	 */
	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * title 0 means the title view must not be visible; otherwise it must be visible and show that
	 * string. Each flag must match exactly whether its view is VISIBLE, so INVISIBLE and GONE both
	 * count as hidden.
	 */
	private static void assertBar(HomeActivity a, int page, int title, boolean search, boolean more, boolean radio) {
		// Settling first makes the checks see the page the pager ends on, not one mid-scroll.
		frame(a);
		assertEquals(page, a.mViewPager.getCurrentItem());
		assertTrue(((MenuPageIndicator) a.findViewById(R.id.home_indicator)).getChildAt(page).isSelected());
		assertEquals(title != 0, a.mTitle.getVisibility() == View.VISIBLE);
		if (title != 0) {
			assertEquals(a.getString(title), a.mTitle.getText().toString());
		}
		assertEquals(search, a.mSearchView.getVisibility() == View.VISIBLE);
		assertEquals(more, a.mMenuView.getVisibility() == View.VISIBLE);
		assertEquals(radio, a.mRadioGroup.getVisibility() == View.VISIBLE);
	}

	/** Lets the pager's settle animation run out, as the next frames would. */
	private static void frame(Activity a) {
		// A second of clock lets the scroller's duration pass.
		idleFor(1000);
		View root = a.getWindow().getDecorView();
		// The bitmap takes the window's size, so the window must have been laid out; zero width or
		// height would make createBitmap throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// Drawing the whole tree is what runs the pager's scroll computation; the second draw
		// picks up whatever state the first one changed.
		root.draw(canvas);
		root.draw(canvas);
		idleFor(100);
	}

	private static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		// The swipe starts at 90% of the width and moves 8% per step for ten steps, 80% in all. On
		// a 480-pixel view that runs from x=432 to x=48, with moves 10 ms apart and the up at 110
		// ms.
		float y = v.getHeight() * 0.9f, x = v.getWidth() * 0.9f, step = v.getWidth() * 0.08f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - step * i, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - step * 10, y, 0));
	}

	@Test
	public void doubleBackWithinTwoSecondsClosesTheApp() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A page-cache entry and a disk-cached image are planted so the exit can be seen clearing
		// them.
		PageCache cache = new PageCache(home);
		cache.set("new_home_find_fragement", "cached", 3600);
		DiskCache disk = ImageLoader.getInstance().getDiskCache();
		disk.save("http://img.example/1.png", new ByteArrayInputStream(new byte[] { 1, 2 }), null);
		assertTrue(disk.get("http://img.example/1.png").exists());

		// An open photo menu takes the first press.
		ShadowToast.reset();
		home.getMenuWindow().setVisibility(View.VISIBLE);
		// With the photo menu open, Back only hides it and shows no toast.
		home.onBackPressed();
		assertEquals(View.GONE, home.getMenuWindow().getVisibility());
		assertEquals(0, ShadowToast.shownToastCount());

		home.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After 2.1 seconds the window has run out, so the next press counts as a first press
		// again: a second hint, no finish.
		idleFor(2100);
		home.onBackPressed();
		assertFalse(home.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		// This press comes straight after the last one, inside two seconds, so it finishes.
		home.onBackPressed();
		assertTrue(home.isFinishing());
		// Finishing clears the in-app flag, replaces the session, and empties the page cache and
		// the image disk cache.
		assertFalse(((HeHeApplication) home.getApplication()).getInApp());
		assertNotSame(home.mSession, Session.get(home));
		assertNull(cache.get("new_home_find_fragement"));
		assertFalse(disk.get("http://img.example/1.png").exists());
		// Lets timers started by the last presses run out before the test ends.
		idleFor(2100);
	}

	private static UMessage banner(int type, CategoryInfo category, ShareInfo share) {
		BannerInfo b = new BannerInfo();
		b.setType(type);
		b.setName("横幅" + type);
		b.setUrl("http://page.example/" + type);
		b.setCategory(category);
		b.setShare(share);
		UMessage msg = new UMessage();
		msg.custom = com.alibaba.fastjson.JSON.toJSONString(b);
		return msg;
	}

	/** Delivers msg to the push handler the application gave PushAgent; answers the screen it starts. */
	private static Intent push(UMessage msg, boolean custom) {
		HeHeApplication app = (HeHeApplication) RuntimeEnvironment.getApplication();
		UmengNotificationClickHandler handler = PushAgent.getInstance(app).getNotificationClickHandler();
		if (custom) {
			handler.dealWithCustomAction(app, msg);
			// Anything the custom-action path posts to the main looper runs here, before the
			// started Intent is read.
			shadowOf(Looper.getMainLooper()).idle();
		} else {
			handler.launchApp(app, msg);
		}
		// Read from the application's queue because the handler was given the application as its
		// context.
		return shadowOf(app).getNextStartedActivity();
	}

	private static String target(Intent i) {
		// Strips everything up to the last dot, so both full and short class names give the bare
		// simple name.
		return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void pushOutsideTheAppGoesThroughTheSplashAndOpensTheBanner() {
		((HeHeApplication) RuntimeEnvironment.getApplication()).setInApp(false);
		Intent plain = push(new UMessage(), false);
		assertEquals("SplashActivity", target(plain));
		assertTrue((plain.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		CategoryInfo fruit = new CategoryInfo();
		fruit.setCat_id(1);
		fruit.setName("水果");
		Intent toSplash = push(banner(1, fruit, null), true);
		assertEquals("SplashActivity", target(toSplash));
		Activity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
		// 1.5 seconds of clock lets the splash move on to Home, carrying the banner.
		idleFor(1500);
		Intent toHome = shadowOf(splash).getNextStartedActivity();
		assertEquals("HomeActivity", target(toHome));
		// Creating Home with the forwarded Intent is what starts the banner's screen, which is the
		// next start read below.
		Robolectric.buildActivity(HomeActivity.class, toHome).setup();
		Intent toGoods = shadowOf(splash).getNextStartedActivity();
		assertEquals("GoodsActivity", target(toGoods));
		// Type 1 opens the goods list for the banner's category, titled with the banner's name.
		assertEquals(1, ((CategoryInfo) toGoods.getSerializableExtra("category_info")).getCat_id());
		assertEquals("横幅1", toGoods.getStringExtra("common_title"));
		assertFalse(Robolectric.buildActivity(GoodsActivity.class, toGoods).setup().get().isFinishing());

		// Once Home runs, a plain click brings it forward.
		Intent inApp = push(new UMessage(), false);
		assertEquals("HomeActivity", target(inApp));
		// CLEAR_TOP brings the running Home forward instead of stacking a new one.
		assertTrue((inApp.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void pushInsideTheAppRoutesWebPageSubjectAndGoodsBanners() {
		// Home is already running, so each routed push arrives through newIntent.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// The pager is moved off page 0 so that the page-0 check after the web banner shows the
		// push sends Home back to its first page.
		home.get().mViewPager.setCurrentItem(3);
		ShareInfo subject = new ShareInfo();
		subject.setShare_id(902);
		subject.setIs_strategy(1);
		ShareInfo goods = new ShareInfo();
		goods.setShare_id(7);

		Intent web = route(home, banner(2, null, null));
		assertEquals("WebViewActivity", target(web));
		assertEquals("http://page.example/2", web.getStringExtra("webview_url"));
		assertEquals(0, home.get().mViewPager.getCurrentItem());
		// Type 8 opens a subject detail when the share is marked as a strategy, and a goods detail
		// otherwise.
		Intent sub = route(home, banner(8, null, subject));
		assertEquals("SubjectDetailActivity", target(sub));
		assertEquals(902, ((ShareInfo) sub.getSerializableExtra("share_info")).getShare_id());
		Intent detail = route(home, banner(8, null, goods));
		assertEquals("GoodsDetailActivity", target(detail));
		assertEquals(7, ((ShareInfo) detail.getSerializableExtra("share_info")).getShare_id());
	}

	private static Intent route(ActivityController<HomeActivity> home, UMessage msg) {
		Intent toHome = push(msg, true);
		assertEquals("HomeActivity", target(toHome));
		// Each custom push goes to Home first; handing Home the new Intent is what starts the
		// banner's own screen.
		home.newIntent(toHome);
		return shadowOf(home.get()).getNextStartedActivity();
	}

	@Test
	public void bannerWithNothingToOpenClosesItsScreenWithoutACrash() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		Intent goods = route(home, banner(1, null, null));
		// A type-1 banner with no category still starts the goods screen, which then finishes
		// itself.
		assertTrue(Robolectric.buildActivity(GoodsActivity.class, goods).setup().get().isFinishing());
		Intent detail = route(home, banner(8, null, null));
		assertEquals("GoodsDetailActivity", target(detail));
		assertTrue(Robolectric.buildActivity(GoodsDetailActivity.class, detail).setup().get().isFinishing());
		// Built with no extras at all, the subject and brand detail screens finish instead of
		// crashing.
		assertTrue(Robolectric.buildActivity(SubjectDetailActivity.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(BrandDetailActivity.class).setup().get().isFinishing());
		// A custom push whose payload is no banner opens Home with no banner, as an empty one does.
		UMessage junk = new UMessage();
		junk.custom = "no banner";
		// A payload that does not parse as a banner still opens Home, with no banner extra.
		Intent plain = push(junk, true);
		assertEquals("HomeActivity", target(plain));
		assertNull(plain.getSerializableExtra(HomeActivity.KEY_INTENT_PUSH_BANNER));
	}
}
