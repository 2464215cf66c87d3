/*
 * Butter Knife view binding for CityAdapter.ViewHolder_citys. It fills the holder's city-name and
 * letter-header text views from the inflated row, and unbind sets both back to null.
 */
package com.app.wyyj.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.wyyj.R;

public class CityAdapter$ViewHolder_citys_ViewBinding implements Unbinder {
  private CityAdapter.ViewHolder_citys target;

  @UiThread
  public CityAdapter$ViewHolder_citys_ViewBinding(CityAdapter.ViewHolder_citys target,
      View source) {
    this.target = target;

    target.tvCityName = Utils.findRequiredViewAsType(source, R.id.tv_cityName, "field 'tvCityName'", TextView.class);
    target.tv_cityNameHead = Utils.findRequiredViewAsType(source, R.id.tv_cityNameHead, "field 'tv_cityNameHead'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CityAdapter.ViewHolder_citys target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCityName = null;
    target.tv_cityNameHead = null;
  }
}
