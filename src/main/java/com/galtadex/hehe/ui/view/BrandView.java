/*
 * Home-screen block that shows two categories side by side. It inflates a layout with two title,
 * description and icon slots. setDataSource fills slot one from the first list entry and slot two
 * from the second, and attaches click handlers that call navigation methods on the hosting
 * HomeActivity when an entry carries a particular category id. The constructors take a
 * HomeActivity instead of any Context because those handlers need it.
 */
package com.galtadex.hehe.ui.view;

import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ui.sdk.common.SwitchImageLoader;
import com.android.ui.sdk.view.IDataSource;
import com.mobile.api.network.model.CategoryInfo;
import com.galtadex.hehe.R;
import com.galtadex.hehe.ui.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class BrandView extends RelativeLayout implements IDataSource<CategoryInfo> {
	
	private HomeActivity mContext;
	
	TextView tv_title1;
	TextView tv_title2;
	
	TextView tv_content1;
	TextView tv_content2;
	
	ImageView iv_1;
	ImageView iv_2;
	
	List<CategoryInfo> mList;
	
	public BrandView(HomeActivity context) {
		super(context);
		initView(context);
	}
	public BrandView(HomeActivity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public BrandView(HomeActivity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Stores the activity for the click handlers and caches the six child views. The inflate must
	 * run before the lookups, because they search this view's own children.
	 */
	protected void initView(HomeActivity context){
		mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_home_brand, this, true);
        
        tv_title1 = (TextView)findViewById(R.id.tv_title1);
        tv_title2 = (TextView)findViewById(R.id.tv_title2);
        tv_content1 = (TextView)findViewById(R.id.tv_content1);
        tv_content2 = (TextView)findViewById(R.id.tv_content2);
        
        iv_1 = (ImageView)findViewById(R.id.iv_1);
        iv_2 = (ImageView)findViewById(R.id.iv_2);
        
	}

	@Override
	public List<CategoryInfo> getDataSource() {
		return null;
	}
	
	@Override
	public void clear() {
		
	}
	
	@Override
	public void setDataSource(List<CategoryInfo> list) {
		mList = list;
		// Only indices 0 and 1 are read, so the list must hold at least two entries or get throws
		// IndexOutOfBoundsException. Any further entries are ignored.
		for(int i=0; i<2; i++){
			Log.d("setDataSource", "cat_id:"+mList.get(i).getCat_id());
			if(i==0){
				tv_title1.setText(mList.get(i).getName());
				SwitchImageLoader.getInstance().displayImage(mList.get(i).getIcon(), iv_1);
				tv_content1.setText(mList.get(i).getDesc());
				// The listener is attached only when the id matches. Otherwise the slot keeps
				// whatever listener it already had, if any.
				if(mList.get(i).getCat_id() == 300){
					findViewById(R.id.rl_1).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mContext.goFindPage();
						}
					});
				}
			}else{
				tv_title2.setText(mList.get(i).getName());
				SwitchImageLoader.getInstance().displayImage(mList.get(i).getIcon(), iv_2);
				tv_content2.setText(mList.get(i).getDesc());
				if(mList.get(i).getCat_id() == 263){
					findViewById(R.id.rl_2).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mContext.goBrandPage();
						}
					});
				}
				
			}
			
		}
	}
	

	@Override
	public List<CategoryInfo> cloneDataSource() {
		// Returns a new ArrayList, so callers can add or remove entries without changing mList.
		return new ArrayList<CategoryInfo>(mList);
	}

}
