// Stand-in for ShareSDK (not served by any registry): one Platform per name, and the resumed activity that sign-in dialogs show on.
package cn.sharesdk.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
    private static Application watched;
    private static WeakReference<Activity> resumed = new WeakReference<Activity>(null);

    /**
     * Unlike the real initSDK, this reads no app key or platform settings; it only tracks, once
     * per application, which activity is resumed so that sign-in dialogs have a window to show on.
     */
    public static void initSDK(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (app == watched) {
            return;
        }
        watched = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { resumed = new WeakReference<Activity>(activity); }
            public void onActivityPaused(Activity activity) { if (resumed.get() == activity) resumed.clear(); }
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    static Activity resumedActivity() {
        return resumed.get();
    }
}
