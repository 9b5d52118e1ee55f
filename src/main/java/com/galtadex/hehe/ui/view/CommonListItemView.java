/*
 * Settings-style list row built entirely in code inside a RelativeLayout. It has an icon at the
 * left, a label to its right, an arrow pinned to the right edge and a smaller hint text just left
 * of the arrow. The attribute-based constructors read icon, arrow, texts, colors, label margin and
 * icon sizing from the commonlistitem styleable and pass them to the nine-argument init. The
 * context-only constructor uses defaults and a different fallback background. The children are
 * placed by relative rules that refer to each other's fixed ids. After construction, the setters
 * update the children and loadIcon fetches the icon from a URL.
 */
package com.galtadex.hehe.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ui.sdk.common.SwitchImageLoader;
import com.android.ui.sdk.common.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galtadex.hehe.R;

public class CommonListItemView extends RelativeLayout {
	/**
	 * These sizes and margins are passed through UiUtils.dip2px before being used as pixel values.
	 */
	private static final int HINT_VIEW_MARGIN_RIGHT = 13;
	private static final int ARROW_VIEW_MARGIN_RIGHT = 20;
	private static final int ICON_VIEW_MARGIN_LEFT = 20;
	private static final int TEXT_VIEW_MARGIN_LEFT = 10;
	private static final int ICON_VIEW_SIZE = 20;
	private TextView textView;
	
	private TextView hintView;
	private ImageView arrowView;
	private ImageView iconView;
	/**
	 * Fixed child ids that the RIGHT_OF and LEFT_OF layout rules refer to.
	 */
	private static final int TEXT_ID = 1;
	private static final int HINT_ID = 2;
	private static final int ARROW_ID = 3;
	private static final int ICON_ID = 4;
	/**
	 * Label's left margin in pixels, as read from the attribute. 0 selects the 10 dp default.
	 */
	private int text_marginLeft;
	/**
	 * Icon sizing mode. 0 gives a fixed 20 dp square, and any other value lets the icon wrap its
	 * drawable.
	 */
	private int icon_size_type;
	public CommonListItemView(Context context) {
		super(context);
		init(context);
	}


