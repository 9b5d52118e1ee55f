// Stand-in for Umeng Update (not served by any registry): the update check does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void forceUpdate(Context context) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
    }
}
