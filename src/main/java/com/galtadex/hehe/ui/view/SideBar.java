/*
 * Draws a vertical column of index letters. While the finger is down or moving over it, it selects
 * the matching section in a ListView and shows the letter in an optional TextView. The letters are
 * A to Z (three-argument constructor), or come from init(List), which keeps the first character of
 * each category that has a non-empty sub list. onDraw recomputes the per-letter height from the
 * view size, and onTouchEvent reuses that shared value to map y back to a letter, so the two
 * formulas must stay in step. setListView must be called before letters are touched.
 */
package com.galtadex.hehe.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.ui.sdk.common.UiUtils;
import com.mobile.api.network.model.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {

    private Context mContext;
    private ListView list;
    private TextView mDialogText;
    private char[] letters;
    private SectionIndexer sectionIndexer = null;
    /**
     * Item height in dp, converted to px only for the initial height until onDraw overwrites it.
     */
    private final float m_nItemHeight = 15;
    boolean isInit = false;
    /**
     * Per-letter pitch in px, not counting the 10 px gap; written by onDraw and read by
     * onTouchEvent.
     */
    int height;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SideBar(Context context) {
        super(context);
        mContext = context;
        height = UiUtils.dip2px(mContext, m_nItemHeight);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        height = UiUtils.dip2px(mContext, m_nItemHeight);
    }

    private void init() {
        isInit = true;
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        letters = str.toCharArray();
        invalidate();
    }

    /**
     * Null or empty input leaves letters and isInit untouched. Example: categories "Apple" (2
     * subs), "Berry" (none) and "Cake" (1 sub) give the letters A and C.
     */
    public void init(List<CategoryInfo> res) {
        if (res != null && res.size() > 0) {
            ArrayList<CategoryInfo> tRes = new ArrayList<>();
            for (int i = 0; i < res.size(); i++) {
                CategoryInfo categoryInfo = res.get(i);
                if (categoryInfo.getSubList() != null && categoryInfo.getSubList().size() > 0) {
                    tRes.add(categoryInfo);
                }
            }
            isInit = true;
            letters = new char[tRes.size()];
            for (int i = 0; i < tRes.size(); i++) {
                letters[i] = tRes.get(i).getName().charAt(0);
            }
            invalidate();
        }
    }

    public void setListView(ListView _list) {
        list = _list;
        // The adapter must implement SectionIndexer, otherwise the cast throws ClassCastException;
        // onTouchEvent reads it again if it is still null.
        sectionIndexer = (SectionIndexer) _list.getAdapter();
    }

    public void setTextView(TextView mDialogText) {
        this.mDialogText = mDialogText;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // With no letters (no category has a sub list) there is nothing to touch, as onDraw finds.
        if (isInit && letters.length != 0) {
            int i = (int) event.getY();
            Log.d("onTouchEvent", "  i:" + i);
            // Inverse of onDraw's layout: remove the 40 px top offset and divide by the row pitch
            // height+10. Example: with height 194 and y 300, (300-40)/204 = 1, the second letter.
            // Results out of range are clamped to the first or last letter.
            i -= 40;
            int idx = i / (height + 10);
            if (idx >= letters.length) {
                idx = letters.length - 1;
            } else if (idx < 0) {
                idx = 0;
            }
            Log.d("onTouchEvent", "  idx:" + idx);
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                if (mDialogText != null) {
                    mDialogText.setVisibility(View.VISIBLE);
                    mDialogText.setText("" + letters[idx]);
                }
                if (sectionIndexer == null) {
                    sectionIndexer = (SectionIndexer) list.getAdapter();
                }
                // The letter char is passed as the section number; -1 means the adapter has no
                // such section and the list stays where it is.
                int position = sectionIndexer.getPositionForSection(letters[idx]);
                if (position == -1) {
                    return true;
                }
                list.setSelection(position);
            } else {
                // Any other action, such as ACTION_UP or ACTION_CANCEL, hides the dialog 500 ms
                // later, so the letter stays briefly visible after release.
                if (mDialogText != null) {
                    mDialogText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mDialogText.setVisibility(View.INVISIBLE);
                        }
                    }, 500);

                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInit && letters.length != 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#868686"));
            paint.setTextSize(UiUtils.dip2px(getContext(), 12.667f));
            paint.setTextAlign(Paint.Align.CENTER);
            float widthCenter = getMeasuredWidth() / 2;
            // Spreads the letters over the height left after the 10 px gaps, a fixed 47.667 dp
            // margin and 40 px. Example: 1000 px tall, 4 letters, margin 143 px gives
            // (1000-40-143-40)/4 = 194 px, and baselines land at 70, 274, 478 and 682.
            height = (getMeasuredHeight() - letters.length * 10 - UiUtils.dip2px(getContext(), 47.667f) - 40) / letters.length;
            for (int i = 0; i < letters.length; i++) {
                canvas.drawText(String.valueOf(letters[i]), widthCenter, height * i + i * 10 + 70, paint);
            }
        }
        super.onDraw(canvas);
    }

}
