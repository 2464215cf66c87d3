// Stand-in for bigkoo Android-PickerView (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;

/** Settings shared by the pickers' builders. */
@SuppressWarnings("unchecked")
public abstract class PickerOptions<B extends PickerOptions<B>> {
    final Context context;
    String title = "", submit = "确定", cancel = "取消";
    int titleColor = 0xFF000000, submitColor = 0xFF057DFF, cancelColor = 0xFF057DFF, titleBg = 0xFFF5F5F5, bg = 0xFFFFFFFF;
    int titleSize = 18, subCalSize = 17, layoutRes;
    CustomListener customListener;

    PickerOptions(Context context) {
        this.context = context;
    }

    public B setTitleText(String s) {
        title = s;
        return (B) this;
    }

    public B setTitleColor(int c) {
        titleColor = c;
        return (B) this;
    }

    public B setTitleSize(int sp) {
        titleSize = sp;
        return (B) this;
    }

    public B setTitleBgColor(int c) {
        titleBg = c;
        return (B) this;
    }

    public B setSubmitText(String s) {
        submit = s;
        return (B) this;
    }

    public B setSubmitColor(int c) {
        submitColor = c;
        return (B) this;
    }

    public B setCancelText(String s) {
        cancel = s;
        return (B) this;
    }

    public B setCancelColor(int c) {
        cancelColor = c;
        return (B) this;
    }

    public B setSubCalSize(int sp) {
        subCalSize = sp;
        return (B) this;
    }

    public B setBgColor(int c) {
        bg = c;
        return (B) this;
    }

    /** With a listener the layout is inflated above the wheels and handed to it; without one it is not used. */
    public B setLayoutRes(int res, CustomListener listener) {
        layoutRes = res;
        customListener = listener;
        return (B) this;
    }
}
