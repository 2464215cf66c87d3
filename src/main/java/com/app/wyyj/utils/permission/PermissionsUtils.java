/*
 * Requests runtime permissions and reports the outcome to a listener in one of two ways.
 * getPermissions drops those already granted and, if none remain, calls onGranted at once;
 * otherwise it asks the system, and the Activity must pass its onRequestPermissionsResult
 * arguments to dealResult, which checks the stored requestCode. The listener must be set before
 * getPermissions.
 */
package com.app.wyyj.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限: 只申请尚未授予的, 结果交给 PermissionsListener
 */
public class PermissionsUtils {
    private PermissionsListener listener;
    private Activity activity;
    private int requestCode;

    public PermissionsUtils setPermissionsListener(PermissionsListener listener) {
        this.listener = listener;
        return this;
    }

    public PermissionsUtils withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void getPermissions(Activity activity, int requestCode, String... permissions) {
        this.activity = activity;
        this.requestCode = requestCode;
        List<String> need = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) need.add(p);
        }
        // An empty permission list also lands here and counts as granted.
        if (need.isEmpty()) {
            if (listener != null) listener.onGranted();
        } else {
            ActivityCompat.requestPermissions(activity, need.toArray(new String[0]), requestCode);
        }
    }

    public void dealResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored, so one instance tracks only its latest
        // request.
        if (requestCode != this.requestCode || listener == null) return;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied.toArray(new String[0]));
        }
    }
}
