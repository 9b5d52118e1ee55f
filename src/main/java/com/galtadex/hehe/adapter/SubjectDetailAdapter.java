/*
 * Binds ShareInfo items into rows showing rank, name, description, image, price, a free-shipping
 * badge and a like toggle. newView stores each row's child views in a View[] tag at fixed indexes,
 * and setViewContent reads them back by the same indexes, so both methods must keep one order.
 * Tapping the image opens the item in the Alibaba SDK ItemService page. The go button does the
 * same for the sources "tmall", "chaoshi" and "taobao" and starts WebViewActivity for any other
 * source. A like tap checks network and login, asks for confirmation before an unlike, then runs
 * likeOption, which updates the row, the ShareInfo, the Session favorites and the like listener.
 */
package com.galtadex.hehe.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.webview.UiSettings;
import com.android.ui.sdk.adapter.ImageAdapter;
import com.android.ui.sdk.common.StrUtils;
import com.android.ui.sdk.common.UiUtils;
import com.android.ui.sdk.common.Utils;
import com.mobile.api.network.model.ShareInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.ui.activity.LoginActivity;
import com.galtadex.hehe.ui.activity.WebViewActivity;
import com.galtadex.hehe.ui.view.MyDialog;

public class SubjectDetailAdapter extends ImageAdapter<ShareInfo> {

	final static String TAG = WaterFallAdapter.class.getSimpleName();

	OnLikeClickListener mOnLikeClickListener;

	OnProductClickListener mProductClickListener;

	Session mSession;

	boolean hasTimer = false;

	/**
	 * When true, every row's like icon is shown selected without asking the Session, because items
	 * in a like list count as already liked.
	 */
	boolean isLikeList = false;

	/**
	 * Built the same way by both full constructors: memory and disk caching, RGB_565 bitmaps (2
	 * bytes per pixel instead of 4 for ARGB_8888) and a 500 ms fade-in.
	 */
	DisplayImageOptions options;

	public SubjectDetailAdapter(Context context, OnLikeClickListener listener,
			OnProductClickListener prdListener) {
		// Delegates with timer false; isLikeList keeps its default of false.
		this(context, listener, prdListener, false);
	}

