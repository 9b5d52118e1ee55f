package com.galtadex.hehe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cache.PageCache;
import com.android.ui.sdk.view.AutoSizeView;
import com.galtadex.hehe.adapter.ScrollViewImagePagerAdapter;
import com.galtadex.hehe.ui.activity.AlbumActivity;
import com.galtadex.hehe.ui.activity.GoodsActivity;
import com.galtadex.hehe.ui.activity.GoodsDetailActivity;
import com.galtadex.hehe.ui.activity.HomeActivity;
import com.galtadex.hehe.ui.activity.SubjectDetailActivity;
import com.galtadex.hehe.ui.activity.WebViewActivity;
import com.galtadex.hehe.ui.fragment.AlbumFragment;
import com.galtadex.hehe.ui.fragment.WaterFallFragment;
import com.galtadex.hehe.ui.view.GalleryView;
import com.huewu.pla.lib.MultiColumnListView;
import com.mobile.api.network.model.BannerInfo;
import com.mobile.api.network.model.CategoryInfo;
import com.mobile.api.network.model.ResGetGoods;
import com.mobile.api.network.model.ShareInfo;
import com.mobile.api.network.model.TagInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Issue 14, the Home feed (and issue 7's list framework through it): WaterFallFragment 1006 on HomeActivity's first tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends AppTestBase {

	HomeActivity home;
	WaterFallFragment feed;
	MultiColumnListView list;

	/** The database (and so PageCache) outlives a test: start each without the feed's kept reply. */
	@Before
	public void forgetFeed() throws Exception {
		new PageCache(RuntimeEnvironment.getApplication()).remove("product_home");
	}

	/** Opens Home and waits until the feed holds size goods. */
	void openHome(final int size) throws Exception {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		feed = (WaterFallFragment) find(home, WaterFallFragment.class);
		list = (MultiColumnListView) feed.getView().findViewById(R.id.waterfall_list);
		waitSize(feed, size);
	}

	static Fragment find(FragmentActivity a, Class<?> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	static void waitSize(final com.android.ui.sdk.fragment.BaseListFragment<?, ?, ?> f, final int size) throws Exception {
		assertTrue("list size " + size, await(new Callable<Boolean>() {
			public Boolean call() {
				return f.getDataSource().size() == size;
			}
		}));
		idleFor(100);
	}

	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** The visible TextView under root showing text, or null. */
	public static View shown(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = shown(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** A finger dragged over v from fromY to toY, held still at the end so that no fling follows. */
	static void drag(View v, float fromY, float toY) {
		long t0 = SystemClock.uptimeMillis(), t = t0;
		float x = v.getWidth() / 4f;
		v.dispatchTouchEvent(MotionEvent.obtain(t0, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 20; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t0, t += 16, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 20, 0));
		}
		for (int i = 0; i < 8; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t0, t += 30, MotionEvent.ACTION_MOVE, x, toY, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t0, t + 30, MotionEvent.ACTION_UP, x, toY, 0));
		idleFor(100);
	}

	/** A tap given to group at the centre of its descendant target, so that group's own hit-testing decides. */
	static void tap(ViewGroup group, View target, float fy) {
		float x = target.getWidth() / 2f, y = target.getHeight() * fy;
		for (View v = target; v != group; v = (View) v.getParent()) {
			View p = (View) v.getParent();
			x += v.getLeft() - p.getScrollX();
			y += v.getTop() - p.getScrollY();
		}
		long t = SystemClock.uptimeMillis();
		group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		group.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	Intent next() {
		return shadowOf(home).getNextStartedActivity();
	}

	static ShareInfo share(Intent i) {
		return (ShareInfo) i.getSerializableExtra("share_info");
	}

	@Test
	public void browseScrollRefreshAndOpenGoods() throws Exception {
		openHome(8);
		// The headers are filled from the same reply, and the goods sit in two columns.
		ViewPager banner = (ViewPager) feed.getView().findViewById(R.id.vp_gallery);
		assertEquals(5, ((ScrollViewImagePagerAdapter) banner.getAdapter()).getDataSource().size());
		assertEquals(8, ((GridView) feed.getView().findViewById(R.id.gv_home_category)).getAdapter().getCount());
		assertEquals("发现", ((TextView) feed.getView().findViewById(R.id.tv_title1)).getText().toString());
		assertEquals(3 + 1, ((ViewGroup) feed.getView().findViewById(R.id.home__sb_ll)).getChildCount());
		int first = list.getHeaderViewsCount();
		assertNotEquals(list.getChildAt(first).getLeft(), list.getChildAt(first + 1).getLeft());

		// Scrolling to the end loads the next page, until total (48) is reached.
		View fab = feed.getView().findViewById(R.id.fab_menu);
		for (int size = 16; size <= 48; size += 8) {
			drag(list, 300, -5000);
			waitSize(feed, size);
		}
		assertEquals(View.VISIBLE, fab.getVisibility());
		assertEquals(null, shown(list, "正在加载更多..."));
		drag(list, 300, -5000);
		settle(500);
		assertEquals(48, feed.getDataSource().size());

		// The floating button goes back to the top, then pulling refreshes: page 1 again.
		fab.performClick();
		assertEquals(0, list.getScrollY());
		assertEquals(View.GONE, fab.getVisibility());
		drag(list, 50, 450);
		waitSize(feed, 8);

		// A tap on the third goods opens its detail.
		tap(list, list.getChildAt(list.getHeaderViewsCount() + 2), .25f);
		Intent i = next();
		assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(feed.getDataSource().get(2).getShare_id(), share(i).getShare_id());
	}

	@Test
	public void noNetworkFailureAndCache() throws Exception {
		// The server fails: no goods, so the empty view.
		String base = System.getProperty("hehe.server");
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("hehe.server", base.replaceFirst(":\\d+$", ":" + closed.getLocalPort()));
		try {
			home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			assertTrue(await(new Callable<Boolean>() {
				public Boolean call() {
					return shown(home.getWindow().getDecorView(), "暂无数据") != null;
				}
			}));
		} finally {
			System.setProperty("hehe.server", base);
		}

		// No network: the no-network view; a tap on it once online loads the feed.
		network(false);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		feed = (WaterFallFragment) find(home, WaterFallFragment.class);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return shown(feed.getView(), "加载失败，点击重试") != null;
			}
		}));
		network(true);
		shown(feed.getView(), "加载失败，点击重试").performClick();
		waitSize(feed, 8);
		final PageCache cache = new PageCache(home);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return cache.getObject("product_home", ResGetGoods.class) != null;
			}
		}));

		// Next time the kept reply shows first, even offline.
		network(false);
		openHome(8);
		assertEquals(null, shown(feed.getView(), "加载失败，点击重试"));
		assertTrue(list.isShown());
	}

	@Test
	public void bannerTaps() throws Exception {
		openHome(8);
		ViewPager pager = (ViewPager) feed.getView().findViewById(R.id.vp_gallery);
		ScrollViewImagePagerAdapter adapter = (ScrollViewImagePagerAdapter) pager.getAdapter();
		Intent[] opened = new Intent[4];
		for (int k = 0; k < 4; k++) {
			pager.setCurrentItem(k, false);
			adapter.imageViews[k].performClick();
			opened[k] = next();
		}
		// Banner 0 is type 1: the goods list of its category and tag.
		assertEquals(GoodsActivity.class.getName(), opened[0].getComponent().getClassName());
		assertEquals(1, ((CategoryInfo) opened[0].getSerializableExtra("category_info")).getCat_id());
		assertEquals(1014, ((TagInfo) opened[0].getSerializableExtra("tag_info")).getTag_id());
		// Banners 1 and 2 are type 8: goods 11 opens its detail, subject 902 the subject page.
		assertEquals(GoodsDetailActivity.class.getName(), opened[1].getComponent().getClassName());
		assertEquals(11, share(opened[1]).getShare_id());
		assertEquals(SubjectDetailActivity.class.getName(), opened[2].getComponent().getClassName());
		assertEquals(902, share(opened[2]).getShare_id());
		// Banner 3 is type 2: its page, through the trade service (stand-in: a web page of its URL).
		assertEquals(Intent.ACTION_VIEW, opened[3].getAction());
		assertEquals(adapter.getDataSource().get(3).getUrl(), opened[3].getDataString());
	}

	@Test
	public void twoBannersKeepTheShownPageAndAClearedBannerTurnsNoMore() throws Exception {
		openHome(8);
		ViewPager pager = (ViewPager) feed.getView().findViewById(R.id.vp_gallery);
		ScrollViewImagePagerAdapter adapter = (ScrollViewImagePagerAdapter) pager.getAdapter();
		GalleryView gallery = (GalleryView) feed.getView().findViewById(R.id.as_view).getParent();
		gallery.setDataSource(new ArrayList<BannerInfo>(adapter.getDataSource().subList(0, 2)));
		pager.setCurrentItem(pager.getCurrentItem() + 10, false);
		for (int k = 0; k < 3; k++) {
			pager.setCurrentItem(pager.getCurrentItem() + 1, false);
			assertSame(pager, adapter.imageViews[pager.getCurrentItem() % 2].getParent());
		}
		gallery.clear();
		pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		assertEquals(0, adapter.getCount());

		// The banner's frame is its width times the scale a layout gives it, on any screen.
		RuntimeEnvironment.setQualifiers("xhdpi");
		AutoSizeView frame = new AutoSizeView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().addAttribute(R.attr.value, "0.5").build());
		frame.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertEquals(200, frame.getMeasuredHeight());
	}

	@Test
	public void categoryTilesAndBrandBlock() throws Exception {
		openHome(8);
		GridView grid = (GridView) feed.getView().findViewById(R.id.gv_home_category);
		grid.getChildAt(0).findViewById(R.id.ll_home_category_item).performClick();
		Intent i = next();
		assertEquals(GoodsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("水果", ((CategoryInfo) i.getSerializableExtra("category_info")).getName());
		// 每日签到 is a tile of type 2: its web page.
		grid.getChildAt(7).findViewById(R.id.ll_home_category_item).performClick();
		i = next();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("每日签到", i.getStringExtra("common_title"));
		assertTrue(i.getStringExtra("webview_url").endsWith("/page/cat/9"));

		// The brand block: 发现 (300) opens the Find tab, 品牌 (263) the brand page of the category tab.
		ViewPager tabs = (ViewPager) feed.getView().getParent();
		feed.getView().findViewById(R.id.rl_1).performClick();
		assertEquals(2, tabs.getCurrentItem());
		feed.getView().findViewById(R.id.rl_2).performClick();
		assertEquals(1, tabs.getCurrentItem());
		assertEquals(1, ((ViewPager) home.findViewById(R.id.mini)).getCurrentItem());
	}

	@Test
	public void subjectStripAndAlbum() throws Exception {
		openHome(8);
		ViewGroup strip = (ViewGroup) feed.getView().findViewById(R.id.home__sb_ll);
		View card = strip.getChildAt(0);
		card.performClick();
		Intent i = next();
		assertEquals(SubjectDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(((TextView) card.findViewById(R.id.home_sb_tv)).getText().toString(), share(i).getName());

		// The footer opens the album: the subjects of category 419, one short page.
		tap(strip, strip.getChildAt(strip.getChildCount() - 1), .5f);
		i = next();
		assertEquals(AlbumActivity.class.getName(), i.getComponent().getClassName());
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, i).setup().get();
		AlbumFragment fragment = (AlbumFragment) find(album, AlbumFragment.class);
		waitSize(fragment, 6);
		assertEquals(1, fragment.getDataSource().get(0).getIs_strategy());
		assertEquals(null, shown(fragment.getView(), "正在加载更多..."));

		// A row opens its subject; the cart button opens the cart.
		ListView rows = (ListView) fragment.getView().findViewById(R.id.list);
		View row = null;
		for (int k = rows.getChildCount() - 1; k >= 0; k--) {
			if (rows.getChildAt(k).getTag() instanceof View[]) {
				row = rows.getChildAt(k);
			}
		}
		row.performClick();
		i = shadowOf(album).getNextStartedActivity();
		assertEquals(SubjectDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(fragment.getDataSource().get(0).getShare_id(), share(i).getShare_id());
		fragment.getView().findViewById(R.id.fab_cart).performClick();
		assertTrue(shadowOf(album).getNextStartedActivity().getDataString().contains("cart"));
	}

	/** The rule load-more rests on: a short page ends the list, and so does start reaching total. */
	@Test
	public void pagingRule() {
		Paging p = new Paging();
		assertTrue(p.more(8, 48, 8));
		assertFalse(p.more(5, 100, 5));
		assertFalse(p.more(48, 48, 8));
	}

	static class Paging extends WaterFallFragment {
		boolean more(int start, int total, int got) {
			mStart = start;
			mTotalItems = total;
			return HasMore(got);
		}
	}
}
