/*
 * Binds ShareInfo items to waterfall grid cells and handles liking from each cell. newView
 * inflates a cell and stores its child views in a View array kept as the cell's tag.
 * setViewContent reads that array by fixed index to fill in the image, text, price, like count,
 * badges and an optional update-time header. The heart state comes from the Session favourites. A
 * tap on the like area checks the network and login before calling likeOption, which flips the
 * heart, adjusts the shown count, records the change in the Session and notifies the optional like
 * listener.
 */
package com.galtadex.hehe.adapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ui.sdk.adapter.ImageAdapter;
import com.android.ui.sdk.common.StrUtils;
import com.android.ui.sdk.common.TimeUtil;
import com.android.ui.sdk.common.UiUtils;
import com.android.ui.sdk.common.Utils;
import com.android.ui.sdk.view.DynamicHeightImageView;
import com.mobile.api.network.model.ShareInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.ui.activity.LoginActivity;
import com.galtadex.hehe.ui.view.MyDialog;

import java.util.Date;

@SuppressLint("InflateParams")
public class WaterFallAdapter extends ImageAdapter<ShareInfo> {
	static final String TAG = WaterFallAdapter.class.getSimpleName();

	/**
	 * Receives the item after a like toggle, with status 1 for a new like and -1 for an unlike.
	 */
	public interface OnLikeClickListener {
		public void OnLikeClick(ShareInfo info, int status);
	}

	/**
	 * Called with the bound item when a cell's description text is tapped.
	 */
	public interface OnProductClickListener {
		public void OnProductClick(ShareInfo info);
	}

	OnLikeClickListener mOnLikeClickListener;
	OnProductClickListener mProductClickListener;

	Session mSession;

	DisplayImageOptions options;

	/**
	 * When true, only the cell at position 0 shows the update-time header, and every other cell
	 * hides it.
	 */
	boolean hasTimer = false;
	/**
	 * Set only through the five-argument constructor and read only by the heart-state logic in
	 * setViewContent.
	 */
	boolean isLikeList = false;

	public WaterFallAdapter(final Context context,
			OnLikeClickListener listener, OnProductClickListener prdListener,
			boolean timer) {
		super(context);
		mOnLikeClickListener = listener;
		mProductClickListener = prdListener;
		mSession = Session.get(context);
		hasTimer = timer;
		// Images are cleared before loading, cached in memory and on disk, subsampled by a
		// whole-number factor and decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
		// They fade in over 500 ms only when loaded from the network.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(500, true, false, false))
				.build();

	}

