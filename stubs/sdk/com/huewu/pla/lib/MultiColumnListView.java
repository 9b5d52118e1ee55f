// Stand-in for the PLA MultiColumnListView library (not served by any registry): a two-column waterfall list.
package com.huewu.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AbsListView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Full-width header views on top, then the adapter's items, each put at the bottom of the shorter column, then
 * full-width footer views. Every row is a child, in position order, so child i is the row at position i; item views
 * are asked for again on each data change, getting the previous view at that position as convertView.
 */
public class MultiColumnListView extends PLA_AbsListView {

    private static final int COLUMNS = 2;

    private final ArrayList<View> mHeaders = new ArrayList<View>();
    private final ArrayList<View> mFooters = new ArrayList<View>();
    /** Headers and footers added as not selectable: taps on them are not reported. */
    private final HashSet<View> mUnselectable = new HashSet<View>();
    private ArrayList<View> mItemViews = new ArrayList<View>();
    private int[] mItemTypes = new int[0];
    private ListAdapter mAdapter;
    // Row bounds by position, in content coordinates, from the last measure.
    private int[] mLefts = new int[0];
    private int[] mTops = new int[0];
    private int[] mBottoms = new int[0];
    private int mContentHeight;
    private int mPendingSelection = -1;
    private boolean mStackFromBottom;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public MultiColumnListView(Context context) {
        this(context, null);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mItemViews.clear();
        fillChildren();
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        mHeaders.add(v);
        addFixedView(v, isSelectable);
    }

    public boolean removeHeaderView(View v) {
        return removeFixedView(mHeaders, v);
    }

    public int getHeaderViewsCount() {
        return mHeaders.size();
    }

    public void addFooterView(View v) {
        addFooterView(v, null, true);
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        mFooters.add(v);
        addFixedView(v, isSelectable);
    }

    public boolean removeFooterView(View v) {
        return removeFixedView(mFooters, v);
    }

    public int getFooterViewsCount() {
        return mFooters.size();
    }

    private void addFixedView(View v, boolean isSelectable) {
        if (!isSelectable) {
            mUnselectable.add(v);
        }
        arrangeChildren();
    }

    private boolean removeFixedView(ArrayList<View> views, View v) {
        boolean removed = views.remove(v);
        mUnselectable.remove(v);
        arrangeChildren();
        return removed;
    }

    /** This list draws no dividers, so there are none to turn off. */
    public void setHeaderDividersEnabled(boolean enabled) {
    }

    public void setFooterDividersEnabled(boolean enabled) {
    }

    /** Whether the list last jumped to its bottom end (true) or its top (false) through setStackFromBottom. */
    public boolean isStackFromBottom() {
        return mStackFromBottom;
    }

    /** A change scrolls to the end the rows now stack from: the last row for true, the first for false. */
    public void setStackFromBottom(boolean stackFromBottom) {
        if (mStackFromBottom != stackFromBottom) {
            mStackFromBottom = stackFromBottom;
            setSelection(stackFromBottom ? getCount() - 1 : 0);
        }
    }

    /** Scrolls the row at position to the top, as far as the content allows. */
    public void setSelection(int position) {
        abortFling();
        mPendingSelection = Math.max(0, position);
        if (isLayoutRequested() || mTops.length != getChildCount()) {
            requestLayout();
        } else {
            applySelection();
        }
    }

    private void applySelection() {
        int position = Math.min(mPendingSelection, mTops.length - 1);
        mPendingSelection = -1;
        scrollTo(getScrollX(), position < 0 ? 0 : mTops[position] - getPaddingTop());
    }

    @Override
    public int getCount() {
        return mHeaders.size() + mItemViews.size() + mFooters.size();
    }

