/*
 * Drives the in-app web page activity under Robolectric, with the shadow WebView playing the
 * browser engine. open builds the activity from an Intent carrying title, URL and share extras.
 * loaded replays what the engine does when a page finishes, and that is what moves the back and
 * forward buttons. One test follows a link and the history, then checks that without share text
 * the top icon reloads and opens no popup. The other checks that with share text the refresh
 * button reloads and the top icon opens the share grid.
 */
package com.galtadex.hehe;

import static com.galtadex.hehe.MineMenuTest.next;
import static com.galtadex.hehe.MineMenuTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtadex.hehe.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The in-app web page: its URL, links, history buttons, reload and share. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends AppTestBase {

	static WebViewActivity open(String url, String share) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		i.putExtra("common_title", "苹果");
		i.putExtra("webview_url", url);
		i.putExtra(WebViewActivity.KEY_INTENT_SHARE, share);
		// setup() runs create, start and resume, so the WebView has already been told to load url
		// when this returns; a null share leaves the activity with no share text.
		return Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
	}

	/** What the browser engine does once a page has come in. */
	static void loaded(WebView wv, String url) {
		// The history entry goes in before onPageFinished, so the client's page-finished handling
		// already sees the new page when it sets the button states.
		shadowOf(wv).pushEntryToHistory(url);
		shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
	}

	@Test
	public void pageFollowsLinksAndHistory() throws Exception {
		String url = server.getBaseUrl() + "/page/goods/1", link = server.getBaseUrl() + "/page/goods/2";
		WebViewActivity a = open(url, null);
		WebView wv = view(a, WebView.class);
		ShadowWebView web = shadowOf(wv);
		View back = a.findViewById(R.id.btn_webview_back), forward = a.findViewById(R.id.btn_webview_forward);
		assertEquals(url, web.getLastLoadedUrl());
		assertEquals("苹果", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		loaded(wv, url);
		assertFalse(back.isEnabled());

		WebViewClient client = web.getWebViewClient();
		// A non-web scheme is claimed by the client but never loaded into the WebView, so the last
		// loaded URL stays the first page.
		assertTrue(client.shouldOverrideUrlLoading(wv, "taobao://item.taobao.com/item.htm?id=1"));
		assertEquals(url, web.getLastLoadedUrl());
		// An http link is claimed too, but this time it is loaded in the same WebView.
		assertTrue(client.shouldOverrideUrlLoading(wv, link));
		assertEquals(link, web.getLastLoadedUrl());
		loaded(wv, link);
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());

		// One step back from the second page leaves only forward possible; the forward click below
		// reverses that.
		back.performClick();
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(back.isEnabled());
		assertTrue(forward.isEnabled());
		forward.performClick();
		assertEquals(1, web.getGoForwardInvocations());
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());

		// without a share extra the top icon reloads
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_webview_refresh).getVisibility());
		a.findViewById(R.id.iv_menu_share).performClick();
		assertEquals(1, web.getReloadInvocations());
		// No popup at all shows that the share popup is not what the icon falls back to.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void withAShareTextTheTopIconShares() throws Exception {
		String url = server.getBaseUrl() + "/page/tag/1011/pick";
		WebViewActivity a = open(url, "苹果怎么挑");
		WebView wv = view(a, WebView.class);
		// With share text, the separate refresh button is the reload path instead of the top icon.
		a.findViewById(R.id.btn_webview_refresh).performClick();
		assertEquals(1, shadowOf(wv).getReloadInvocations());

		a.findViewById(R.id.iv_menu_share).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView targets = (GridView) popup.getContentView().findViewById(R.id.share_gv);
		// This first next() result is discarded; only the one after the grid tap is read, and its
		// EXTRA_INTENT carries the share.
		next();
		targets.performItemClick(null, 2, 2);
		Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("苹果怎么挑", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The subject comes from the share extra and the text ends with the page URL.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
		// Sharing must not reload: the count stays at the single reload from the refresh button.
		assertEquals(1, shadowOf(wv).getReloadInvocations());
	}
}
