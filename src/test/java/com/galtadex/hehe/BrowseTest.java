/*
 * Walks the home screen's category tab (top category radios, tag grid, letter-sorted brand list
 * with side bar), the brand detail page and the find tab against the server's data, checking
 * counts, texts and the intents that taps start. Before each test the ORMLite helper is released,
 * so cached category and find data from an earlier test cannot show through. The static helpers
 * open the home screen in touch mode, switch tabs, dig views out of the hierarchy, send taps and
 * switch connectivity. setOnline(false) stores the current network in online, and setOnline(true)
 * restores it, so the false call must come first.
 */
package com.galtadex.hehe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.ui.sdk.fragment.BaseListFragment;
import com.galtadex.hehe.ui.activity.BrandDetailActivity;
import com.galtadex.hehe.ui.activity.GoodsActivity;
import com.galtadex.hehe.ui.activity.GoodsDetailActivity;
import com.galtadex.hehe.ui.activity.HomeActivity;
import com.galtadex.hehe.ui.fragment.MainCategoryFragment;
import com.galtadex.hehe.ui.fragment.NewFindFragment;
import com.galtadex.hehe.ui.view.SideBar;
import com.huewu.pla.lib.MultiColumnListView;
import com.mobile.api.network.model.CategoryInfo;
import com.mobile.api.network.model.ShareInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * Browsing from the home screen's category and find tabs (jobs 12-15 of the map), against the
 * stand-in server's data. The static steps are shared with GoodsListTest.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTestBase {
	/**
	 * The network that setOnline(false) took away; null before that, so setOnline(true) with no
	 * earlier false leaves no network.
	 */
	static NetworkInfo online;

	@Before
	public void emptyCache() {
		// Without this, category and find data cached by an earlier test would be read instead of
		// loaded.
		freshDatabase();
	}

	@Test
	public void categoryTabFillsTheGridAndOpensGoods() throws Exception {
		HomeActivity home = home();
		GridView gv = categoryGrid(home);
		RadioGroup rg = (RadioGroup) home.findViewById(R.id.cg_tab_rg);
		assertEquals(6, rg.getChildCount());
		assertEquals("水果", ((TextView) rg.getChildAt(0)).getText());
		// The first category is checked: 水果 has no sub-categories, so its tags fill the grid.
		assertEquals(0, rg.getCheckedRadioButtonId());
		// Five tags fill a two-column grid.
		assertEquals(5, gv.getCount());
		assertEquals("苹果", text(gv.getChildAt(0), R.id.tv));
		assertEquals(2, gv.getNumColumns());

		// Checks the second radio and taps its second cell; the grid then holds three entries, and
		// the intent carries cat_id 22 with no tag_info extra.
		Intent i = categoryCell(home, 1, 1);
		assertEquals("饼干糕点", text(gv.getChildAt(1), R.id.tv));
		assertEquals(3, gv.getCount());
		assertEquals(GoodsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(22, category(i).getCat_id());
		assertNull(i.getSerializableExtra("tag_info"));
	}

	@Test
	public void offlineCategoryAndBrandPagesShowReloadAndATapReloads() throws Exception {
		// Offline before the home screen opens, so the first loads of both pages fail.
		setOnline(false);
		final HomeActivity home = home();
		tab(home, 1);
		assertTrue(await(() -> reloadView(home.findViewById(R.id.rl_data)).getVisibility() == View.VISIBLE
				&& reloadView(home.findViewById(R.id.rl_brd)).getVisibility() == View.VISIBLE));
		final RadioGroup rg = (RadioGroup) home.findViewById(R.id.cg_tab_rg);
		// With no categories loaded, no radios are built.
		assertEquals(0, rg.getChildCount());

		setOnline(true);
		// Back online, a tap on each reload view fetches again: six radios and twelve brand rows
		// arrive.
		reloadView(home.findViewById(R.id.rl_data)).performClick();
		reloadView(home.findViewById(R.id.rl_brd)).performClick();
		final ListView lv = (ListView) home.findViewById(R.id.lv);
		assertTrue(await(() -> rg.getChildCount() == 6 && lv.getCount() == 12));
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_data).getVisibility());
		// The brand page's reload view becomes INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, reloadView(home.findViewById(R.id.rl_brd)).getVisibility());
	}

	@Test
	public void brandListJumpsByLetterAndOpensBrands() throws Exception {
		HomeActivity home = home();
		ListView lv = brandList(home);
		// Letter headers, each followed by its brands.
		assertEquals(12, lv.getCount());
		assertEquals("G", ((CategoryInfo) lv.getItemAtPosition(0)).getName());
		assertEquals("果园小铺", ((CategoryInfo) lv.getItemAtPosition(1)).getName());
		// Row 2 is a letter header: its brand layout is GONE and its catalog text reads H.
		assertEquals(View.GONE, lv.getChildAt(2).findViewById(R.id.contactitem_layout).getVisibility());
		assertEquals("H", text(lv.getChildAt(2), R.id.contactitem_catalog));

		// A finger sliding down the side bar brings the letters' headers to the top in turn.
		View bar = home.findViewById(R.id.sideBar);
		StringBuilder tops = new StringBuilder();
		// Touches every 4 pixels down the bar, each followed by 20 ms of looper time, recording
		// each new first-visible name once, in order.
		for (int y = 0; y < bar.getHeight(); y += 4) {
			touch(bar, bar.getWidth() / 2f, y);
			idleFor(20);
			String top = ((CategoryInfo) lv.getItemAtPosition(lv.getFirstVisiblePosition())).getName();
			if (tops.indexOf(top) < 0) {
				tops.append(top);
			}
		}
		// The list is too short to bring the later letters to the top: it ends at its last row.
		assertTrue(tops.toString(), tops.toString().startsWith("GH"));
		// Twelve rows, so the last index is 11.
		assertEquals(11, lv.getLastVisiblePosition());

		lv.setSelection(0);
		idleFor(20);
		// Row 1 is the first brand under G, and its tap opens BrandDetailActivity with cat_id
		// 2701.
		lv.getChildAt(1).findViewById(R.id.contactitem_layout).performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(BrandDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(2701, category(i).getCat_id());
		// 早安牧场 has no cover: its goods list opens instead.
		lv.getAdapter().getView(11, null, lv).findViewById(R.id.contactitem_layout).performClick();
		i = shadowOf(home).getNextStartedActivity();
		assertEquals(GoodsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("早安牧场", category(i).getName());
	}

	@Test
	public void categoryTabRebuiltKeepsTwoPagesAndTheBrandHintGoesWithTheScreen() throws Exception {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup().visible();
		HomeActivity home = c.get();
		brandList(home);
		MainCategoryFragment main = page(home, MainCategoryFragment.class);
		// Detaching and attaching rebuilds the fragment's view; its inner pager "mini" must still
		// have two pages.
		home.getSupportFragmentManager().beginTransaction().detach(main).commitNow();
		home.getSupportFragmentManager().beginTransaction().attach(main).commitNow();
		assertEquals(2, ((ViewPager) main.getView().findViewById(R.id.mini)).getAdapter().getCount());

		// A side bar none of whose categories has brands takes a touch without a crash.
		SideBar bar = (SideBar) home.findViewById(R.id.sideBar);
		// A single empty CategoryInfo gives the bar no brand letters to jump to.
		bar.init(java.util.Collections.singletonList(new CategoryInfo()));
		touch(bar, bar.getWidth() / 2f, 100);

		// The letter hint floats in the window: it leaves with the screen.
		ShadowWindowManagerImpl windows = Shadow.extract(home.getSystemService(Context.WINDOW_SERVICE));
		// One floating TextView, the letter hint, while the screen lives; none after destroy.
		assertEquals(1, hints(windows));
		c.pause().stop().destroy();
		assertEquals(0, hints(windows));
	}

	static int hints(ShadowWindowManagerImpl windows) {
		// Counts only the TextViews among the window manager's views, as the hint is one.
		int n = 0;
		for (View v : windows.getViews()) {
			n += v instanceof TextView ? 1 : 0;
		}
		return n;
	}

	@Test
	public void brandPageShowsTagTabsAndATapOpensTheTappedGoods() throws Exception {
		HomeActivity home = home();
		// Rows run G, brand, H, brand, so row 3 is the first brand under H.
		brandList(home).getChildAt(3).findViewById(R.id.contactitem_layout).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		final BrandDetailActivity bd = start(BrandDetailActivity.class, open);
		// Waits until the visible list page has goods.
		assertTrue(await(() -> loaded(bd)));
		assertEquals("品牌页", text(bd.getWindow().getDecorView(), R.id.tv_title));
		ViewPager vp = (ViewPager) bd.findViewById(R.id.category_pager);
		// Five tag tabs, the first titled 苹果.
		assertEquals(5, vp.getAdapter().getCount());
		assertEquals("苹果", vp.getAdapter().getPageTitle(0));
		MultiColumnListView l = list(bd);
		assertEquals("禾禾农场", text(l, R.id.tv_br_title));
		List<ShareInfo> shown = goods(bd);
		assertEquals(2, shown.size());

		// Rows: the pull-to-refresh header, the brand header, then the goods.
		tap(l.getChildAt(3));
		Intent i = shadowOf(bd).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(shown.get(1).getShare_id(), ((ShareInfo) i.getSerializableExtra("share_info")).getShare_id());

		// The tags are cached: the page opens again without the network.
		settle(300);
		setOnline(false);
		final ViewPager again = (ViewPager) start(BrandDetailActivity.class, open).findViewById(R.id.category_pager);
		assertTrue(await(() -> again.getAdapter().getCount() == 5));
	}

	@Test
	public void findTabShowsGroupsOfThreeAndOpensGoods() throws Exception {
		final HomeActivity home = home();
		tab(home, 2);
		// The first ListView inside the visible NewFindFragment.
		final ListView lv = find(page(home, NewFindFragment.class).getView(), ListView.class);
		assertTrue(await(() -> lv.getChildCount() > 1));
		View row = lv.getChildAt(0);
		assertEquals("当季尝鲜", text(row, R.id.tv_categroy_name));
		GridView gv = (GridView) row.findViewById(R.id.gv_find_category);
		// Three columns, with three items in the first group.
		assertEquals(3, gv.getNumColumns());
		assertEquals(3, gv.getCount());
		gv.getChildAt(1).findViewById(R.id.ll_find_category_item).performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(GoodsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("芒果", category(i).getName());
	}

	@Test
	public void findTabRetriesOnlyOnlineAndIsReadFromCacheAfterwards() throws Exception {
		setOnline(false);
		final HomeActivity home = home();
		tab(home, 2);
		final ListView lv = find(page(home, NewFindFragment.class).getView(), ListView.class);
		assertTrue(await(() -> reloadView(lv).getVisibility() == View.VISIBLE));
		// A tap while still offline keeps the reload view, and the adapter holds just one row.
		reloadView(lv).performClick();
		settle(300);
		assertEquals(View.VISIBLE, reloadView(lv).getVisibility());
		assertEquals(0, lv.getAdapter().getCount() - 1);

		setOnline(true);
		reloadView(lv).performClick();
		// Online, the count grows to five rows.
		assertTrue(await(() -> lv.getAdapter().getCount() == 5));
		// Gives the cache time to be written before going offline.
		settle(500);

		// Cached for an hour: a new home screen shows the groups without the network.
		setOnline(false);
		final HomeActivity again = home();
		tab(again, 2);
		assertTrue(await(() -> again.findViewById(R.id.tv_categroy_name) != null));
		assertEquals("当季尝鲜", text(again.getWindow().getDecorView(), R.id.tv_categroy_name));
	}

	/** The home screen, used by touch as on a phone (in touch mode lists keep no selection). */
	static HomeActivity home() throws Exception {
		// Touch mode must be set before the activity is built, so its lists start without a
		// selection.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		// Real time for the first loads to answer.
		settle(500);
		return home;
	}

	/** Taps tab index in the bottom bar of home. */
	static void tab(HomeActivity home, int index) {
		((ViewGroup) home.findViewById(R.id.home_indicator)).getChildAt(index).performClick();
		// Runs the tab switch's posts and short delays.
		idleFor(100);
	}

	/** The category tab's grid once the top categories are in. */
	static GridView categoryGrid(final HomeActivity home) throws Exception {
		tab(home, 1);
		// Waits for the top categories, which arrive from a loader thread.
		assertTrue(await(() -> ((RadioGroup) home.findViewById(R.id.cg_tab_rg)).getChildCount() > 0));
		return find(home.findViewById(R.id.cg_fl), GridView.class);
	}

	/** Checks top category radio and taps grid cell: the intent of the goods list it opens. */
	static Intent categoryCell(HomeActivity home, int radio, int cell) throws Exception {
		GridView gv = categoryGrid(home);
		((RadioGroup) home.findViewById(R.id.cg_tab_rg)).getChildAt(radio).performClick();
		idleFor(100);
		// Clicks cell at adapter position cell with id 0, as a tap on that cell would.
		gv.performItemClick(gv.getChildAt(cell), cell, 0);
		return shadowOf(home).getNextStartedActivity();
	}

	/** Builds the activity that from started last, with its very intent. */
	static <A extends Activity> A next(Activity from, Class<A> cls) {
		// Fails if from started no activity since the last check, as getNextStartedActivity then
		// gives null.
		return start(cls, shadowOf(from).getNextStartedActivity());
	}

	static <A extends Activity> A start(Class<A> cls, Intent i) {
		// Checks that the intent really targets cls before building it, and makes the activity
		// visible too.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().visible().get();
	}

	/** The pager page on screen. */
	@SuppressWarnings("unchecked")
	static <F extends Fragment> F page(FragmentActivity a, Class<F> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// A pager can hold several fragments of one class; the one whose user-visible hint is
			// true is the page on screen. null if none is.
			if (cls.isInstance(f) && f.getUserVisibleHint()) {
				return (F) f;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static List<ShareInfo> goods(FragmentActivity a) {
		BaseListFragment<?, ?, ShareInfo> f = page(a, BaseListFragment.class);
		// null when no list page is on screen, which loaded() treats as not loaded.
		return f == null ? null : f.getDataSource();
	}

	static boolean loaded(FragmentActivity a) {
		List<ShareInfo> l = goods(a);
		return l != null && l.size() > 0;
	}

	static MultiColumnListView list(FragmentActivity a) {
		// The waterfall list inside the visible list page.
		return (MultiColumnListView) page(a, BaseListFragment.class).getView().findViewById(R.id.waterfall_list);
	}

	/** A finger tap on the middle of v, sent to its parent. */
	static void tap(View v) {
		ViewGroup p = (ViewGroup) v.getParent();
		// Converts the child's centre to the parent's frame: a child at top 400 with height 200 in
		// a parent scrolled by 100 gets y = 400 + 100 - 100 = 400.
		touch(p, v.getLeft() + v.getWidth() / 2f - p.getScrollX(), v.getTop() + v.getHeight() / 2f - p.getScrollY());
	}

	static void touch(View v, float x, float y) {
		// Down and up at the same point 50 ms apart make a tap.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The first view of type cls under root, depth first. */
	static <V extends View> V find(View root, Class<V> cls) {
		// Checks root itself before its children, then searches each child fully before the next.
		if (cls.isInstance(root)) {
			return cls.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			V v = find(((ViewGroup) root).getChildAt(i), cls);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** The "no network, tap to reload" view that a list fragment lays beside its data view. */
	static View reloadView(View dataView) {
		// Searches dataView's siblings for the reload TextView by its text rather than an id; the
		// loop has no bound, so such a sibling must exist.
		ViewGroup root = (ViewGroup) dataView.getParent();
		String reload = root.getContext().getString(R.string.global_empty_reload);
		for (int i = 0; ; i++) {
			View v = root.getChildAt(i);
			if (v instanceof TextView && reload.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
	}

	static CategoryInfo category(Intent i) {
		// Cast of the "category_info" extra; null if the intent lacks it.
		return (CategoryInfo) i.getSerializableExtra("category_info");
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void setOnline(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on) {
			// Saves the live network only when going offline, so repeated false calls keep the
			// null stored by the first.
			online = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? online : null);
	}

	static ListView brandList(final HomeActivity home) throws Exception {
		tab(home, 1);
		// title_rg_brand switches the category tab to its brand page; the list fills from a loader
		// thread, hence the wait.
		home.findViewById(R.id.title_rg_brand).performClick();
		assertTrue(await(() -> ((ListView) home.findViewById(R.id.lv)).getChildCount() > 0));
		return (ListView) home.findViewById(R.id.lv);
	}
}
