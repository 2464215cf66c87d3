/*
 * Abstract base for RecyclerView holders. It only passes the item view to RecyclerView.ViewHolder,
 * which gives subclasses a common supertype.
 */
package com.app.wyyj.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    public BaseRecyclerViewHolder(View view) {
        super(view);
    }
}
