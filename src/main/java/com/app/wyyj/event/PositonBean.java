/*
 * Carries a list row position fixed at construction; no range check is done.
 */
package com.app.wyyj.event;

/**
 * 列表中被点击按钮的条目位置 (选择老师)
 */
public class PositonBean {
    private int position;

    public PositonBean(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
