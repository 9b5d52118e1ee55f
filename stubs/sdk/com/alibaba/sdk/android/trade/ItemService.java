// Stand-in for the Alibaba (Baichuan) SDK (not served by any registry): an item page, opened as a web page of its URL.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.webview.UiSettings;

public interface ItemService {
    void showPage(Activity activity, TradeProcessCallback callback, UiSettings settings, String url);
}
