package com.galtadex.hehe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start with Robolectric as its host (the README's start command, not part of the test
 * run): HeHeApplication, then the launcher (SplashActivity, or -Dhehe.launcher=HuaweiSplashActivity
 * or PpzsSplashActivity), which hands over to HomeActivity. Each screen shown is written as a PNG
 * under target/screens/: the splash, Home as it opens, and Home scrolled down by hand to the goods.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HeHeStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		String launcher = System.getProperty("hehe.launcher", "SplashActivity");
		Class<? extends Activity> cls = Class.forName("com.galtadex.hehe.ui.activity." + launcher).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(cls).setup().visible().get();
		System.out.println("screen: " + screenshot(splash, "1-" + launcher));
		idleFor(1500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("started: " + next.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().visible().get();
		// The home feed arrives from the server on a loader thread; its splash overlay hides 1.5 s later.
		settle(3000);
		idleFor(4000);
		System.out.println("screen: " + screenshot(home, "2-" + home.getClass().getSimpleName()));
		// The goods come under the headers: three drags up the screen, as a thumb would do.
		for (int i = 0; i < 3; i++) {
			dragUp(home);
		}
		settle(2000);
		System.out.println("screen: " + screenshot(home, "3-" + home.getClass().getSimpleName() + "-scrolled"));
	}

	/** One finger from 80% to 20% of the screen's height, held still before lifting, so no fling. */
	private static void dragUp(Activity activity) {
		View root = activity.getWindow().getDecorView();
		float x = root.getWidth() / 2f, from = root.getHeight() * 0.8f, to = root.getHeight() * 0.2f;
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, to, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 520, MotionEvent.ACTION_UP, x, to, 0));
	}
}
