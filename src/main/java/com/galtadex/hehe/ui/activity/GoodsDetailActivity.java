/*
 * Shows the detail screen for a product passed as a ShareInfo in the launching intent. It hosts a
 * ProductDetailFragment that receives the same ShareInfo, prepares a share popup whose text and
 * link are built from the item, and wires the like, buy, cart and share controls. The item's
 * source string picks the buy button's label and colour and whether the second buy button is
 * hidden. The buy buttons open the item page through the Alibaba trade ItemService, or start
 * WebViewActivity with the item URL. Like taps are passed to the fragment together with the heart
 * and count views it updates, and SetHeartView lets other code set their selected state.
 */
package com.galtadex.hehe.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.webview.UiSettings;
import com.android.ui.sdk.common.StrUtils;
import com.android.ui.sdk.control.DataViewConverterFactory;
import com.mobile.api.network.model.ShareInfo;
import com.galtadex.hehe.R;
import com.galtadex.hehe.ui.activity.base.TitleBaseFragmentActivity;
import com.galtadex.hehe.ui.common.Utils;
import com.galtadex.hehe.ui.fragment.ProductDetailFragment;
import com.galtadex.hehe.ui.view.SharePopupWindow;

public class GoodsDetailActivity extends TitleBaseFragmentActivity {
	SharePopupWindow sharePopupWindow;
	/**
	 * Prefix of the shared link; onCreate appends the item's share id to it.
	 */
	String shareUrl = "http://www.goods-share.example/note/3g/";

	ShareInfo info;

	ImageView mLike;
	View rl_like_click;
	Button bt_bug_click;
	TextView tv_like_num;

	/**
	 * Flipped on each tap of the like area; the heart and count on screen are updated by the
	 * fragment, not from this flag.
	 */
	boolean changeLike = false;

	public static final int REQUEST_THIS_PAGE = 10;

	CharSequence mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, which is called inside each branch, so the base
		// class always runs with the content view already in place.
		setContentView(R.layout.activity_goods_detail);
		final ShareInfo info = (ShareInfo) getIntent().getSerializableExtra("share_info");
		// The screen is set up only when a ShareInfo was passed; without one it closes at once.
		// The listeners below read this final local, not the info field.
		if (info != null) {

			super.onCreate(savedInstanceState);
			final ProductDetailFragment f;
			// The share text is the formatted price, a space, the free-shipping label only when
			// is_free_shipping is 1, and then the description; the link is shareUrl followed by
			// the share id.
			sharePopupWindow = new SharePopupWindow(getApplication());
			String post = "";
			if (info.getIs_free_shipping() == 1)
				post = "包邮 ";
			sharePopupWindow.setShareInfo(info.getName(),
					StrUtils.formatFloat(info.getPrice(), "￥") + " " + post
							+ info.getDesc(), info.getDetail_logo(), shareUrl
							+ info.getShare_id());
			f = ProductDetailFragment
					.newInstance(DataViewConverterFactory.TYPE_PRODUCT_DETAIL);

			// The fragment gets its cache key and the same ShareInfo through its arguments, so it
			// shows the item this activity was opened for.
			Bundle b = new Bundle();
			b.getBoolean("hasBanner", false);
			b.putCharSequence("chache_key", "product_my_like");
			b.putSerializable("share_info", info);
			f.setArguments(b);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.ll_my_like, f).commit();

			mTitle = getIntent().getCharSequenceExtra(
					"common_title");
			// A title extra that is null or empty falls back to the fixed detail title.
			if (null != mTitle && !TextUtils.isEmpty(mTitle)) {

				((TextView) findViewById(R.id.tv_title_detail))
						.setText(mTitle.toString());
			} else {
				((TextView) findViewById(R.id.tv_title_detail))
						.setText("宝贝详情");
			}

