/*
 * Binds TeacherFragment's rcView to the rc_view view of the inflated layout and sets it back to
 * null on unbind, which is why the fragment's callbacks check rcView for null.
 */
package com.app.wyyj.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.wyyj.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class TeacherFragment_ViewBinding implements Unbinder {
  private TeacherFragment target;

  @UiThread
  public TeacherFragment_ViewBinding(TeacherFragment target, View source) {
    this.target = target;

    // Looks up the view by id and casts it to XRecyclerView, so a layout without this view fails
    // here rather than later.
    target.rcView = Utils.findRequiredViewAsType(source, R.id.rc_view, "field 'rcView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherFragment target = this.target;
    // Because target is set to null on the first unbind, a later call throws instead of clearing
    // the field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcView = null;
  }
}