	public CommonListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseRes(context, attrs);
	}


	public CommonListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseRes(context, attrs);
	}
	
	private void parseRes(Context context,
			AttributeSet attrs) {
		// Attributes are read by index into the styleable array: 0 icon, 1 icon sizing, 2 label, 3
		// label margin, 4 arrow, 5 hint, 6 hint color, 7 label color. Missing colors and
		// dimensions come back as 0, which the init helpers treat as "use the default".
		TypedArray ta = context.obtainStyledAttributes(attrs,
        		R.styleable.commonlistitem);
        Drawable iconDrawable = ta.getDrawable(0);
        Drawable arrowDrawable = ta.getDrawable(4);
        String text = ta.getString(2);
        String hint = ta.getString(5);
        int hint_tx_color = ta.getColor(6, 0);
        int text_tx_color = ta.getColor(7, 0);
        text_marginLeft = (int) ta.getDimension(3, 0);
        // The sizing flag is read through getColor, so only whether its integer value is zero
        // matters.
        icon_size_type = ta.getColor(1, 0);
		init(context, iconDrawable, text, text_tx_color , arrowDrawable, hint, hint_tx_color , text_marginLeft , icon_size_type);
		ta.recycle();
	}


	/**
	 * Setup for rows created in code: no icon, no label or hint text, the default label and hint
	 * colors, the standard arrow, and a selector background when none is set.
	 */
	private void init(Context context){
		initIconView(context, null);
		initTextView(context, null, 0);
		initArrowView(context, null);
		initHintView(context, null, 0);
		if(getBackground() == null){
			setBackgroundResource(R.drawable.selector_commod_item2);
		}
	}
	
	private void init(Context context, Drawable iconDrawable, String text,  int text_tx_color ,Drawable arrowDrawable, String hint, int hint_tx_color , int text_marginLeft , int icon_size_type){
		initIconView(context, iconDrawable , icon_size_type);
		initTextView(context, text, text_tx_color , text_marginLeft);
		initArrowView(context, arrowDrawable);
		initHintView(context, hint, hint_tx_color );
		// Rows inflated from XML fall back to plain white instead of the selector used by the
		// context-only constructor.
		if(getBackground() == null){
			setBackgroundColor(Color.WHITE);
		}
	}
	
	private void initIconView(Context context, Drawable iconDrawable){
		iconView = new ImageView(context);
		iconView.setImageDrawable(iconDrawable);
		iconView.setId(ICON_ID);
		LayoutParams ivP = new LayoutParams(UiUtils.dip2px(context, ICON_VIEW_SIZE), UiUtils.dip2px(context, ICON_VIEW_SIZE));
		ivP.setMargins(UiUtils.dip2px(context, ICON_VIEW_MARGIN_LEFT), 0, 0, 0);
		ivP.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(iconView, ivP);
	}
	
	private void initIconView(Context context, Drawable iconDrawable , int icon_size_type){
		iconView = new ImageView(context);
		iconView.setImageDrawable(iconDrawable);
		iconView.setId(ICON_ID);
		// Example: icon_size_type 0 gives dip2px(20) for both sides, while 1 gives WRAP_CONTENT so
		// the drawable's own size is used.
		int size 
					= icon_size_type == 0 ? UiUtils.dip2px(context, ICON_VIEW_SIZE):LayoutParams.WRAP_CONTENT;
		LayoutParams ivP = new LayoutParams(size, size);
		ivP.setMargins(UiUtils.dip2px(context, ICON_VIEW_MARGIN_LEFT), 0, 0, 0);
		ivP.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(iconView, ivP);
	}
	
	
	private void initTextView(Context context, String text , int text_tx_color){
		textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.667f);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		// A color value of 0 cannot be requested through this parameter, because 0 selects the
		// dialog_text_color resource.
		textView.setTextColor(text_tx_color==0? getResources().getColor(R.color.dialog_text_color) : text_tx_color );
		LayoutParams tvP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setId(TEXT_ID);
		tvP.setMargins(UiUtils.dip2px(context, TEXT_VIEW_MARGIN_LEFT), 0, 0, 0);
		tvP.addRule(RelativeLayout.CENTER_VERTICAL);
		tvP.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
		addView(textView, tvP);
	}
	private void initTextView(Context context, String text , int text_tx_color , int text_marginLeft){
		textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.667f);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextColor(text_tx_color==0? getResources().getColor(R.color.dialog_text_color) : text_tx_color );
		LayoutParams tvP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setId(TEXT_ID);
		// An attribute margin of 0 counts as unset, so the 10 dp default applies. An explicit zero
		// margin therefore cannot be set.
		tvP.setMargins(text_marginLeft==0? UiUtils.dip2px(context, TEXT_VIEW_MARGIN_LEFT):text_marginLeft, 0, 0, 0);
		tvP.addRule(RelativeLayout.CENTER_VERTICAL);
		tvP.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
		addView(textView, tvP);
	}
	
	private void initArrowView(Context context, Drawable arrowDrawable){
		arrowView = new ImageView(context);
		// Without an arrow attribute the arrow_right drawable is used, so every row shows an
		// arrow.
		arrowView.setImageDrawable(arrowDrawable==null? getResources().getDrawable(R.drawable.arrow_right):arrowDrawable);
		LayoutParams ivP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrowView.setId(ARROW_ID);
		ivP.setMargins(0, 0, UiUtils.dip2px(context, ARROW_VIEW_MARGIN_RIGHT), 0);
		ivP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);		
		ivP.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(arrowView, ivP);
	}
	
	private void initHintView(Context context, String text , int hint_tx_color){
		hintView = new TextView(context);
		hintView.setText(text);
		hintView.setTextColor(hint_tx_color==0? getResources().getColor(R.color.hint_tx_c):hint_tx_color);
		// The one-argument setTextSize uses sp units, unlike the label's explicit dip size.
		hintView.setTextSize(12);
		hintView.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams tvP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hintView.setId(HINT_ID);
		tvP.setMargins(0, 0, UiUtils.dip2px(context, HINT_VIEW_MARGIN_RIGHT), 0);
		tvP.addRule(RelativeLayout.CENTER_VERTICAL);
		// Anchoring the hint to the left of the arrow keeps it beside the arrow whatever the
		// label's length.
		tvP.addRule(RelativeLayout.LEFT_OF, ARROW_ID);
		addView(hintView, tvP);
	}
	public void setText(String text){
		if(textView!=null)
			textView.setText(text);
	}
	
	public void setHint(String text){
		// Null or empty text is ignored, so a hint cannot be cleared through this method.
		if(hintView!=null && !TextUtils.isEmpty(text))
			hintView.setText(text);
	}

	public void setIcon(Drawable drawable){
		if(iconView!=null){
			iconView.setImageDrawable(drawable);
		}
	}
	
	public void setIcon(int res){
		if(iconView!=null){
			iconView.setImageResource(res);
		}
	}
	
	public ImageView getIconView(){
		return iconView;
	}
	
	public void setHintIcon(int res){
		if(hintView!=null){
			// Puts the resource to the left of the hint text at its intrinsic size. Passing 0
			// removes it.
			hintView.setCompoundDrawablesWithIntrinsicBounds(res,0,0,0);
		}
	}
	/**
	 * Caller-owned object stored with the row. Nothing in this class reads it.
	 */
	Object data;
	public void setData(Object obj){
		data=obj;
	}
	public Object getData(){
		return data;
	}
	/**
	 * The icon's tag holds the last URL requested and must be a String, or the cast throws
	 * ClassCastException. A repeat of the same URL is shown with the loader's default displayer. A
	 * new URL, or the first one, is stored in the tag and loaded with common_default as both the
	 * loading and the failure placeholder.
	 */
	public void loadIcon(String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.common_default)
			.showImageOnFail(R.drawable.common_default)
			.build();
		Object obj=iconView.getTag();
		if(obj!=null)
		{
			String tagUrl=(String)obj;
			if(tagUrl.equals(url))
			{
				SwitchImageLoader.getInstance().displayImage(url, iconView, SwitchImageLoader.DEFAULT_DISPLAYER);
				return;
			}
			iconView.setTag(url);
			SwitchImageLoader.getInstance().displayImage(url, iconView, options);
		}
		iconView.setTag(url);
		SwitchImageLoader.getInstance().displayImage(url, iconView, options);
	}
}
