package com.galtadex.hehe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start with Robolectric as its host (the README's start command, not part of the test
 * run): HeHeApplication, then the launcher (SplashActivity, or -Dhehe.launcher=HuaweiSplashActivity
 * or PpzsSplashActivity), which hands over to HomeActivity. Each screen shown is written as a PNG
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
	}
}