			findViewById(R.id.iv_menu_share).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ShowShare();
						}
					});

			mLike = (ImageView) findViewById(R.id.iv_like);
			rl_like_click = findViewById(R.id.rl_like_click);
			bt_bug_click = (Button) findViewById(R.id.bt_bug_click);
			tv_like_num = (TextView) findViewById(R.id.tv_like_num);
			// Concatenating with "" turns the numeric like count into text; passing the number
			// alone would make setText look it up as a string resource id.
			tv_like_num.setText(info.getLike() + "");
			// The fragment receives the heart image and count view so it can toggle and redraw
			// them itself.
			rl_like_click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeLike = !changeLike;
					Log.d("like", " onClick changeLike:" + changeLike);
					f.OnHeartImageClick(mLike, tv_like_num);
				}
			});

			// Sources other than the six listed keep the button text and colour from the layout.
			// The second buy button stays visible for tmall, taobao and any unlisted source.
			if (TextUtils.equals(info.getSource(), "tmall")) {
				bt_bug_click.setText("去天猫购买");
				bt_bug_click.setBackgroundColor(Color.parseColor("#dc2625"));
			} else if (TextUtils.equals(info.getSource(), "taobao")) {
				bt_bug_click.setText("去淘宝购买");
				bt_bug_click.setBackgroundColor(Color.parseColor("#ff5001"));
			} else if (TextUtils.equals(info.getSource(), "360buy")) {
				bt_bug_click.setText("去京东购买");
				bt_bug_click.setBackgroundColor(Color.parseColor("#dc2625"));
				findViewById(R.id.bt_bug_click2).setVisibility(View.GONE);
			} else if (TextUtils.equals(info.getSource(), "amazon")) {
				bt_bug_click.setText("去亚马逊购买");
				bt_bug_click.setBackgroundColor(Color.parseColor("#dc2625"));
				findViewById(R.id.bt_bug_click2).setVisibility(View.GONE);
			} else if (TextUtils.equals(info.getSource(), "chaoshi")) {
				bt_bug_click.setText("去天猫超市购买");
				bt_bug_click.setBackgroundColor(Color.parseColor("#dc2625"));
				findViewById(R.id.bt_bug_click2).setVisibility(View.GONE);
			} else if (TextUtils.equals(info.getSource(), "suning")) {
				bt_bug_click.setText("去苏宁购买");
				bt_bug_click.setBackgroundColor(Color.parseColor("#dc2625"));
				findViewById(R.id.bt_bug_click2).setVisibility(View.GONE);
			}

			// Opens the item's URL inside the Alibaba trade page; the payment success and failure
			// callbacks take no action.
			bt_bug_click.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 创建商品服务
					ItemService itemService = AlibabaSDK
							.getService(ItemService.class);
					Log.d("testDetail", "info URL:" + info.getUrl()
							+ " info.getSource():" + info.getSource());
					// 打开商品详情
					UiSettings uiSettings = new UiSettings();
					itemService.showPage(GoodsDetailActivity.this,
							new TradeProcessCallback() {

								@Override
								public void onPaySuccess(TradeResult tradeResult) {

								}

								@Override
								public void onFailure(int code, String msg) {

								}
							}, uiSettings, info.getUrl());
				}
			});

			// For tmall, chaoshi and taobao this does the same as the first button. Any other
			// source opens the URL in WebViewActivity with the source title as page title and the
			// source name as share_source.
			findViewById(R.id.bt_bug_click2).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 创建商品服务
							ItemService itemService = AlibabaSDK
									.getService(ItemService.class);
							Log.d("testDetail", "info URL:" + info.getUrl()
									+ " info.getSource():" + info.getSource());
							if (TextUtils.equals(info.getSource(), "tmall")
									|| TextUtils.equals(info.getSource(),
											"chaoshi")
									|| TextUtils.equals(info.getSource(),
											"taobao")) {
								// 打开商品详情
								UiSettings uiSettings = new UiSettings();
								itemService.showPage(GoodsDetailActivity.this,
										new TradeProcessCallback() {

											@Override
											public void onPaySuccess(TradeResult tradeResult) {

											}

											@Override
											public void onFailure(int code, String msg) {

											}
										}, uiSettings, info.getUrl());
							} else {
								Intent i = new Intent(GoodsDetailActivity.this,
										WebViewActivity.class);
								// NEW_TASK starts the web page in a new task rather than stacking
								// it in the usual way on this activity's task.
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.putExtra("common_title",
										info.getSource_title());
								i.putExtra("webview_url",
										info.getUrl());
								i.putExtra("share_source",
										info.getSource());
								Log.d("testDetail", "startActivity");
								startActivity(i);
							}
						}
					});

			// Setting a listener makes the bottom bar clickable, so taps on its empty areas are
			// consumed by the bar itself.
			findViewById(R.id.ll_botttom).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
			findViewById(R.id.ib_cart).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Utils.showCart(GoodsDetailActivity.this);
						}
					});
		} else {
			// Without a ShareInfo the activity still calls super.onCreate, as Android requires,
			// and then closes.
			super.onCreate(savedInstanceState);
			finish();
		}

	}

	/**
	 * Centers the popup over the whole window; sharePopupWindow exists only if onCreate found a
	 * ShareInfo.
	 */
	public void ShowShare() {
		sharePopupWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);

	}

	/**
	 * Marks the heart image and the count text as selected or not, so their selected-state
	 * drawables and colours follow the like state.
	 */
	public void SetHeartView(boolean isSelected) {
		mLike.setSelected(isSelected);
		tv_like_num.setSelected(isSelected);
	}

}
