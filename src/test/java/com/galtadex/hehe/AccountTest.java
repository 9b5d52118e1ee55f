/*
 * Drives the account screens under Robolectric against the local server whose address AppTestBase
 * sets. The screens covered are LoginActivity, RegisterActivity, the third-party sign-in dialogs,
 * the Mine tab of HomeActivity, the avatar upload and PreferenceActivity. Small helpers build
 * activities, type into fields and click while draining the main looper. Each test then checks
 * toasts, activity results, the Session singleton and the sp_user preferences. Session state
 * carries through a test: registering or signing in logs in, and user_cancel logs out. AppTestBase
 * clears Session.mInstance before each test, while the server lives for the whole JVM, which is
 * why user names come from fresh().
 */
package com.galtadex.hehe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.galtadex.hehe.ui.activity.HomeActivity;
import com.galtadex.hehe.ui.activity.LoginActivity;
import com.galtadex.hehe.ui.activity.PreferenceActivity;
import com.galtadex.hehe.ui.activity.RegisterActivity;
import com.galtadex.hehe.ui.view.MyProgress;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** Issue 18: log in, register, third-party log in, the Taobao session, the Mine header, the avatar and settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTestBase {
	/**
	 * Counter appended by fresh(), so two names made in the same millisecond still differ.
	 */
	private static int seq;

	/** A user name no other test has registered (4-20 bytes). */
	private static String fresh() {
		// Base 36 keeps the name short: a clock near 1.7e12 ms needs 8 base-36 digits (36^8 is
		// about 2.8e12), so "u", 8 digits and a small counter come to about 10 characters.
		return "u" + Long.toString(System.currentTimeMillis(), 36) + (++seq);
	}

	/**
	 * setup() runs the launch lifecycle, so the views can be found, typed into and clicked as soon
	 * as this returns.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static <T extends Activity> T start(Class<T> cls) {
		// The default intent names only the class and carries no extras.
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs what the click posted to the main looper before the caller asserts; replies from
		// loader threads arrive later and still need await.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean toasted(String text) {
		// Matches only the latest toast, so each expected toast must be checked before another
		// replaces it; uploadAvatar resets the toasts to drop an earlier match.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	private static Session session() {
		// Session.get is called anew each time, so it picks up the instance made after the
		// per-test reset.
		return Session.get(RuntimeEnvironment.getApplication());
	}

	private static SharedPreferences spUser() {
		// The preferences where a login is saved: the tests read key_sp_name, key_sp_token and
		// key_sp_logintype here and expect every key gone after a logout.
		return RuntimeEnvironment.getApplication().getSharedPreferences("sp_user", Context.MODE_PRIVATE);
	}

	/** Answers the stand-in sign-in dialog now showing with nick (null: cancel it). */
	private static void answerDialog(String nick) {
		// Takes the dialog Robolectric recorded last, so the sign-in click must already have shown
		// it.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// A null nick presses the negative button; otherwise the dialog's view, which must be a
		// bare EditText for the cast, gets the nick before the positive button is pressed.
		if (nick == null) {
			d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		} else {
			((EditText) shadowOf(d).getView()).setText(nick);
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// Lets the sign-in result run on the main thread before the caller starts waiting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers name (password 123456, sex boy) through RegisterActivity. */
	private static RegisterActivity register(final String name) throws Exception {
		final RegisterActivity a = start(RegisterActivity.class);
		type(a, R.id.et_id, name);
		type(a, R.id.et_email, name + "@mail.example");
		type(a, R.id.et_ps, "123456");
		// The submit control is the title bar's right icon.
		click(a, R.id.top_iv_right);
		// The screen finishes only after the server accepts the name, so this also waits for that
		// reply; a refused name leaves it open, and await gives false after twenty seconds.
		assertTrue(await(a::isFinishing));
		return a;
	}

	/** HomeActivity with its Mine tab (the 4th) open. */
	private static HomeActivity mineTab() {
		return mineTab(Robolectric.buildActivity(HomeActivity.class).setup().visible());
	}

	private static HomeActivity mineTab(ActivityController<HomeActivity> c) {
		HomeActivity home = c.get();
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.home_indicator);
		// Child 3 of the bottom bar is the fourth tab.
		tabs.getChildAt(3).performClick();
		// Advances the looper clock four seconds, so delayed posts up to that time run, including
		// the one that hides the splash overlay, before the caller touches the header.
		idleFor(4000); // the splash overlay hides
		return home;
	}

	@Test
	public void logIn() throws Exception {
		final LoginActivity a = start(LoginActivity.class);
		View go = a.findViewById(R.id.bt_go);
		// The go button stays disabled until both the name and the password field have text.
		assertFalse(go.isEnabled());
		type(a, R.id.et_id, "小禾同学");
		assertFalse(go.isEnabled());
		type(a, R.id.et_ps, "123456");
		assertTrue(go.isEnabled());
		click(a, R.id.bt_go);
		assertTrue(await(a::isFinishing));
		assertTrue(toasted("登录成功"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(session().isLogin());
		assertEquals("小禾同学", session().getUser_name());
		// Besides the user, the login fills the favorite list, so it is not empty afterwards.
		assertFalse(session().getFavoriteList().isEmpty());
		assertEquals("小禾同学", spUser().getString("key_sp_name", null));
		// The saved token must equal the static Session.user_token that the login set.
		assertEquals(Session.user_token, spUser().getString("key_sp_token", null));
	}

	@Test
	public void logInChecksAndWrongPassword() throws Exception {
		final LoginActivity a = start(LoginActivity.class);
		// A three-character name fails the local length check before any request is sent, so the
		// toast is there at once without await.
		type(a, R.id.et_id, "abc");
		type(a, R.id.et_ps, "123456");
		click(a, R.id.bt_go);
		assertTrue(toasted(a.getString(R.string.error_username_length_invalid)));
		type(a, R.id.et_id, "小禾同学");
		type(a, R.id.et_ps, "12345");
		click(a, R.id.bt_go);
		assertTrue(toasted(a.getString(R.string.error_login_ps)));
		// A well-formed but wrong password does reach the server, whose refusal comes back on
		// another thread, hence await; the screen stays open and logged out.
		type(a, R.id.et_ps, "654321");
		click(a, R.id.bt_go);
		assertTrue(await(() -> toasted("用户名或密码错误")));
		assertFalse(a.isFinishing());
		assertFalse(session().isLogin());
	}

	@Test
	public void registerThenLogIn() throws Exception {
		String name = fresh();
		RegisterActivity r = register(name);
		assertTrue(toasted("注册成功"));
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		assertTrue(session().isLogin());
		assertEquals(name, session().getUser_name());
		// register() leaves the sex choice at boy, stored as 1.
		assertEquals(1, session().getUser_sex());

		// Logs out, so the login below has to succeed with the name and password the server stored
		// at registration.
		session().user_cancel();
		final LoginActivity a = start(LoginActivity.class);
		type(a, R.id.et_id, name);
		type(a, R.id.et_ps, "123456");
		click(a, R.id.bt_go);
		assertTrue(await(a::isFinishing));
		assertTrue(toasted("登录成功"));
		assertEquals(name, session().getUser_name());
	}

	@Test
	public void registerChecksAndTakenName() throws Exception {
		final RegisterActivity a = start(RegisterActivity.class);
		View submit = a.findViewById(R.id.top_iv_right);
		type(a, R.id.et_id, "ab");
		type(a, R.id.et_email, "ab@mail.example");
		// Submit is disabled while the password is empty and becomes enabled with all three fields
		// filled, even though the name is still too short to pass.
		assertFalse(submit.isEnabled());
		type(a, R.id.et_ps, "123456");
		assertTrue(submit.isEnabled());
		click(a, R.id.top_iv_right);
		assertTrue(toasted(a.getString(R.string.error_username_length_invalid)));
		type(a, R.id.et_id, "小禾同学");
		// A name now accepted locally, paired with an invalid address, reaches the e-mail check
		// next.
		type(a, R.id.et_email, "not-an-email");
		click(a, R.id.top_iv_right);
		assertTrue(toasted(a.getString(R.string.error_email_format_invalid)));
		// A never-registered address leaves the name as the only field the server already knows;
		// that name logs in without registering in logIn.
		type(a, R.id.et_email, fresh() + "@mail.example");
		type(a, R.id.et_ps, "12345");
		click(a, R.id.top_iv_right);
		assertTrue(toasted(a.getString(R.string.error_password_length_invalid)));
		type(a, R.id.et_ps, "123456");
		click(a, R.id.top_iv_right);
		// The taken-name refusal comes from the server, hence await, and nothing is logged in.
		assertTrue(await(() -> toasted("该昵称已被注册")));
		assertFalse(a.isFinishing());
		assertFalse(session().isLogin());
	}

	@Test
	public void thirdPartyLogIn() throws Exception {
		// QQ through the ShareSDK sign-in
		String nick = fresh();
		final LoginActivity a = start(LoginActivity.class);
		// The qq_login click opens the sign-in dialog; answering it with a new nick logs in a user
		// of that name with login type "qq".
		click(a, R.id.qq_login);
		answerDialog(nick);
		assertTrue(await(a::isFinishing));
		assertTrue(toasted("登录成功"));
		assertEquals(nick, session().getUser_name());
		assertEquals("qq", session().getUser_loginType());

		// Taobao through the Alibaba sign-in, from the register screen
		session().user_cancel();
		String tb = fresh();
		final RegisterActivity r = start(RegisterActivity.class);
		// The taobao_login button on the register screen signs in as well and finishes that
		// screen.
		click(r, R.id.taobao_login);
		answerDialog(tb);
		assertTrue(await(r::isFinishing));
		assertEquals(tb, session().getUser_name());
		assertEquals("taobao", session().getUser_loginType());
	}

	@Test
	public void weChatAndWeiboAndCancel() throws Exception {
		final LoginActivity a = start(LoginActivity.class);
		// With no package com.tencent.mm installed, the weixin_login click only toasts and opens
		// no dialog.
		click(a, R.id.weixin_login);
		assertTrue(toasted("您未安装微信，可安装后登陆禾禾小镇"));

		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// Installing that package in the shadow package manager makes the same click go on to the
		// sign-in dialog.
		shadowOf(a.getPackageManager()).installPackage(wx);
		MyProgress pg = (MyProgress) a.findViewById(R.id.pg);
		click(a, R.id.weixin_login);
		// Starts the progress view by hand, as during a sign-in, so the check after cancelling
		// shows that a cancel hides it.
		pg.start(); // as while a sign-in runs
		answerDialog(null);
		assertNotEquals(View.VISIBLE, pg.getVisibility());
		click(a, R.id.taobao_login);
		// A cancelled taobao dialog toasts and leaves the session logged out.
		answerDialog(null);
		assertTrue(toasted("取消登录"));
		assertFalse(session().isLogin());

		String nick = fresh();
		click(a, R.id.weibo_login);
		answerDialog(nick);
		assertTrue(await(a::isFinishing));
		assertEquals("weibo", session().getUser_loginType());
		// a third-party user keeps the platform's avatar: no photo menu
		HomeActivity home = mineTab();
		click(home, R.id.head_c_iv);
		// head_c_iv opens the photo menu view "window" for a registered user in uploadAvatar; here
		// it stays GONE.
		assertEquals(View.GONE, home.findViewById(R.id.window).getVisibility());
	}

	@Test
	public void taobaoSessionListener() throws Exception {
		// A bare Activity is enough, because the sign-in goes straight through the SDK's
		// LoginService rather than through a screen of the app.
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		LoginService taobao = AlibabaSDK.getService(LoginService.class);
		String nick = fresh();
		// The callback is empty, so the session and toast checked below come from the app's own
		// handling of the SDK sign-in, not from this callback.
		taobao.showLogin(any, new LoginCallback() {
			@Override
			public void onSuccess(com.alibaba.sdk.android.session.model.Session session) {
			}

			@Override
			public void onFailure(int code, String message) {
			}
		});
		answerDialog(nick);
		// The login lands on another thread, so both checks wait.
		assertTrue(await(() -> session().isLogin()));
		assertTrue(await(() -> toasted("登录成功")));
		assertEquals(nick, session().getUser_name());
		assertEquals("taobao", spUser().getString("key_sp_logintype", null));

		// Logging out through the SDK also logs the app's Session out and empties sp_user.
		taobao.logout(any);
		assertFalse(session().isLogin());
		assertTrue(spUser().getAll().isEmpty());
	}

	@Test
	public void mineHeader() throws Exception {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup().visible();
		HomeActivity home = mineTab(c);
		// While logged out, the header shows the login and register buttons in head_bt_rl.
		assertEquals(View.VISIBLE, home.findViewById(R.id.head_bt_rl).getVisibility());
		click(home, R.id.head_bt_login);
		// getNextStartedActivity removes the recorded intent, so it is kept here and used to
		// launch LoginActivity below.
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		click(home, R.id.head_bt_regist);
		assertEquals(RegisterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		final LoginActivity a = start(LoginActivity.class, login);
		type(a, R.id.et_id, "小禾同学");
		type(a, R.id.et_ps, "123456");
		click(a, R.id.bt_go);
		assertTrue(await(a::isFinishing));
		// Pausing and resuming makes the header read the now logged-in Session again: the buttons
		// go and the name shows.
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, home.findViewById(R.id.head_bt_rl).getVisibility());
		TextView name = (TextView) home.findViewById(R.id.head_tv_name);
		assertEquals(View.VISIBLE, name.getVisibility());
		assertEquals("小禾同学", name.getText().toString());
	}

	@Test
	public void uploadAvatar() throws Exception {
		// A registered user rather than a third-party one, so tapping the avatar opens the photo
		// menu.
		register(fresh());
		String oldHead = session().getUser_headurl();
		HomeActivity home = mineTab();
		click(home, R.id.head_c_iv);
		assertEquals(View.VISIBLE, home.findViewById(R.id.window).getVisibility());
		click(home, R.id.btn_pick_photo);
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the gallery pick with a content URI; the app then starts a crop intent.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(home).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3399cc);
		// The crop answers with a 180x180 bitmap of colour 0xff3399cc in its "data" extra, which
		// is what gets uploaded.
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(await(() -> toasted("上传图片成功")));
		// The new head URL has a /head/ path and differs from the one set at registration.
		assertTrue(session().getUser_headurl().contains("/head/"));
		assertNotEquals(oldHead, session().getUser_headurl());
		// Gives the image loader real time to fetch and draw the new head.
		settle(1500);
		View head = home.findViewById(R.id.head_c_iv);
		Bitmap shown = Bitmap.createBitmap(head.getWidth(), head.getHeight(), Bitmap.Config.ARGB_8888);
		head.draw(new Canvas(shown));
		// Samples the centre pixel of the avatar as drawn.
		int px = shown.getPixel(head.getWidth() / 2, head.getHeight() / 2);
		// The summed channel distance from 0x33, 0x99, 0xcc must stay below 16; for example
		// 0x3598cb gives 2+1+1=4 and passes.
		assertTrue(Integer.toHexString(px), Math.abs(Color.red(px) - 0x33) + Math.abs(Color.green(px) - 0x99)
				+ Math.abs(Color.blue(px) - 0xcc) < 16);

		// a crop app that only writes its "output" file, with no bitmap in the answer: that file goes up
		String shownHead = session().getUser_headurl();
		click(home, R.id.head_c_iv);
		click(home, R.id.btn_pick_photo);
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/2")));
		crop = shadowOf(home).getNextStartedActivity();
		// The crop intent names an output Uri; writing the photo there as JPEG acts like a crop
		// app that only saves to that file.
		FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath());
		photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		// Clears the earlier success toast so the await below can only match this upload's toast.
		ShadowToast.reset();
		// No bitmap comes back, only an outputFormat extra, so the upload must be read from the
		// output file.
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("outputFormat", "JPEG"));
		assertTrue(await(() -> toasted("上传图片成功")));
		assertNotEquals(shownHead, session().getUser_headurl());

		// take a photo instead; the crop answers without data
		click(home, R.id.head_c_iv);
		click(home, R.id.btn_take_photo);
		Intent camera = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera answers with no intent, and the app goes on to start a crop.
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		// An empty crop answer gives the failure toast at once, without await.
		assertTrue(toasted("保存头像失败，请稍后重试"));
	}

	@Test
	public void settings() throws Exception {
		register(fresh());
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup().visible();
		HomeActivity home = c.get();
		// The overflow menu's settings action starts PreferenceActivity; that intent is kept to
		// compare with the Mine menu's row and to launch the screen.
		click(home, R.id.iv_menu_more);
		click(home, R.id.action_settings);
		Intent pref = shadowOf(home).getNextStartedActivity();
		assertEquals(PreferenceActivity.class.getName(), pref.getComponent().getClassName());
		mineTab(c);
		// The header's parent is the Mine menu list; selecting its last row scrolls the list so
		// the settings row gets laid out.
		ListView menu = (ListView) home.findViewById(R.id.head_root).getParent();
		menu.setSelection(menu.getCount() - 1);
		idleFor(100);
		View setting = null;
		// Rows are told apart by the tag on their item1 view; tag 2 marks the settings row.
		for (int i = 0; i < menu.getChildCount(); i++) {
			View item = menu.getChildAt(i).findViewById(R.id.item1);
			if (item != null && Integer.valueOf(2).equals(item.getTag())) {
				setting = item;
			}
		}
		setting.performClick();
		// The Mine menu row opens the same component as the overflow action.
		assertEquals(pref.getComponent(), shadowOf(home).getNextStartedActivity().getComponent());

		final PreferenceActivity p = start(PreferenceActivity.class, pref);
		assertEquals(View.VISIBLE, p.findViewById(R.id.pref_logout).getVisibility());
		// Logging out clears the Session and sp_user and hides the logout row at once, without
		// await.
		click(p, R.id.pref_logout);
		assertFalse(session().isLogin());
		assertTrue(spUser().getAll().isEmpty());
		assertEquals(View.GONE, p.findViewById(R.id.pref_logout).getVisibility());
		assertTrue(toasted(p.getString(R.string.pref_logout_done)));
		click(p, R.id.pref_clear_cache);
		assertTrue(toasted(p.getString(R.string.pref_clear_cache_done)));
		// Clearing the cache empties the image loader's memory cache.
		assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
		click(p, R.id.pref_check_update);
		// The update check asks the server, so the answer toast is awaited.
		assertTrue(await(() -> toasted(p.getString(R.string.pref_update_none))));
	}
}
