/*
 * Butter Knife view binding for MyAddrssAdapter.ViewHolder. The constructor looks up the selection
 * mark, the name, phone and address text views, and the change-address icon in an item_my_addrss
 * row, and writes them to the holder's fields. unbind nulls all five and throws on a second call.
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

public class MyAddrssAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyAddrssAdapter.ViewHolder target;

  @UiThread
  public MyAddrssAdapter$ViewHolder_ViewBinding(MyAddrssAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each id must exist with the stated view type, otherwise findRequiredViewAsType throws when
    // the holder is created.
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTell = Utils.findRequiredViewAsType(source, R.id.tv_tell, "field 'tvTell'", TextView.class);
    target.tvAddr = Utils.findRequiredViewAsType(source, R.id.tv_addr, "field 'tvAddr'", TextView.class);
    target.ivChangeAddr = Utils.findRequiredViewAsType(source, R.id.iv_change_addr, "field 'ivChangeAddr'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAddrssAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSelect = null;
    target.tvName = null;
    target.tvTell = null;
    target.tvAddr = null;
    target.ivChangeAddr = null;
  }
}
