/*
 * Two static regex checks that return false for null input instead of throwing.
 */
package com.app.wyyj.utils;

import java.util.regex.Pattern;

/**
 * 表单校验: 手机号 (11 位, 1 开头) 和密码 (6-16 位字母/数字/下划线)
 */
public class FormValidationUtil {
    /**
     * The second digit must be 3 to 9, so a number starting with "12" fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PASSWORD = Pattern.compile("^\\w{6,16}$");

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isPassword(String pwd) {
        return pwd != null && PASSWORD.matcher(pwd).matches();
    }
}
