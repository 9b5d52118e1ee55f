/*
 * Supplies rows to a list widget from an ArrayList it holds, recycling row views. Subclasses
 * create and fill the rows and load images through SwitchImageLoader's shared instance, so
 * SwitchImageLoader.init must have configured the image library first.
 */
package com.android.ui.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.ui.sdk.common.SwitchImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * BaseAdapter over an ArrayList. A row is built once by newView and filled by setViewContent on
 * every bind.
 */
public abstract class ImageAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ArrayList<T> mDataSource = new ArrayList<T>();

	public ImageAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public abstract View newView(ViewGroup parent, int position);

	public abstract void setViewContent(View v, int position);

	/**
	 * The list is kept, not copied, so later changes to it show after notifyDataSetChanged.
	 */
	public void setDataSource(ArrayList<T> dataSource) {
		mDataSource = dataSource;
		notifyDataSetChanged();
	}

	public ArrayList<T> getDataSource() {
		return mDataSource;
	}

	@Override
	public int getCount() {
		// A null list, as setDataSource(null) leaves, counts as zero rows, so the list shows
		// nothing instead of failing here.
		return mDataSource == null ? 0 : mDataSource.size();
	}

	@Override
	public T getItem(int position) {
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever rows are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is a recycled row of this adapter, so newView runs only until there are
		// enough rows to recycle. setViewContent must therefore reset everything it sets on a row,
		// or values from an earlier item stay visible.
		View v = convertView;
		if (v == null) {
			v = newView(parent, position);
		}
		setViewContent(v, position);
		return v;
	}

	protected void displayImage(String url, ImageView imageView) {
		SwitchImageLoader.getInstance().displayImage(url, imageView);
	}

	protected void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
		SwitchImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
