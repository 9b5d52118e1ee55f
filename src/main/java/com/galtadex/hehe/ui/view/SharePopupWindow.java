/*
 * Shows a full-screen, focusable share popup whose grid lists eight targets. Seven of them pass
 * the current title, content, image URL and link to Utils.showShare, and the last copies the link
 * to the clipboard. The constructor builds the ShareInfo list from three parallel arrays, then
 * inflates the layout and wires the grid, background and button listeners, each of which ends in
 * dismiss. Taps read the fields when they fire, so setShareInfo takes effect for any later tap. A
 * tap on the grid and a call to shareItem take the same steps.
 */
package com.galtadex.hehe.ui.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.ui.sdk.common.UiUtils;
import com.galtadex.hehe.R;
import com.galtadex.hehe.ui.common.Utils;

import java.util.ArrayList;

public class SharePopupWindow extends PopupWindow {
    private Context mContext;
    private View contentView;

    /**
     * The three arrays are parallel: entry i of each describes grid cell i, so they must keep the
     * same length and order. initData walks sharePlatName's length and uses that index for the
     * other two arrays.
     */
    private static final int[] shareRes = {R.drawable.share_weixinpy, R.drawable.share_weixin, R.drawable.share_qq, R.drawable.share_weibo,
            R.drawable.share_qzone, R.drawable.share_email, R.drawable.share_short_message, R.drawable.share_copy};
    private static final String[] shareNames = {"朋友圈", "微信好友", "QQ好友", "新浪微博", "QQ空间", "邮件", "手机短信", "复制链接"};
    /**
     * A null entry marks the clipboard cell; setNamePlat turns it into an empty name with type
     * SHARE_TYPE_COPY.
     */
    private static final String[] sharePlatName = {WechatMoments.NAME, Wechat.NAME, QQ.NAME, SinaWeibo.NAME,
            QZone.NAME, Email.NAME, ShortMessage.NAME, null};
    /**
     * Defaults used until setShareInfo supplies non-empty replacements.
     */
    private String mTitle = "禾禾小镇";
    private String mContent = "禾禾小镇";
    private String mImgUrl = "http://www.brand-portal.example/3g/css/images/about_logo.png";
    private String mTitleUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.galtadex.hehe";
    private ArrayList<ShareInfo> data;

    /**
     * Stored in ShareInfo.type by setNamePlat and compared in shareItem and the grid click
     * handler; an item with any other type does nothing when tapped.
     */
    private static final int SHARE_TYPE_SHARE = 1;
    private static final int SHARE_TYPE_COPY = 2;

    private Handler mainHandler;

