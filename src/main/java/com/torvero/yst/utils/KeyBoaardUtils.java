package com.torvero.yst.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoaardUtils {

	private static InputMethodManager imm(Activity act) {
		return (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static boolean isShowKeyBoard(Activity act) {
		View v = act.getCurrentFocus();
		return v != null && imm(act).isActive(v);
	}

	public static void hideKeyBoard(Activity act) {
		imm(act).hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), 0);
	}

	public static void showKeyBoard(Activity act) {
		View v = act.getCurrentFocus();
		if (v != null)
			imm(act).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}
}