	public SubjectDetailAdapter(Context context, OnLikeClickListener listener,
			OnProductClickListener prdListener, boolean timer) {
		super(context);
		mOnLikeClickListener = listener;
		mProductClickListener = prdListener;
		mSession = Session.get(context);
		hasTimer = timer;
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(500, true, false, false)).build();
	}

	/**
	 * Does the same setup as the four-argument constructor and also sets the like-list flag.
	 */
	public SubjectDetailAdapter(Context context, OnLikeClickListener listener,
			OnProductClickListener prdListener, boolean timer, boolean isLikelist) {
		super(context);
		mOnLikeClickListener = listener;
		mProductClickListener = prdListener;
		mSession = Session.get(context);
		hasTimer = timer;
		isLikeList = isLikelist;
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(500, true, false, false)).build();
	}

	@Override
	public View newView(ViewGroup parent, int position) {
		View v = mInflater.inflate(R.layout.subject_detail_item, null);
		// This index order is the contract setViewContent relies on: for example, holder[10] is
		// the divider and holder[11] the free-shipping badge.
		View[] holder = { // 0
				v.findViewById(R.id.bt_num),
				// 1
				v.findViewById(R.id.tv_name),
				// 2
				v.findViewById(R.id.tv_desc),
				// 3
				v.findViewById(R.id.iv),
				// 4
				v.findViewById(R.id.rl_like_click),
				// 5
				v.findViewById(R.id.iv_like),
				// 6
				v.findViewById(R.id.tv_like),
				// 7
				v.findViewById(R.id.tv_money_num),
				// 8
				v.findViewById(R.id.fl_go),
				// 9
				v.findViewById(R.id.tv_go),
				// 10
				v.findViewById(R.id.line),
				// 11
				v.findViewById(R.id.iv_by)

		};
		v.setTag(holder);
		return v;
	}

	@Override
	public void setViewContent(View v, final int position) {
		final ShareInfo info = mDataSource.get(position);
		View[] holder = (View[]) v.getTag();
		View line = holder[10];
		// Hides the divider under the last row only, so with 5 items position 4 hides it; the else
		// branch is needed because a recycled view may arrive with it hidden.
		if (position == getCount() - 1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		ImageView iv_by = (ImageView) holder[11];
		// The badge shows only when is_free_shipping is exactly 1; any other value hides it.
		if (info.getIs_free_shipping() == 1) {
			iv_by.setVisibility(View.VISIBLE);
		} else {
			iv_by.setVisibility(View.GONE);
		}

		TextView bt_num = (TextView) holder[0];
		// The rank is 1-based, so position 0 shows "1".
		bt_num.setText(String.valueOf(position + 1));
		TextView tv_name = (TextView) holder[1];
		tv_name.setText(info.getDesc());
		TextView tv_desc = (TextView) holder[2];
		tv_desc.setText(info.getBest_desc());
		ImageView iv = (ImageView) holder[3];
		Drawable drawable = iv.getDrawable();
		if (drawable != null) {
			
			if (drawable instanceof BitmapDrawable) {
				
				((BitmapDrawable) drawable).getBitmap();
				
			}
		}
		// The ImageView tag holds the icon URL last requested for it, so a recycled view bound to
		// the same icon skips a reload and is not blanked by resetViewBeforeLoading.
		String url = (String) iv.getTag();
		// only reload when the bound icon url changed
		if (TextUtils.isEmpty(url) || !url.equals(info.getIcon())) {
			displayImage(info.getIcon(), iv, options);
			iv.setTag(info.getIcon());
		}

		iv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return false;
			}
		});
		// The cast requires mContext to be an Activity, otherwise the tap throws
		// ClassCastException; both trade callbacks ignore the outcome.
		iv.setOnClickListener(new View.OnClickListener() {
			// 重写onClick事件
			@Override
			public void onClick(View v) {
				ItemService itemService = AlibabaSDK.getService(ItemService.class);

				UiSettings uiSettings = new UiSettings();

				uiSettings.title = "禾禾"; 

				// 显示原生百川页
				itemService.showPage((Activity) mContext,
						        new TradeProcessCallback() {

									@Override
									public void onPaySuccess(TradeResult tradeResult) {
										
									}

									@Override
									public void onFailure(int code, String msg) {
										// 调用失败
										
									}
								}, 
								uiSettings,
                                info.getUrl()
                                 );
			}
		});
		// The selected state decides what the next tap does: selected means the tap will unlike.
		// Outside a like list, a non-null Session favorite lookup marks the row as liked.
		View rl_like_click = holder[4];
		final ImageView iv_like = (ImageView) holder[5];
		final TextView tv_like = (TextView) holder[6];

		// favorite
		if (isLikeList) {
			iv_like.setSelected(true);
		} else if (mSession.isFavorite(info.getShare_id()) != null) {
			iv_like.setSelected(true);
		} else {
			iv_like.setSelected(false);
		}
		info.setLike(info.getLike());
		// This text is also the starting count that likeOption parses back and changes.
		tv_like.setText(String.valueOf(info.getLike()));
		rl_like_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					
					// The checks run in order: with no network the tap only shows a toast; a user
					// who is not logged in is sent to LoginActivity; only a logged-in user with
					// network reaches the like logic.
					if (!Utils.isNetworkAvailable(mContext)) {
						UiUtils.toast(
								mContext,
								mContext.getResources().getString(R.string.network_error), 
								Toast.LENGTH_SHORT);
					}

					else if(!Session.get(mContext).isLogin()){
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}else{

					// Read at tap time and captured, so the dialog's confirm button applies the
					// state the row had when tapped.
					final boolean selected = iv_like.isSelected();
					if (selected) {
						// Only an unlike asks for confirmation. The right button confirms, the
						// left only closes, and touches outside the dialog do not dismiss it.
						final MyDialog myDialog = new MyDialog(mContext,
								R.style.MyDialog);
						myDialog.setMyContent("您确定要取消喜欢吗？");
						myDialog.setMyLeftBtText("取消");
						myDialog.setMyRightBtText("确定");
						myDialog.setCanceledOnTouchOutside(false);
						myDialog.setMyBtOnClick(new MyDialog.DialogButtonOnClickListener() {

							@Override
							public void rightBtOnClick() {
								myDialog.dismiss();
								likeOption(info, selected, iv_like, tv_like);
							}

							@Override
							public void leftBtOnClick() {
								myDialog.dismiss();
							}
						});

						myDialog.show();
					}else{
						likeOption(info, selected, iv_like, tv_like);
					}
					
				}

			}
		});

		TextView tv_money_num = (TextView) holder[7];
		tv_money_num.setText(StrUtils.formatFloat(info.getPrice(), ""));

		View fl_go = holder[8];

		fl_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ItemService itemService = AlibabaSDK.getService(ItemService.class);
				// TextUtils.equals accepts null, so an item with no source falls through to the
				// web view branch.
				if(TextUtils.equals(info.getSource(),"tmall")||TextUtils.equals(info.getSource(),"chaoshi")
						||TextUtils.equals(info.getSource(),"taobao")){
					UiSettings uiSettings = new UiSettings();
					uiSettings.title = "禾禾"; 
					// 显示原生百川页
					itemService.showPage((Activity) mContext,
							        new TradeProcessCallback() {
										@Override
										public void onPaySuccess(TradeResult tradeResult) {
											
										}

										@Override
										public void onFailure(int code, String msg) {
											// 调用失败
											
										}
									}, 
									uiSettings,
	                                info.getUrl()
	                                 );
				}else{
				 Intent intent = new Intent(mContext, WebViewActivity.class);
			        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when mContext is not
			        // an Activity.
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        intent.putExtra("common_title", info.getSource_title());
			        intent.putExtra("webview_url", info.getUrl());
			        intent.putExtra("share_source", info.getSource());
			        Log.d("testDetail","startActivity");
			        mContext.startActivity(intent);
				}
				
			
			}
		});
	}

	public OnLikeClickListener getmOnLikeClickListener() {
		return mOnLikeClickListener;
	}

	public void setmOnLikeClickListener(OnLikeClickListener mOnLikeClickListener) {
		this.mOnLikeClickListener = mOnLikeClickListener;
	}

	public interface OnProductClickListener {
		public void OnProductClick(ShareInfo info);
	}

	/**
	 * The option is +1 for a like and -1 for an unlike, as passed by likeOption.
	 */
	public interface OnLikeClickListener {
		public void OnLikeClick(ShareInfo info, int option);
	}

	private void setImageScaleType(ImageView iv) {
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

	}

	/**
	 * Applies one like or unlike, where selected true means unlike. It shows a toast, flips the
	 * icon with a 500 ms rotation about the Y axis, and takes the new count from the displayed
	 * text rather than from info. It keeps an unlike from going below zero, stores the count in
	 * info, records the change in Session with ±1 and notifies the listener if one is set.
	 */
	private void likeOption(ShareInfo info, boolean selected,
			final ImageView iv_like, final TextView tv_like) {
		// Toast 提示
		UiUtils.toast(mContext, selected ? "取消喜欢" : "喜欢成功", Toast.LENGTH_SHORT);
		// info like data option
		info.setLike(info.getLike() + (selected ? -1 : 1));
		// image animation
		iv_like.setSelected(!selected);
		ObjectAnimator animator = ObjectAnimator.ofFloat(iv_like, "rotationY", 0, 180);
		animator.setDuration(500).start();
		// tv like data option
		int num = 0;
		// If the text fails to parse, num stays 0, so a like shows 1 and an unlike shows 0. For
		// example, "7" unliked becomes 6, while "0" unliked stays 0.
		try {
			num = Integer.valueOf(tv_like.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (selected) {
			if (num > 0) {
				num--;
			} else {
				num = 0;
			}
		} else {
			num++;
		}
		tv_like.setText(String.valueOf(num));

		info.setLike(num);
		// local data option
		Session.get(mContext).OptionFavorite(info, selected ? -1 : 1);
		// callback
		if (mOnLikeClickListener != null) {
			mOnLikeClickListener.OnLikeClick(info, selected ? -1 : 1);
		}

	}
}
