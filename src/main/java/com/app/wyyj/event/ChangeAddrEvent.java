/*
 * Mutable holder whose position is 0 until setPosition is called, and can change after that.
 */
package com.app.wyyj.event;

/**
 * 要修改的地址在列表中的位置
 */
public class ChangeAddrEvent {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
