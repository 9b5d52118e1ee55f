/*
 * Exercises the goods detail screen against the test server. search opens search results and waits
 * for a goods row. detail taps that row and builds the detail activity from the Intent the tap
 * started. related and tag wait until the recommendation answer has filled the waterfall list and
 * the tags row. The tests then check the shown goods fields, the buy, image and cart buttons, the
 * encyclopedia web page, the tag search, and the share texts for goods and for a subject. The
 * helpers are static and package-visible because LikeTest reuses them.
 */
package com.galtadex.hehe.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.ui.sdk.adapter.ImageAdapter;
import com.galtadex.hehe.AppTestBase;
import com.galtadex.hehe.R;
import com.huewu.pla.lib.MultiColumnListView;
import com.mobile.api.network.model.ShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Issue 16, jobs 1 and 3-7: goods detail with recommendations, buying, cart, encyclopedia, tag search, share. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest extends AppTestBase {

	/**
	 * Depth-first, pre-order search for the first view of type c, starting with v itself; returns
	 * null when none matches, so for nested views of the same type the outer one wins.
	 */
	static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v)) {
			return c.cast(v);
		}
		// The ViewGroup check sits in the loop condition, so a leaf view runs no iterations and
		// falls through to null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), c);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The goods search results for key, once a goods row shows. */
	static SearchResultActivity search(String key) throws Exception {
		// visible() attaches the window so rows get laid out and findViewById can reach them.
		final SearchResultActivity a = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("query_string", key)).setup().visible().get();
		// Results arrive asynchronously; a goods description view exists only once the adapter has
		// produced at least one row.
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.tv_prod_desc) != null;
			}
		}));
		return a;
	}

	/** Taps the first goods row of a list and opens the detail screen with the Intent it built. */
	static GoodsDetailActivity detail(Activity list) {
		// findViewById returns the first matching row in the hierarchy, so the detail opened is
		// that of the first goods shown.
		list.findViewById(R.id.tv_prod_desc).performClick();
		// getNextStartedActivity removes the Intent from the shadow's queue, so each tap's Intent
		// is read exactly once.
		return Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().visible().get();
	}

	/** The detail screen's list, once recommends has filled it. */
	static MultiColumnListView related(GoodsDetailActivity d) throws Exception {
		// The detail screen's list is the first MultiColumnListView found under the decor view.
		final MultiColumnListView l = find(d.getWindow().getDecorView(), MultiColumnListView.class);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return l.getAdapter() != null && l.getAdapter().getCount() > 0;
			}
		}));
		return l;
	}

	/** The first tag chip, once recommends has filled the tags row (a cached list may show before it). */
	static TextView tag(final GoodsDetailActivity d) throws Exception {
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				// The tags row gets a TextView child only when the recommendation answer comes in,
				// so this wait tells server data apart from a cached list.
				return find(d.findViewById(R.id.ptv_tags), TextView.class) != null;
			}
		}));
		return find(d.findViewById(R.id.ptv_tags), TextView.class);
	}

	@SuppressWarnings("unchecked")
	static List<ShareInfo> goods(MultiColumnListView l) {
		// Reads the list the adapter itself renders, so ids and positions line up with the rows
		// shown.
		return ((ImageAdapter<ShareInfo>) l.getAdapter()).getDataSource();
	}

	static Intent started() {
		// Takes the next start from the application's shadow rather than from one activity's.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void detailShowsGoodsThenRecommendationsAndTags() throws Exception {
		GoodsDetailActivity d = detail(search("红富士"));
		assertEquals("宝贝详情", text(d, R.id.tv_title_detail));
		assertEquals("脆甜多汁，果径80mm以上", text(d, R.id.tv_prd_detail_desc));
		assertEquals("咬一口咔嚓响，小镇销量冠军", text(d, R.id.tv_prd_detail_desc2));
		assertEquals("￥39.9", text(d, R.id.tv_prd_detail_price));
		assertEquals("￥59.9", text(d, R.id.tv_prd_original_price));
		// 39.9 / 59.9 = 0.6661, and it shows as 6.6 rather than 6.7, so the discount is cut to one
		// decimal, not rounded.
		assertEquals("6.6折", text(d, R.id.tv_discount));
		assertTrue(d.findViewById(R.id.tv_post).isShown());
		assertTrue(d.findViewById(R.id.iv_l_icon).isShown());
		assertEquals("去天猫购买", text(d, R.id.bt_bug_click));

		MultiColumnListView l = related(d);
		List<Long> ids = new ArrayList<Long>();
		// Collects the recommended ids from the adapter's data, in list order.
		for (ShareInfo s : goods(l)) {
			ids.add(s.getShare_id());
		}
		// the other apples and the box that holds apples, never the item itself
		assertTrue(ids.contains(2L) && ids.contains(11L));
		assertFalse(ids.contains(1L));
		assertEquals("#苹果", tag(d).getText().toString());

		// a recommendation opens its own detail (the list has the refresh and detail headers first)
		int pos = l.getHeaderViewsCount() + 1;
		// Positions count the header views, so headers + 1 is the second goods item, which is why
		// it is matched with ids.get(1) below.
		l.performItemClick(l.getChildAt(pos), pos, 0);
		ShareInfo opened = (ShareInfo) shadowOf(d).getNextStartedActivity().getSerializableExtra("share_info");
		// The started Intent carries the tapped item as a serializable ShareInfo extra.
		assertEquals((long) ids.get(1), opened.getShare_id());
	}

	@Test
	public void buyButtonsAndImageOpenTheShopPageOrTheWebPage() throws Exception {
		GoodsDetailActivity d = detail(search("红富士"));
		// For this goods, both buy buttons and the image all start an ACTION_VIEW Intent for the
		// same shop URL, leaving the app.
		for (int id : new int[] { R.id.bt_bug_click, R.id.bt_bug_click2, R.id.iv_prd_detail_logo }) {
			d.findViewById(id).performClick();
			Intent i = shadowOf(d).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertTrue(i.getDataString().endsWith("/page/goods/1"));
		}

		// another source: its own label, no second button, and the image opens the in-app web page
		GoodsDetailActivity other = detail(search("凯特"));
		// This search returns goods 10 from another source, which has its own button label and
		// hides the postage, discount, encyclopedia and second button.
		assertEquals("去苏宁购买", text(other, R.id.bt_bug_click));
		assertEquals(View.GONE, other.findViewById(R.id.bt_bug_click2).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.iv_l_icon).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.tv_post).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.tv_discount).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.tv_baike).getVisibility());
		other.findViewById(R.id.bt_bug_click).performClick();
		// The buy button still leaves the app for the shop URL, but for this source the image
		// opens WebViewActivity titled with the source name.
		assertTrue(shadowOf(other).getNextStartedActivity().getDataString().endsWith("/page/goods/10"));
		other.findViewById(R.id.iv_prd_detail_logo).performClick();
		Intent web = shadowOf(other).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("苏宁易购", web.getStringExtra("common_title"));
		assertTrue(web.getStringExtra("webview_url").endsWith("/page/goods/10"));
	}

	@Test
	public void cartButtonsOpenTheCart() throws Exception {
		GoodsDetailActivity d = detail(search("红富士"));
		d.findViewById(R.id.ib_cart).performClick();
		Intent cart = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, cart.getAction());
		// The cart address is fixed and does not depend on the goods shown.
		assertEquals("http://h5.m.taobao.com/mlapp/cart.html", cart.getDataString());

		// the waterfall list's cart button (here the likes list)
		LikeTest.login(d);
		final MyLikeActivity likes = Robolectric.buildActivity(MyLikeActivity.class).setup().visible().get();
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				// The list's cart button exists only once the list has been built, hence the wait.
				return likes.findViewById(R.id.fab_cart) != null;
			}
		}));
		likes.findViewById(R.id.fab_cart).performClick();
		// Both cart buttons must lead to the same address.
		assertEquals(cart.getDataString(), shadowOf(likes).getNextStartedActivity().getDataString());
	}

	@Test
	public void encyclopediaOpensTheWebPageTitledByThePage() throws Exception {
		GoodsDetailActivity d = detail(search("红富士"));
		d.findViewById(R.id.tv_baike_clck).performClick();
		Intent i = shadowOf(d).getNextStartedActivity();
		// For goods 1 the encyclopedia link opens the web page at a URL ending /page/baike/1.
		assertTrue(i.getStringExtra("webview_url").endsWith("/page/baike/1"));
		// Building the web activity from that same Intent checks the whole hand-over, title extra
		// and URL included.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
		assertEquals("百科", text(web, R.id.tv_title));
		WebView wv = (WebView) web.findViewById(R.id.wv_content);
		assertEquals(i.getStringExtra("webview_url"), shadowOf(wv).getLastLoadedUrl());
		// A title received from the page replaces the title given in the Intent.
		shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "苹果百科");
		assertEquals("苹果百科", text(web, R.id.tv_title));
	}

	@Test
	public void tagChipSearchesTheTag() throws Exception {
		GoodsDetailActivity d = detail(search("红富士"));
		tag(d).performClick();
		Intent i = shadowOf(d).getNextStartedActivity();
		// The chip shows the tag with a leading hash sign, but the query it starts is the bare
		// tag.
		assertEquals("苹果", i.getStringExtra("query_string"));
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, i).setup().visible().get();
		assertEquals("苹果", text(results, R.id.tv_title));
		final MultiColumnListView l = find(results.getWindow().getDecorView(), MultiColumnListView.class);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return l.getAdapter() != null && l.getAdapter().getCount() > 0;
			}
		}));
		for (ShareInfo s : goods(l)) {
			// Every result must contain the tag in its name or its description.
			assertTrue((s.getName() + s.getDesc()).contains("苹果"));
		}
	}

	@Test
	public void shareGoodsAndSubject() throws Exception {
		GoodsDetailActivity d = detail(search("红富士"));
		// The share link expected for goods 1, used for both the text and the clipboard checks.
		String link = "http://www.goods-share.example/note/3g/1";
		d.findViewById(R.id.iv_menu_share).performClick();
		assertTrue(d.sharePopupWindow.isShowing());
		GridView gv = (GridView) d.sharePopupWindow.getContentView().findViewById(R.id.share_gv);
		// The grid offers eight targets: position 0 sends plain text, 3 adds the app tag, and 7
		// copies the link.
		assertEquals(8, gv.getAdapter().getCount());
		gv.performItemClick(null, 0, 0);
		// Picking a target closes the popup before anything starts.
		assertFalse(d.sharePopupWindow.isShowing());
		// The started Intent is a chooser that wraps the actual send Intent in EXTRA_INTENT.
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("禾禾农场 烟台红富士苹果 5斤装", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is price, postage note and first description line, then the link, joined by
		// single spaces.
		assertEquals("￥39.9 包邮 脆甜多汁，果径80mm以上 " + link, send.getStringExtra(Intent.EXTRA_TEXT));

		// the header's share row opens the same popup; Weibo gets the link and the app's name in its text
		d.findViewById(R.id.ll_detail_like).performClick();
		assertTrue(d.sharePopupWindow.isShowing());
		gv.performItemClick(null, 3, 0);
		send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		// Position 3 appends the app tag and then the link a second time.
		assertEquals("￥39.9 包邮 脆甜多汁，果径80mm以上 " + link + " @禾禾小镇APP " + link,
				send.getStringExtra(Intent.EXTRA_TEXT));

		d.findViewById(R.id.iv_menu_share).performClick();
		gv.performItemClick(null, 7, 0);
		// Position 7 only copies the bare link and shows a toast; it starts no activity.
		assertEquals(link, ((ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

		// a subject, from the subject results of a search
		final SearchResultActivity sr = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("query_string", "清单")).setup().visible().get();
		((RadioButton) sr.findViewById(R.id.rb_subject)).setChecked(true);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return sr.findViewById(R.id.home_sb_tv) != null;
			}
		}));
		View row = sr.findViewById(R.id.home_sb_tv);
		// The title view has no click listener of its own; the loop climbs to the nearest ancestor
		// that has one, which is the row.
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		SubjectDetailActivity s = Robolectric.buildActivity(SubjectDetailActivity.class,
				shadowOf(sr).getNextStartedActivity()).setup().visible().get();
		s.findViewById(R.id.iv_menu_share).performClick();
		gv = (GridView) s.sharePopupWindow.getContentView().findViewById(R.id.share_gv);
		// For a subject, position 2 gives the subject title as subject and its description plus
		// its own link as text.
		gv.performItemClick(null, 2, 0);
		send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("夏日水果清单", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("从车厘子到芒果，这个夏天吃什么都在这里 http://www.shop.example/note/3g/901",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
