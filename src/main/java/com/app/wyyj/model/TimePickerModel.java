/*
 * Produces the option lists for a date-and-time picker. getMonthData builds up to 30 consecutive
 * days starting today. It labels the first three with fixed words for today, tomorrow and the day
 * after, and the rest with month, day and weekday, spilling into the next month when the current
 * one runs out. getHours and getMinute supply the hour and ten-minute columns, and weekStr turns
 * Calendar's DAY_OF_WEEK into a weekday label.
 */
package com.app.wyyj.model;

import android.content.Context;

import com.app.wyyj.bean.TimeBean;
import com.app.wyyj.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerModel {
    private Context context;

    public TimePickerModel(Context context) {
        this.context = context;
    }

    /**
     * 获取30天的时间
     *
     * @return
     */
    public List<TimeBean> getMonthData() {
        List<TimeBean> list = new ArrayList<>();
        //根据当前时间生成30天时间
        //1.获取当前的天
        Calendar currCalendar = Calendar.getInstance();
        //当前的年份
        int currYear = currCalendar.get(Calendar.YEAR);
        //当前月份
        int currMonth = currCalendar.get(Calendar.MONTH);
        //当前天
        int currDayOfMonth = currCalendar.get(Calendar.DAY_OF_MONTH);
        //当前月有多少天(已经取过来的)
        int currMonthSize = DateUtils.getDaysOfMonth(currYear, currMonth + 1);
        StringBuffer buffer = new StringBuffer();
        // Counts the entries emitted from the current month; it picks the fixed labels for the
        // first three positions.
        int curr = 0;
        // This covers today through the last day of the current month, inclusive, up to 30 days.
        for (int i = currDayOfMonth; i <= currMonthSize; i++) {
            TimeBean timeBean = new TimeBean();
            timeBean.year = String.valueOf(currCalendar.get(Calendar.YEAR));
            timeBean.month = String.valueOf(currCalendar.get(Calendar.MONTH) + 1);
            timeBean.dayOfMonth = String.valueOf(i);
            // Position 0 is always today, because the loop starts at the current day of the month.
            if (curr == 0) {
                timeBean.textFormat = "今天";
            } else if (curr == 1) {
                timeBean.dayOfMonth = String.valueOf(i);
                timeBean.textFormat = "明天";
            } else if (curr == 2) {
                timeBean.dayOfMonth = String.valueOf(i);
                timeBean.textFormat = "后天";
            } else {
                // From the fourth day on, the label is month, day and weekday, for example 1月31日
                // followed by two spaces and the weekday.
                timeBean.dayOfMonth = String.valueOf(i);
                // Moves currCalendar to day i so DAY_OF_WEEK matches the labelled date; the year
                // and month do not change, because i never exceeds the month length.
                currCalendar.set(Calendar.DAY_OF_MONTH, i);
                timeBean.textFormat = timeBean.month + "月"
                        + timeBean.dayOfMonth + "日" + "  " + weekStr(currCalendar.get(Calendar.DAY_OF_WEEK));
            }
            list.add(timeBean);
            curr++;
            // Stops at 30 when the current month alone has enough days left, as when a 31-day
            // month is entered on its 1st or 2nd.
            if (list.size() >= 30) {
                return list;
            }
        }
        //当前的月份不足以显示30天的时候,取下一个月的时间
        if (list.size() < 30) {
            //得到下个月
            Calendar nextCalendar = Calendar.getInstance();
            //年
            if (currMonth >= 11) {//因为 月份的转换0~11
                // December (month 11) rolls over to January of the next year.
                nextCalendar.set(Calendar.YEAR, currYear + 1);
                nextCalendar.set(Calendar.MONTH, 0);
                // Day 1 is set before any field is read, so a current day such as the 31st cannot
                // make the lenient calendar overflow the shorter next month into the month after
                // it.
                nextCalendar.set(Calendar.DAY_OF_MONTH, 1);
            } else {
                nextCalendar.set(Calendar.YEAR, currYear);
                nextCalendar.set(Calendar.MONTH, currMonth + 1);
                nextCalendar.set(Calendar.DAY_OF_MONTH, 1);
            }
            //将下一个月时间取来
            int nextMonthSize = DateUtils.getDaysOfMonth(nextCalendar.get(Calendar.YEAR), nextCalendar.get(Calendar.MONTH) + 1);
            // Example: on 28 January, the current month gives 4 entries, then February days 1 to
            // 26 fill the list to 30.
            for (int i = 1; i <= nextMonthSize; i++) {
                TimeBean timeBean = new TimeBean();
                timeBean.year = String.valueOf(nextCalendar.get(Calendar.YEAR));
                timeBean.month = String.valueOf(nextCalendar.get(Calendar.MONTH) + 1);
                timeBean.dayOfMonth = String.valueOf(i);
                // The calendar moves to day i before the weekday for the label is read.
                nextCalendar.set(Calendar.DAY_OF_MONTH, i);
                // list.size() is 1 only when today was the last day of the month, so the next
                // month's first day becomes tomorrow and its second day the day after.
                if (list.size() == 1) {
                    timeBean.textFormat = "明天";
                } else if (list.size() == 2) {
                    timeBean.textFormat = "后天";
                } else {
                    timeBean.textFormat = timeBean.month + "月"
                            + timeBean.dayOfMonth + "日" + "  " + weekStr(nextCalendar.get(Calendar.DAY_OF_WEEK));
                }
                list.add(timeBean);
                if (list.size() >= 30) {
                    return list;
                }
            }
        }

        return list;
    }

    /**
     * 获取小时
     *
     * @return
     */
    public List<String> getHours() {
        List<String> list = new ArrayList<>();
        // Hours 0 to 23, each followed by the hour suffix.
        for (int i = 0; i < 24; i++) {
            list.add(i + "点");
        }
        return list;
    }

    /**
     * 获取分
     *
     * @return
     */
    public List<String> getMinute() {
        List<String> list = new ArrayList<>();
        // Six ten-minute steps, 0, 10, 20, 30, 40 and 50, each followed by the minute suffix.
        for (int i = 0; i < 6; i++) {
            list.add(10 * i + "分");
        }
        return list;
    }

    /**
     * 输入星期字符串
     *
     * @param number
     * @return
     */
    public String weekStr(int number) {
        // Calendar numbers Sunday as 1 through Saturday as 7, so 2 to 7 map to the Monday to
        // Saturday labels; any other value, including 1, falls through to Sunday.
        return number == 2 ? "周一" : number == 3 ? "周二" : number == 4 ? "周三" :
                number == 5 ? "周四" : number == 6 ? "周五" : number == 7 ? "周六" : "周日";
    }
}
