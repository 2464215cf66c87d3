/*
 * Attaches the four view fields of an OrderDetailsGoodsAdapter.ViewHolder to views found by id in
 * an item layout, and nulls them again on unbind. Each lookup casts to the field's declared type,
 * so a missing id or a wrong view class fails in the constructor rather than later at bind time.
 * unbind clears target first, so it works once and a repeat call throws.
 */
package com.app.wyyj.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.wyyj.R;

public class OrderDetailsGoodsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderDetailsGoodsAdapter.ViewHolder target;

  @UiThread
  public OrderDetailsGoodsAdapter$ViewHolder_ViewBinding(OrderDetailsGoodsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivOrderImg = Utils.findRequiredViewAsType(source, R.id.iv_orderImg, "field 'ivOrderImg'", ImageView.class);
    target.tvPrductName = Utils.findRequiredViewAsType(source, R.id.tv_prduct_name, "field 'tvPrductName'", TextView.class);
    target.tvOrderIntegral = Utils.findRequiredViewAsType(source, R.id.tv_order_integral, "field 'tvOrderIntegral'", TextView.class);
    target.linProduct = Utils.findRequiredViewAsType(source, R.id.lin_product, "field 'linProduct'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailsGoodsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivOrderImg = null;
    target.tvPrductName = null;
    target.tvOrderIntegral = null;
    target.linProduct = null;
  }
}
