/*
 * Tests the rules under the booking screens: the order of the booking form's required-field
 * checks, the messages of the ID-number validator, the BD-09 to GCJ-02 to WGS-84 conversions in
 * PositionUtil, and the day, hour and minute lists of TimePickerModel. Only the first test drives
 * a screen; the others call the utilities directly and compare exact strings or numbers.
 */
package com.app.wyyj.booking;

import android.view.View;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.activity.MainActivity;
import com.app.wyyj.bean.TimeBean;
import com.app.wyyj.fragment.YueKeFragment;
import com.app.wyyj.model.TimePickerModel;
import com.app.wyyj.utils.Gps;
import com.app.wyyj.utils.IDCardValidate;
import com.app.wyyj.utils.PositionUtil;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rules the booking jobs rest on: the form's checks, ID numbers, coordinate conversion, the time picker's range. */
public class RulesTest extends BookingBase {

    /** The first missing field is named, in form order; nothing reaches the server until all are there. */
    @Test
    public void bookingChecksInOrder() {
        login();
        MainActivity main = open(MainActivity.class);
        View tab = fragment(main, YueKeFragment.class).getView();
        int[] fields = {R.id.tv_course, R.id.tv_yueke, R.id.tv_keshi, R.id.tv_studyAddr, R.id.tv_teacherLevel};
        String[] messages = {"请选择课程分类！", "请选择约课时间！", "请选择课时！", "请选择上课地点！", "请选择老师级别！"};
        // Pass i clicks start with fields 0 to i-1 filled, so the toast must name field i; then
        // field i gets the placeholder x. The fifth click still has the fifth field empty, so no
        // click ever submits.
        for (int i = 0; i < fields.length; i++) {
            click(view(tab, R.id.btn_startYueke));
            assertEquals(messages[i], toast());
            ((TextView) view(tab, fields[i])).setText("x");
        }
        // No click had every field filled, so the booking stub holds no order.
        assertTrue(booking().orders.isEmpty());
    }

    @Test
    public void idCardNumbers() throws Exception {
        // An empty string means valid; the final X passes in either case, and the 15-digit form
        // with a two-digit year is accepted too.
        assertEquals("", IDCardValidate.IDCardValidate("11010519491231002X"));
        assertEquals("", IDCardValidate.IDCardValidate("11010519491231002x"));
        assertEquals("", IDCardValidate.IDCardValidate("110105491231002"));
        // Sixteen digits fail on length before any other check runs.
        assertEquals("身份证号码长度应该为15位或18位。", IDCardValidate.IDCardValidate("1101051949123100"));
        // Letters before the last of 18 characters break the digit rule.
        assertEquals("身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。", IDCardValidate.IDCardValidate("1101051949123100AX"));
        // The birth part names a day that does not exist in its month.
        assertEquals("身份证生日无效。", IDCardValidate.IDCardValidate("110105194902300021"));
        // A far-future birth year is a real date but out of range.
        assertEquals("身份证生日不在有效范围。", IDCardValidate.IDCardValidate("110105299901010021"));
        // The same number with region code 99 fails on the region.
        assertEquals("身份证地区编码错误。", IDCardValidate.IDCardValidate("990105194912310021"));
        // Every part checked above is valid here, so the check character is what fails.
        assertEquals("身份证无效，不是合法的身份证号码", IDCardValidate.IDCardValidate("110105194912310021"));
    }

    /** BD-09 → GCJ-02 inverts Baidu's published offset; → WGS-84 removes the GCJ shift (about 0.0014°, 0.0062° near Beijing). */
    @Test
    public void coordinateConversion() {
        double lat = 39.915, lng = 116.404;
        Gps gcj = PositionUtil.bd09_To_Gcj02(lat, lng);
        // Runs Baidu's forward BD-09 formula on the GCJ result: radius z and angle t get small
        // sine and cosine corrections scaled by xPi, then 0.006 and 0.0065 are added back; landing
        // within 1e-6 of the input shows bd09_To_Gcj02 inverts that formula.
        double xPi = Math.PI * 3000 / 180, x = gcj.getWgLon(), y = gcj.getWgLat();
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi), t = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        assertEquals(lat, z * Math.sin(t) + 0.006, 1e-6);
        assertEquals(lng, z * Math.cos(t) + 0.0065, 1e-6);
        // A conversion that returned its input unchanged would fail here, since the offset exceeds
        // 0.005 degrees of latitude.
        assertTrue(Math.abs(gcj.getWgLat() - lat) > 0.005);

        Gps wgs = PositionUtil.bd09_To_Gps84(lat, lng);
        // A 0.0002-degree tolerance checks the size of the GCJ shift while allowing it to vary
        // from place to place.
        assertEquals(gcj.getWgLat() - 0.0014, wgs.getWgLat(), 0.0002);
        assertEquals(gcj.getWgLon() - 0.0062, wgs.getWgLon(), 0.0002);
        // A point in Paris plus the BD offset: with tolerance 0, the WGS result equals the GCJ
        // value, so no GCJ shift is removed outside China.
        Gps abroad = PositionUtil.bd09_To_Gps84(48.8566 + 0.006, 2.3522 + 0.0065);
        assertEquals(PositionUtil.bd09_To_Gcj02(48.8566 + 0.006, 2.3522 + 0.0065).getWgLat(), abroad.getWgLat(), 0);
    }

    /** 30 consecutive days from today (labelled 今天/明天/后天), 24 hours, 10-minute steps. */
    @Test
    public void timePickerRange() {
        TimePickerModel model = new TimePickerModel(ctx());
        List<TimeBean> days = model.getMonthData();
        assertEquals(30, days.size());
        assertEquals("今天", days.get(0).textFormat);
        assertEquals("明天", days.get(1).textFormat);
        assertEquals("后天", days.get(2).textFormat);
        // c starts today and moves one day per entry, so all 30 entries must be consecutive across
        // month and year ends; the month gets one added because Calendar.MONTH counts from zero.
        Calendar c = Calendar.getInstance();
        for (TimeBean d : days) {
            assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH),
                    d.year + "-" + d.month + "-" + d.dayOfMonth);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        assertEquals(24, model.getHours().size());
        // Index 23 reads 23点, so the hour list starts at 0.
        assertEquals("23点", model.getHours().get(23));
        assertEquals("[0分, 10分, 20分, 30分, 40分, 50分]", model.getMinute().toString());
    }
}
