// Stand-in for the Alibaba (Baichuan) SDK (not served by any registry): told when the Taobao session signs in or out.
package com.alibaba.sdk.android.session;

import com.alibaba.sdk.android.session.model.Session;

public interface SessionListener {
    void onStateChanged(Session session);
}
