// Stand-in for the Alibaba (Baichuan) SDK (not served by any registry): Taobao sign-in; the account is taken in a plain dialog.
package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.SessionListener;

public interface LoginService {
    void showLogin(Activity activity, LoginCallback callback);

    /** Signs out and tells the session listener, as a Taobao log-out does. */
    void logout(Activity activity);

    void setSessionListener(SessionListener listener);
}
