/*
 * A bottom share panel that forwards taps on its four share targets to the caller's listener,
 * which can tell them apart by view id.
 */
package com.app.wyyj.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.app.wyyj.R;

/**
 * 底部分享面板: 微信 / 朋友圈 / QQ / 微博, 点击交给调用者并关闭
 */
public class ShareBottom extends Dialog implements View.OnClickListener {
    private View.OnClickListener listener;

    public ShareBottom(Context context, View.OnClickListener listener) {
        super(context, R.style.yst_BottomDialog);
        this.listener = listener;
        setContentView(R.layout.share_bottom);
        getWindow().setGravity(Gravity.BOTTOM);
        for (int id : new int[]{R.id.ll_weixin, R.id.ll_weixinpy, R.id.ll_qq, R.id.ll_weibo, R.id.tv_cancel}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Closes first, then forwards the tapped view unless it was cancel, which only closes.
        dismiss();
        if (v.getId() != R.id.tv_cancel) listener.onClick(v);
    }
}
