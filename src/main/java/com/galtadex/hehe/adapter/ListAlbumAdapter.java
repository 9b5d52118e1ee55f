/*
 * Binds ShareInfo items into album rows: a rounded, fading-in image and a name, with a click on
 * the whole row handed to the product click listener. newView puts the image, the name and the row
 * root itself into a View array tag. setViewContent uses that array to bind and to avoid reloading
 * an image the row already shows.
 */
package com.galtadex.hehe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ui.sdk.adapter.ImageAdapter;
import com.mobile.api.network.model.ShareInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedFadeInBitmapDisplayer;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;

public class ListAlbumAdapter extends ImageAdapter<ShareInfo> {

    WaterFallAdapter.OnProductClickListener mProductClickListener;

    Session mSession;

    DisplayImageOptions options;

    public ListAlbumAdapter(Context context, WaterFallAdapter.OnLikeClickListener listener, WaterFallAdapter.OnProductClickListener prdListener) {
        super(context);
        mProductClickListener = prdListener;
        mSession = Session.get(context);

        // Options for the album image: 10 px rounded corners, a 500 ms fade-in, white for an empty
        // URI, memory and disc caching, and RGB_565, which uses 2 bytes a pixel instead of
        // ARGB_8888's 4. resetViewBeforeLoading clears a recycled view's old picture while the new
        // one loads.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.white)
                .displayer(new RoundedFadeInBitmapDisplayer(10, 500, true, false, false))
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public View newView(ViewGroup parent, int position) {
        View v = mInflater.inflate(R.layout.fragment_sb_ls_item, null);

        View[] holder = new View[]{
                v.findViewById(R.id.home_sb_iv), v.findViewById(R.id.home_sb_tv), v
        };
        v.setTag(holder);
        return v;
    }

    @Override
    public void setViewContent(View v, int position) {
        final ShareInfo info = mDataSource.get(position);
        View[] holder = (View[]) v.getTag();

        ImageView _v_logo = (ImageView) holder[0];
        TextView _v_name = (TextView) holder[1];

        // Holder slot 2 is the row root, so a tap anywhere on the row reports the ShareInfo bound
        // at this call. mProductClickListener must be non-null by then.
        holder[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProductClickListener.OnProductClick(info);
            }
        });



        // The image view's tag holds the URL of the image it shows as a key. When the recycled view
        // already carries this key, no new load is requested, so rebinding the same item does not refade.
        String _url = (String) _v_logo.getTag();
        if (TextUtils.isEmpty(_url) || !_url.equals(info.getDetail_logo2())) {
            displayImage(info.getDetail_logo2(), _v_logo, options);
            // The key is stored only after a load is requested, so the next bind of the same URL
            // is skipped.
            _v_logo.setTag(info.getDetail_logo2());
        }

        _v_name.setText(info.getName());
    }

}
