package com.galtadex.hehe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import com.android.db.sdk.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Starts the stand-in server once per JVM and points the app's server setting at it. Loaders
 * answer on background threads, so {@link #await} runs the main looper until a condition holds.
 */
public abstract class AppTestBase {
	static StandInServer server;

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			server = StandInServer.start(0);
			System.setProperty("hehe.server", server.getBaseUrl());
		}
	}

	/** Each test starts as a fresh process would: no Session is kept from an earlier test. */
	@Before
	public void resetSession() {
		Session.mInstance = null;
	}

	/**
	 * ORMLite's shared helper is a static that outlives a test, with the database of an earlier
	 * test open: closing it makes the next use open this test's own (empty) database.
	 */
	public static void freshDatabase() {
		OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class).releaseHelper();
	}

	/** Runs the main looper (clock included) until cond holds, for at most twenty seconds. */
	public static boolean await(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Runs the main looper for ms of real time, so that loader threads can answer. */
	public static void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Lets delayed posts run: advances the main looper's clock by ms. */
	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/** Draws the activity's window into target/screens/name.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
