/*
 * Shows TagInfo items as buttons of a fixed size, 73 by 29 dp, and highlights the one at the
 * current index. setViewContent resets each recycled button to the off state. After the button's
 * next layout pass it asks OnGetCurrentItemListener for the current index and turns the matching
 * button on. A click also turns the button on and passes the position to OnTagsItemClickListener.
 */
package com.galtadex.hehe.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;

import com.android.ui.sdk.adapter.ImageAdapter;
import com.android.ui.sdk.common.UiUtils;
import com.mobile.api.network.model.TagInfo;
import com.galtadex.hehe.R;

public class TagsAdapter extends ImageAdapter<TagInfo> {


	OnTagsItemClickListener mItemClickListener;

	public void setOnTagsItemClickListener(OnTagsItemClickListener l) {
		mItemClickListener = l;
	}

	OnGetCurrentItemListener mGetCurrentItemListener;

	public void setOnGetCurrentItemListener(OnGetCurrentItemListener l) {
		mGetCurrentItemListener = l;
	}

	public TagsAdapter(Context context) {
		super(context);
	}

	@Override
	public View newView(ViewGroup parent, int position) {
		View v = mInflater.inflate(R.layout.view_product_list_tags_item, null);
		View[] holder = { // 0
				v.findViewById(R.id.btn_tags_item),
		};
		// AbsListView.LayoutParams is used so the size fits the parent list or grid; dip2px turns
		// the dp sizes into pixels for the screen density.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(UiUtils.dip2px(mContext, 73), UiUtils.dip2px(mContext, 29));
		v.setLayoutParams(params);
		v.setTag(holder);
		return v;
	}

	@Override
	public void setViewContent(View v, final int position) {
		final TagInfo info = getItem(position);
		View[] holder = (View[]) v.getTag();

		final Button btn = (Button) holder[0];
		btn.setText(info.getName());
		// A reused button starts plain; only the current tag is highlighted below.
		btn.setSelected(false);
		btn.setTextColor(mContext.getResources().getColor(R.color.tags_text_off));
		btn.setOnClickListener(new View.OnClickListener() {
			// Highlights only this button; the others keep their state until they are bound again.
			@Override
			public void onClick(View v) {
				
				btn.setSelected(true);
				btn.setTextColor(mContext.getResources().getColor(R.color.tags_text_on));
				if (mItemClickListener != null) {
					mItemClickListener.onClick(v, position);
				}
			}
		});

		// The check runs once per binding, because the listener removes itself on the first
		// layout. Before Jelly Bean the older removeGlobalOnLayoutListener is called, since
		// removeOnGlobalLayoutListener first appeared in API 16.
		ViewTreeObserver observer = btn.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					btn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					btn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				if (mGetCurrentItemListener != null) {
					if (mGetCurrentItemListener.getCurrentItem() == position) {
						btn.setSelected(true);
						btn.setTextColor(mContext.getResources().getColor(R.color.tags_text_on));
					}
				}
			}
		});

	}

	public interface OnTagsItemClickListener {
		public void onClick(View v, int position);
	}

	/**
	 * The returned index is compared with the adapter position to choose the highlighted tag.
	 */
	public interface OnGetCurrentItemListener {
		public int getCurrentItem();
	}
}
