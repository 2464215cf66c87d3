/*
 * Connects CityActivity's annotated fields to views under a given root, attaches the back icon's
 * click handler, and undoes both in unbind. Every lookup is required, so a layout missing one of
 * these ids fails at bind time with the quoted field name in the message. unbind may run only
 * once: it clears the stored target first and throws if called again.
 */
package com.app.wyyj.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.wyyj.R;
import com.app.wyyj.view.cityCheckView.MyLetterListView;

public class CityActivity_ViewBinding implements Unbinder {
  private CityActivity target;

  private View ivBackView;

  @UiThread
  public CityActivity_ViewBinding(CityActivity target) {
    // Without an explicit root, views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CityActivity_ViewBinding(final CityActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.edtSearchCity = Utils.findRequiredViewAsType(source, R.id.edt_searchCity, "field 'edtSearchCity'", EditText.class);
    target.recylerCityList = Utils.findRequiredViewAsType(source, R.id.recyler_cityList, "field 'recylerCityList'", RecyclerView.class);
    target.rlvSearch = Utils.findRequiredViewAsType(source, R.id.rlvSearch, "field 'rlvSearch'", RecyclerView.class);
    target.letterListView = Utils.findRequiredViewAsType(source, R.id.letterListView, "field 'letterListView'", MyLetterListView.class);
    target.tv_noData = Utils.findRequiredViewAsType(source, R.id.tv_noData, "field 'tv_noData'", TextView.class);
    // The back icon is kept in a field only so unbind can remove its listener; the debouncing
    // listener drops rapid repeat clicks before calling onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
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
    CityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.edtSearchCity = null;
    target.recylerCityList = null;
    target.rlvSearch = null;
    target.letterListView = null;
    target.tv_noData = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
