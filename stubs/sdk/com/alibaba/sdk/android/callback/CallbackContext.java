// Stand-in for the Alibaba (Baichuan) SDK (not served by any registry): its sign-in answers in a dialog, so no activity result is waited for.
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
