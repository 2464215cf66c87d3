/*
 * Holds the context, the caller's list, an inflater and an optional item listener, and routes
 * RecyclerView's create and bind calls to two abstract hooks. Subclasses build holders in
 * createViewHOldeHolder, fill them from mDatas in showViewHolder, and fire mOnItemClickListener
 * themselves, checking it for null.
 */
package com.app.wyyj.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list: subclasses create and fill the holders.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    /**
     * Stays null until setOnItemClickListener is called, so every use must check it first.
     */
    protected OnItemClickListener<T> mOnItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHOldeHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        showViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be attached before data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    protected abstract void showViewHolder(BaseRecyclerViewHolder holder, int position);

    protected abstract BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType);

    public interface OnItemClickListener<T> {
        void onItemClick(android.view.View view, int position, T data);

        /**
         * Implementers must supply both methods, even when only taps are needed.
         */
        void onItemLongClick(android.view.View view, int position, T data);
    }
}
