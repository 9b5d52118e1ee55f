// Stand-in for ShareSDK (not served by any registry): the signed-in account of a Platform.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;

    public String getUserId() {
        return userId;
    }
}
