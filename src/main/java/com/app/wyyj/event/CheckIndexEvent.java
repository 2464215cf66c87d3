/*
 * Carries a tab index fixed at construction; no range check happens here.
 */
package com.app.wyyj.event;

/**
 * 切换首页标签页
 */
public class CheckIndexEvent {
    private int index;

    public CheckIndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
