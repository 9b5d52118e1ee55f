/*
 * Builds a screen around a multi-column waterfall list placed in a FrameLayout, with a back-to-top
 * button, a second button that reveals a panel which hides again on tap, and a cart button that
 * stays hidden. createView must run first, because it inflates the layout and fills every field
 * the other methods use. The getViewWrapper variants return null before that, but
 * getFirstVisiblePosition, setOnItemClickListener, recycle and gotoListTop use the list without a
 * check. Each wrapper built here gets the list and the back-to-top button. The two boolean
 * variants can also attach a ListViewOnScrollDownUpListener that shows or hides that button as the
 * user scrolls.
 */
package com.android.ui.sdk.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.ui.sdk.R;
import com.android.ui.sdk.view.DynamicHeightImageView;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

public class DataPlaProductDetailListViewConverter extends DataViewConverter<MultiColumnListView> {

    /**
     * Set only in createView and null until then, which is why several methods check it before
     * use.
     */
    private MultiColumnListView mListView;
    /**
     * Back-to-top button: clicking it calls gotoListTop, and it is handed to every wrapper built
     * here.
     */
    View mFab;
    /**
     * Panel that the button in mZhiXinFab shows, and that hides itself when tapped.
     */
    View mRlZhiXin;
    View mZhiXinFab;
    /**
     * Cart button; it is hidden in createView and not shown again anywhere in this class.
     */
    View cartView;


    public DataPlaProductDetailListViewConverter(Context context) {
        super(context);
    }


    @Override
    public MultiColumnListView getDataView() {
        return mListView;
    }

    @Override
    public RefreshableViewWrapper<MultiColumnListView> getViewWrapper(boolean header, boolean footer) {
        // Before createView there is no list to wrap, so the caller gets null. The header and
        // footer flags are not passed on, and the wrapper is built with a null header view.
        if (mListView == null) {
            return null;
        }
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        RefreshPlaListWrapper viewWrapper = new RefreshPlaListWrapper(mContext, mListView, null, mFab);
        viewWrapper.setRefreshAnimaType(RefreshableViewWrapper.ANIMA_TYPE_SLIDE);
        // Scrolling down shows the back-to-top button unless the first position is visible, and
        // scrolling up hides it.
        viewWrapper.setOnScrollDownUpListener(new ListViewOnScrollDownUpListener(mFab, mListView));
        return viewWrapper;
    }


    @Override
    public RefreshableViewWrapper<MultiColumnListView> getViewWrapper(boolean addHeader, boolean addFooter, boolean setOnScrollDownUpListener) {
        if (mListView == null) {
            return null;
        }
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        RefreshableViewWrapper viewWrapper = new RefreshPlaListWrapper(mContext, mListView, null, mFab);
        viewWrapper.setRefreshAnimaType(RefreshableViewWrapper.ANIMA_TYPE_SLIDE);
        // Without scroll tracking, the back-to-top button is hidden right away and no listener is
        // attached that could show it.
        if (!setOnScrollDownUpListener) {
            mFab.setVisibility(View.GONE);
        } else {
            viewWrapper.setOnScrollDownUpListener(new ListViewOnScrollDownUpListener(mFab, mListView));
        }
        return viewWrapper;

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate is given no parent, so the XML root's layout parameters are not applied; lp
        // supplies MATCH_PARENT in both directions so the list fills this FrameLayout.
        FrameLayout parent = new FrameLayout(mContext);
        FrameLayout.LayoutParams parentLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(parentLp);

        View rootView = inflater.inflate(R.layout.global_waterfall_list, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(rootView, lp);

        // None of the lookups are null-checked, so the layout must contain all of these ids or the
        // setOnClickListener calls throw.
        mListView = (MultiColumnListView) rootView.findViewById(R.id.waterfall_list);
        mFab = rootView.findViewById(R.id.fab_menu);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoListTop();
            }
        });
        mRlZhiXin = rootView.findViewById(R.id.rl_zhixin);
        mZhiXinFab = rootView.findViewById(R.id.fab_zhixin);
        // These two listeners make the panel an overlay: the button opens it, and a tap anywhere
        // on the panel closes it.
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
        cartView.setVisibility(View.GONE);
        return parent;
    }

    @Override
    public void setSelection(int position) {
        if (mListView != null) {
            mListView.setSelection(position);
        }
    }

    /**
     * Has no null check, so it may only be called after createView.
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
     * MultiColumnListView reports clicks through its own PLA_AdapterView interface, so the click
     * is forwarded to the converter's listener type along with the view's adapter. A null listener
     * makes clicks do nothing, but the list itself must exist.
     */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        mListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(parent, parent.getAdapter(), view, position, id);
                }
            }
        });
    }

    @Override
    public void addHeader(View view) {
        if (mListView != null) {
            // Null data and isSelectable false mean the header cannot be clicked or selected as an
            // item.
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
            mListView.addFooterView(view, null, false);
        }
    }

    @Override
    public Adapter getAdapter() {
        return mListView == null ? null : mListView.getAdapter();
    }


    /**
     * Unlike the boolean variants, this passes the given header view to the wrapper and attaches
     * no scroll listener.
     */
    @Override
    public RefreshableViewWrapper<MultiColumnListView> getViewWrapper(View header) {
        if (mListView == null) {
            return null;
        }
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);

        RefreshPlaListWrapper viewWrapper = new RefreshPlaListWrapper(mContext, mListView, header, mFab);
        viewWrapper.setRefreshAnimaType(RefreshableViewWrapper.ANIMA_TYPE_SLIDE);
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

    /**
     * Visits only the row views currently attached to the list, not every adapter item, and
     * requires createView to have run.
     */
    public void recycle() {
        int count = mListView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mListView.getChildAt(i);
            recycleBitmap(view);
        }
    }

    /**
     * Each row's tag must be a View[] holder or null; any other tag type throws
     * ClassCastException. Each DynamicHeightImageView in the holder has its image set to null, so
     * the row no longer references its drawable.
     */
    private void recycleBitmap(View view) {
        View[] holder = (View[]) view.getTag();
        if (holder != null) {
            for (int i = 0; i < holder.length; i++) {
                View v = holder[i];
                if (v instanceof DynamicHeightImageView) {
                    ImageView iv = (ImageView) v;
                    Drawable d = iv.getDrawable();
                    if (d != null && d instanceof BitmapDrawable) {
                        ((BitmapDrawable) d).getBitmap();
                    }
                    iv.setImageBitmap(null);
                }
            }
        }
    }

    /**
     * The stack flag always ends up false. If it was false, it is set to true and then back to
     * false; if it was true, it is only cleared. The button is hidden because the list is now at
     * the top.
     */
    @Override
    public void gotoListTop() {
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
