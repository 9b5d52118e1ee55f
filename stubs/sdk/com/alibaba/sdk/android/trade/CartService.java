// Stand-in for the Alibaba (Baichuan) SDK (not served by any registry): the Taobao cart, opened as a web page.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public interface CartService {
    void showCart(Activity activity, TradeProcessCallback callback);
}
