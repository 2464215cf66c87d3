// Stand-in for the Umeng analytics SDK (not served by any registry): only the members this app calls.
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Nothing is sent anywhere: the page sessions are recorded in calls ("onResume:MainActivity"). */
public class MobclickAgent {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void onResume(Context context) {
        calls.add("onResume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        calls.add("onPause:" + context.getClass().getSimpleName());
    }
}
