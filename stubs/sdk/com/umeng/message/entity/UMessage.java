// Stand-in for Umeng Push (not served by any registry): a push message; custom carries the app's own payload.
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
