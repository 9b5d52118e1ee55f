// Stand-in for the Alibaba (Baichuan) SDK (not served by any registry): init succeeds at once; Taobao sign-in takes the account in a plain dialog and tells the session listener; item, cart and trade pages open as web pages; no payment.
package com.alibaba.sdk.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;
import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.page.Page;
import com.alibaba.sdk.android.webview.UiSettings;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class AlibabaSDK {
    public static final int USER_CANCEL = -1;

    private static Services services = new Services();

    /**
     * Here the callback answers before asyncInit returns and never fails, whereas the real SDK
     * answers once its initialisation has finished; each call also builds new services, which
     * drops any session listener set earlier.
     */
    public static void asyncInit(Context context, InitResultCallback callback) {
        services = new Services();
        callback.onSuccess();
    }

    public static <T> T getService(Class<T> type) {
        return type.isInstance(services) ? type.cast(services) : null;
    }

    private static class Services implements LoginService, CartService, ItemService, TradeService {
        private SessionListener sessionListener;

        @Override
        public void setSessionListener(SessionListener listener) {
            sessionListener = listener;
        }

        /** Called on the main thread; the answer comes there too, after the session listener heard of it. */
        @Override
        public void showLogin(Activity activity, final LoginCallback callback) {
            final EditText input = new EditText(activity);
            input.setHint("淘宝账号");
            new AlertDialog.Builder(activity).setTitle("淘宝登录").setView(input)
                    .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            User user = new User();
                            user.nick = input.getText().toString().trim();
                            user.id = UUID.nameUUIDFromBytes(("taobao:" + user.nick).getBytes(StandardCharsets.UTF_8)).toString();
                            user.avatarUrl = "";
                            Session session = new Session(user);
                            changed(session);
                            callback.onSuccess(session);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.onFailure(USER_CANCEL, "取消登录");
                        }
                    }).show();
        }

        @Override
        public void logout(Activity activity) {
            changed(new Session(null));
        }

        private void changed(Session session) {
            if (sessionListener != null) {
                sessionListener.onStateChanged(session);
            }
        }

        /**
         * The TradeProcessCallback and UiSettings passed to these pages are ignored here, so no
         * trade result ever comes back, unlike the real SDK's trade pages.
         */
        @Override
        public void showCart(Activity activity, TradeProcessCallback callback) {
            open(activity, "http://h5.m.taobao.com/mlapp/cart.html");
        }

        @Override
        public void showPage(Activity activity, TradeProcessCallback callback, UiSettings settings, String url) {
            open(activity, url);
        }

        @Override
        public void show(Page page, Object taokeParams, Activity activity, Map<String, String> exParams, TradeProcessCallback callback) {
            open(activity, page.getUrl());
        }

        private static void open(Activity activity, String url) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
