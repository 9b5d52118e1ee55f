/*
 * Checks the search history Session keeps in the local database, with its limit, repeat rule and
 * clearing, and the expiry of PageCache entries. Session stores and clears asynchronously and
 * reports each finished step to its observers as an ObserverInfo code. observe gathers those
 * codes, and add waits for a new one before the next search starts. A clear that succeeds reports
 * code 0, which both clear tests rely on.
 */
package com.galtadex.hehe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.cache.PageCache;
import com.android.db.sdk.DatabaseHelper;
import com.android.ui.sdk.common.ObserverInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.mobile.api.network.model.BannerInfo;
import com.mobile.api.network.model.CategoryInfo;
import com.mobile.api.network.model.ResGetGoods;
import com.mobile.api.network.model.ShareInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** The local database: the search history rules (through Session and SearchKeyDbTask) and PageCache expiry. */
@RunWith(RobolectricTestRunner.class)
public class LocalDbTest extends AppTestBase {

	@Before
	public void openFreshDatabase() {
		freshDatabase();
	}

	/**
	 * The list is filled from Session's notifications, so callers read it only after awaiting a
	 * change.
	 */
	static List<Integer> observe(Session session) {
		final List<Integer> codes = new ArrayList<Integer>();
		session.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				codes.add(((ObserverInfo) arg).code);
			}
		});
		return codes;
	}

	/** One search at a time, as the screens make them: the next starts when the last is stored. */
	static void add(Session session, final List<Integer> codes, String key) throws Exception {
		// Counted before the call so a reply that lands before the wait still counts as new.
		final int before = codes.size();
		session.addSearchKey(key);
		assertTrue(await(() -> codes.size() > before));
	}

	@Test
	public void historyKeepsNewest15WithoutRepeatsAndClears() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		final Session session = Session.get(ctx);
		List<Integer> codes = observe(session);
		// Clearing with no history neither crashes nor leaves anything behind.
		session.cleanSearchKey();
		// Even with nothing stored the clear reports 0, and the history reads back as null rather
		// than empty.
		assertTrue(await(() -> codes.contains(0)));
		assertNull(session.getHistorySearchKey());

		List<String> expected = new ArrayList<String>();
		// Worked example: key0 to key17 go in newest first, and the repeat of key3 after key9 adds
		// nothing. So the newest 15 run from key17 down to key3, with key3 still last, and key0 to
		// key2 are dropped.
		for (int i = 0; i < 18; i++) {
			add(session, codes, "key" + i);
			expected.add(0, "key" + i);
			if (i == 9) {
				// A repeat is not stored twice and keeps its place.
				add(session, codes, "key3");
			}
		}
		List<String> newest = expected.subList(0, 15);
		assertEquals(newest, session.getHistorySearchKey());

		// A new process reads the same history back.
		Session.mInstance = null;
		final Session again = Session.get(ctx);
		assertTrue(await(() -> again.getHistorySearchKey() != null));
		assertEquals(newest, again.getHistorySearchKey());

		again.cleanSearchKey();
		assertTrue(await(() -> again.getHistorySearchKey() == null));
		Session.mInstance = null;
		// A third instance after the clear still finds no history, so the clear reached the
		// database.
		Session.get(ctx);
		settle(500);
		assertNull(Session.get(ctx).getHistorySearchKey());
	}

	@Test
	public void failedClearKeepsTheHistoryShown() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Session session = Session.get(ctx);
		List<Integer> codes = observe(session);
		add(session, codes, "苹果");
		// Without the table the clear fails, and then the shown history must stay and no 0
		// arrives.
		OpenHelperManager.getHelper(ctx, DatabaseHelper.class).getWritableDatabase().execSQL("drop table search");
		session.cleanSearchKey();
		settle(1000);
		assertEquals(Arrays.asList("苹果"), session.getHistorySearchKey());
		assertFalse(codes.contains(0));
	}

	@Test
	public void pageCacheReturnsReplyUntilItExpires() throws Exception {
		PageCache cache = new PageCache(RuntimeEnvironment.getApplication());
		assertNull(cache.getObject("page", ResGetGoods.class));
		assertTrue(cache.isExpire("page"));

		ResGetGoods<BannerInfo, CategoryInfo, ShareInfo> reply = new ResGetGoods<BannerInfo, CategoryInfo, ShareInfo>();
		ShareInfo share = new ShareInfo();
		share.setShare_id(7);
		share.setName("苹果");
		reply.setShareList(Collections.singletonList(share));
		reply.setEnd(8);
		reply.setTotal(21);
		// The lifetime works here in seconds: 1 has expired by the end of the 1100 ms sleep, while
		// 0 never expires.
		assertTrue(cache.setObject("page", reply, 1));
		assertTrue(cache.setObject("forever", reply, 0));
		@SuppressWarnings("unchecked")
		ResGetGoods<BannerInfo, CategoryInfo, ShareInfo> back = cache.getObject("page", ResGetGoods.class);
		assertEquals(8, back.getEnd());
		assertEquals(21, back.getTotal());
		assertEquals("苹果", back.getShareList().get(0).getName());
		assertFalse(cache.isExpire("page"));

		Thread.sleep(1100);
		assertTrue(cache.isExpire("page"));
		assertFalse(cache.isExpire("forever"));
		// Writing the key again starts a new lifetime.
		assertTrue(cache.setObject("page", reply, 60));
		assertFalse(cache.isExpire("page"));
	}
}
