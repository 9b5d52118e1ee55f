/*
 * Wraps a plain ListView for pull-to-refresh and installs its own scroll listener. When scrolling
 * stops, it asks for more data if a loading bar exists and the last item is visible. It also hides
 * the back-to-top button at the first position and hides the cart button only while the last item
 * is visible. Pull-to-refresh is enabled only while the first item is at the top. Scroll events
 * and direction are passed on to mListener after this handling.
 */
package com.android.ui.sdk.control;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class RefreshListSubjectWrapper extends RefreshableViewWrapper<ListView> {

    View gotoTop;//专题详情ListView顶部键
    View cart;//专题详情ListView底部键

    /**
     * The header and footer flags go to the base class; either button may be null, in which case
     * the idle checks skip it.
     */
    public RefreshListSubjectWrapper(Context context, ListView listView, boolean hasHeader, boolean hasFooter, View gotoTop, View cart) {
        super(context, listView, hasHeader, hasFooter);
        this.gotoTop = gotoTop;
        this.cart = cart;

    }

    public RefreshListSubjectWrapper(Context context, ListView listView, boolean hasHeader, boolean hasFooter, int refreshAnimaType, View gotoTop, View cart) {
        super(context, listView, hasHeader, hasFooter, refreshAnimaType);
        this.gotoTop = gotoTop;
        this.cart = cart;

    }

    /**
     * Leaves both buttons null, so idle scrolling changes neither button.
     */
    public RefreshListSubjectWrapper(Context context, ListView listView, boolean hasHeader, boolean hasFooter) {
        super(context, listView, hasHeader, hasFooter);
    }

    public RefreshListSubjectWrapper(Context context, ListView listView, View header, View gotoTop, View cart) {
        super(context, listView, header);
        this.cart = cart;
        this.gotoTop = gotoTop;
    }

    @Override
    protected void initView(ListView listView) {
        // A cache color hint of 0 makes the list's scrolling cache transparent. The listener set
        // next replaces any earlier scroll listener on the list.
        listView.setCacheColorHint(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d("onTouch", " onScrollStateChanged  scrollState:" + scrollState + "  mListener:" + mListener);

                // Load-more fires only at idle, only with a loading bar, and only when the last
                // visible position reaches the final item. For example, with a count of 20, a last
                // visible position of 19 calls onLoading.
                if (scrollState == SCROLL_STATE_IDLE && hasLoadingBar()
                        && (view.getLastVisiblePosition() >= view.getCount() - 1)) {
                    if (mListener != null) {
                        mListener.onLoading();
                    }

                }

                if (scrollState == SCROLL_STATE_IDLE) {
                    goIdle();

                    // Only hiding happens here; showing the button again is left to the
                    // scroll-direction listener.
                    if ((listView.getFirstVisiblePosition() == 0) && gotoTop != null) {
                        gotoTop.setVisibility(View.GONE);
                    }
                    if (cart != null) {
                        // Uses exact equality. For example, with a count of 20, a last visible
                        // position of 19 hides the cart and 15 shows it.
                        if (listView.getLastVisiblePosition() == view.getCount() - 1) {
                            cart.setVisibility(View.GONE);
                        } else {
                            cart.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Every scroll state is passed on, not just idle, after the wrapper's own
                // handling.
                if (mListener != null) {
                    mListener.onScrollStateChanged(view, scrollState);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no visible children there is no position to judge, so the refreshable flag
                // stays unchanged.
                if (visibleItemCount == 0) {
                    return;
                }

                // Pull-to-refresh is allowed only when the first item is the first visible one.
                if (firstVisibleItem == 0) {
                    setRefreshable(true);
                } else {
                    setRefreshable(false);
                }

                if (mListener != null) {
                    mListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getDirection());
                }
            }
        });
    }

    @Override
    protected void addHeader(ListView view, View header) {
        // Null-safe; the header is added as not selectable.
        if (view != null && header != null) {
            view.addHeaderView(header, null, false);
        }
    }

    @Override
    protected void addFooter(ListView view, View footer) {
        // Null-safe; the footer is added as not selectable.
        if (view != null && footer != null) {
            view.addFooterView(footer, null, false);
        }
    }


    @Override
    protected void setSelection(ListView view, int position) {

        // A null list is ignored rather than throwing.
        if (view != null) {
            view.setSelection(position);
        }
    }
}
