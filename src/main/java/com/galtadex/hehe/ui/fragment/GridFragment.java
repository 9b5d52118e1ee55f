/*
 * Shows a grid of either CategoryInfo or TagInfo items, each as a logo and a name, inside a
 * LinearLayout built in code. onCreateView must run before either changeData overload, because
 * both write to gv. Each overload stores the list, sets mType, sets the column count and spacing,
 * installs a click listener that opens GoodsActivity, and refreshes the adapter. The adapter reads
 * the shared list and mType on every getView call. The activity cached in onAttach is used for
 * inflating views, dp conversion, logging and launching activities.
 */
package com.galtadex.hehe.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ui.sdk.adapter.ImageAdapter;
import com.android.ui.sdk.common.UiUtils;
import com.mobile.api.network.model.CategoryInfo;
import com.mobile.api.network.model.TagInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.galtadex.hehe.R;
import com.galtadex.hehe.ui.activity.GoodsActivity;
import com.galtadex.hehe.ui.fragment.base.AbsFragment;

import java.util.List;

public class GridFragment extends AbsFragment {
    private static final int IV_ID = 1;
    private static final int TV_ID = 2;
    private static final String tag = GridFragment.class.getSimpleName();
    /**
     * mType takes one of these two values, and it decides which class getView casts list items to.
     */
    private static int TYPE_CATEGORY = 1;
    private static int TYPE_TAG = 2;
    private int mType = TYPE_CATEGORY;
    MyGridAdapter myGridAdapter;
    GridView gv;
    /**
     * Holds whichever element type the last changeData call passed in, so it must always agree
     * with mType.
     */
    List<?> list;
    /**
     * Column count, 3 until a changeData call replaces it.
     */
    int GRID_NUM = 3;
    Activity mActivity;

    public static final int GRIDFRAGMENT_TWO_NUM = 2;
    public static final int GRIDFRAGMENT_THREE_NUM = 3;
    public static final int GRIDFRAGMENT_TWO_THREE_CUT = 10;

    @Override
    protected void initView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log("onCreate");

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getHostActivity returns this field, so it is null before onAttach. Log and startActivity
        // depend on it.
        mActivity = activity;
        Log("onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        myGridAdapter = new MyGridAdapter(getHostActivity());
        LinearLayout parent = new LinearLayout(getHostActivity());
        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(pp);
        parent.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 13.333dp margins on the left and right, matched by the grid's 13.333dp top padding.
        lp.setMargins(UiUtils.dip2px(getHostActivity(),13.333f),0,UiUtils.dip2px(getHostActivity(),13.333f),0);
        gv = new GridView(getHostActivity());
        gv.setPadding(0, UiUtils.dip2px(getHostActivity(),13.333f), 0, 0);
        gv.setLayoutParams(lp);
        gv.setVerticalScrollBarEnabled(false);
        // A fully transparent selector hides the highlight on a touched cell.
        gv.setSelector(new ColorDrawable(0x00000000));
        gv.setAdapter(myGridAdapter);
        parent.addView(gv);

        return parent;
    }

