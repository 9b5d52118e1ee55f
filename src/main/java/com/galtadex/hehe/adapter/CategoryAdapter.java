/*
 * Binds CategoryInfo items into home category cells that show a name and a logo, and makes each
 * cell open either a goods listing or a web page. newView inflates the cell and stores its three
 * subviews in a View array tag. setViewContent reads that array back by index, so both methods
 * must agree on the order: text, image, clickable area.
 */
package com.galtadex.hehe.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ui.sdk.adapter.ImageAdapter;
import com.mobile.api.network.model.CategoryInfo;
import com.galtadex.hehe.Constants;
import com.galtadex.hehe.R;
import com.galtadex.hehe.ui.activity.GoodsActivity;
import com.galtadex.hehe.ui.activity.WebViewActivity;

public class CategoryAdapter extends ImageAdapter<CategoryInfo> {
    static final String TAG = CategoryAdapter.class.getSimpleName();

    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(ViewGroup parent, int position) {
        View v = mInflater.inflate(R.layout.view_home_category_item, null);
        View[] holder = new View[]{
                v.findViewById(R.id.tv_home_category_item), v.findViewById(R.id.iv_home_category_item), v.findViewById(R.id.ll_home_category_item)
        };
        v.setTag(holder);
        return v;
    }

    @Override
    public void setViewContent(View v, int position) {
        final CategoryInfo item = getItem(position);
        View[] holder = (View[]) v.getTag();
        TextView tv = (TextView) holder[0];
        tv.setText(item.getName());
        ImageView iv = (ImageView) holder[1];
        displayImage(item.getLogo(), iv);
        View lv = holder[2];
        // The listener captures the item bound in this call. Each rebind of a recycled cell
        // replaces it, so a click acts on the item the cell currently shows.
        lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any type other than TYPE_URL opens the goods listing with the whole CategoryInfo
                // as an extra. Only TYPE_URL opens the web view, with the item's name as title and
                // its URL.
                if (item.getType() != Constants.TYPE_URL) {
                    Intent i = new Intent(mContext, GoodsActivity.class);
                    // NEW_TASK lets the start succeed when mContext is not an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("category_info", item);
                    mContext.startActivity(i);
                } else {
                    Intent i = new Intent(mContext, WebViewActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("common_title", item.getName());
                    i.putExtra("webview_url", item.getUrl());
                    mContext.startActivity(i);
                }
            }
        });
    }
}
