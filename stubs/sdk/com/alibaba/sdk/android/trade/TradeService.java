// Stand-in for the Alibaba (Baichuan) SDK (not served by any registry): a trade page, opened as a web page of its URL; no payment.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.page.Page;

import java.util.Map;

public interface TradeService {
    void show(Page page, Object taokeParams, Activity activity, Map<String, String> exParams, TradeProcessCallback callback);
}
