// Stand-in for the Alibaba (Baichuan) SDK (not served by any registry): the signed-in Taobao user.
package com.alibaba.sdk.android.session.model;

public class User {
    public String id;
    public String nick;
    public String avatarUrl;
}
