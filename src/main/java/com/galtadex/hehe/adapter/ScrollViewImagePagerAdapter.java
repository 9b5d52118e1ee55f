/*
 * Backs an endlessly scrolling banner pager. setDataSource builds one ImageView per BannerInfo,
 * getCount reports a huge page count, and instantiateItem maps each page back to a banner by
 * modulo. It reuses that banner's ImageView, loads its logo and wires a click that routes by
 * banner type. Because far-apart pages share one view, instantiateItem detaches it from any old
 * parent and tags it with its page, and destroyItem checks that tag before removing. clear and
 * recycle drop the data, which brings the page count back to zero.
 */
package com.galtadex.hehe.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.Page;
import com.android.ui.sdk.common.SwitchImageLoader;
import com.mobile.api.network.model.BannerInfo;
import com.galtadex.hehe.Constants;
import com.galtadex.hehe.ui.activity.GoodsActivity;
import com.galtadex.hehe.ui.activity.GoodsDetailActivity;
import com.galtadex.hehe.ui.activity.SubjectDetailActivity;

import java.util.List;

public class ScrollViewImagePagerAdapter extends PagerAdapter {

    private List<BannerInfo> mDataSource;

    public ImageView[] imageViews;

    private Context mContext;
    SwitchImageLoader mImgLoader = SwitchImageLoader.getInstance();

    public ScrollViewImagePagerAdapter(Context context) {
        this.mContext = context;
    }

    public List<BannerInfo> getDataSource() {
        return mDataSource;
    }

    /**
     * A null or empty list is ignored and keeps any previous banners. Otherwise the list is held
     * by reference, not copied, and n ImageViews with ids 0 to n-1 are built fresh.
     */
    public void setDataSource(List<BannerInfo> dataSource) {
        if (dataSource != null && dataSource.size() > 0) {
            mDataSource = dataSource;
            imageViews = new ImageView[mDataSource.size()];
            for (int i = 0; i < mDataSource.size(); i++) {
                ImageView iv = new ImageView(mContext);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                setImageScaleType(iv);
                iv.setId(i);
                imageViews[i] = iv;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the very list passed to setDataSource. imageViews is left as is, but getCount
     * becomes 0.
     */
    public void clear() {
        if (mDataSource != null) {
            mDataSource.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // With 3 banners, page 7 shows banner 7 % 3 = 1. Before any data is set, and after clear,
        // there are 0 pages, so instantiateItem is not reached.
        return mDataSource == null || mDataSource.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = null;
        if (imageViews.length <= 0) return iv;
        // With 3 banners, pages 1, 4 and 7 all use imageViews[1] and banner 1. The same modulo
        // indexes both arrays, so they must keep the same size, as setDataSource ensures.
        iv = imageViews[position % imageViews.length];
        final BannerInfo info = mDataSource.get(position % imageViews.length);
        mImgLoader.displayImage(info.getLogo2(), iv, SwitchImageLoader.DEFAULT_DISPLAYER);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("testBanner", "type:" + info.getType() + "   name:" + info.getName() + "  share: " + info.getShare());
                if (info.getShare() != null) {
                    Log.d("testBanner", "is_strategy:" + info.getShare().getIs_strategy());
                }
                switch (info.getType()) {
                    // category listing
                    case Constants.TYPE_WATERFALL:
                        Intent i = new Intent(mContext, GoodsActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("category_info", info.getCategory());
                        i.putExtra("tag_info", info.getTag());
                        i.putExtra("common_title", info.getName());
                        mContext.startActivity(i);
                        break;
                    // external url opened through the trade service
                    case Constants.TYPE_URL:
                        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
                        Page page = new Page(info.getUrl());
                        // The cast requires mContext to be an Activity whenever a TYPE_URL banner
                        // is tapped.
                        tradeService.show(page, null, (Activity)mContext, null, new TradeProcessCallback() {
                            @Override
                            public void onFailure(int code, String msg) {
                            }

                            @Override
                            public void onPaySuccess(TradeResult tradeResult) {
                            }
                          });
                        break;
                    // single goods or strategy
                    case Constants.TYPE_PRODUCT_DETAIL:
                        // A share flagged with is_strategy 1 opens the subject detail page. A
                        // missing share, or any other flag value, opens the goods detail page.
                        if (info.getShare() != null && info.getShare().getIs_strategy() == 1) {
                            Intent ij = new Intent(mContext, SubjectDetailActivity.class);
                            ij.putExtra("share_info", info.getShare());
                            mContext.startActivity(ij);
                        } else {
                            Intent ij = new Intent(mContext, GoodsDetailActivity.class);
                            ij.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ij.putExtra("share_info", info.getShare());
                            ij.putExtra("common_title", info.getName());
                            mContext.startActivity(ij);
                        }
                        break;
                }
            }
        });
        // A ViewPager keeps several pages alive at once, so with few banners this view may still
        // sit in the container for another page. A view cannot have two parents, so it is detached
        // before being added again.
        if (iv.getParent() != null) ((ViewGroup) iv.getParent()).removeView(iv);
        ((ViewPager) container).addView(iv);
        // The page that took the shared view last, the one destroyItem may remove it for.
        iv.setTag(position);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With one or two banners a page that goes may share its view with the one shown: the view
        // goes only while it still shows this page.
        if (object instanceof View && Integer.valueOf(position).equals(((View) object).getTag())) {
            container.removeView((View) object);
        }
    }


    /**
     * Unlike clear, this also drops the reference, so getCount returns 0 until setDataSource is
     * called again.
     */
    public void recycle() {
        if (mDataSource != null) mDataSource.clear();
        mDataSource = null;
    }

    private void setImageScaleType(ImageView iv) {
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
