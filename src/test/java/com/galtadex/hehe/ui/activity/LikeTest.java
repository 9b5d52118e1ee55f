/*
 * Tests liking and unliking goods against the test server. login registers a fresh user through
 * the app's RPC client, likedOnServer polls the server's likes list, and kept counts a share in
 * the Session's favourite list. Together they let each test check one like on screen, in the
 * Session and on the server. The list heart, the detail heart and the likes screen must agree;
 * unliking goes through a confirm dialog, and a like needs both a logged-in user and a network.
 * The tests reuse GoodsDetailTest's search and detail helpers.
 */
package com.galtadex.hehe.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtadex.hehe.AppTestBase;
import com.galtadex.hehe.HomeFeedTest;
import com.galtadex.hehe.R;
import com.galtadex.hehe.SearchTest;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.galtadex.hehe.ui.fragment.SearchResultFragment;
import com.huewu.pla.lib.MultiColumnListView;
import com.mobile.api.network.model.ResGetLikes;
import com.mobile.api.network.model.ResRegister;
import com.mobile.api.network.model.ShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

/** Issue 16, job 2: like and unlike a goods item from the lists and from the detail heart. */
@RunWith(RobolectricTestRunner.class)
public class LikeTest extends AppTestBase {

	/** Registers a fresh user through the app's RPC client and keeps it in the Session as a log-in does. */
	static void login(Context ctx) throws Exception {
		// The name is built from the nanosecond clock modulo 10^8, so each run registers a new
		// account. For example, nanoTime 1234567890123 gives t16u67890123.
		String name = "t16u" + System.nanoTime() % 100000000L;
		// The reply to call 10 is cast to ResRegister, and its user info goes into the Session.
		ResRegister r = (ResRegister) HttpServiceWrapper.getServiceWrapper(ctx).invokeRemoteMethod(10, ctx,
				HttpApi.genReqParams(10, name + "@t16.example", name, 1, "123456"));
		Session.get(ctx).user_login(r.getUserinfo());
	}

