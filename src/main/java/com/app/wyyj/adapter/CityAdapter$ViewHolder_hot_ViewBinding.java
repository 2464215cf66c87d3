/*
 * Butter Knife view binding for CityAdapter.ViewHolder_hot. It stores the row's nested
 * RecyclerView on the holder, and unbind releases it.
 */
package com.app.wyyj.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.wyyj.R;

public class CityAdapter$ViewHolder_hot_ViewBinding implements Unbinder {
  private CityAdapter.ViewHolder_hot target;

  @UiThread
  public CityAdapter$ViewHolder_hot_ViewBinding(CityAdapter.ViewHolder_hot target, View source) {
    this.target = target;

    target.itemRecyclerHot = Utils.findRequiredViewAsType(source, R.id.item_recycler_hot, "field 'itemRecyclerHot'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CityAdapter.ViewHolder_hot target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemRecyclerHot = null;
  }
}
