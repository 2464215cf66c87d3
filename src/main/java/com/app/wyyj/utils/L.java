/*
 * Logs error-level lines under one fixed tag; a null message prints as "null".
 */
package com.app.wyyj.utils;

import android.util.Log;

public class L {

    private static final String TAG = "wyyj";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
