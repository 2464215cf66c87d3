/*
 * Forwards each tick and the finish of a platform CountDownTimer to one optional listener, set by
 * a chained call before start().
 */
package com.app.wyyj.utils;

import android.os.CountDownTimer;

/**
 * 倒计时, 每一跳和结束时通知监听
 */
public class MyCountDownTimer extends CountDownTimer {
    private OnCountListener listener;

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public MyCountDownTimer addOnCountListener(OnCountListener listener) {
        // Keeps one listener; a later call replaces it.
        this.listener = listener;
        return this;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Without a listener, ticks and finish are dropped.
        if (listener != null) listener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        if (listener != null) listener.onFinish();
    }

    public interface OnCountListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
