// Stand-in for the Alibaba (Baichuan) SDK (not served by any registry): the result of a payment (none is made here).
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
