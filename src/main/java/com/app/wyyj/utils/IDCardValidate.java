/*
 * Checks an ID number in a fixed order: length, digits, birth date, age range, area prefix, and
 * for 18 digits the check character. Returns the first failing message, or "" when all checks
 * pass.
 */
package com.app.wyyj.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 身份证号码校验 (15 位或 18 位): 返回 "" 表示有效, 否则为错误说明
 */
public class IDCardValidate {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";
    private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65", "71", "81", "82", "91");

    public static String IDCardValidate(String IDStr) throws ParseException {
        String id = IDStr == null ? "" : IDStr.trim();
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码长度应该为15位或18位。";
        }
        // A 15-digit number becomes 17 digits by inserting "19" after the first six, so both
        // lengths share the same birth-date positions.
        String ai = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6, 15);
        if (!ai.matches("\\d+")) {
            return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
        }
        String year = ai.substring(6, 10), month = ai.substring(10, 12), day = ai.substring(12, 14);
        String birth = year + "-" + month + "-" + day;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = format.parse(birth);
        // The default lenient parse accepts impossible dates, so a round trip catches them. For
        // example, 1990-02-30 formats back as 1990-03-02 and is rejected.
        if (!format.format(date).equals(birth)) {
            return "身份证生日无效。";
        }
        Calendar now = Calendar.getInstance();
        // Age uses the year alone; the full date is also compared with now to reject future
        // births.
        int age = now.get(Calendar.YEAR) - Integer.parseInt(year);
        if (age > 150 || date.getTime() > now.getTimeInMillis()) {
            return "身份证生日不在有效范围。";
        }
        if (!AREA_CODES.contains(ai.substring(0, 2))) {
            return "身份证地区编码错误。";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (ai.charAt(i) - '0') * WEIGHTS[i];
            }
            // Only 18-digit numbers get this check. A weighted sum of 38 leaves 5, which selects
            // "7"; a lowercase "x" is accepted through toUpperCase.
            char code = CHECK_CODES.charAt(sum % 11);
            if (Character.toUpperCase(id.charAt(17)) != code) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }
}
