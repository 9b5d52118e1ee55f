/*
 * Lays out tag strings as wrapped rows of clickable "#tag" labels. addAllTags estimates each
 * label's width from its padding, its text size and the tag's character count, and it starts a new
 * horizontal row when the running width would reach the available width. Each row begins with a
 * tag icon that is visible only on the first row. Tapping a label starts SearchResultActivity with
 * the raw tag, without the "#", as "query_string".
 */
package com.galtadex.hehe.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ui.sdk.common.UiUtils;
import com.galtadex.hehe.R;
import com.galtadex.hehe.ui.activity.SearchResultActivity;

import java.util.List;

public class ProductTagsView extends LinearLayout {

	public ProductTagsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProductTagsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProductTagsView(Context context) {
		super(context);
	}

	public void addAllTags(List<String> tags) {
		removeAllViews();
		// Available width is the view width minus 30 dp minus 50 px; before layout getWidth() is
		// 0, so this value is negative, the division below is never positive, and all tags go on
		// the first row.
		int _pwidth = getWidth() - UiUtils.dip2px(getContext(), 30.0f) - 50;
		int _left = 0;
		LinearLayout _layout = null;
		for (final String tag : tags) {
			TextView _tag = createTag(tag);
			int _pl = _tag.getPaddingLeft();
			float _ts = _tag.getTextSize();
			// Estimated width counts the left padding twice, treats each character as wide as the
			// text size in pixels, and adds 10 dp for the label's left margin; for example,
			// padding 10 px, text size 30 px and the tag "sale" with 10 dp = 20 px give 20 + 120 +
			// 20 = 160.
			int _twidth = (int) ((_pl * 2 + tag.length() * _ts + UiUtils
					.dip2px(getContext(), 10.0f)));
			// Start a new row when the tag no longer fits in the current one
			if ((_left + _twidth) / _pwidth > 0 || _left == 0) {
				_layout = createChildLayout(_left == 0);
				addView(_layout);
				_left = 0;

			}
			_layout.addView(_tag);
			_left += _twidth;
		}
		requestLayout();
		invalidate();
	}

	private LinearLayout createChildLayout(boolean isFirst) {
		LinearLayout _layout = new LinearLayout(getContext());
		LayoutParams _params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		_params.setMargins(0, isFirst ? 0 : UiUtils.dip2px(getContext(), 10.0f),
				0, 0);
		_layout.setLayoutParams(_params);
		_layout.setOrientation(LinearLayout.HORIZONTAL);
		ImageView imageView = new ImageView(getContext());
		LayoutParams ivP = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivP.gravity = Gravity.CENTER_VERTICAL;
		imageView.setImageResource(R.drawable.product_detail_tag);
		_layout.addView(imageView, ivP);
		// INVISIBLE keeps the icon's width on later rows, so their tags line up with those on the
		// first row.
		imageView.setVisibility(isFirst ? View.VISIBLE : View.INVISIBLE);
		return _layout;
	}

	private TextView createTag(final String tag) {
		TextView _tv = new TextView(getContext(), null, R.attr.prdTagTextViewStyle);
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, UiUtils.dip2px(getContext(), 23.0f));
		params.setMargins(UiUtils.dip2px(getContext(), 10.0f), 0, 0, 0);
		_tv.setLayoutParams(params);
		Log.d("createTag", tag);
		_tv.setText("#" + tag);
		_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getContext(), SearchResultActivity.class);
				// NEW_TASK lets the activity start even when getContext() is not an Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("query_string", tag);
				getContext().startActivity(i);
			}
		});
		return _tv;
	}
}
