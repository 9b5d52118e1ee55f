/*
 * Shows a web page in a WebView with a title bar, a progress bar, and back, forward and refresh
 * buttons. onCreate reads the title, start URL and option flags from the launching Intent, sets up
 * the WebView and its two clients, and then loads the URL. Link clicks and the button handler both
 * call setBackAndForwardStatus, so the back and forward buttons stay enabled only when the WebView
 * history allows that move. Page script gets a bridge object that can show a toast or close the
 * activity, but only when the start URL is the feedback URL.
 */
package com.galtadex.hehe.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ui.sdk.common.UiUtils;
import com.galtadex.hehe.R;
import com.galtadex.hehe.ui.activity.base.TitleBaseFragmentActivity;
import com.galtadex.hehe.ui.view.SharePopupWindow;

public class WebViewActivity extends TitleBaseFragmentActivity implements View.OnClickListener {
    /**
     * When true, each title the page reports replaces the title text. It comes from the
     * get_title_from_url extra and defaults to false.
     */
    boolean isTitleFromUrl;
    ProgressBar mPageLoadingProgressBar;
    String mTitle;
    String mUrl;
    WebView mWebView;
    View mWebViewForward;
    View mWebViewGoback;
    /**
     * Created on the first share tap and reused on later taps.
     */
    SharePopupWindow sharePopupWindow;
    /**
     * Intent extra holding the share text. When it is present and non-empty, the menu icon opens
     * the share popup instead of reloading, and the refresh button becomes visible.
     */
    public static final String KEY_INTENT_SHARE = "key.intent.share";
    /**
     * Exposed to page script under the name android, and only for the feedback URL. Through it the
     * page can call callAndroidToast with a message, or callAndroidFinish to close this screen.
     */
    private class AndroidBridge {
        @JavascriptInterface
        public void callAndroidToast(String paramString) {
            UiUtils.toast(WebViewActivity.this, paramString, Toast.LENGTH_SHORT);
        }

        @JavascriptInterface
        public void callAndroidFinish() {
            finish();
        }
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is in place before super.onCreate is called, so any view lookup during the
        // base onCreate finds the views of activity_webview.
        setContentView(R.layout.activity_webview);
        super.onCreate(savedInstanceState);
        Intent intent =getIntent();
        // Missing extras fall back to string resources. With no common_title the title becomes
        // common_go_buy_title, and on the next line, with no webview_url the URL becomes
        // common_url.
        mTitle =intent.getCharSequenceExtra("common_title") == null ?  this.getString(R.string.common_go_buy_title) : intent.getCharSequenceExtra("common_title").toString();
        mUrl =intent.getCharSequenceExtra("webview_url") == null ?  this.getString(R.string.common_url) : intent.getCharSequenceExtra("webview_url").toString();
        mWebView = (WebView) this.findViewById(R.id.wv_content);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setTextZoom(100);
        mWebView.setInitialScale(39);
        // The comparison is exact string equality, so the same address with any difference, such
        // as a trailing slash or a query, gets no bridge.
        if (mUrl.equals(this.getResources().getString(R.string.common_feedback_url))) {
            mWebView.addJavascriptInterface(new AndroidBridge(), "android");
        }
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mPageLoadingProgressBar =(ProgressBar) findViewById(R.id.pb_loading);
        isTitleFromUrl =intent.getBooleanExtra("get_title_from_url", false);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mPageLoadingProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (isTitleFromUrl) {
                    ((TextView) findViewById(R.id.tv_title)).setText(title);
                }

                super.onReceivedTitle(view, title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("testTaobao", "url:" + url);

                // Every path returns true, so the WebView never handles a link by itself. Ordinary
                // URLs are loaded here into the same view, while URLs starting with the checked
                // prefix are dropped and nothing opens.
                if (!url.startsWith("taobao")) {
                    view.loadUrl(url);
                    setBackAndForwardStatus();
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPageLoadingProgressBar.setVisibility(View.GONE);
                // The history holds a page only once it has come in, not when loadUrl is called.
                setBackAndForwardStatus();
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });
        mWebView.loadUrl(mUrl);

        // Remote inspection of page content is turned on only for debuggable builds on API 19 and
        // above, where this call exists.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        ((TextView) this.findViewById(R.id.tv_title)).setText(mTitle);
        String shareSource = (String) intent.getCharSequenceExtra("share_source");
        mWebViewGoback =findViewById(R.id.btn_webview_back);
        mWebViewGoback.setOnClickListener(this);
        findViewById(R.id.btn_webview_refresh).setOnClickListener(this);
        mWebViewForward =findViewById(R.id.btn_webview_forward);
        mWebViewForward.setOnClickListener(this);
        // Both buttons start disabled because the history is empty until the first page has
        // loaded.
        mWebViewGoback.setEnabled(false);
        mWebViewForward.setEnabled(false);
        final ImageView menuShareView =(ImageView) findViewById(R.id.iv_menu_share);
        // The refresh button stays hidden unless a share extra arrives, and until then the menu
        // icon itself reloads the page.
        findViewById(R.id.btn_webview_refresh).setVisibility(View.INVISIBLE);
        menuShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });
        final String strShare=intent.getStringExtra(KEY_INTENT_SHARE);
        if (!TextUtils.isEmpty(strShare)){
            findViewById(R.id.btn_webview_refresh).setVisibility(View.VISIBLE);
            menuShareView.setImageResource(R.drawable.selector_datail_share);
            // This listener replaces the reload listener set above, so with a share extra the icon
            // only shares.
            menuShareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sharePopupWindow == null) {
                        sharePopupWindow =new SharePopupWindow(getApplication());
                    }

                    // The share string is passed as both of the first two arguments. The last one
                    // is mUrl, which is the start URL rather than the page now shown, because mUrl
                    // is never updated after onCreate.
                    sharePopupWindow.setShareInfo(strShare, strShare, "", mUrl);
                    sharePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_webview_refresh:
            mWebView.reload();
            break;

        case R.id.btn_webview_back:
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }

            // The buttons are refreshed here and again from onPageFinished once the navigated page
            // completes.
            setBackAndForwardStatus();
            break;

        case R.id.btn_webview_forward:
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }

            setBackAndForwardStatus();
            break;

        default:
            break;
        }
    }

    /**
     * Copies the WebView history into the two buttons: back is enabled exactly when canGoBack is
     * true, and forward exactly when canGoForward is true.
     */
    public void setBackAndForwardStatus() {
        if (mWebView.canGoBack()) {
            mWebViewGoback.setEnabled(true);
        }
        else {
            mWebViewGoback.setEnabled(false);
        }

        if (mWebView.canGoForward()) {
            mWebViewForward.setEnabled(true);
        }
        else {
            mWebViewForward.setEnabled(false);
        }
    }

    @Override
    protected void onPause() {
        // WebView.onPause and onResume pause and resume the view's extra processing, such as
        // animations, together with the activity. The null check skips this if the view was never
        // assigned.
        if (mWebView != null) {
            mWebView.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }

        super.onResume();
    }
}
