/*
 * Callback for a permission request: all granted, or the denied ones.
 */
package com.app.wyyj.utils.permission;

/**
 * 权限申请结果
 */
public interface PermissionsListener {
    void onDenied(String[] deniedPermissions);

    void onGranted();
}
