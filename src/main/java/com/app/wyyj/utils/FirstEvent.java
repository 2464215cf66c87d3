package com.app.wyyj.utils;

/**
 * Posted when the user confirms a CustomDialog.
 */
public class FirstEvent {

    private String msg;

    public FirstEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