	static Callable<Boolean> likedOnServer(final long id, final boolean liked) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Context ctx = RuntimeEnvironment.getApplication();
				// The likes list is fetched again on every poll, so await keeps retrying until the
				// server agrees.
				ResGetLikes r = (ResGetLikes) HttpServiceWrapper.getServiceWrapper(ctx).invokeRemoteMethod(5, ctx,
						HttpApi.genReqParams(5, (Object[]) null));
				boolean found = false;
				for (ShareInfo s : r.getShareList()) {
					found |= s.getShare_id() == id;
				}
				// found is true when any entry has the id, and the result is whether that matches
				// liked, so one helper waits for either a like or an unlike.
				return found == liked;
			}
		};
	}

	/** How many times the Session keeps the share among the favourites. */
	static Callable<Integer> kept(final long id) {
		return new Callable<Integer>() {
			public Integer call() {
				int n = 0;
				if (Session.get(null).getFavoriteList() != null) {
					for (ShareInfo s : Session.get(null).getFavoriteList()) {
						// Duplicates are counted rather than just detecting presence, so a like
						// recorded twice shows as 2.
						n += s.getShare_id() == id ? 1 : 0;
					}
				}
				return n;
			}
		};
	}

	static Callable<Boolean> is(final Callable<Integer> value, final int expected) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The Integer from value.call() is unboxed against the int, so this compares
				// values, not references.
				return value.call() == expected;
			}
		};
	}

	static int count(View row) {
		// The like-count label must hold a plain integer, or parseInt throws.
		return Integer.parseInt(((TextView) row.findViewById(R.id.tv_prod_lik)).getText().toString());
	}

	static void confirm(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Checking the text first makes a wrong or missing dialog fail here rather than at the
		// button press.
		assertEquals("您确定要取消喜欢吗？", ((TextView) dialog.findViewById(R.id.dialog_tv_content)).getText().toString());
		dialog.findViewById(button).performClick();
	}

	@Test
	public void likeNeedsALogInAndTheNetwork() throws Exception {
		SearchResultActivity sr = GoodsDetailTest.search("红富士");
		sr.findViewById(R.id.ll_prod_like).performClick();
		// Without a login, the list heart leads to the login screen, and so does the detail heart,
		// which stays unselected.
		assertEquals(LoginActivity.class.getName(), shadowOf(sr).getNextStartedActivity().getComponent().getClassName());
		GoodsDetailActivity d = GoodsDetailTest.detail(sr);
		d.findViewById(R.id.rl_like_click).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertFalse(d.findViewById(R.id.iv_like).isSelected());

		login(sr);
		// With no active network, the like stops at a network-error toast: no selected heart, and
		// isFavorite(1) stays null.
		shadowOf((ConnectivityManager) sr.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		sr.findViewById(R.id.ll_prod_like).performClick();
		assertEquals(sr.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertFalse(sr.findViewById(R.id.iv_prod_heart).isSelected());
		assertNull(Session.get(sr).isFavorite(1));
	}

	@Test
	public void likeAndUnlikeFromAListAreSentKeptAndShown() throws Exception {
		login(RuntimeEnvironment.getApplication());
		SearchResultActivity sr = GoodsDetailTest.search("红富士");
		View row = sr.findViewById(R.id.ll_prod_like);
		int before = count(row);
		row.performClick();
		assertEquals("喜欢成功", ShadowToast.getTextOfLatestToast());
		assertTrue(sr.findViewById(R.id.iv_prod_heart).isSelected());
		// The like shows at once, with no wait: heart selected and the count one higher.
		assertEquals(before + 1, count(row));
		assertEquals(1, (int) kept(1).call());
		assertTrue(await(likedOnServer(1, true)));
		GoodsDetailActivity d = GoodsDetailTest.detail(sr);
		assertTrue(d.findViewById(R.id.iv_like).isSelected());
		// A detail opened afterwards reads the same state: a selected heart and the raised count.
		assertEquals(String.valueOf(before + 1), GoodsDetailTest.text(d, R.id.tv_like_num));

		// unliking asks first: "cancel" keeps the like, "confirm" takes it back
		row.performClick();
		confirm(R.id.dialog_bt1);
		assertTrue(sr.findViewById(R.id.iv_prod_heart).isSelected());
		row.performClick();
		confirm(R.id.dialog_bt2);
		assertEquals("取消喜欢", ShadowToast.getTextOfLatestToast());
		assertFalse(sr.findViewById(R.id.iv_prod_heart).isSelected());
		assertEquals(before, count(row));
		assertEquals(0, (int) kept(1).call());
		assertTrue(await(likedOnServer(1, false)));
		d = GoodsDetailTest.detail(sr);
		assertFalse(d.findViewById(R.id.iv_like).isSelected());

		// a like with the detail heart shows in the list underneath
		d.findViewById(R.id.rl_like_click).performClick();
		// The detail heart's like lands asynchronously, so the test waits for the Session before
		// checking the list row underneath.
		assertTrue(await(is(kept(1), 1)));
		assertTrue(sr.findViewById(R.id.iv_prod_heart).isSelected());
	}

	@Test
	public void likeFromTheRecommendationsIsKeptOnceSoTheDetailHeartCanTakeItBack() throws Exception {
		login(RuntimeEnvironment.getApplication());
		GoodsDetailActivity d = GoodsDetailTest.detail(GoodsDetailTest.search("红富士"));
		MultiColumnListView l = GoodsDetailTest.related(d);
		GoodsDetailTest.tag(d); // the server's answer, not only a cached page, has filled the list
		// The first row after the headers, matching item 0 of the data.
		int pos = l.getHeaderViewsCount();
		View row = l.getChildAt(pos);
		long id = GoodsDetailTest.goods(l).get(0).getShare_id();
		row.findViewById(R.id.ll_prod_like).performClick();
		assertTrue(row.findViewById(R.id.iv_prod_heart).isSelected());
		// the list records the like, and the answer, which goes through HttpResponseUtils, records it again
		assertTrue(await(likedOnServer(id, true)));
		// Gives the answer's second recording time to land, so a duplicate would show as 2 here.
		settle(1000);
		assertEquals(1, (int) kept(id).call());

		l.performItemClick(row, pos, 0);
		Intent open = shadowOf(d).getNextStartedActivity();
		GoodsDetailActivity rd = Robolectric.buildActivity(GoodsDetailActivity.class, open).setup().visible().get();
		assertTrue(rd.findViewById(R.id.iv_like).isSelected());
		rd.findViewById(R.id.rl_like_click).performClick();
		assertFalse(rd.findViewById(R.id.iv_like).isSelected());
		assertTrue(await(is(kept(id), 0)));
		assertEquals("取消喜欢", ShadowToast.getTextOfLatestToast());
		assertTrue(await(likedOnServer(id, false)));
		assertFalse(row.findViewById(R.id.iv_prod_heart).isSelected());
		// Rebuilding the detail from the same Intent checks that the unlike holds for a fresh
		// screen too.
		rd = Robolectric.buildActivity(GoodsDetailActivity.class, open).setup().visible().get();
		assertFalse(rd.findViewById(R.id.iv_like).isSelected());

		// the detail heart likes it again, and the list it came from follows
		rd.findViewById(R.id.rl_like_click).performClick();
		assertTrue(await(is(kept(id), 1)));
		assertEquals("喜欢成功", ShadowToast.getTextOfLatestToast());
		assertTrue(row.findViewById(R.id.iv_prod_heart).isSelected());
	}

	@Test
	public void unlikeInTheLikesListStaysUnliked() throws Exception {
		login(RuntimeEnvironment.getApplication());
		SearchResultActivity sr = GoodsDetailTest.search("红富士");
		sr.findViewById(R.id.ll_prod_like).performClick();
		assertTrue(await(likedOnServer(1, true)));
		final MyLikeActivity likes = Robolectric.buildActivity(MyLikeActivity.class).setup().visible().get();
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return likes.findViewById(R.id.ll_prod_like) != null;
			}
		}));
		View heart = likes.findViewById(R.id.iv_prod_heart);
		assertTrue(heart.isSelected());
		int before = count(likes.findViewById(R.id.ll_prod_like));
		likes.findViewById(R.id.ll_prod_like).performClick();
		confirm(R.id.dialog_bt2);
		assertTrue(await(likedOnServer(1, false)));
		// Gives the likes list time to redraw after the server confirms.
		settle(500);
		assertFalse(likes.findViewById(R.id.iv_prod_heart).isSelected());
		// The likes list keeps the row, shows an unselected heart and lowers the count by one.
		assertEquals(before - 1, count(likes.findViewById(R.id.ll_prod_like)));
		assertEquals(0, (int) kept(1).call());
		// The search list, still alive underneath, follows as well.
		assertFalse(sr.findViewById(R.id.iv_prod_heart).isSelected());
	}
	@Test
	public void likesScreenRecreatedShowsOneListAndAFailedListSaysSo() throws Exception {
		login(RuntimeEnvironment.getApplication());
		ActivityController<MyLikeActivity> c = Robolectric.buildActivity(MyLikeActivity.class).setup().visible();
		c.recreate();
		// Recreating the screen must not add a second list to the container.
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.ll_my_like)).getChildCount());

		// the server fails the likes list: the empty view, not an endless wait
		String base = System.getProperty("hehe.server");
		// Binding a loopback socket on port 0 and closing it gives a port with nothing listening,
		// so requests to it are refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		// Only the trailing :port of the server address is swapped; the finally restores it so
		// later tests reach the real server.
		System.setProperty("hehe.server", base.replaceFirst(":\\d+$", ":" + closed.getLocalPort()));
		try {
			final MyLikeActivity failed = Robolectric.buildActivity(MyLikeActivity.class).setup().visible().get();
			assertTrue(await(() -> HomeFeedTest.shown(failed.getWindow().getDecorView(), "暂无数据") != null));
		} finally {
			System.setProperty("hehe.server", base);
		}
	}

	@Test
	public void likeWhileTheNextPageLoadsKeepsThatPage() throws Exception {
		login(RuntimeEnvironment.getApplication());
		SearchResultActivity sr = GoodsDetailTest.search("果");
		final SearchResultFragment goods = SearchTest.fragment(sr, SearchResultFragment.class);
		// The first page holds eight goods; onLoading requests the next page, and a like sent
		// while it loads must not lose it, so the list must reach sixteen.
		assertTrue(await(() -> goods.getDataSource().size() == 8));
		long id = goods.getDataSource().get(0).getShare_id();
		goods.onLoading();
		sr.findViewById(R.id.ll_prod_like).performClick();
		assertTrue(await(() -> goods.getDataSource().size() == 16));
		assertTrue(await(likedOnServer(id, true)));
	}
}
