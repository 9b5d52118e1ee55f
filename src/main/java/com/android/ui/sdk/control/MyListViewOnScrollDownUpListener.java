/*
 * Shows or hides one view, the back-to-top button, in response to the scroll direction reported
 * for a plain ListView. Positions 0 and 1 both count as the top. Visibility changes are applied
 * directly.
 */
package com.android.ui.sdk.control;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.android.ui.sdk.R;

public class MyListViewOnScrollDownUpListener implements RefreshableViewWrapper.OnScrollDownUpListener, Animation.AnimationListener {

    private final View mView;
    ListView mListView;

    public MyListViewOnScrollDownUpListener(View v, ListView listview) {
        this(v, R.anim.floating_action_button_show, R.anim.floating_action_button_hide, listview);
    }

    /**
     * Only the view and the list are kept; the two animation ids are accepted but not stored.
     */
    public MyListViewOnScrollDownUpListener(View view, int animShow, int animHide, ListView listview) {
        this.mView = view;
        mListView = listview;
    }


    @Override
    public void onScrollDown() {
        // Logs every downward scroll under the tag "onTouch", which is also used by
        // RefreshListSubjectWrapper.
        Log.d("onTouch", " onScrollDown  firstVisibleItem:" + mListView.getFirstVisiblePosition());
        // A first visible position of 1 hides the view just like 0; for example, 1 gives GONE and
        // 2 gives VISIBLE.
        if (mListView.getFirstVisiblePosition() == 0 || mListView.getFirstVisiblePosition() == 1) {
            mView.setVisibility(View.GONE);
        } else if (mView.getVisibility() != View.VISIBLE) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollUp() {
        // Scrolling up always leaves the view GONE.
        if (mView.getVisibility() != View.GONE) {
            mView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the given animation resource on the view, with this object as listener; an id of 0
     * does nothing.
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
