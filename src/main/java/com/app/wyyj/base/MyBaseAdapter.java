/*
 * Base for ListView and GridView adapters, holding the context, an inflater and the caller's list.
 * Subclasses supply getView and read rows from mData.
 */
package com.app.wyyj.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView adapter over a list; subclasses build the rows.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<? extends Object> mData;

    public MyBaseAdapter(Context context, List<? extends Object> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it moves with the row whenever the list changes.
        return position;
    }
}
