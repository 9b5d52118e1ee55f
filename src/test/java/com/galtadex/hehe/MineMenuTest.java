/*
 * Drives the Mine tab's menu and Home's more menu under Robolectric and follows each entry to the
 * activity or intent it starts. Views are found by walking the decor view tree for shown
 * instances, and started intents are popped from the application's shadow. Each started activity
 * is built from its intent once its target is checked. Server state is prepared through
 * HttpServiceWrapper's numbered remote methods, so the like lists, empty text and download counts
 * follow that server's replies. Menu entries are picked by the Integer tag each CommonListItemView
 * carries.
 */
package com.galtadex.hehe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.galtadex.hehe.ui.activity.AboutWeixinActitivy;
import com.galtadex.hehe.ui.activity.ChangeDownloadActivity;
import com.galtadex.hehe.ui.activity.HomeActivity;
import com.galtadex.hehe.ui.activity.LoginActivity;
import com.galtadex.hehe.ui.activity.MyLikeActivity;
import com.galtadex.hehe.ui.activity.ShareActivity;
import com.galtadex.hehe.ui.activity.WebViewActivity;
import com.galtadex.hehe.ui.fragment.MineFragment;
import com.galtadex.hehe.ui.fragment.WaterFallFragment;
import com.galtadex.hehe.ui.view.CommonListItemView;
import com.huewu.pla.lib.MultiColumnListView;
import com.mobile.api.network.model.FindInfo;
import com.mobile.api.network.model.ResRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The Mine tab's menu and the Home "more" menu: likes, Taobao, JD, feedback, apps, invite, follow us. */
@RunWith(RobolectricTestRunner.class)
public class MineMenuTest extends AppTestBase {
	/**
	 * Counts logins in this run; appended to each name so two logins whose nanoTime remainders
	 * match still get different accounts.
	 */
	private static int users;

	/** Registers a fresh user through the app's RPC client, likes the given goods, and logs in as the app does. */
	static void login(long... liked) {
		Context ctx = RuntimeEnvironment.getApplication();
		Session session = Session.get(ctx);
		// A new account per call keeps likes from other tests out; for example a remainder of 4211
		// with users at 2 gives t19u42112.
		String name = "t19u" + System.nanoTime() % 1000000 + (users++);
		// Remote method 10, with parameters built by genReqParams for the same number, answers
		// with a ResRegister whose user info then logs the session in.
		ResRegister res = (ResRegister) HttpServiceWrapper.getServiceWrapper(ctx).invokeRemoteMethod(10, ctx,
				HttpApi.genReqParams(10, name + "@t19.example", name, 1, "123456"));
		session.user_login(res.getUserinfo());
		// Method 4 is sent once per id in the order given, so the last id is the newest like; with
		// ids 1 to 10 the list starts with 10.
		for (long id : liked) {
			HttpServiceWrapper.getServiceWrapper(ctx).invokeRemoteMethod(4, ctx, HttpApi.genReqParams(4, id, 1));
		}
	}

	/**
	 * Pre-order walk that includes root itself and keeps only shown views of cls; it appends into
	 * out and returns it, so a new list can be passed in and read back at once.
	 */
	static <T extends View> List<T> views(View root, Class<T> cls, List<T> out) {
		if (cls.isInstance(root) && root.isShown()) {
			out.add(cls.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				views(((ViewGroup) root).getChildAt(i), cls, out);
			}
		}
		return out;
	}

	static <T extends View> T view(Activity a, Class<T> cls) {
		List<T> found = views(a.getWindow().getDecorView(), cls, new ArrayList<T>());
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Reads the application's shadow so starts from any of the app's contexts are seen; each call
	 * removes the intent it returns and gives null when none is queued.
	 */
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * The target is checked before building, so a wrong start fails here with both class names.
	 */
	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Home on its Mine tab; a tap on the menu entry of the given type, answered with what it starts. */
	static Intent mine(int type) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Index 3 of the first ViewPager found is the Mine tab; settle lets its page lay out
		// before the items are searched.
		view(home, ViewPager.class).setCurrentItem(3);
		settle(300);
		for (CommonListItemView item : views(home.getWindow().getDecorView(), CommonListItemView.class,
				new ArrayList<CommonListItemView>())) {
			if (Integer.valueOf(type).equals(item.getTag())) {
				// Drains any intent left queued while Home started, so the one returned next is
				// the one the click started.
				next();
				item.performClick();
				return next();
			}
		}
		throw new AssertionError("no menu entry " + type);
	}

