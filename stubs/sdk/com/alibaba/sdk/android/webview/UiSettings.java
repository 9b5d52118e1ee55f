// Stand-in for the Alibaba (Baichuan) SDK (not served by any registry): the look of a trade web page (the system's web page shows its own title).
package com.alibaba.sdk.android.webview;

public class UiSettings {
    public String title;
}