	/**
	 * Repeats the four-argument setup and also sets isLikeList; this constructor does not chain to
	 * the others, so changes to the shared setup must be made in both.
	 */
	public WaterFallAdapter(final Context context,
			OnLikeClickListener listener, OnProductClickListener prdListener,
			boolean timer, boolean isLikelist) {
		super(context);
		mOnLikeClickListener = listener;
		mProductClickListener = prdListener;
		mSession = Session.get(context);
		hasTimer = timer;
		isLikeList = isLikelist;
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(500, true, false, false))
				.build();

	}

	/**
	 * Delegates with hasTimer false; isLikeList keeps its default of false.
	 */
	public WaterFallAdapter(final Context context,
			OnLikeClickListener listener, OnProductClickListener prdListener) {
		this(context, listener, prdListener, false);
	}

	@Override
	public View newView(ViewGroup parent, final int position) {
		View v = mInflater.inflate(R.layout.common_waterfall_item, null);

		// The order of this array is the index contract setViewContent relies on: 0 image, 1
		// description, 2 price, 3 like count, 4 heart, 5 like area, 6 time header, 7 date, 8 time,
		// 9 corner badge, 10 source, 11 shipping tag, 12 store icon. Reordering it breaks the
		// casts there.
		View[] holder = new View[] { v.findViewById(R.id.iv_prod_img),
				v.findViewById(R.id.tv_prod_desc),
				v.findViewById(R.id.tv_prod_price),
				v.findViewById(R.id.tv_prod_lik),
				v.findViewById(R.id.iv_prod_heart),
				v.findViewById(R.id.ll_prod_like),
				v.findViewById(R.id.lv_time_info),
				v.findViewById(R.id.tv_date), v.findViewById(R.id.tv_time),
				v.findViewById(R.id.tv_corner_hot),
				v.findViewById(R.id.tv_from), v.findViewById(R.id.tv_is_post),
				v.findViewById(R.id.ic_tmall) };
		v.setTag(holder);
		return v;
	}

	@Override
	public void setViewContent(View v, final int position) {
		// A recycled cell can be bound to any position, so every view below is set on each call,
		// including visibility, and no earlier state leaks through.
		final ShareInfo info = mDataSource.get(position);

		View[] holder = (View[]) v.getTag();

		DynamicHeightImageView iv = (DynamicHeightImageView) holder[0];

		// The tag holds the URL last loaded into this image view, so rebinding the same item skips
		// a reload, while a new or empty tag triggers one.
		String _url = (String) iv.getTag();
		if (TextUtils.isEmpty(_url) || !_url.equals(info.getIcon())) {
			// Multiplying by 1.0f forces float division: height 600 and width 400 give 1.5, where
			// integer division would give 1.
			iv.setHeightRatio(info.getHeight() / (info.getWidth() * 1.0f));
			displayImage(info.getIcon(), iv, options);

			iv.setTag(info.getIcon());
		}

		TextView tvDesc = (TextView) holder[1];
		tvDesc.setText(info.getDesc());
		// The listener is replaced on every bind, so it always captures this position's item.
		tvDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProductClickListener.OnProductClick(info);
			}
		});

		TextView tvPrice = (TextView) holder[2];
		tvPrice.setText(StrUtils.formatFloat(info.getPrice(), "￥"));

		final TextView tvLike = (TextView) holder[3];
		final ImageView ivHeart = (ImageView) holder[4];

		// Non-null when the Session lists this share id as a favourite.
		ShareInfo fInfo = mSession.isFavorite(info.getShare_id());
		// In the like list every item is already liked, so the heart is selected while the session
		// holds no favourites; once it does, it decides, so an item unliked there shows unliked.
		if (isLikeList && mSession.getFavoriteList() == null) {
			ivHeart.setSelected(true);
		} else {
			if (fInfo != null) {
				ivHeart.setSelected(true);
			} else {
				ivHeart.setSelected(false);
			}
		}

		info.setLike(info.getLike());
		tvLike.setText(String.valueOf(info.getLike()));
		View lvLike = holder[5];
		// A tap first needs a network; without one, only a toast is shown. It then needs a login;
		// without one, the login screen is opened and nothing changes. Otherwise the heart's
		// current state decides between an unlike and a like.
		lvLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isNetworkAvailable(mContext)) {
					UiUtils.toast(
							mContext,
							mContext.getResources().getString(
									R.string.network_error),
							Toast.LENGTH_SHORT);
				} else {
					if (!Session.get(mContext).isLogin()) {
						Intent i = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(i);
					} else {
						// The state seen at tap time is what likeOption receives, even when the
						// dialog confirms later.
						final boolean selected = ivHeart.isSelected();
						if (selected) {

							// An unlike needs confirmation: the left button only closes the
							// dialog, and the right one closes it and unlikes. Touches outside the
							// dialog do not close it.
							final MyDialog myDialog = new MyDialog(mContext,
									R.style.MyDialog);
							myDialog.setMyContent("您确定要取消喜欢吗？");
							myDialog.setMyLeftBtText("取消");
							myDialog.setMyRightBtText("确定");
							myDialog.setCanceledOnTouchOutside(false);
							myDialog.setMyBtOnClick(new MyDialog.DialogButtonOnClickListener() {
								@Override
								public void leftBtOnClick() {
									myDialog.dismiss();
								}

								@Override
								public void rightBtOnClick() {
									myDialog.dismiss();
									likeOption(info, selected, ivHeart, tvLike);
								}
							});
							myDialog.show();
						} else {
							likeOption(info, selected, ivHeart, tvLike);
						}
					}
				}
			}
		});

		if (position == 0 && hasTimer) {
			holder[6].setVisibility(View.VISIBLE);
			// The formatted time is split on a single space, with the first part shown as the date
			// and the second inserted into the time_update string.
			long l = TimeUtil.getTimeRegion(System.currentTimeMillis());
			String[] date_time = TimeUtil.parseTimeToMDHM(new Date(l)).split(
					" ");
			String _date = date_time[0];
			String _time = date_time[1];
			((TextView) holder[7]).setText(_date);
			TextView _tv_time = (TextView) holder[8];
			_tv_time.setText(mContext.getResources().getString(R.string.time_update, _time));

		} else {
			holder[6].setVisibility(View.GONE);
		}
		// 水印
		TextView _tv = (TextView) holder[9];
		// A low value of 1 shows the corner badge with a fixed label. It becomes a discount text
		// only when the original price is non-zero and differs from the price, which also keeps
		// getDiscount from being called with a zero original.
		if (info.getLow() == 1) {
			float price = info.getPrice();
			float original = info.getOriginal_price();
			String _txt = "特价";
			if (original != 0 && price != original) {
				_txt = StrUtils.getDiscount(original, price) + "折";
			}
			_tv.setText(_txt);
			_tv.setVisibility(View.VISIBLE);
		} else {
			_tv.setVisibility(View.GONE);
		}
		// 来源
		TextView _tv_from = (TextView) holder[10];
		_tv_from.setText(info.getSource_title());
		// 包邮
		TextView tv_by = (TextView) holder[11];
		// INVISIBLE rather than GONE keeps the tag's space in the layout when there is no free
		// shipping.
		if (info.getIs_free_shipping() == 1) {
			tv_by.setVisibility(View.VISIBLE);
		} else {
			tv_by.setVisibility(View.INVISIBLE);
		}

		// The 360buy source overrides the shipping flag: its label is shown even when the flag is
		// 0.
		if (TextUtils.equals(info.getSource(), "360buy")) {
			tv_by.setText("京东自营");
			tv_by.setVisibility(View.VISIBLE);
		} else {
			// The default label is written back here because a recycled cell may still carry the
			// 360buy text.
			tv_by.setText("包邮");
		}

		// 天猫
		ImageView ic_tmall = (ImageView) holder[12];
		// The icon is chosen by an exact match on the source title; any other title hides it.
		if (TextUtils.equals("手机天猫", info.getSource_title())) {
			ic_tmall.setVisibility(View.VISIBLE);
			ic_tmall.setBackgroundResource(R.drawable.ic_tmall_sj);
		} else if (TextUtils.equals("天猫国际", info.getSource_title())) {
			ic_tmall.setVisibility(View.VISIBLE);
			ic_tmall.setBackgroundResource(R.drawable.ic_tmall_gj);
		} else if (TextUtils.equals("天猫超市", info.getSource_title())) {
			ic_tmall.setVisibility(View.VISIBLE);
			ic_tmall.setBackgroundResource(R.drawable.ic_tmall_caoshi);
		} else {
			ic_tmall.setVisibility(View.GONE);
		}

	}

	public OnLikeClickListener getmOnLikeClickListener() {
		return mOnLikeClickListener;
	}

	public void setmOnLikeClickListener(OnLikeClickListener mOnLikeClickListener) {
		this.mOnLikeClickListener = mOnLikeClickListener;
	}

	private void setImageScaleType(ImageView iv) {
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	/**
	 * Toasts the result, flips the heart, spins it 180 degrees on the Y axis over 500 ms and
	 * updates the shown like count. It then records the change in the Session with -1 or +1 and
	 * tells the optional listener.
	 */
	private void likeOption(final ShareInfo info, boolean selected,
			ImageView ivLike, TextView tvLike) {
		UiUtils.toast(mContext, selected ? "取消喜欢" : "喜欢成功",
				Toast.LENGTH_SHORT);
		info.setLike(info.getLike() + (selected ? -1 : 1));
		ivLike.setSelected(!selected);
		ObjectAnimator oa = ObjectAnimator.ofFloat(ivLike, "rotationY", 0f,
				180f).setDuration(500);
		oa.start();

		// If the shown text is not an integer, the parse throws and the count falls back to 0.
		int count = 0;
		try {
			count = Integer.valueOf(tvLike.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The count is derived from the text: "5" becomes 4 on an unlike and 6 on a like. An
		// unlike at "0" stays 0, so the count never goes negative.
		if (selected) {
			if (count > 0)
				count--;
			else
				count = 0;
		} else {
			count++;
		}
		tvLike.setText(String.valueOf(count));

		// This replaces the earlier adjustment of the item's like value with the count derived
		// from the shown text.
		info.setLike(count);
		Session.get(mContext).OptionFavorite(info, selected ? -1 : 1);
		if (mOnLikeClickListener != null)
			mOnLikeClickListener.OnLikeClick(info, !selected ? 1 : -1);
	}
}
