// Stand-in for the WeChat OpenSDK (not served by any registry): "is WeChat installed" asks the package manager for com.tencent.mm; a request opens WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static final String WECHAT = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            // The request is ignored: this stub only opens WeChat's launch screen, while the
            // OpenSDK hands the request to WeChat to carry out.
            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT);
                if (intent == null) {
                    return false;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
