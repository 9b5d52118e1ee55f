// Stand-in for the Alibaba (Baichuan) SDK (not served by any registry): the answer of a trade (never a payment here).
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback {
    void onPaySuccess(TradeResult tradeResult);

    void onFailure(int code, String msg);
}
