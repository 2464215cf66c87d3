/*
 * Binds a course-state fragment's views by looking each id up in the source view and storing the
 * typed result in the fragment's fields. The constructor wires four clickable views to debouncing
 * listeners that all forward to the fragment's single onViewClicked method, and it keeps those
 * four views so that unbind can detach their listeners. The constructor must run before unbind,
 * and unbind may run only once per binding, because a second call throws.
 */
package com.app.wyyj.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.wyyj.R;
import com.app.wyyj.view.RoundImageView;
import com.example.xlhratingbar_lib.XLHRatingBar;

public class CourseStateFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared at the start of unbind. A null value here is what marks
     * the bindings as already cleared.
     */
    private CourseStateFragment target;

    /**
     * These four fields hold the views that received click listeners, so unbind can remove the
     * listeners without looking the views up again.
     */
    private View view2131558581;
    private View view2131558710;
    private View view2131558890;
    private View view2131558891;

    @UiThread
    public CourseStateFragment_ViewBinding(final CourseStateFragment target, View source) {
        this.target = target;

        View view;
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
        target.tvAddr = Utils.findRequiredViewAsType(source, R.id.tvAddr, "field 'tvAddr'", TextView.class);
        target.tvClassify = Utils.findRequiredViewAsType(source, R.id.tvClassify, "field 'tvClassify'", TextView.class);
        target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'tvLevel'", TextView.class);
        target.rivHead = Utils.findRequiredViewAsType(source, R.id.rivHead, "field 'rivHead'", RoundImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.ivLevel = Utils.findRequiredViewAsType(source, R.id.ivLevel, "field 'ivLevel'", ImageView.class);
        target.tvHourUser = Utils.findRequiredViewAsType(source, R.id.tvHourUser, "field 'tvHourUser'", TextView.class);
        target.tvPeopleUser = Utils.findRequiredViewAsType(source, R.id.tvPeopleUser, "field 'tvPeopleUser'", TextView.class);
        target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tvPayMoney, "field 'tvPayMoney'", TextView.class);
        target.tvPayTime = Utils.findRequiredViewAsType(source, R.id.tvPayTime, "field 'tvPayTime'", TextView.class);
        target.tvPayType = Utils.findRequiredViewAsType(source, R.id.tvPayType, "field 'tvPayType'", TextView.class);
        target.tvCourseState = Utils.findRequiredViewAsType(source, R.id.tvCourseState, "field 'tvCourseState'", TextView.class);
        target.tvCourseStartTime = Utils.findRequiredViewAsType(source, R.id.tvCourseStartTime, "field 'tvCourseStartTime'", TextView.class);
        // The lookup and the cast are separate steps because the same view is both stored in a
        // field and given a listener. The description names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.btn_makeSure, "field 'btnMakeSure' and method 'onViewClicked'");
        target.btnMakeSure = Utils.castView(view, R.id.btn_makeSure, "field 'btnMakeSure'", Button.class);
        view2131558581 = view;
        // A debouncing listener drops a second click that arrives before the first has been
        // handled, so a quick double tap reaches the fragment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All four listeners call the same method with the clicked view, so the fragment
                // has to tell the buttons apart by the view's id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCancelOrder, "field 'btnCancelOrder' and method 'onViewClicked'");
        target.btnCancelOrder = Utils.castView(view, R.id.btnCancelOrder, "field 'btnCancelOrder'", Button.class);
        view2131558710 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.cancelLayout = Utils.findRequiredViewAsType(source, R.id.cancelLayout, "field 'cancelLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ivCall, "field 'ivCall' and method 'onViewClicked'");
        target.ivCall = Utils.castView(view, R.id.ivCall, "field 'ivCall'", ImageView.class);
        view2131558890 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivMsg, "field 'ivMsg' and method 'onViewClicked'");
        target.ivMsg = Utils.castView(view, R.id.ivMsg, "field 'ivMsg'", ImageView.class);
        view2131558891 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The lookup goes by id, so the ratingBar id fills the rbEvaluate field even though the
        // names differ.
        target.rbEvaluate = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'rbEvaluate'", XLHRatingBar.class);
        target.tvEvaluate = Utils.findRequiredViewAsType(source, R.id.tvEvaluate, "field 'tvEvaluate'", TextView.class);
        target.edtEvaluate = Utils.findRequiredViewAsType(source, R.id.edtEvaluate, "field 'edtEvaluate'", EditText.class);
        target.evaluteLayout = Utils.findRequiredViewAsType(source, R.id.evaluteLayout, "field 'evaluteLayout'", LinearLayout.class);
        target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
        target.edtEvaluateLayout = Utils.findRequiredViewAsType(source, R.id.edtEvaluateLayout, "field 'edtEvaluateLayout'", LinearLayout.class);
        target.linRatingBarLayout = Utils.findRequiredViewAsType(source, R.id.lin_ratingBarLayout, "field 'linRatingBarLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseStateFragment target = this.target;
        // A second unbind, or any unbind after this one has run, ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTime = null;
        target.tvAddr = null;
        target.tvClassify = null;
        target.tvLevel = null;
        target.rivHead = null;
        target.tvName = null;
        target.ivLevel = null;
        target.tvHourUser = null;
        target.tvPeopleUser = null;
        target.tvPayMoney = null;
        target.tvPayTime = null;
        target.tvPayType = null;
        target.tvCourseState = null;
        target.tvCourseStartTime = null;
        target.btnMakeSure = null;
        target.btnCancelOrder = null;
        target.cancelLayout = null;
        target.ivCall = null;
        target.ivMsg = null;
        target.rbEvaluate = null;
        target.tvEvaluate = null;
        target.edtEvaluate = null;
        target.evaluteLayout = null;
        target.scrollview = null;
        target.edtEvaluateLayout = null;
        target.linRatingBarLayout = null;

        // The anonymous listeners capture the fragment, so removing them stops these views from
        // keeping the fragment reachable after unbinding.
        view2131558581.setOnClickListener(null);
        view2131558581 = null;
        view2131558710.setOnClickListener(null);
        view2131558710 = null;
        view2131558890.setOnClickListener(null);
        view2131558890 = null;
        view2131558891.setOnClickListener(null);
        view2131558891 = null;
    }
}
