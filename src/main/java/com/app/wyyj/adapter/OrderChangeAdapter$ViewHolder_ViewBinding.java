/*
 * Connects an OrderChangeAdapter.ViewHolder's fields to the views in one inflated item layout,
 * then releases them on demand. The constructor finds each view by id in source and casts it to
 * the field's type, so a missing id or wrong view class fails at construction. unbind clears the
 * same six fields and drops the holder reference.
 */
package com.app.wyyj.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.wyyj.R;

public class OrderChangeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderChangeAdapter.ViewHolder target;

  @UiThread
  public OrderChangeAdapter$ViewHolder_ViewBinding(OrderChangeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_orderTime, "field 'tvOrderTime'", TextView.class);
    target.tvOrderState = Utils.findRequiredViewAsType(source, R.id.tv_orderState, "field 'tvOrderState'", TextView.class);
    target.ivOrderImg = Utils.findRequiredViewAsType(source, R.id.iv_orderImg, "field 'ivOrderImg'", ImageView.class);
    target.tvPrductName = Utils.findRequiredViewAsType(source, R.id.tv_prduct_name, "field 'tvPrductName'", TextView.class);
    target.tvOrderIntegral = Utils.findRequiredViewAsType(source, R.id.tv_order_integral, "field 'tvOrderIntegral'", TextView.class);
    // viewLine is declared as a plain View, so it is fetched without a type cast.
    target.viewLine = Utils.findRequiredView(source, R.id.viewLine, "field 'viewLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderChangeAdapter.ViewHolder target = this.target;
    // target is nulled before the fields, so a second unbind finds null here and throws instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderTime = null;
    target.tvOrderState = null;
    target.ivOrderImg = null;
    target.tvPrductName = null;
    target.tvOrderIntegral = null;
    target.viewLine = null;
  }
}
