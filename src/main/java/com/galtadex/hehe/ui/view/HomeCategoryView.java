/*
 * Home-screen category grid. It inflates a layout holding a GridView bound to a CategoryAdapter,
 * and in setDataSource it resizes itself from the number of rows before handing the list over. A
 * single row gets a fixed height. Taller grids combine a per-row dp amount with the measured
 * height of two lines of 12 dp text and extra padding.
 */
package com.galtadex.hehe.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.ui.sdk.common.UiUtils;
import com.android.ui.sdk.view.IDataSource;
import com.mobile.api.network.model.CategoryInfo;
import com.galtadex.hehe.R;
import com.galtadex.hehe.adapter.CategoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryView extends LinearLayout implements IDataSource<CategoryInfo> {
	
	CategoryAdapter mGridAdapter;
	GridView mGridView;
	
	public HomeCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}
	
	public HomeCategoryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public HomeCategoryView(Context context) {
		this(context, null);
	}
		
	private void initView(Context context, AttributeSet attrs){
		LayoutInflater.from(context).inflate(R.layout.view_home_category, this, true);
		mGridView = (GridView)findViewById(R.id.gv_home_category);
		mGridAdapter = new CategoryAdapter(context);
		mGridView.setAdapter(mGridAdapter);
	}
	
	@Override
	public void clear() {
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
			// Rows hold four items each, so 6 items give Math.ceil(1.5) = 2 rows. When layout
			// params are missing, the height is left alone but the list is still set.
			int row_count = (int) Math.ceil(list.size()/4f);
			ViewGroup.LayoutParams mParams = getLayoutParams();
			if(mParams != null){
				if(row_count == 1){
					mParams.height = UiUtils.dip2px(getContext(), row_count*98);
				}else{
					// Example for 2 rows: dip2px(2*47.3333+15) = dip2px(109.67), plus twice the
					// font height of 12 dp text, plus dip2px(36).
					mParams.height = UiUtils.dip2px(getContext(), row_count*47.3333f+15) + getFontHeight(UiUtils.dip2px(getContext(), 12))*2 + UiUtils.dip2px(getContext(), 36);
				}
				Log.d("height", "height:"+mParams.height);
				setLayoutParams(mParams);
				requestLayout();
			}
			// The cast requires an ArrayList, or it throws ClassCastException.
			mGridAdapter.setDataSource((ArrayList<CategoryInfo>)list);
		}
    }

	@Override
    public List<CategoryInfo> cloneDataSource() {
        return mGridAdapter!=null && mGridAdapter.getDataSource() != null ? (List<CategoryInfo>)mGridAdapter.getDataSource().clone() : null;
    }
	
	/**
	 * Uses a default Paint at the given pixel size and returns descent minus top, rounded up, plus
	 * 2 px. Because top is negative, the difference spans the full line from its highest point to
	 * its lowest.
	 */
	public int getFontHeight(float fontSize)  {  
        Paint paint = new Paint();  
        paint.setTextSize(fontSize);  
        Paint.FontMetrics fm = paint.getFontMetrics();  
        return (int) Math.ceil(fm.descent - fm.top) + 2;  
    }  

}
