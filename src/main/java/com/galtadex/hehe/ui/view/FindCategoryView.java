/*
 * Category grid for the find page. It inflates a layout holding a GridView and binds it to an
 * inner image adapter that turns each CategoryInfo into a name, a logo and a click target that
 * opens GoodsActivity. setDataSource sets this view's height from the row count and then hands the
 * list to the adapter. The other IDataSource methods read or clear the adapter's list.
 */
package com.galtadex.hehe.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ui.sdk.adapter.ImageAdapter;
import com.android.ui.sdk.common.UiUtils;
import com.android.ui.sdk.view.IDataSource;
import com.mobile.api.network.model.CategoryInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.galtadex.hehe.R;
import com.galtadex.hehe.ui.activity.GoodsActivity;

import java.util.ArrayList;
import java.util.List;

public class FindCategoryView extends LinearLayout implements IDataSource<CategoryInfo> {
	
	FindCategoryAdapter mGridAdapter;
	GridView mGridView;
	
	public FindCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}
	public FindCategoryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public FindCategoryView(Context context) {
		this(context, null);
	}
		
	/**
	 * The adapter is created and attached here, once per instance. Every constructor reaches this
	 * method.
	 */
	private void initView(Context context, AttributeSet attrs){
		LayoutInflater.from(context).inflate(R.layout.view_find_category, this, true);
		mGridView = (GridView)findViewById(R.id.gv_find_category);
		mGridAdapter = new FindCategoryAdapter(context);
		mGridView.setAdapter(mGridAdapter);
	}
	
	@Override
	public void clear() {
		// Empties the adapter's list in place, then notifies the grid so its cells are removed.
		if(mGridAdapter!=null && mGridAdapter.getDataSource() != null){
			mGridAdapter.getDataSource().clear();
			mGridAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
    public List<CategoryInfo> getDataSource() {
        return mGridAdapter!=null && mGridAdapter.getDataSource() != null ? mGridAdapter.getDataSource() : null;
    }

	@Override
    public void setDataSource(List<CategoryInfo> list) {
		if(mGridAdapter!=null){
			// Rows are counted at three items each. Example: 7 items give Math.ceil(2.33) = 3
			// rows, so the height becomes dip2px(405). An empty list gives height 0. The list must
			// not be null, and the view must already have layout params.
			int row_count = (int) Math.ceil(list.size()/3f);
			ViewGroup.LayoutParams mParams = getLayoutParams();
			mParams.height = UiUtils.dip2px(getContext(), row_count*135);
			setLayoutParams(mParams);
			requestLayout();
			// The cast requires an ArrayList. Any other List type throws ClassCastException.
			mGridAdapter.setDataSource((ArrayList<CategoryInfo>)list);
		}
    }

	@Override
    public List<CategoryInfo> cloneDataSource() {
        // Returns a clone instead of the adapter's own list, or null when the adapter holds none.
        return mGridAdapter!=null && mGridAdapter.getDataSource() != null ? (List<CategoryInfo>)mGridAdapter.getDataSource().clone() : null;
    }
	
	private class FindCategoryAdapter extends ImageAdapter<CategoryInfo>{
		
		/**
		 * Shared by every cell. Empty logo URLs show white, and images fade in over 500 ms only
		 * when they come from the network. Recycled cells are reset before loading, and decoded
		 * bitmaps use RGB_565 and are cached in memory and on disc.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.color.white)
			.displayer(new FadeInBitmapDisplayer(500, true, false, false))
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

		public FindCategoryAdapter(Context context) {
			super(context);
		}
		@Override
		public View newView(ViewGroup parent, int position) {
			View v = mInflater.inflate(R.layout.view_find_category_item, null);
			// Holder slots are fixed: 0 is the name text, 1 the logo, 2 the click area.
			// setViewContent reads them by the same indices.
			View[] holder = new View[3];
			holder[0] = v.findViewById(R.id.tv_find_category_item);
			holder[1] = v.findViewById(R.id.iv_find_category_item);
			holder[2] = v.findViewById(R.id.ll_find_category_item);
			v.setTag(holder);
			return v;
		}
		@Override
		public void setViewContent(View v, int position) {
			final CategoryInfo item = getItem(position);
			View[] holder = (View[])v.getTag();
			TextView tv = (TextView)holder[0];
			tv.setText(item.getName());
			ImageView iv = (ImageView)holder[1];
			Log.d("loadImage", "item.getName():"+item.getName()+"    item.getLogo():"+item.getLogo());
			displayImage(item.getLogo(), iv, options);
			View lv = holder[2];
			// A new listener is set on each bind so that a recycled cell opens the item it
			// currently shows.
			lv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, GoodsActivity.class);
					// mContext is typed as a plain Context, and starting an activity from a
					// non-Activity context requires this flag.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The whole item travels as an extra, so CategoryInfo must be Serializable or
					// Parcelable for this putExtra call.
					i.putExtra("category_info", item);
					mContext.startActivity(i);
				}
			});
		}
		
		
	}

}
