// Stand-in for the Alibaba (Baichuan) SDK (not served by any registry): the Taobao session; signed in while it holds a user.
package com.alibaba.sdk.android.session.model;

public class Session {
    private final User user;

    public Session(User user) {
        this.user = user;
    }

    public boolean isLogin() {
        return user != null;
    }

    public User getUser() {
        return user;
    }

    public String getUserId() {
        return user == null ? null : user.id;
    }
}
