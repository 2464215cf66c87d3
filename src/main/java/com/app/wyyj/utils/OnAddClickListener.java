/*
 * Holds the row position of a click, fixed when the object is created.
 */
package com.app.wyyj.utils;

/**
 * 购物车某行的选中框被点击
 */
public class OnAddClickListener {
    private int position;

    public OnAddClickListener(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
