package com.app.wyyj.utils;

import com.app.wyyj.ApiService;

/**
 * Image paths from the server are relative to the server's root.
 */
public class UrlUtils {

    public static String ImageUrl(String path) {
        if (path == null || path.startsWith("http")) {
            return path;
        }
        return ApiService.Base_URL + path.replaceAll(" ", "");
    }
}