	/** A finger drag towards the list's end, slow enough to end in the idle state. */
	static void dragUp(View list) {
		long t = SystemClock.uptimeMillis();
		// Moves from 90% to 10% of the list's height in ten 50 ms steps, then lifts at 3000 ms
		// with no movement in between, so the release carries almost no velocity.
		float x = list.getWidth() / 2f, y0 = list.getHeight() * 0.9f, y1 = list.getHeight() * 0.1f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, y1, 0));
	}

	static WaterFallFragment likes(MyLikeActivity a) {
		// Null until the activity has added its list fragment, which the login test relies on.
		return (WaterFallFragment) a.getSupportFragmentManager().findFragmentById(R.id.ll_my_like);
	}

	@Test
	public void myLikesAsksForLogInFirst() throws Exception {
		// Creates the Session before Home; this test expects no logged-in user, so the like page
		// asks for a login.
		Session.get(RuntimeEnvironment.getApplication());
		Intent intent = mine(0);
		MyLikeActivity cancelled = start(MyLikeActivity.class, intent);
		// Without a user MyLikeActivity starts LoginActivity for a result; cancelling it makes the
		// page finish.
		Intent login = shadowOf(cancelled).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		shadowOf(cancelled).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());

		final MyLikeActivity a = start(MyLikeActivity.class, intent);
		login = shadowOf(a).getNextStartedActivityForResult().intent;
		assertNull(likes(a));
		// Registers a user who likes goods 3 before RESULT_OK is delivered, so the list that then
		// loads holds exactly that one goods.
		login(3);
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return likes(a) != null && likes(a).getDataSource().size() == 1;
			}
		}));
		assertFalse(a.isFinishing());
	}

	@Test
	public void myLikesListsEveryLikePageByPage() throws Exception {
		// Ten likes with a page size of 8: the first load shows 8 and a drag to the end fetches
		// the last 2.
		login(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		final MyLikeActivity a = start(MyLikeActivity.class, mine(0));
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return likes(a).getDataSource().size() == 8;
			}
		}));
		// newest like first
		assertEquals(10, likes(a).getDataSource().get(0).getShare_id());
		final MultiColumnListView list = view(a, MultiColumnListView.class);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				// The drag sits inside the wait so it repeats until the list holds all ten.
				dragUp(list);
				return likes(a).getDataSource().size() == 10;
			}
		}));
		assertEquals(1, likes(a).getDataSource().get(9).getShare_id());
		int hearts = 0;
		// Every heart icon shown in the list must be selected, and at least one must be shown.
		for (View v : views(list, View.class, new ArrayList<View>())) {
			if (v.getId() == R.id.iv_prod_heart) {
				assertTrue(v.isSelected());
				hearts++;
			}
		}
		assertTrue(hearts > 0);
	}

	@Test
	public void myLikesWithNoneSaysSo() throws Exception {
		// login() with no ids gives a new user without likes; the page is started directly rather
		// than through the menu.
		login();
		final MyLikeActivity a = start(MyLikeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyLikeActivity.class));
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				for (TextView tv : views(a.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
					if ("你还没有喜欢的商品，快去小镇看看吧".equals(tv.getText().toString())) {
						return true;
					}
				}
				return false;
			}
		}));
	}

	@Test
	public void aReusedRowShowsBothEntriesOfTheTwoEntryRow() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		view(home, ViewPager.class).setCurrentItem(3);
		settle(300);
		ListView lv = (ListView) SearchTest.fragment(home, MineFragment.class).getView().findViewById(R.id.lv);
		int first = lv.getHeaderViewsCount();
		// The first row's view is passed back as convertView for the next row, so a reused row
		// must still show its second entry and divider.
		View row = lv.getAdapter().getView(first + 1, lv.getAdapter().getView(first, null, lv), lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item2).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.devider2).getVisibility());
	}

	@Test
	public void myTaobaoAndMyJdOpenTheirPages() throws Exception {
		Intent taobao = mine(4);
		assertEquals(Intent.ACTION_VIEW, taobao.getAction());
		assertEquals("http://h5.m.taobao.com/awp/mtb/mtb.htm", taobao.getDataString());

		WebViewActivity jd = start(WebViewActivity.class, mine(3));
		WebView wv = view(jd, WebView.class);
		assertEquals("http://home.m.jd.com/", shadowOf(wv).getLastLoadedUrl());
		assertEquals("我的京东", ((TextView) jd.findViewById(R.id.tv_title)).getText().toString());
		// This page gets no android bridge, unlike the feedback page.
		assertNull(shadowOf(wv).getJavascriptInterface("android"));
	}

	@Test
	public void feedbackPageTalksToTheAppThroughItsBridge() throws Exception {
		WebViewActivity a = start(WebViewActivity.class, mine(1));
		WebView wv = view(a, WebView.class);
		assertEquals(a.getString(R.string.common_feedback_url), shadowOf(wv).getLastLoadedUrl());
		Object bridge = shadowOf(wv).getJavascriptInterface("android");
		// The bridge methods are reached by reflection; setAccessible lets invoke work even if the
		// bridge's class is not public.
		Method toast = bridge.getClass().getMethod("callAndroidToast", String.class);
		toast.setAccessible(true);
		toast.invoke(bridge, "感谢您的反馈");
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		Method finish = bridge.getClass().getMethod("callAndroidFinish");
		finish.setAccessible(true);
		finish.invoke(bridge);
		assertTrue(a.isFinishing());
	}

	@Test
	public void appRecommendationsDownloadAndReport() throws Exception {
		final ChangeDownloadActivity a = start(ChangeDownloadActivity.class, mine(5));
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return view(a, ListView.class) != null && view(a, ListView.class).getChildCount() == 4;
			}
		}));
		ListView list = view(a, ListView.class);
		FindInfo app = (FindInfo) list.getAdapter().getItem(0);
		final Map<?, ?> downloads = downloads();
		// The server's count for this app is read before the tap, so the wait below only needs to
		// see it change, whatever it started at.
		final Object before = downloads.get(app.getId());
		list.getChildAt(0).findViewById(R.id.ib_download).performClick();
		DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request req = shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1);
		assertEquals(app.getUrl(), shadowOf(req).getUri().toString());
		assertTrue(shadowOf(req).getDestination().getPath().endsWith("/" + app.getName() + ".apk"));
		assertEquals(app.getName() + ".apk 开始下载", ShadowToast.getTextOfLatestToast());
		final long id = app.getId();
		// The count changing shows the tap also reported the download to the server.
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				Object n = downloads.get(id);
				return n != null && !n.equals(before);
			}
		}));

		int count = shadowOf(dm).getRequestCount();
		((FindInfo) list.getAdapter().getItem(1)).setUrl("market://details?id=x");
		// A market: address is refused with a toast and the request count stays the same, so
		// nothing was enqueued.
		list.getChildAt(1).findViewById(R.id.ib_download).performClick();
		assertEquals("下载地址无效", ShadowToast.getTextOfLatestToast());
		assertEquals(count, shadowOf(dm).getRequestCount());
	}

	/** The stand-in server's download counts, by app id. */
	static Map<?, ?> downloads() throws Exception {
		// Reads the server object's downloads field by reflection; the map itself is returned, so
		// later reads see new reports.
		Field f = server.getClass().getDeclaredField("downloads");
		f.setAccessible(true);
		return (Map<?, ?>) f.get(server);
	}

	static HomeActivity moreMenu() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.iv_menu_more).performClick();
		// Drains whatever opening the menu started, so the following next() call returns only what
		// the chosen action starts.
		next();
		return home;
	}

	@Test
	public void inviteFriendsSharesTheApp() throws Exception {
		moreMenu().findViewById(R.id.action_invite).performClick();
		ShareActivity a = start(ShareActivity.class, next());
		// Each of the five share targets must start a chooser wrapping an ACTION_SEND whose text
		// carries the app's download link.
		for (int id : new int[] { R.id.share_weixin, R.id.share_wx_py, R.id.share_qq, R.id.share_qq_kj, R.id.share_weibo }) {
			a.findViewById(id).performClick();
			Intent chooser = next();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://a.app.qq.com/o/simple.jsp?pkgname=com.galtadex.hehe"));
		}
	}

	@Test
	public void followUsOpensTermsWeChatAndQqGroup() throws Exception {
		moreMenu().findViewById(R.id.action_weixin).performClick();
		AboutWeixinActitivy a = start(AboutWeixinActitivy.class, next());
		a.findViewById(R.id.tv_sevice).performClick();
		WebViewActivity terms = start(WebViewActivity.class, next());
		assertEquals(a.getString(R.string.common_sevice_url), shadowOf(view(terms, WebView.class)).getLastLoadedUrl());

		// With neither app installed, both taps only show a toast and start nothing.
		a.findViewById(R.id.rl_weixin).performClick();
		assertEquals("您未安装微信，可安装后关注禾禾小镇", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.rl_qq).performClick();
		assertEquals("您未安装QQ，可安装后加入用户交流群", ShadowToast.getTextOfLatestToast());
		assertNull(next());

		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		qq.applicationInfo = new ApplicationInfo();
		qq.applicationInfo.packageName = qq.packageName;
		// Installing a package with that name makes the same tap start a view intent for the group
		// page instead of a toast.
		shadowOf(a.getPackageManager()).installPackage(qq);
		a.findViewById(R.id.rl_qq).performClick();
		Intent group = next();
		assertEquals(Intent.ACTION_VIEW, group.getAction());
		assertTrue(group.getDataString().startsWith("http://qm.qq.com/"));
	}
}
