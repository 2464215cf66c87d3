/*
 * Shared base for the booking tests, built on AppTest. The qualifier gives a very tall screen, so
 * lists lay out every row. It adds a polling wait that moves the main looper's clock, a reaper
 * that destroys finished screens from the opened list, and click and toast helpers that first
 * drain the looper. It also searches views recursively by id or by type, drives picker dialogs,
 * counts map markers by reflection, finds fragments by class, and places an order through the
 * app's own Retrofit client.
 */
package com.app.wyyj.booking;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.wyyj.AppTest;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.event.YueKeActEvnentBean;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.BookingApi;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the booking area's tests: finding views, answering pickers and dialogs, reading the map. A tall screen shows whole lists. */
@Config(qualifiers = "w360dp-h2400dp")
abstract class BookingBase extends AppTest {

    /** Like waitFor, but also moves the main looper's clock on, so layout passes and delayed posts run. */
    static void until(BooleanSupplier condition) {
        // Polling stops after 10 s of wall time. Each round moves looper time by 20 ms and sleeps
        // 10 ms of real time, so work on other threads also gets time to finish.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Finished screens are destroyed between polls, so their teardown callbacks run before
            // the next check.
            reap();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Destroys the opened screens that finished, as the system does. */
    static void reap() {
        // Removing through the iterator avoids a ConcurrentModificationException. Pause, stop and
        // destroy follow the lifecycle order that the controller requires.
        for (Iterator<ActivityController<?>> it = opened.iterator(); it.hasNext(); ) {
            ActivityController<?> c = it.next();
            if (c.get().isFinishing()) {
                it.remove();
                c.pause().stop().destroy();
            }
        }
    }

    /** A click as the user makes it: the main looper then runs what the click posted. */
    static void click(View v) {
        v.performClick();
        // Running the looper and then reaping means a click that finishes its screen leaves that
        // screen already destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        reap();
    }

    BookingApi booking() {
        return BookingApi.of(server);
    }

    /**
     * Search is depth first and checks the root before its children, so view() returns the first
     * match in that order. Repeated ids, such as list rows, are all collected.
     */
    static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    static View view(View root, int id) {
        List<View> v = views(root, id);
        // A missing view fails with the numeric id in the message.
        if (v.isEmpty()) throw new AssertionError("no view " + id);
        return v.get(0);
    }

    /** The latest toast, after the main looper ran what was posted. */
    protected static String toast() {
        // Draining the looper first shows a toast that was posted from a callback.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View dialogView() {
        // If no dialog has been shown, dialog() is null and this throws.
        return dialog().getWindow().getDecorView();
    }

    /** Turns the wheels of the picker on screen to the given rows and presses its submit text. */
    static void pick(String submit, int... rows) {
        View root = dialogView();
        List<NumberPicker> wheels = ofType(root, NumberPicker.class);
        // Wheels are taken in tree order, and rows[i] goes to the i-th wheel. For example,
        // pick("确认", 1, 10, 3) sets three wheels. Extra wheels are left as they are, and more rows
        // than wheels throws IndexOutOfBoundsException.
        for (int i = 0; i < rows.length; i++) wheels.get(i).setValue(rows[i]);
        click(withText(root, submit));
    }

    static <T> List<T> ofType(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(ofType(((ViewGroup) v).getChildAt(i), type));
        return out;
    }

    static int markers(MapView map) {
        try {
            // Reads the list in the map's private markers field. A missing field or the wrong type
            // fails the test.
            Field f = BaiduMap.class.getDeclaredField("markers");
            f.setAccessible(true);
            return ((List<?>) f.get(map.getMap())).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        // Only the manager's top-level fragments are searched, and the first instance of the class
        // wins.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Places an order as the booking form does (through the app's own API client). */
    static YueKeActEvnentBean orderDown(Map<String, Object> user, int level) {
        Map<String, String> m = new HashMap<>();
        m.put("id", (String) user.get("id"));
        m.put("token", (String) user.get("token"));
        m.put("course_category", "数学");
        m.put("course_category_id", "2");
        // The class starts one day (86,400,000 ms) from now, with 2 hours at the given teacher
        // level.
        m.put("class_start_time", String.valueOf(System.currentTimeMillis() + 86400000L));
        m.put("class_time", "2");
        m.put("class_address", "北京市东城区东长安街北京实验小学");
        m.put("longitude", "116.407");
        m.put("latitude", "39.919");
        m.put("province", "北京市");
        m.put("city", "北京市");
        m.put("teacher_level", String.valueOf(level));
        // blockingFirst makes the request synchronous on the test thread.
        BaseBean<YueKeActEvnentBean> r = RetrofitClient.getInstance().getApiService().startYueKe(m).blockingFirst();
        YueKeActEvnentBean bean = r.getData();
        // The display strings and the price are set on the returned bean here and are not taken
        // from the response.
        bean.setTime("约课时间: 明天 10:00  2课时");
        bean.setAddr("上课地点: 北京市东城区东长安街北京实验小学");
        bean.setLevel("老师级别: 中级教师(100元/课时)");
        bean.setCourseCategory("课程分类: 数学");
        bean.setPrice(100);
        bean.setKeishi(2);
        return bean;
    }

    Map<String, Object> order(String id) {
        // A linear search that returns null when no order has that id.
        for (Map<String, Object> o : booking().orders) if (o.get("id").equals(id)) return o;
        return null;
    }
}
