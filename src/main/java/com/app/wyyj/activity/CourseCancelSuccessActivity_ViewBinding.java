/*
 * Binds the views of CourseCancelSuccessActivity to its annotated fields and wires the back
 * button. The constructor looks up each view by id under a root view and assigns it straight into
 * the activity's fields. It fails at once if a view is missing or has the wrong type. It also
 * attaches a debouncing click listener that calls onViewClicked. unbind reverses all of this,
 * nulling every field and detaching the listener, and may be called only once.
 */
package com.app.wyyj.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.wyyj.R;
import com.app.wyyj.view.RoundImageView;

public class CourseCancelSuccessActivity_ViewBinding implements Unbinder {
  private CourseCancelSuccessActivity target;

  /**
   * The back button is kept so unbind can remove its click listener.
   */
  private View view2131558589;

  @UiThread
  public CourseCancelSuccessActivity_ViewBinding(CourseCancelSuccessActivity target) {
    // Uses the window's decor view as the root, so any view of the activity's layout can be found;
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseCancelSuccessActivity_ViewBinding(final CourseCancelSuccessActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is absent under source or the view is not of the given class. The
    // description string only labels the field in that error.
    target.tvCourseHead = Utils.findRequiredViewAsType(source, R.id.tvCourseHead, "field 'tvCourseHead'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvAddr = Utils.findRequiredViewAsType(source, R.id.tvAddr, "field 'tvAddr'", TextView.class);
    target.tvClassify = Utils.findRequiredViewAsType(source, R.id.tvClassify, "field 'tvClassify'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'tvLevel'", TextView.class);
    target.rivHead = Utils.findRequiredViewAsType(source, R.id.rivHead, "field 'rivHead'", RoundImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.ivLevel = Utils.findRequiredViewAsType(source, R.id.ivLevel, "field 'ivLevel'", ImageView.class);
    target.tvHourUser = Utils.findRequiredViewAsType(source, R.id.tvHourUser, "field 'tvHourUser'", TextView.class);
    target.tvPeopleUser = Utils.findRequiredViewAsType(source, R.id.tvPeopleUser, "field 'tvPeopleUser'", TextView.class);
    target.ivCall = Utils.findRequiredViewAsType(source, R.id.ivCall, "field 'ivCall'", ImageView.class);
    target.ivMsg = Utils.findRequiredViewAsType(source, R.id.ivMsg, "field 'ivMsg'", ImageView.class);
    target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tvPayMoney, "field 'tvPayMoney'", TextView.class);
    target.tvPayTime = Utils.findRequiredViewAsType(source, R.id.tvPayTime, "field 'tvPayTime'", TextView.class);
    target.tvPayType = Utils.findRequiredViewAsType(source, R.id.tvPayType, "field 'tvPayType'", TextView.class);
    target.tvCourseState = Utils.findRequiredViewAsType(source, R.id.tvCourseState, "field 'tvCourseState'", TextView.class);
    target.tvCancelTime = Utils.findRequiredViewAsType(source, R.id.tvCancelTime, "field 'tvCancelTime'", TextView.class);
    target.tvDamages = Utils.findRequiredViewAsType(source, R.id.tvDamages, "field 'tvDamages'", TextView.class);
    target.tvBackMoney = Utils.findRequiredViewAsType(source, R.id.tvBackMoney, "field 'tvBackMoney'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Only the view is needed here, not its type, because it is used just as a click source.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131558589 = view;
    // DebouncingOnClickListener swallows rapid repeat clicks before calling doClick, so a double
    // tap does not call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseCancelSuccessActivity target = this.target;
    // target doubles as the "still bound" flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCourseHead = null;
    target.tvTime = null;
    target.tvAddr = null;
    target.tvClassify = null;
    target.tvLevel = null;
    target.rivHead = null;
    target.tvName = null;
    target.ivLevel = null;
    target.tvHourUser = null;
    target.tvPeopleUser = null;
    target.ivCall = null;
    target.ivMsg = null;
    target.tvPayMoney = null;
    target.tvPayTime = null;
    target.tvPayType = null;
    target.tvCourseState = null;
    target.tvCancelTime = null;
    target.tvDamages = null;
    target.tvBackMoney = null;
    target.tvTitle = null;

    // Detaching the listener drops its reference to the activity held through the captured target.
    view2131558589.setOnClickListener(null);
    view2131558589 = null;
  }
}
