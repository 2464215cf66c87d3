/*
 * Butter Knife view binding for CityAdapter.ViewHolder_history. It looks up the three
 * CheckTextView slots of the recent-cities row by id and assigns them to the holder, and unbind
 * clears all three.
 */
package com.app.wyyj.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.wyyj.R;
import com.app.wyyj.view.CheckTextView;

public class CityAdapter$ViewHolder_history_ViewBinding implements Unbinder {
  private CityAdapter.ViewHolder_history target;

  @UiThread
  public CityAdapter$ViewHolder_history_ViewBinding(CityAdapter.ViewHolder_history target,
      View source) {
    this.target = target;

    // Each lookup requires the view to exist and to be a CheckTextView, so the item_city_history
    // layout must keep all three ids.
    target.tvCity0 = Utils.findRequiredViewAsType(source, R.id.tv_city0, "field 'tvCity0'", CheckTextView.class);
    target.tvCity1 = Utils.findRequiredViewAsType(source, R.id.tv_city1, "field 'tvCity1'", CheckTextView.class);
    target.tvCity2 = Utils.findRequiredViewAsType(source, R.id.tv_city2, "field 'tvCity2'", CheckTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CityAdapter.ViewHolder_history target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCity0 = null;
    target.tvCity1 = null;
    target.tvCity2 = null;
  }
}
