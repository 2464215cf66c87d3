/*
 * Popup menu with two entries that reports position 1 or 2, each with an empty string, to an
 * optional listener and then closes. The four-argument showAsDropDown dims the host activity
 * window to 0.7 alpha, and dismiss restores it to 1.
 */
package com.app.wyyj.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;

public class ProductCgPop extends PopupWindow {

    private Activity activity;
    private View rootView;
    private OnItemClickListener onItemClickListener;

    public ProductCgPop(Activity context) {
        this.activity = context;
        init();
    }

    private void init() {
        rootView= LayoutInflater.from(activity).inflate(R.layout.pop_menu,null, false);
        ButterKnife.bind(this,rootView);
        setContentView(rootView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        // Fully transparent background, so the look comes entirely from the inflated layout.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
    }

    public interface OnItemClickListener{
        void itemClicked(int position, String str);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @OnClick({R.id.tv_homepage, R.id.tv_msg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_homepage:
                if(onItemClickListener!=null){
                    onItemClickListener.itemClicked(1,"");
                }
                break;
            case R.id.tv_msg:
                if(onItemClickListener!=null){
                    onItemClickListener.itemClicked(2,"");
                }
                break;
        }
        // Runs for either entry whether or not a listener is set, so every click closes the popup.
        dismiss();
    }


    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Only this overload dims the window; dismiss resets alpha to 1 however the popup was
        // shown.
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
    }
}
