/*
 * Shows or hides one view, the back-to-top button in the converters, in response to the scroll
 * direction a refresh wrapper reports, based on the waterfall list's first visible position.
 * Visibility changes are applied directly, without animation.
 */
package com.android.ui.sdk.control;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.ui.sdk.R;
import com.huewu.pla.lib.MultiColumnListView;

public class ListViewOnScrollDownUpListener implements RefreshableViewWrapper.OnScrollDownUpListener, Animation.AnimationListener {

    private final View mView;
    private final int mShow;
    private final int mHide;
    /**
     * The list whose first visible position decides the visibility when scrolling down.
     */
    MultiColumnListView mListView;

    public ListViewOnScrollDownUpListener(View v, MultiColumnListView listview) {
        this(v, R.anim.floating_action_button_show, R.anim.floating_action_button_hide, listview);
    }

    public ListViewOnScrollDownUpListener(View view, int animShow, int animHide, MultiColumnListView listview) {
        this.mView = view;
        this.mShow = animShow;
        this.mHide = animHide;
        mListView = listview;
    }


    /**
     * When scrolling down, the view is hidden at position 0 and shown anywhere else; for example,
     * a first visible position of 5 makes it VISIBLE.
     */
    @Override
    public void onScrollDown() {
        if (mListView.getFirstVisiblePosition() == 0) {
            mView.setVisibility(View.GONE);
        } else if (mView.getVisibility() != View.VISIBLE) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scrolling up always leaves the view GONE.
     */
    @Override
    public void onScrollUp() {
        if (mView.getVisibility() != View.GONE) {
            mView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the given animation resource and starts it on the view, with this object as listener;
     * an id of 0 means no animation.
     */
    private void animate(int animation) {
        if (animation != 0) {
            Animation anim = AnimationUtils.loadAnimation(mView.getContext(), animation);
            anim.setAnimationListener(this);
            mView.startAnimation(anim);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
