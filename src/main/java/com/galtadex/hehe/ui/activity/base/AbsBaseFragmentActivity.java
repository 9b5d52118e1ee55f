/*
 * Switches an activity's content among four states: data, empty, loading and no network. A
 * subclass supplies the data view through getDataView, and the empty, progress and no-network
 * views come from fixed ids in the layout. onCreate hides the data view, finds the other views,
 * enters the loading state and only then calls super.onCreate. After that, showView(int) moves
 * between states, and each of the four states shows exactly one of those views and hides the rest.
 */
package com.galtadex.hehe.ui.activity.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.galtadex.hehe.R;

public abstract class AbsBaseFragmentActivity extends TitleBaseFragmentActivity {
    protected static final int VIEW_TYPE_EMPTY = 1;
    protected static final int VIEW_TYPE_DATA = 2;
    protected static final int VIEW_TYPE_LOADING = 3;
    protected static final int VIEW_TYPE_NONETWORK = 4;
    /**
     * Starts as loading, which matches the state onCreate enters. showView(int) records every
     * value it is given, even values outside the four constants.
     */
    private int mCurrentView = VIEW_TYPE_LOADING;
    /**
     * Keeping the empty text and clickability here lets setEmptyText and setEmptyViewClickable be
     * called before onCreate; onCreate applies the stored values once the views are found.
     */
    private String mEmptyText;
    private boolean mEmptyViewClickable = true;
    protected View mDataView;
    private TextView mEmptyTextView;
    private View mEmptyView;
    private View mNetWorkView;
    private View mProgressBar;
    private View mProgressBarInner;
    private Animation mLoadingAnimation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getDataView is used before super.onCreate, so the subclass must already have set its
        // content view and be able to return the data view. A null data view is simply skipped.
        showView(getDataView(), false);
        mEmptyTextView = ((TextView) findViewById(R.id.reload_empty_text));

        if (!TextUtils.isEmpty(mEmptyText)) {
            mEmptyTextView.setText(mEmptyText);
        }

        mEmptyView = findViewById(R.id.reload_layout);
        mProgressBar = findViewById(R.id.reload_progressbar);
        mProgressBarInner = findViewById(R.id.reload_progressbar_inner);
        mNetWorkView = findViewById(R.id.fl_no_network);
        // Only the no-network view gets a listener that calls onEmptyViewClicked. The empty view
        // is merely made clickable here.
        mNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyViewClicked();
            }
        });
        mEmptyView.setClickable(mEmptyViewClickable);
        showView(VIEW_TYPE_LOADING);
        super.onCreate(savedInstanceState);
    }

    private void showView(View view, boolean show) {
        // INVISIBLE rather than GONE keeps each hidden view's space in the layout.
        int viewStatus = show ? View.VISIBLE : View.INVISIBLE;

        if (view != null) {
            view.setVisibility(viewStatus);
        }
    }

    protected void showView(int val) {
        mCurrentView = val;

        switch (val) {
        case VIEW_TYPE_EMPTY: {
            // 空数据提示界面
            showView(getDataView(), false);
            showView(mEmptyView, true);
            showView(mNetWorkView, false);
            hideLoading();
        }
            break;

        case VIEW_TYPE_DATA: {
            // 表格界面
            showView(getDataView(), true);
            showView(mEmptyView, false);
            hideLoading();
            showView(mNetWorkView, false);
        }
            break;

        case VIEW_TYPE_LOADING: {
            // 加载数据界面
            showView(getDataView(), false);
            showView(mEmptyView, false);
            showView(mNetWorkView, false);
            showLoading();
        }
            break;

        case VIEW_TYPE_NONETWORK: {
            showView(getDataView(), false);
            showView(mEmptyView, false);
            hideLoading();
            showView(mNetWorkView, true);
        }
            break;

        // Unknown values still change mCurrentView but leave every view as it was.
        default:
            break;
        }
    }

    protected abstract View getDataView();

    protected void onEmptyViewClicked() {
    }

    protected void setEmptyText(String text) {
        mEmptyText = text;

        if (mEmptyTextView != null) {
            mEmptyTextView.setText(text);
        }
    }

    protected void setEmptyViewClickable(boolean clickable) {
        mEmptyViewClickable = clickable;

        if (mEmptyView != null) {
            mEmptyView.setClickable(clickable);
        }
    }

    private void showLoading() {
        // The animation is loaded once and reused. Fill-after keeps its last frame, and the linear
        // interpolator gives it an even speed.
        if (mLoadingAnimation == null) {
            mLoadingAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(),
                    R.anim.pulltorefresh_loading);
            mLoadingAnimation.setInterpolator(new LinearInterpolator());
            mLoadingAnimation.setFillAfter(true);
        }

        showView(mProgressBar, true);

        if (mProgressBarInner != null) {
            mProgressBarInner.startAnimation(mLoadingAnimation);
        }
    }

    protected void hideLoading() {
        showView(mProgressBar, false);

        if (mProgressBarInner != null) {
            // Clearing the animation stops the spin as well as hiding the bar.
            mProgressBarInner.clearAnimation();
        }
    }
}
