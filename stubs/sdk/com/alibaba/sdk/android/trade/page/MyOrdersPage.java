// Stand-in for the Alibaba (Baichuan) SDK (not served by any registry): the Taobao order list page, its URL built from the status and the all-orders flag.
package com.alibaba.sdk.android.trade.page;

public class MyOrdersPage extends Page {
    public MyOrdersPage(int status, boolean allOrder) {
        super("http://h5.m.taobao.com/mlapp/olist.html?status=" + status + "&allOrder=" + allOrder);
    }
}
