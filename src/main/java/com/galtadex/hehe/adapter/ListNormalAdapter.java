/*
 * Binds ShareInfo items into product list rows with image, description, price, optional
 * struck-through original price and discount, source title with an optional badge, a source marker
 * and a free-shipping marker. newView keeps ten subviews in a View array tag, and setViewContent
 * reads them back by fixed index. Because rows are recycled, every optional view is given an
 * explicit visibility on each bind, so a row never keeps the previous item's state.
 */
package com.galtadex.hehe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ui.sdk.adapter.ImageAdapter;
import com.android.ui.sdk.common.StrUtils;
import com.mobile.api.network.model.ShareInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;

public class ListNormalAdapter extends ImageAdapter<ShareInfo> {

    WaterFallAdapter.OnProductClickListener mProductClickListener;

    Session mSession;

    DisplayImageOptions options;

    public ListNormalAdapter(Context context, WaterFallAdapter.OnLikeClickListener listener, WaterFallAdapter.OnProductClickListener prdListener) {
        super(context);
        mProductClickListener = prdListener;
        mSession = Session.get(context);
        // The image fades in over 500 ms. resetViewBeforeLoading blanks a recycled row's previous
        // picture until the new one arrives.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .build();
    }

    @Override
    public View newView(ViewGroup parent, int position) {
        View v = mInflater.inflate(R.layout.common_list_item, null);

        View[] holder = new View[]{
                v.findViewById(R.id.iv_share_logo), v.findViewById(R.id.tv_share_desc), v.findViewById(R.id.tv_share_price),
                v.findViewById(R.id.tv_share_original_price), v.findViewById(R.id.tv_share_discount), v.findViewById(R.id.tv_share_from),
                v.findViewById(R.id.ll_item_wrapper), v.findViewById(R.id.tv_is_post), v.findViewById(R.id.ic_tmall), v.findViewById(R.id.tv_jd)
        };
        v.setTag(holder);
        return v;
    }

    @Override
    public void setViewContent(View v, int position) {
        final ShareInfo info = mDataSource.get(position);
        View[] holder = (View[]) v.getTag();

        ImageView _v_logo = (ImageView) holder[0];

        TextView _v_desc = (TextView) holder[1];

        TextView _v_price = (TextView) holder[2];

        TextView _v_original = (TextView) holder[3];

        TextView _v_discount = (TextView) holder[4];

        TextView _v_from = (TextView)holder[5];

        View _v_post = holder[7];

        View tv_jd = holder[9];

        // The image is requested on every bind, unlike ListAlbumAdapter, which skips a URL already
        // shown.
        displayImage(info.getIcon(), _v_logo, options);

        _v_desc.setText(info.getDesc());
        _v_price.setText(StrUtils.formatFloat(info.getPrice(), "￥"));
        _v_original.getPaint().setAntiAlias(true);
        // A missing original price (0), or one not above the current price, counts as no discount.
        // For example, original 50 and price 50 shows the label 特价 and hides the original.
        // Original 100 and price 80 takes the else branch.
        if (info.getOriginal_price() == 0 || !(info.getOriginal_price() > info.getPrice())) {
            _v_discount.setText("特价");
            _v_original.setVisibility(View.GONE);
        } else {
            _v_original.setText(StrUtils.formatFloat(info.getOriginal_price(), "￥"));
            // setFlags replaces the paint's whole flag set, so anti-aliasing is kept by OR-ing it
            // in with strike-through.
            _v_original.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
            _v_original.setVisibility(View.VISIBLE);
            // The discount text is whatever StrUtils.getDiscount returns for the two prices,
            // followed by 折.
            _v_discount.setText(StrUtils.getDiscount(info.getOriginal_price(), info.getPrice()) + "折");
            _v_discount.setVisibility(View.VISIBLE);

        }
        _v_from.setText(info.getSource_title());

        ImageView iv = (ImageView) holder[8];
        // Each of three exact source titles picks its own badge drawable. Any other title,
        // including null, hides the badge.
        if (TextUtils.equals("手机天猫", info.getSource_title())) {
            iv.setVisibility(View.VISIBLE);
            iv.setBackgroundResource(R.drawable.ic_tmall_sj);
        } else if (TextUtils.equals("天猫国际", info.getSource_title())) {
            iv.setVisibility(View.VISIBLE);
            iv.setBackgroundResource(R.drawable.ic_tmall_gj);
        } else if (TextUtils.equals("天猫超市", info.getSource_title())) {
            iv.setVisibility(View.VISIBLE);
            iv.setBackgroundResource(R.drawable.ic_tmall_caoshi);
        } else {
            iv.setVisibility(View.GONE);
        }

        // The marker shows only when the source equals that exact literal, and it is hidden
        // otherwise.
        if(TextUtils.equals(info.getSource(),"360buy")){
            tv_jd.setVisibility(View.VISIBLE);
        }else{
            tv_jd.setVisibility(View.GONE);
        }

        if (info.getIs_free_shipping() == 1) {
            _v_post.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so row layout does not shift
            // between items with and without free shipping.
            _v_post.setVisibility(View.INVISIBLE);
        }
    }
}
