/*
 * Hides the soft keyboard via InputMethodManager, for an Activity's focused view or a given
 * EditText, through one shared helper.
 */
package com.app.wyyj.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 收起软键盘
 */
public class KeyBoardUtils {

    public static void closeKeybord(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) hide(activity, view);
    }

    public static void closeKeybord(EditText editText, Context context) {
        hide(context, editText);
    }

    private static void hide(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
