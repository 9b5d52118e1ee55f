/*
 * Opens GoodsActivity under Robolectric with the intent a cell of Home's category grid produces.
 * It then checks the tag pager and its all-tags panel, the price and free-shipping filter, the
 * single-tag trial layout and the empty view of a category with no tags. Each test waits with
 * await for the wanted goods, clicks views by id and asserts on visibility, selection and pager
 * position. The counts and prices follow the goods the server returns for those tags.
 */
package com.galtadex.hehe;

import static com.galtadex.hehe.BrowseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.galtadex.hehe.ui.activity.GoodsActivity;
import com.galtadex.hehe.ui.activity.HomeActivity;
import com.galtadex.hehe.ui.activity.WebViewActivity;
import com.huewu.pla.lib.MultiColumnListView;
import com.mobile.api.network.model.BannerInfo;
import com.mobile.api.network.model.CategoryInfo;
import com.mobile.api.network.model.ShareInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A category's goods list by tag (jobs 16-18 of the map): the tabs, the tag panel, the price and
 * free-shipping filter and the free-trial page, opened from the category tab's grid.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsListTest extends AppTestBase {

	/**
	 * The database outlives a single test, so it is reset first; otherwise a page stored by an
	 * earlier test could show instead of a fresh load.
	 */
	@Before
	public void emptyCache() {
		freshDatabase();
	}

	/** Whether the page on screen has goods, the first of them named with word. */
	static boolean first(GoodsActivity a, String word) {
		// loaded(a) is tested first so get(0) is only reached once a page exists; contains lets a
		// name merely include word.
		return loaded(a) && goods(a).get(0).getName().contains(word);
	}

	@Test
	public void tagTabsOpenOnTheTappedTagAndTheMorePanelJumps() throws Exception {
		// 水果's third tag, 猕猴桃.
		final GoodsActivity a = start(GoodsActivity.class, categoryCell(home(), 0, 2));
		assertTrue(await(() -> first(a, "猕猴桃")));
		ViewPager vp = (ViewPager) a.findViewById(R.id.category_pager);
		// The pager has one page per tag, five here, and opens on the tapped tag's index.
		assertEquals(5, vp.getAdapter().getCount());
		assertEquals(2, vp.getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_top_bar).getVisibility());

		a.findViewById(R.id.ll_btn_more).performClick();
		// Lets the main looper run for 600 ms so the panel has finished opening before its
		// visibility is read.
		idleFor(600);
		View panel = a.findViewById(R.id.ll_all_tags);
		assertEquals(View.VISIBLE, panel.getVisibility());
		GridView tags = (GridView) a.findViewById(R.id.gv_all_tags);
		assertEquals(5, tags.getChildCount());
		// The current tag shows white on green.
		Button current = (Button) tags.getChildAt(2);
		assertEquals("猕猴桃", current.getText().toString());
		assertEquals(0xFFFFFFFF, current.getCurrentTextColor());
		// getCurrent() gives the drawable for the button's present state, so this reads the fill
		// the current tag is drawn with.
		assertEquals(0xFF3A9A3E, ((GradientDrawable) current.getBackground().getCurrent()).getColor().getDefaultColor());

		tags.getChildAt(4).performClick();
		// Choosing a tag closes the panel and moves the pager to that tag, here index 4.
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(4, vp.getCurrentItem());
		assertTrue(await(() -> first(a, "芒果")));
	}

	@Test
	public void priceAndFreeShippingFilterShowOnlyMatchingGoodsAndATabChangeResetsThem() throws Exception {
		// 水果's first tag, 苹果: 39.9, 69 and 398 yuan.
		final GoodsActivity a = start(GoodsActivity.class, categoryCell(home(), 0, 0));
		assertTrue(await(() -> first(a, "苹果")));
		assertEquals(3, goods(a).size());
		MultiColumnListView l = list(a);
		l.scrollBy(0, 100);
		// Scrolled first so that the later scroll of 0 proves the filter sent the list back to the
		// top.
		assertTrue(l.getScrollY() > 0);

		View panel = a.findViewById(R.id.ll_search_result_filter);
		a.findViewById(R.id.action_search_filter).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		a.findViewById(R.id.tv_price_over_300).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		// Of 39.9, 69 and 398 only 398 is over 300, so one goods remains.
		assertTrue(await(() -> goods(a).size() == 1));
		assertEquals(398f, goods(a).get(0).getPrice(), 0.01);
		assertTrue(a.findViewById(R.id.tv_price_over_300).isSelected());
		assertEquals(0, l.getScrollY());

		a.findViewById(R.id.action_search_filter).performClick();
		a.findViewById(R.id.tv_price_0_100).performClick();
		// Under 100 keeps 39.9 and 69; both are checked, in either order.
		assertTrue(await(() -> goods(a).size() == 2 && goods(a).get(0).getPrice() < 100 && goods(a).get(1).getPrice() < 100));

		// Another tab starts unfiltered, and coming back clears this tab's filter.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.category_indicator)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		// Switching tabs resets the filter choices, with all prices selected again.
		assertTrue(a.findViewById(R.id.tv_price_all).isSelected());
		assertFalse(a.findViewById(R.id.tv_price_0_100).isSelected());
		tabs.getChildAt(0).performClick();
		// Back on the first tab all three goods return, so the earlier 0-100 filter was not kept.
		assertTrue(await(() -> goods(a).size() == 3));
	}

	@Test
	public void freeShippingOnlyDropsGoodsWithPostage() throws Exception {
		// 猕猴桃: one of its three goods has postage.
		final GoodsActivity a = start(GoodsActivity.class, categoryCell(home(), 0, 2));
		assertTrue(await(() -> goods(a) != null && goods(a).size() == 3));
		a.findViewById(R.id.tv_only_by).performClick();
		// Each remaining goods must have is_free_shipping set to 1; the one with postage is gone.
		assertTrue(await(() -> goods(a).size() == 2));
		for (ShareInfo s : goods(a)) {
			assertEquals(1, s.getIs_free_shipping());
		}
		assertTrue(a.findViewById(R.id.tv_only_by).isSelected());
		assertFalse(a.findViewById(R.id.tv_price_all).isSelected());
	}

	@Test
	public void freeTrialShowsItsButtonWhichOpensTheTrialPage() throws Exception {
		// 免费试吃 has a single tag: no tab bar.
		final GoodsActivity a = start(GoodsActivity.class, categoryCell(home(), 5, 0));
		assertTrue(await(() -> first(a, "试吃装")));
		// With a single tag both the tab bar and the filter button stay hidden, and the trial
		// button shows instead.
		assertEquals(View.GONE, a.findViewById(R.id.rl_top_bar).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.action_search_filter).getVisibility());
		View free = a.findViewById(R.id.btn_free);
		assertEquals(View.VISIBLE, free.getVisibility());
		free.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://h5.m.taobao.com/try/my.html", i.getStringExtra("webview_url"));
	}

	@Test
	public void aCategoryWithoutTagsShowsTheEmptyView() throws Exception {
		// A pushed banner for the subject category 专题, which has no tags.
		CategoryInfo c = new CategoryInfo();
		c.setCat_id(419);
		c.setName("专题");
		BannerInfo b = new BannerInfo();
		b.setType(1);
		b.setCategory(c);
		Intent push = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
				.putExtra(HomeActivity.KEY_INTENT_PUSH_BANNER, b);
		// Home, set up with the banner in its intent, starts GoodsActivity on its own, and next
		// picks that activity up.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, push).setup().get();
		final GoodsActivity a = next(home, GoodsActivity.class);
		assertTrue(await(() -> a.findViewById(R.id.reload_layout).getVisibility() == View.VISIBLE));
		// assertNotEquals accepts both GONE and INVISIBLE for the data view.
		assertNotEquals(View.VISIBLE, a.findViewById(R.id.ll_data_view).getVisibility());
	}
}
