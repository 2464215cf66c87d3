/*
 * Binds the ImageView with id iv_btn into LeadActivity's ivBtn field, searching the activity's
 * window decor view unless another source view is given. unbind clears that field and the stored
 * target, so a second unbind throws IllegalStateException.
 */
package com.app.wyyj.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.wyyj.R;

public class LeadActivity_ViewBinding implements Unbinder {
  private LeadActivity target;

  @UiThread
  public LeadActivity_ViewBinding(LeadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LeadActivity_ViewBinding(LeadActivity target, View source) {
    this.target = target;

    // Throws, with the quoted field name in the message, if the layout has no iv_btn or it is not
    // an ImageView.
    target.ivBtn = Utils.findRequiredViewAsType(source, R.id.iv_btn, "field 'ivBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtn = null;
  }
}
