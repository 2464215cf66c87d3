/*
 * Answers the number of days in a month through Calendar.
 */
package com.app.wyyj.utils;

import java.util.Calendar;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * @param month 1~12
     * @return 该月的天数
     */
    public static int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops today's day of month, so asking for February on the 31st cannot roll into
        // March. For 2024 and month 2 the result is 29.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
