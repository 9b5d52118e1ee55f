/*
 * Full-screen popup over a translucent background, with take-photo, pick-photo and cancel buttons
 * on a panel that slides in from the bottom. showAsDropDown shows the window and plays the in
 * animation on the panel. dismissAnima plays the out animation, and the window is dismissed only
 * from that animation's end listener, so the panel slides out before the popup closes. The
 * caller's click listener receives clicks on the three buttons, and an ACTION_UP touch above the
 * panel also calls dismissAnima.
 */
package com.galtadex.hehe.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

import com.galtadex.hehe.R;

public class SelectPicPopupWindow extends PopupWindow {

	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;
	private View selectView;
	Animation in;
	Animation out;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		in = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
		out = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
		out.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}
		});

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(
				R.layout.activity_select_pic_popup_window, null);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissAnima();
			}
		});
		// 设置按钮监听
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);
		/* 设置弹出窗口特征 */

		this.setContentView(mMenuView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		this.setFocusable(true);
		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.color.transparent_4d000000));
		selectView = mMenuView.findViewById(R.id.pop_layout);
		// The panel starts hidden, and only showAsDropDown makes it visible; other PopupWindow
		// show methods are not overridden here.
		selectView.setVisibility(View.INVISIBLE);

		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// getTop() is relative to mMenuView, the same frame as event.getY() because the
				// listener is attached to mMenuView, so y < height means the touch was above the
				// panel.
				int height = selectView.getTop();
				int y = (int) event.getY();
				// Touching above the panel closes the popup
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismissAnima();
					}
				}
				// Returns true for every event, consuming all touches that reach the background.
				return true;
			}
		});

	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		selectView.startAnimation(in);
		selectView.setVisibility(View.VISIBLE);
	}

	public void dismissAnima() {
		selectView.startAnimation(out);
		// Hidden at once, but a view with a running animation is still drawn until the animation
		// ends, and then the listener calls dismiss().
		selectView.setVisibility(View.INVISIBLE);
	}
}
