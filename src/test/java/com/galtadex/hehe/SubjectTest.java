/*
 * Walks from the home screen into a subject and checks the subject page: the rank order and
 * numbering of its goods, liking the first goods and confirming that like through a direct server
 * call, the go buttons of two rows, and sharing. It reuses static helpers imported from
 * MineMenuTest. Slow steps are polled with await.
 */
package com.galtadex.hehe;

import static com.galtadex.hehe.MineMenuTest.login;
import static com.galtadex.hehe.MineMenuTest.next;
import static com.galtadex.hehe.MineMenuTest.start;
import static com.galtadex.hehe.MineMenuTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.galtadex.hehe.ui.activity.HomeActivity;
import com.galtadex.hehe.ui.activity.SubjectDetailActivity;
import com.galtadex.hehe.ui.activity.WebViewActivity;
import com.galtadex.hehe.ui.fragment.SubjectDetailFragment;
import com.mobile.api.network.model.ResGetLikes;
import com.mobile.api.network.model.ShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Reading a subject opened from the home strip: its goods ranked, likes, "go" and share. */
@RunWith(RobolectricTestRunner.class)
public class SubjectTest extends AppTestBase {

	/**
	 * Matches the subject title by id and text, then climbs parents to the first view with a click
	 * listener, which is the card that reacts to a tap; returns null until home data has loaded,
	 * which is what the await polls for.
	 */
	static View card(HomeActivity home, String name) {
		for (TextView tv : views(home.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
			if (tv.getId() == R.id.home_sb_tv && name.equals(tv.getText().toString())) {
				View v = tv;
				while (!v.hasOnClickListeners()) {
					v = (View) v.getParent();
				}
				return v;
			}
		}
		return null;
	}

	@Test
	public void subjectListsItsGoodsRankedWithLikesGoAndShare() throws Exception {
		login();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return card(home, "夏日水果清单") != null;
			}
		}));
		card(home, "夏日水果清单").performClick();
		SubjectDetailActivity a = start(SubjectDetailActivity.class, next());
		assertEquals("专题详情", ((TextView) a.findViewById(R.id.tv_title_detail)).getText().toString());
		// The subject fragment is found by its container id.
		final SubjectDetailFragment f = (SubjectDetailFragment) a.getSupportFragmentManager().findFragmentById(R.id.ll_my_like);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return f.getDataSource().size() == 6;
			}
		}));
		// Expected share ids in display order; the order follows rank, not id.
		long[] ranked = { 7, 9, 5, 3, 1, 8 };
		ListView list = views(a.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
		// Unwraps the header adapter so that position 0 is the first goods, not a header.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < ranked.length; i++) {
			ShareInfo info = (ShareInfo) rows.getItem(i);
			assertEquals(ranked[i], info.getShare_id());
			View row = rows.getView(i, null, list);
			// The rank label is the 1-based position, so row 0 shows 1.
			assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.bt_num)).getText().toString());
			// The name view shows the description.
			assertEquals(info.getDesc(), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		}

		// like the first
		View row = rows.getView(0, null, list);
		ShareInfo first = (ShareInfo) rows.getItem(0);
		// The count is captured before the click so that the label can be checked for count + 1.
		long count = first.getLike();
		row.findViewById(R.id.rl_like_click).performClick();
		assertTrue(row.findViewById(R.id.iv_like).isSelected());
		assertEquals(String.valueOf(count + 1), ((TextView) row.findViewById(R.id.tv_like)).getText().toString());
		assertEquals("喜欢成功", ShadowToast.getTextOfLatestToast());
		// Id 7 is the first ranked goods, the one just liked.
		assertNotNull(Session.get(a).isFavorite(7));
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				Context ctx = RuntimeEnvironment.getApplication();
				// Queries the server directly with action 5 and waits until exactly one liked
				// goods, id 7, comes back.
				ResGetLikes res = (ResGetLikes) HttpServiceWrapper.getServiceWrapper(ctx).invokeRemoteMethod(5, ctx,
						HttpApi.genReqParams(5, 0, 0));
				return res.getShareList() != null && res.getShareList().size() == 1 && res.getShareList().get(0).getShare_id() == 7;
			}
		}));

		// "go": tmall through the trade service, 360buy in the in-app page
		next();
		row.findViewById(R.id.fl_go).performClick();
		Intent trade = next();
		// The first goods opens as a VIEW intent on its own URL.
		assertEquals(Intent.ACTION_VIEW, trade.getAction());
		assertEquals(first.getUrl(), trade.getDataString());
		// Row 5 (id 8) instead opens the in-app web page, with its URL passed as an extra.
		rows.getView(5, null, list).findViewById(R.id.fl_go).performClick();
		Intent web = next();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(((ShareInfo) rows.getItem(5)).getUrl(), web.getStringExtra("webview_url"));

		a.findViewById(R.id.iv_menu_share).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((GridView) popup.getContentView().findViewById(R.id.share_gv)).performItemClick(null, 2, 2);
		Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("夏日水果清单", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text ends with the subject's page address.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.shop.example/note/3g/901"));
	}
}
