/*
 * Item-tap callback for a RecyclerView, passing adapter, typed item, position and a view.
 */
package com.app.wyyj.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface BaseOnItemClickListener<T> {
    void itemClick(RecyclerView.Adapter adapter, T data, int pos, View ivIcon);
}
