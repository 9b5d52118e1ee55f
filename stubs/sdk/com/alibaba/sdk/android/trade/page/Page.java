// Stand-in for the Alibaba (Baichuan) SDK (not served by any registry): a trade page, known by its URL.
package com.alibaba.sdk.android.trade.page;

public class Page {
    private final String url;

    public Page(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
