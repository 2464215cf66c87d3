/*
 * Forwards the Intent it was started with to EventBus subscribers as a WXPayEntryEvent, then
 * closes itself.
 */
package com.app.wyyj.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.app.wyyj.event.WXPayEntryEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调页: 把微信带回的 Intent 交给正在支付的界面 (WXPayEntryEvent), 然后关闭
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new WXPayEntryEvent(getIntent()));
        // Finishing inside onCreate means this screen never stays on top.
        finish();
    }
}
