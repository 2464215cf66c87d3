/*
 * Butter Knife view binding for CityAdapter.ViewHolder_Location. The constructor finds the
 * located-city and location-type text views in the row by id and stores them on the holder. unbind
 * clears both fields.
 */
package com.app.wyyj.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.wyyj.R;

public class CityAdapter$ViewHolder_Location_ViewBinding implements Unbinder {
  private CityAdapter.ViewHolder_Location target;

  @UiThread
  public CityAdapter$ViewHolder_Location_ViewBinding(CityAdapter.ViewHolder_Location target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view found there
    // is not a TextView.
    target.itemTvCity = Utils.findRequiredViewAsType(source, R.id.item_tv_city, "field 'itemTvCity'", TextView.class);
    target.itemTvLocationType = Utils.findRequiredViewAsType(source, R.id.item_tv_locationType, "field 'itemTvLocationType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CityAdapter.ViewHolder_Location target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTvCity = null;
    target.itemTvLocationType = null;
  }
}