    public void changeData(final List<CategoryInfo> list, int num, final String title) {
        this.list = list;
        mType = TYPE_CATEGORY;
        GRID_NUM = num;
        gv.setNumColumns(GRID_NUM);
        // With three columns the horizontal gap is 12.6666dp, and with any other count it is
        // 13.3333dp. The vertical gap is 12dp either way.
        gv.setHorizontalSpacing(UiUtils.dip2px(getHostActivity(), GRID_NUM == GRIDFRAGMENT_THREE_NUM ? 12.6666f : 13.3333f));
        gv.setVerticalSpacing(UiUtils.dip2px(getHostActivity(), GRID_NUM == GRIDFRAGMENT_THREE_NUM ? 12.0f : 12.0f));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first item also sends the title as "common_title". Here `list` is the
                // parameter rather than the field, so the listener keeps the list passed to this
                // call.
                if(position == 0){
                    CategoryInfo categoryInfo = (CategoryInfo)list.get(position);
                    Intent intent = new Intent(getHostActivity(), GoodsActivity.class);
                    intent.putExtra("common_title",title);
                    intent.putExtra("category_info",categoryInfo);
                    startActivity(intent);
                }else{
                    CategoryInfo categoryInfo = (CategoryInfo)list.get(position);
                    Intent intent = new Intent(getHostActivity(), GoodsActivity.class);
                    intent.putExtra("category_info",categoryInfo);
                    startActivity(intent);
                }
            }
        });
        // The adapter is created in onCreateView, which must already have run for gv to be usable.
        if (myGridAdapter != null) {
            myGridAdapter.notifyDataSetChanged();
        }
    }

    public void changeData(final List<TagInfo> list, int num, final CategoryInfo cinfo, final String title) {
        this.list = list;
        mType = TYPE_TAG;
        GRID_NUM = num;
        gv.setNumColumns(GRID_NUM);
        gv.setHorizontalSpacing(UiUtils.dip2px(getHostActivity(), GRID_NUM == GRIDFRAGMENT_THREE_NUM ? 12.6666f : 13.3333f));
        // For tags the vertical gap differs: 12dp with three columns, 17dp otherwise. For example,
        // two columns give 13.3333dp across and 17dp down.
        gv.setVerticalSpacing(UiUtils.dip2px(getHostActivity(), GRID_NUM == GRIDFRAGMENT_THREE_NUM ? 12.0f : 17.0f));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tag click passes both the category and the tag; only position 0 also
                // carries "common_title".
                if(position == 0){
                    TagInfo tagInfo = (TagInfo)list.get(position);
                    Intent intent = new Intent(getHostActivity(), GoodsActivity.class);
                    intent.putExtra("category_info",cinfo);
                    intent.putExtra("tag_info",tagInfo);
                    intent.putExtra("common_title",title);
                    startActivity(intent);
                }else{
                    TagInfo tagInfo = (TagInfo)list.get(position);
                    Intent intent = new Intent(getHostActivity(), GoodsActivity.class);
                    intent.putExtra("category_info",cinfo);
                    intent.putExtra("tag_info",tagInfo);
                    startActivity(intent);
                }
            }
        });
        if (myGridAdapter != null) {
            myGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows are built in getView straight from the outer list and mType; getItem and getItemId do
     * not supply row data.
     */
    class MyGridAdapter extends ImageAdapter {
        Context mContext;

        public MyGridAdapter(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public View newView(ViewGroup parent, int position) {
            return null;
        }

        @Override
        public void setViewContent(View holderView, int position) {

        }

        @Override
        public int getCount() {
            // The count is 0 until a changeData call sets list.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(getHostActivity(), R.layout.fragment_grid_item_2, null);
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String logoUrl = "";
            // The cast follows mType, so a list of the other type would throw ClassCastException.
            if (mType == TYPE_CATEGORY) {
                logoUrl = ((CategoryInfo) list.get(position)).getLogo();
            } else {
                logoUrl = ((TagInfo) list.get(position)).getLogo();
            }

            String name = "";
            if (mType == TYPE_CATEGORY) {
                name = ((CategoryInfo) list.get(position)).getName();
            } else {
                name = ((TagInfo) list.get(position)).getName();
            }

            // The image is loaded through ImageAdapter's displayImage, using the options defined
            // below.
            displayImage(logoUrl, holder.iv,options);
            holder.tv.setText(name);

            // The divider is shown only under the last cell. With 7 items, only position 6 shows
            // it.
            if (position == getCount() - 1) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * An empty URI shows white. Images fade in over 500ms only when they come from the
         * network, and the view is cleared before each load. Bitmaps are cached in memory and on
         * disk, decoded with in-sample scaling as RGB_565.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.white)
                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    static class Holder {
        TextView tv;
        ImageView iv;
        View line;
    }

    ;

    @Override
    public void onStart() {
        super.onStart();
        Log("onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log("onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log("onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log("onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log("onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log("onPause");
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        Log("onDestroyOptionsMenu");
    }

    public void Log(String text) {
        // Tagged with the app's package name. For this class, a message reads like
        // "GridFragment:onStart".
        android.util.Log.d(getHostActivity().getPackageName(), getClass().getSimpleName() + ":" + text);
    }

    public Activity getHostActivity() {
        return mActivity;
    }

    @Override
    public void startActivity(Intent intent) {
        getHostActivity().startActivity(intent);
    }
}
