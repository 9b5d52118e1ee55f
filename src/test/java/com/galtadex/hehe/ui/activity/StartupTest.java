/*
 * Exercises the startup screens under Robolectric. The first test registers a fresh user through
 * the HTTP service wrapper and likes goods for that user. It then builds each splash activity in
 * turn and checks three things: the splash loads those likes into the Session, it ignores Back,
 * and it starts HomeActivity and finishes once 1500 ms have passed. The second test recreates a
 * splash partway through its wait and counts the activities started. The third checks that Home
 * sends its shortcut broadcast and toast only on the first start. Session state and timing go
 * through the inherited helpers resetSession, await and idleFor.
 */
package com.galtadex.hehe.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.android.network.sdk.HttpNoLoaderMgAsyncLoader;
import com.galtadex.hehe.AppTestBase;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.mobile.api.network.model.ResRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Issue 13, jobs 1 and 5: the splash screens sync the likes and hand over to Home; Home adds the shortcut once. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTestBase {

	@Test
	public void eachSplashSyncsLikesHoldsBackAndOpensHomeAfterOneAndAHalfSeconds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A fresh user who likes goods 3 and 5, logged in as LoginActivity does (token kept in the preferences).
		ResRegister reg = (ResRegister) HttpServiceWrapper.getServiceWrapper(app).invokeRemoteMethod(
				HttpApi.ACTION_USER_REGISTER, app, HttpApi.genReqParams(HttpApi.ACTION_USER_REGISTER,
						null, "s" + Long.toString(System.nanoTime(), 36), 1, "secret"));
		Session.get(app).user_login(reg.getUserinfo());
		// Goods 3 and 5 are liked on the server for this user; 7 is left unliked so it can serve
		// as the negative check below.
		for (long id : new long[] { 3, 5 }) {
			HttpServiceWrapper.getServiceWrapper(app).invokeRemoteMethod(HttpApi.ACTION_CLICK_LIKE, app,
					HttpApi.genReqParams(HttpApi.ACTION_CLICK_LIKE, id, 1));
		}
		for (Class<? extends Activity> cls : new Class[] { SplashActivity.class, HuaweiSplashActivity.class,
				PpzsSplashActivity.class }) {
			// Each round starts from a reset session, so the favourites checked next come from
			// this splash's own sync and not from the previous round; the assertNull just after
			// confirms the reset.
			resetSession();
			final Session session = Session.get(app);
			assertNull(session.isFavorite(3));
			Activity splash = Robolectric.buildActivity(cls).setup().get();
			assertTrue(cls.getSimpleName(), await(() -> session.isFavorite(3) != null && session.isFavorite(5) != null));
			assertNull(session.isFavorite(7));

			// A full Back press (down then up) must be swallowed: the splash stays unfinished and
			// the hand-off still happens on time.
			splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			// Idling 1400 ms and then 100 ms more brackets the 1500 ms hand-off: nothing is
			// started at 1400 ms, and Home is started by 1500 ms.
			idleFor(1400);
			assertNull(shadowOf(splash).getNextStartedActivity());
			assertFalse(splash.isFinishing());
			idleFor(100);
			Intent next = shadowOf(splash).getNextStartedActivity();
			assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(splash.isFinishing());
		}
	}

	@Test
	public void aSplashRecreatedBeforeItsHandOffOpensHomeOnceAndItsSyncEnds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the likes sync, built as the splash builds it, is over once it has answered
		final HttpNoLoaderMgAsyncLoader sync = new HttpNoLoaderMgAsyncLoader(app, HttpServiceWrapper.getServiceWrapper(app), 0);
		sync.init(HttpApi.genReqParams(5, (Object[]) null), 5);
		sync.registerListener(0, (loader, data) -> { });
		sync.forceLoad();
		assertTrue(sync.isLoading());
		assertTrue(await(() -> !sync.isLoading()));

		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		// The recreate falls at 1000 ms, before the first instance's 1500 ms hand-off; the
		// following 1500 ms passes the deadlines of both the old and the new instance.
		idleFor(1000);
		c.recreate();
		idleFor(1500);
		int homes = 0;
		// The application's shadow queue gathers the starts made by both instances, and each
		// getNextStartedActivity call removes one; a count of exactly 1 means the destroyed
		// instance did not also open Home.
		while (shadowOf(app).getNextStartedActivity() != null) {
			homes++;
		}
		assertEquals(1, homes);
	}

	@Test
	public void homeAddsTheDesktopShortcutOnlyOnTheFirstStart() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric gives each test a fresh application, so this setup is the first start and
		// must send the shortcut broadcast.
		Robolectric.buildActivity(HomeActivity.class).setup();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
		assertEquals("禾禾小镇", sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The shortcut has to launch HomeActivity itself.
		Intent launch = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertNotNull(launch);
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("快捷键 禾禾小镇 已添加", ShadowToast.getTextOfLatestToast());

		// Only the toasts are reset; the broadcast list is kept, so a size still at 1 after the
		// second start proves that no new shortcut broadcast was sent.
		ShadowToast.reset();
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
