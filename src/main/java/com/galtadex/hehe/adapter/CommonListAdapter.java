/*
 * Abstract BaseAdapter base that only keeps the Context it is given, for subclasses to use.
 */
package com.galtadex.hehe.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class CommonListAdapter extends BaseAdapter {
    Context mContext;

    public CommonListAdapter(Context context) {
        mContext = context;
    }

}
