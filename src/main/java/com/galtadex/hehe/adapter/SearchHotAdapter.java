/*
 * Feeds a sticky-header list of search rows, each a StickyInfo wrapping a ShareInfo whose name is
 * shown. The StickyInfo id does double duty. getHeaderId returns it, so consecutive rows with the
 * same id fall under one header, and setViewContent shows the history icon only when it equals
 * SEARCH_TYPE_HISTORY. Tapping the text or its surrounding layout hands the name to the listener
 * set through setOnItemClickListener.
 */
package com.galtadex.hehe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ui.sdk.adapter.ImageAdapter;
import com.android.ui.sdk.adapter.model.StickyInfo;
import com.mobile.api.network.model.ShareInfo;
import com.galtadex.hehe.Constants;
import com.galtadex.hehe.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SearchHotAdapter extends ImageAdapter<StickyInfo<ShareInfo>> implements StickyListHeadersAdapter {

    OnItemClickListener mOnItemClickListener;

    public SearchHotAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(ViewGroup parent, int position) {
        // Inflating against the parent without attaching keeps the root's layout params from the
        // row layout.
        View view = mInflater.inflate(R.layout.search_hot_sticky_list_item_layout, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.text = (TextView) view.findViewById(R.id.text);
        holder.image = (ImageView) view.findViewById(R.id.iv_search_hot_history);
        holder.ll_text = view.findViewById(R.id.ll_text);
        view.setTag(holder);
        return view;
    }

    @Override
    public void setViewContent(View v, int position) {
        final StickyInfo<ShareInfo> sticky = mDataSource.get(position);
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.text.setText(sticky.getShare().getName());

        // The icon is set to visible or gone on every bind, so a recycled row never keeps it from
        // an earlier item.
        if (sticky.getId() == Constants.SEARCH_TYPE_HISTORY) holder.image.setVisibility(View.VISIBLE);
        else holder.image.setVisibility(View.GONE);

        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until a listener is set, taps are ignored rather than failing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(sticky.getShare().getName());
                }
            }
        });
        // The surrounding layout reports the same name, so a tap anywhere on the row and a tap on
        // the text act alike.
        holder.ll_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(sticky.getShare().getName());
                }
            }
        });
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final StickyInfo<ShareInfo> sticky = mDataSource.get(position);
        HeaderViewHolder holder;
        // A new header view and holder are made only when no recycled header view is passed in.
        // Otherwise the holder stored in its tag is reused.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.search_hot_sticky_header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header text comes from the row at this position. Rows sharing an id should therefore
        // carry the same header text.
        holder.text.setText(sticky.getHeader());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        final StickyInfo<ShareInfo> sticky = mDataSource.get(position);
        // The long value returned here decides grouping: a header is drawn wherever this id
        // differs from the previous row's id.
        return sticky.getId();
    }

    protected class HeaderViewHolder {
        TextView text;
    }

    protected class ViewHolder {
        TextView text;
        ImageView image;
        View ll_text;
    }

    /**
     * Passing null turns taps back into no-ops, because of the null checks in the click handlers.
     */
    public void setOnItemClickListener(OnItemClickListener item) {
        mOnItemClickListener = item;
    }

    public interface OnItemClickListener {
        public void onClick(String name);
    }
}
