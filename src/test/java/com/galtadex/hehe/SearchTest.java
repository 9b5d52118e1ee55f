/*
 * Drives the search screens under Robolectric. Each step reads the next started intent from the
 * shadow and builds the following activity from that same intent, so both navigation and extras
 * are checked. Replies arrive asynchronously, so assertions poll with await and advance the main
 * looper with idleFor or settle. Helpers simulate finger drags to trigger paging, find fragments
 * by class, read the history list without its footer, and search view trees for visible text.
 * Every test starts from a fresh database, and the history test also drops the Session singleton
 * to mimic a new process.
 */
package com.galtadex.hehe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtadex.hehe.ui.activity.GoodsDetailActivity;
import com.galtadex.hehe.ui.activity.HomeActivity;
import com.galtadex.hehe.ui.activity.SearchActivity;
import com.galtadex.hehe.ui.activity.SearchResultActivity;
import com.galtadex.hehe.ui.fragment.SearchResultFragment;
import com.galtadex.hehe.ui.fragment.SubjectSearchFragment;
import com.huewu.pla.lib.MultiColumnListView;
import com.mobile.api.network.model.ShareInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Search jobs: by keyword (goods and subject tabs, paging, filter, no match), hot words, history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest extends AppTestBase {

	/**
	 * Runs before every test so that search history written by one test cannot leak into another.
	 */
	@Before
	public void openFreshDatabase() {
		freshDatabase();
	}

	/**
	 * Fails unless the activity just started is of the given class, then builds it from the very
	 * same intent so its extras reach onCreate; getNextStartedActivity removes the intent from the
	 * queue, so a later call sees the next one.
	 */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().visible().get();
	}

	/**
	 * Returns the first fragment of the class held by the support manager, or null if none is
	 * attached; callers use the result right away.
	 */
	public static <F> F fragment(FragmentActivity a, Class<F> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		return null;
	}

	/**
	 * Types the word, taps search, and returns the result screen that the tap opened, failing if
	 * it opened anything else.
	 */
	static SearchResultActivity search(SearchActivity s, String word) {
		((EditText) s.findViewById(R.id.et_search)).setText(word);
		s.findViewById(R.id.btn_search).performClick();
		return next(s, SearchResultActivity.class);
	}

	/**
	 * Sends the event straight to the view with down time and event time both set to t and meta
	 * state 0.
	 */
	static void touch(View v, int action, float x, float y, long t) {
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Slow drags of the finger from the bottom to the top of the list, until it stops at the end. */
	static void scrollToEnd(View v) {
		// Drags run from 5 px above the bottom to 5 px below the top, so each touch stays inside
		// the view.
		float x = v.getWidth() / 2f, h = v.getHeight();
		// Starting y at -1 forces at least one drag; the loop ends once a drag leaves getScrollY
		// unchanged.
		for (int y = -1; y != v.getScrollY();) {
			y = v.getScrollY();
			long t = SystemClock.uptimeMillis();
			touch(v, MotionEvent.ACTION_DOWN, x, h - 5, t);
			// Twenty moves, 200 ms apart, make a slow drag: for a 1000 px view each step rises
			// (1000 - 10) / 20 = 49.5 px, and step 20 reaches y = 1000 - 5 - 990 = 5.
			for (int s = 1; s <= 20; s++) {
				touch(v, MotionEvent.ACTION_MOVE, x, h - 5 - (h - 10) * s / 20, t + s * 200);
			}
			// Lifts at y 5, where the last move ended, 4200 ms after the down.
			touch(v, MotionEvent.ACTION_UP, x, 5, t + 4200);
			idleFor(2000);
		}
	}

	static List<String> history(SearchActivity s) {
		ListView lv = (ListView) s.findViewById(R.id.lv_search_history);
		List<String> keys = new ArrayList<String>();
		// Stops before the footer views: with three keys and one footer the count is 4, so 4 - 1 =
		// 3 keys are read.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			keys.add((String) lv.getAdapter().getItem(i));
		}
		return keys;
	}

	/**
	 * Depth-first search for a TextView with exactly this text; a match that is not shown returns
	 * false for its own branch, and the search goes on through its siblings.
	 */
	static boolean shows(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.isShown();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void searchByKeyword() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		assertTrue(home.findViewById(R.id.iv_menu_search).isShown());
		home.findViewById(R.id.iv_menu_search).performClick();
		SearchActivity s = next(home, SearchActivity.class);
		// An empty box must only raise a toast and start nothing.
		s.findViewById(R.id.btn_search).performClick();
		assertEquals(s.getString(R.string.search_input_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());

		SearchResultActivity r = search(s, "果");
		assertEquals("果", ((TextView) r.findViewById(R.id.tv_title)).getText().toString());
		final SearchResultFragment goods = fragment(r, SearchResultFragment.class);
		// A first page holds 8 goods.
		assertTrue(await(() -> goods.getDataSource().size() == 8));
		screenshot(r, "search-goods");
		MultiColumnListView list = (MultiColumnListView) goods.getView().findViewById(R.id.waterfall_list);
		// The end of the list loads the next page, until the 21 goods that hold the word are there.
		while (goods.getDataSource().size() < 21) {
			// Each pass must grow the list, so a page that never arrives fails the await instead
			// of looping forever.
			final int before = goods.getDataSource().size();
			scrollToEnd(list);
			assertTrue(await(() -> goods.getDataSource().size() > before));
		}
		// One more drag past the last page must leave the count at 21, with no repeated page
		// appended.
		scrollToEnd(list);
		settle(500);
		// A set of ids checks that the 21 entries are 21 distinct goods.
		Set<Long> ids = new HashSet<Long>();
		for (ShareInfo info : goods.getDataSource()) {
			// The keyword may sit in either the name or the description.
			assertTrue(info.getName() + info.getDesc(), (info.getName() + info.getDesc()).contains("果"));
			ids.add(info.getShare_id());
		}
		assertEquals(21, ids.size());
		assertEquals(21, goods.getDataSource().size());
		// A tap on a goods picture opens that goods.
		list.setSelection(0);
		idleFor(100);
		// Skips the header rows so that the child is the first goods cell.
		View item = list.getChildAt(list.getHeaderViewsCount());
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point make a tap on that cell.
		touch(list, MotionEvent.ACTION_DOWN, item.getLeft() + 10, item.getTop() + 10, t);
		touch(list, MotionEvent.ACTION_UP, item.getLeft() + 10, item.getTop() + 10, t + 50);
		Intent detail = shadowOf(r).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(goods.getDataSource().get(0).getShare_id(),
				((ShareInfo) detail.getSerializableExtra("share_info")).getShare_id());

		// Filter: under 100 yuan, then free shipping only.
		r.findViewById(R.id.action_search_filter).performClick();
		assertTrue(r.findViewById(R.id.ll_search_result_filter).isShown());
		r.findViewById(R.id.tv_price_0_100).performClick();
		assertFalse(r.findViewById(R.id.ll_search_result_filter).isShown());
		// In allMatch, 100 is an exclusive price bound and false ignores shipping.
		assertTrue(await(() -> goods.getDataSource().size() == 8 && allMatch(goods.getDataSource(), 100, false)));
		r.findViewById(R.id.action_search_filter).performClick();
		r.findViewById(R.id.tv_only_by).performClick();
		// 1e9 lifts the price bound, so the first check asks only for free shipping; the negated
		// check needs some entry priced 100 or more, which shows the new filter replaced the price
		// filter rather than adding to it.
		assertTrue(await(() -> goods.getDataSource().size() == 8 && allMatch(goods.getDataSource(), 1e9f, true)
				&& !allMatch(goods.getDataSource(), 100, true)));

		// The subject tab lists the subjects that hold the word.
		r.findViewById(R.id.rb_subject).performClick();
		// Lets the tab switch commit the subject fragment before it is looked up.
		idleFor(10);
		final SubjectSearchFragment subjects = fragment(r, SubjectSearchFragment.class);
		assertTrue(await(() -> subjects.getDataSource().size() == 4));
		for (ShareInfo info : subjects.getDataSource()) {
			assertEquals(1, info.getIs_strategy());
		}
		// The filter action is hidden while the subject tab is shown.
		assertFalse(r.findViewById(R.id.action_search_filter).isShown());
		screenshot(r, "search-subjects");

		// No match: the empty view says so.
		final SearchResultActivity none = search(s, "没有这个词");
		final SearchResultFragment empty = fragment(none, SearchResultFragment.class);
		final String noResult = none.getString(R.string.search_no_result);
		assertTrue(await(() -> shows(empty.getView(), noResult)));
		assertEquals(0, empty.getDataSource().size());
	}

	@Test
	public void recreatedResultsKeepOneListThatTheFilterReaches() throws Exception {
		// Starts the result screen straight from an intent carrying the query; recreate then tears
		// it down and rebuilds it as a configuration change would.
		ActivityController<SearchResultActivity> c = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("query_string", "果")).setup().visible();
		c.recreate();
		SearchResultActivity r = c.get();
		// A single child in the container shows that the restored fragment was not joined by a
		// second one.
		assertEquals(1, ((ViewGroup) r.findViewById(R.id.ll_search_result_fragment)).getChildCount());
		final SearchResultFragment goods = fragment(r, SearchResultFragment.class);
		assertTrue(await(() -> goods.getDataSource().size() == 8));
		// Clicks the price option without opening the panel; the recreated screen must still apply
		// the filter.
		r.findViewById(R.id.tv_price_0_100).performClick();
		assertTrue(await(() -> goods.getDataSource().size() == 8 && allMatch(goods.getDataSource(), 100, false)));
	}

	/**
	 * True when every price is below the bound and, if freeShipping is set, every entry has
	 * is_free_shipping 1; an empty list also gives true, which is why callers check the size too.
	 */
	static boolean allMatch(List<ShareInfo> list, float below, boolean freeShipping) {
		for (ShareInfo info : list) {
			if (info.getPrice() >= below || freeShipping && info.getIs_free_shipping() != 1) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void hotWordsSearchOnTap() throws Exception {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
		final GridView grid = (GridView) s.findViewById(R.id.gv_search_hot);
		// Waits for at least 12 words and for laid-out children, because the item click below
		// passes child 1.
		assertTrue(await(() -> grid.getAdapter().getCount() >= 12 && grid.getChildCount() > 0));
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			words.add((String) grid.getAdapter().getItem(i));
		}
		assertTrue(words.toString(), words.containsAll(Arrays.asList("车厘子", "夏威夷果", "试吃")));
		screenshot(s, "search-hot");
		String word = words.get(1);
		// Position 1 matches words.get(1), so the started search must carry that word.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(word, i.getCharSequenceExtra("query_string").toString());
		// The tapped word is also written into the search box.
		assertEquals(word, ((EditText) s.findViewById(R.id.et_search)).getText().toString());
	}

	@Test
	public void historyKeptAcrossRestartsAndCleared() throws Exception {
		final SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
		// The history panel stays hidden while there is no history.
		assertFalse(s.findViewById(R.id.rl_search).isShown());
		search(s, "苹果");
		search(s, "坚果");
		// Newest first: the second search heads the list.
		assertTrue(await(() -> history(s).equals(Arrays.asList("坚果", "苹果")) && s.findViewById(R.id.rl_search).isShown()));

		// A new process reads the history back from the database.
		Session.mInstance = null;
		Robolectric.buildActivity(com.galtadex.hehe.ui.activity.SplashActivity.class).setup();
		assertTrue(await(() -> Session.get(RuntimeEnvironment.getApplication()).getHistorySearchKey() != null));
		final SearchActivity s2 = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
		assertEquals(Arrays.asList("坚果", "苹果"), history(s2));
		screenshot(s2, "search-history");
		ListView lv = (ListView) s2.findViewById(R.id.lv_search_history);
		// Row 1 holds the older keyword, so its tap searches for it.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals("苹果", shadowOf(s2).getNextStartedActivity().getCharSequenceExtra("query_string").toString());

		// "clear" empties it, also for the next process.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) lv.getAdapter();
		// The last adapter position is the footer with the clear action.
		adapter.getView(adapter.getCount() - 1, null, lv).performClick();
		assertTrue(await(() -> !s2.findViewById(R.id.rl_search).isShown()));
		Session.mInstance = null;
		Session.get(RuntimeEnvironment.getApplication());
		// Gives the newly built session time to load before a new screen reads it.
		settle(500);
		SearchActivity s3 = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
		assertFalse(s3.findViewById(R.id.rl_search).isShown());
		assertNull(Session.get(RuntimeEnvironment.getApplication()).getHistorySearchKey());
	}
}
