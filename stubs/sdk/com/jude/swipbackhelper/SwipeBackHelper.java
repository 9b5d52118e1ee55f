// Stand-in for SwipeBackHelper (not served by any registry): no swipe-to-close gesture; the calls are accepted and change nothing.
package com.jude.swipbackhelper;

import android.app.Activity;

public class SwipeBackHelper {
    public static void onCreate(Activity activity) {
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        return new SwipeBackPage();
    }

    public static void onPostCreate(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
