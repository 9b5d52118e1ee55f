// Stand-in for the WeChat OpenSDK (not served by any registry): the request that opens an official account in WeChat.
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class JumpToBizWebview {
    public static class Req extends BaseReq {
        public int webType;
        public String toUserName;
        public String extMsg;
    }
}
