/*
 * Builds the same kind of screen as DataPlaProductDetailListViewConverter, but over a plain
 * ListView: createView inflates the list layout with back-to-top, panel and cart buttons, and the
 * other methods work on the fields it fills. Both wrapper methods build a
 * RefreshListSubjectWrapper holding the back-to-top and cart buttons, and attach a
 * MyListViewOnScrollDownUpListener for the back-to-top button. The cart button is not hidden here;
 * its visibility is left to the layout and to the wrapper's idle-scroll checks.
 */
package com.android.ui.sdk.control;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.ui.sdk.R;

public class DataSubjectDetailListViewConverter extends DataViewConverter<ListView> {

    /**
     * Null until createView, and guarded in only some methods.
     */
    private ListView mListView;
    View mFab;
    View mRlZhiXin;
    View mZhiXinFab;
    /**
     * Cart button; it is passed to both wrappers, which set its visibility when scrolling stops.
     */
    View cartView;


    public DataSubjectDetailListViewConverter(Context context) {
        super(context);
    }



    @Override
    public ListView getDataView() {
        return mListView;
    }

    @Override
    public RefreshableViewWrapper<ListView> getViewWrapper(boolean header, boolean footer) {
        // Returns null until createView has inflated the list.
        if (mListView == null) {
            return null;
        }
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);

        // The wrapper receives both buttons and updates them whenever scrolling stops. 3 is passed
        // through as its refreshAnimaType argument.
        RefreshableViewWrapper viewWrapper = new RefreshListSubjectWrapper(mContext, mListView, header, footer, 3, mFab,cartView);
        viewWrapper.setRefreshAnimaType(RefreshableViewWrapper.ANIMA_TYPE_SLIDE);
        // The listener treats positions 0 and 1 as the top, so the button stays hidden there while
        // scrolling down.
        viewWrapper.setOnScrollDownUpListener(new MyListViewOnScrollDownUpListener(mFab, mListView));
        return viewWrapper;

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout parent = new FrameLayout(mContext);

        FrameLayout.LayoutParams parentLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(parentLp);

        // The inflated root is added under a new FrameLayout with explicit MATCH_PARENT
        // parameters, because inflate without a parent drops the XML root's layout parameters.
        View rootView = inflater.inflate(R.layout.global_list, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        parent.addView(rootView, lp);

        // The ids are not null-checked; the layout must provide the list and all four buttons.
        mListView = (ListView) rootView.findViewById(R.id.list);
        mFab = rootView.findViewById(R.id.fab_menu);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoListTop();
            }
        });
        mRlZhiXin = rootView.findViewById(R.id.rl_zhixin);
        mZhiXinFab = rootView.findViewById(R.id.fab_zhixin);
        // The button opens the panel, and a tap on the panel closes it.
        mZhiXinFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlZhiXin.setVisibility(View.VISIBLE);
            }
        });
        mRlZhiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlZhiXin.setVisibility(View.GONE);
            }
        });
        cartView = rootView.findViewById(R.id.fab_cart);
        return parent;
    }

    @Override
    public void setSelection(int position) {
        if (mListView != null) {
            mListView.setSelection(position);
        }
    }

    /**
     * Has no null check, so it is usable only after createView.
     */
    @Override
    public int getFirstVisiblePosition() {
        return mListView.getFirstVisiblePosition();
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        if (mListView != null) {
            mListView.setAdapter(adapter);
        }
    }

    /**
     * Forwards each click to the converter's listener type along with the view's adapter; a null
     * listener is ignored at click time.
     */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(parent, parent.getAdapter(), view, position, id);
                }
            }
        });
    }

    @Override
    public void addHeader(View view) {
        if (mListView != null) {
            // The header is added with null data and as not selectable.
            mListView.addHeaderView(view, null, false);
        }
    }

    @Override
    public void removeHeader(View view) {
        if (mListView != null) {
            mListView.removeHeaderView(view);
        }
    }

    @Override
    public void addFooter(View view) {
        if (mListView != null) {
        }
    }

    @Override
    public Adapter getAdapter() {
        return mListView == null ? null : mListView.getAdapter();
    }




    /**
     * Uses the wrapper constructor that takes a header view plus both buttons; unlike the boolean
     * variant, it sets no refresh animation type here.
     */
    @Override
    public RefreshableViewWrapper<ListView> getViewWrapper(View header) {
        if (mListView == null) {
            return null;
        }
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);

        // As on the other path, the scroll listener shows the back-to-top button again on scrolling.
        RefreshListSubjectWrapper viewWrapper = new RefreshListSubjectWrapper(mContext, mListView, header,mFab,cartView);
        viewWrapper.setOnScrollDownUpListener(new MyListViewOnScrollDownUpListener(mFab, mListView));
        return viewWrapper;
    }

    @Override
    public View getFabView() {
        return mFab;
    }

    @Override
    public View getZhiXinFabView() {
        return mZhiXinFab;
    }

    @Override
    public View getRlZhiXinView() {
        return mRlZhiXin;
    }

    public void recycle() {
    }

    private void recycleBitmap(View view) {
    }

    /**
     * Same toggle as the waterfall converter: the stack flag always ends false, and the button is
     * hidden because the list is back at the top.
     */
    @Override
    public void gotoListTop(){
        //这里  关闭setStackFromBottom 打开 就是回到顶部
        if (mListView.isStackFromBottom() == false) {
            mListView.setStackFromBottom(true);
        }
        mListView.setStackFromBottom(false);
        mFab.setVisibility(View.GONE);
    }

    @Override
    public View getCartView() {
        return cartView;
    }
}
