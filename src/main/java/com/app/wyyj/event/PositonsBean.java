/*
 * Holds one int position like PositonBean; because it is a separate class, handlers can tell the
 * two apart by type.
 */
package com.app.wyyj.event;

/**
 * 列表中被点击按钮的条目位置 (关注老师)
 */
public class PositonsBean {
    private int position;

    public PositonsBean(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