    public SharePopupWindow(final Context context) {
        super(context);
        mainHandler = new Handler();
        mContext = context;
        data = initData();
        initView(context);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Width and height match the parent, so the content view covers the screen, and its own
        // touch listener decides which taps close the popup.
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent_4d000000));
    }

    /**
     * Example: index 7 has a null platform name, so its ShareInfo gets name "" and type
     * SHARE_TYPE_COPY, while indexes 0 to 6 get SHARE_TYPE_SHARE.
     */
    private ArrayList<ShareInfo> initData() {
        ArrayList<ShareInfo> data = new ArrayList<ShareInfo>();
        for (int i = 0; i < sharePlatName.length; i++) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setName(shareNames[i]);
            shareInfo.setNamePlat(sharePlatName[i]);
            shareInfo.setRes(shareRes[i]);
            data.add(shareInfo);
        }
        return data;
    }

    /**
     * Each argument replaces its field only when it is non-null and non-empty, so a null keeps the
     * previous or default value; e.g. setShareInfo(null, "c", null, null) changes only the
     * content.
     */
    public void setShareInfo(String title, String content, String imgUrl, String titleUrl) {
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
        }
        if (!TextUtils.isEmpty(content)) {
            mContent = content;
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            mImgUrl = imgUrl;
        }
        if (!TextUtils.isEmpty(titleUrl)) {
            mTitleUrl = titleUrl;
        }
    }

    /**
     * Performs the action of grid cell i as if it were tapped; i must be a valid index into data
     * (0 to 7), otherwise get throws IndexOutOfBoundsException.
     */
    public void shareItem(int i) {
        ShareInfo shareInfo = data.get(i);
        if (shareInfo.getType() == SHARE_TYPE_COPY) {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(mTitleUrl);
            UiUtils.toast(mContext, "复制成功", Toast.LENGTH_SHORT);
            dismiss();
        } else if (shareInfo.getType() == SHARE_TYPE_SHARE) {
            String contentTemp = mContent;
            // Cells are recognised by their drawable id, which works because every cell has a
            // distinct drawable. For cells 3, 5 and 6 the link is appended to the text: content
            // "C" and link "L" become "C L" followed by the fixed tag.
            if (shareInfo.getRes() == shareRes[3] || shareInfo.getRes() == shareRes[5] || shareInfo.getRes() == shareRes[6]) {//新浪微博，邮件，短信
                contentTemp += " " + mTitleUrl + " @禾禾小镇APP";
            }
            // Utils.showShare receives the platform name, image URL, title, link, adjusted
            // content, a fixed site name and the link again; the popup closes right after the
            // call.
            Utils.showShare(contentView, mContext, data.get(i).getNamePlat(),mImgUrl,mTitle,mTitleUrl,contentTemp,"禾禾小镇",mTitleUrl);
            dismiss();
        }
    }

    private void initView(Context context) {
        contentView = View.inflate(context, R.layout.activity_share_popup, null);
        GridView gv = (GridView) contentView.findViewById(R.id.share_gv);
        gv.setAdapter(new ShareAdapter());
        final LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.share_ll);
        // Takes the same steps as shareItem, keyed by the clicked position.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShareInfo shareInfo = data.get(position);
                if (shareInfo.getType() == SHARE_TYPE_COPY) {
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(mTitleUrl);
                    UiUtils.toast(mContext, "复制成功", Toast.LENGTH_SHORT);
                    dismiss();
                } else if (shareInfo.getType() == SHARE_TYPE_SHARE) {
                    String contentTemp = mContent;
                    if (shareInfo.getRes() == shareRes[3] || shareInfo.getRes() == shareRes[5] || shareInfo.getRes() == shareRes[6]) {//新浪微博，邮件，短信
                        contentTemp += " " + mTitleUrl + " @禾禾小镇APP";
                    }
                    Utils.showShare(contentView, mContext, data.get(position).getNamePlat(),mImgUrl,mTitle,mTitleUrl,contentTemp,"禾禾小镇",mTitleUrl);
                    dismiss();
                }


            }
        });
        // Returning true consumes every touch on the background. Only an ACTION_UP whose y,
        // relative to the content view, is below the share_ll height dismisses: with share_ll 600
        // px tall, a release at y=450 closes the popup and one at y=900 does not.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = ll.getHeight();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // The share_btn button closes the popup without sharing.
        Button bt = (Button) contentView.findViewById(R.id.share_btn);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Only forwards to PopupWindow, so placement is the framework's default.
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    public void dismissAnima() {
    }

    private void log(String message) {
        Log.d("shareSdk", "shareSdk:" + message);
    }

    /**
     * One grid cell: its label, drawable id, platform name, and the type derived from that name.
     */
    class ShareInfo {
        int res;
        String name;
        String namePlat;
        int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNamePlat() {
            return namePlat;
        }

        /**
         * Sets both the name and the type: a non-empty name gives SHARE_TYPE_SHARE, while null or
         * empty stores "" with SHARE_TYPE_COPY, so setType need not be called separately.
         */
        public void setNamePlat(String namePlat) {
            if (!TextUtils.isEmpty(namePlat)) {
                this.namePlat = namePlat;
                setType(SHARE_TYPE_SHARE);
            } else {
                this.namePlat = "";
                setType(SHARE_TYPE_COPY);
            }
        }

        public int getRes() {
            return res;
        }

        public void setRes(int res) {
            this.res = res;
        }
    }

    /**
     * Backs the grid directly with data; getView builds a new TextView on each call, with the icon
     * above the label.
     */
    class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click handler uses position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(mContext);
            tv.setPadding(0, UiUtils.dip2px(mContext, 5), 0, UiUtils.dip2px(mContext, 5));
            tv.setText(data.get(position).getName());
            tv.setTextColor(mContext.getResources().getColor(R.color.t8));
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setTextSize(12);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, data.get(position).getRes(), 0, 0);
            tv.setCompoundDrawablePadding(UiUtils.dip2px(mContext, 12));
            return tv;
        }
    }

}