    @Override
    public int getFirstVisiblePosition() {
        for (int i = 0; i < mTops.length; i++) {
            if (isRowOnScreen(i)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getLastVisiblePosition() {
        for (int i = mTops.length - 1; i >= 0; i--) {
            if (isRowOnScreen(i)) {
                return i;
            }
        }
        return getFirstVisiblePosition() - 1;
    }

    // An empty row (a collapsed header, say) counts as shown while it lies within the screen.
    private boolean isRowOnScreen(int i) {
        int top = getScrollY();
        return mTops[i] < top + getHeight()
                && (mBottoms[i] > top || mBottoms[i] == mTops[i] && mTops[i] >= top);
    }

    @Override
    protected int getContentHeight() {
        return mContentHeight;
    }

    @Override
    protected void onTap(int x, int y) {
        for (int i = 0; i < mTops.length && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && y >= mTops[i] && y < mBottoms[i]
                    && x >= mLefts[i] && x < mLefts[i] + child.getWidth()) {
                int item = i - mHeaders.size();
                if (item >= 0 && item < mItemViews.size()) {
                    if (mAdapter.isEnabled(item)) {
                        performItemClick(child, i, mAdapter.getItemId(item));
                    }
                } else if (!mUnselectable.contains(child)) {
                    performItemClick(child, i, -1);
                }
                return;
            }
        }
    }

    /** Asks the adapter for every item view again, then puts the rows in order. */
    private void fillChildren() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        ArrayList<View> views = new ArrayList<View>(count);
        int[] types = new int[count];
        for (int i = 0; i < count; i++) {
            types[i] = mAdapter.getItemViewType(i);
            boolean reuse = i < mItemViews.size() && types[i] >= 0 && types[i] == mItemTypes[i];
            views.add(mAdapter.getView(i, reuse ? mItemViews.get(i) : null, this));
        }
        mItemViews = views;
        mItemTypes = types;
        arrangeChildren();
    }

    /** Makes the children headers + item views + footers, moving only the views whose place changed. */
    private void arrangeChildren() {
        ArrayList<View> rows = new ArrayList<View>(mHeaders);
        rows.addAll(mItemViews);
        rows.addAll(mFooters);
        HashSet<View> keep = new HashSet<View>(rows);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (!keep.contains(getChildAt(i))) {
                removeViewInLayout(getChildAt(i));
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            View v = rows.get(i);
            if (i < getChildCount() && getChildAt(i) == v) {
                continue;
            }
            if (v.getParent() == this) {
                removeViewInLayout(v);
            }
            LayoutParams lp = v.getLayoutParams();
            addViewInLayout(v, i, lp != null ? lp : generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int columnWidth = inner / COLUMNS;
        int count = getChildCount();
        int headers = Math.min(mHeaders.size(), count);
        int items = Math.min(mItemViews.size(), count - headers);
        mLefts = new int[count];
        mTops = new int[count];
        mBottoms = new int[count];

        int y = getPaddingTop();
        for (int i = 0; i < headers; i++) {
            y = measureRow(i, getPaddingLeft(), y, inner);
        }
        int[] columnBottoms = new int[COLUMNS];
        for (int c = 0; c < COLUMNS; c++) {
            columnBottoms[c] = y;
        }
        for (int i = headers; i < headers + items; i++) {
            int shortest = 0;
            for (int c = 1; c < COLUMNS; c++) {
                if (columnBottoms[c] < columnBottoms[shortest]) {
                    shortest = c;
                }
            }
            columnBottoms[shortest] = measureRow(i, getPaddingLeft() + shortest * columnWidth,
                    columnBottoms[shortest], columnWidth);
            y = Math.max(y, columnBottoms[shortest]);
        }
        for (int i = headers + items; i < count; i++) {
            y = measureRow(i, getPaddingLeft(), y, inner);
        }
        mContentHeight = y + getPaddingBottom();

        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int height = mode == MeasureSpec.EXACTLY ? size
                : mode == MeasureSpec.AT_MOST ? Math.min(size, mContentHeight) : mContentHeight;
        setMeasuredDimension(width, height);
    }

    /** Measures child i at the given width and records its bounds; returns its bottom. */
    private int measureRow(int i, int left, int top, int width) {
        View child = getChildAt(i);
        mLefts[i] = left;
        mTops[i] = top;
        mBottoms[i] = top;
        if (child.getVisibility() != GONE) {
            int lpHeight = child.getLayoutParams().height;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), lpHeight >= 0
                    ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mBottoms[i] = top + child.getMeasuredHeight();
        }
        return mBottoms[i];
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < mTops.length && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(mLefts[i], mTops[i], mLefts[i] + child.getMeasuredWidth(), mBottoms[i]);
            }
        }
        if (mPendingSelection >= 0) {
            applySelection();
        } else {
            // Keeps the scroll inside the content after it shrank.
            scrollTo(getScrollX(), getScrollY());
        }
        invokeOnScroll();
    }
}
