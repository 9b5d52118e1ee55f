/*
 * Custom dialog with a title, a content text, two buttons and two dividers, all inflated by the
 * theme constructor and attached in onCreate. The title, the content and their dividers start
 * hidden and are shown only when setMyTitle or setMyContent is called, while both buttons stay
 * visible. Clicks on either button go to the one DialogButtonOnClickListener registered with
 * setMyBtOnClick, and the dialog does not dismiss itself on a click.
 */
package com.galtadex.hehe.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtadex.hehe.R;

public class MyDialog extends Dialog implements android.view.View.OnClickListener{

	TextView tv_title;
	TextView tv_content;
	Button bt_right;
	Button bt_left;
	View devider1;
	View devider2;
	View view;
	DialogButtonOnClickListener onClickListener;
	
	/**
	 * Private, so callers must use the theme constructor, which is the only one that inflates the
	 * layout.
	 */
	private MyDialog(Context context) {
		super(context);
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
		view=View.inflate(context, R.layout.dialog_layout, null);
		tv_title=(TextView) view.findViewById(R.id.dialog_tv_title);
		tv_content=(TextView)view.findViewById(R.id.dialog_tv_content);
		bt_left=(Button) view.findViewById(R.id.dialog_bt1);
		bt_right=(Button) view.findViewById(R.id.dialog_bt2);
		devider1=view.findViewById(R.id.dialog_devider1);
		devider2=view.findViewById(R.id.dialog_devider2);
		tv_title.setVisibility(View.GONE);
		devider1.setVisibility(View.GONE);
		devider2.setVisibility(View.GONE);
		tv_content.setVisibility(View.GONE);
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		
	}
	
	private MyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
	}
	
	public void setMyTitle(String title){
		devider1.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText(title);
	}
	
	public void setMyLeftBtText(String text){
		bt_left.setText(text);
	}
	
	public void setMyRightBtText(String text){
		bt_right.setText(text);
	}
	
	public void setMyContent(String content){
		devider2.setVisibility(View.VISIBLE);
		tv_content.setVisibility(View.VISIBLE);
		tv_content.setText(content);
	}

	@Override
	public void onClick(View v) {
		// Clicks made before setMyBtOnClick is called are ignored; dialog_bt1 is the left button
		// and dialog_bt2 is the right one.
		if(onClickListener != null)
		{
			switch (v.getId()) {
			case R.id.dialog_bt1:
				onClickListener.leftBtOnClick();
				break;
			case R.id.dialog_bt2:
				onClickListener.rightBtOnClick();
				break;
			}
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	public void setMyBtOnClick(DialogButtonOnClickListener onClickListener){
		this.onClickListener=onClickListener;
	}
	
	/**
	 * Receives left and right button clicks; closing the dialog is up to the implementer.
	 */
	public interface DialogButtonOnClickListener{
		public void leftBtOnClick();
		public void rightBtOnClick();
	}
	
}
