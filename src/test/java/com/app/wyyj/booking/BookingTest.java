/*
 * Drives the booking tab inside MainActivity and the study address picker against the stub server.
 * The tests wait out the delayed location fix and count map markers through BookingBase's
 * reflective helper. They answer each picker dialog, open started screens by hand from their
 * intents, and finally read the order the stub server recorded. The expected time is built with
 * Calendar in the local zone, so the display and the stored start time are both compared against
 * that same value.
 */
package com.app.wyyj.booking;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.app.wyyj.R;
import com.app.wyyj.activity.LeaveMsgActivity;
import com.app.wyyj.activity.MainActivity;
import com.app.wyyj.activity.StudyAddrActivity;
import com.app.wyyj.activity.YueKeActivity;
import com.app.wyyj.event.LeaveMsgEvent;
import com.app.wyyj.event.YueKeActEvnentBean;
import com.app.wyyj.fragment.YueKeFragment;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The booking tab: locating me with the teachers nearby, the booking form, and picking a study address. */
public class BookingTest extends BookingBase {

    /** 2 s after the tab is built the fix (Beijing) centres the map, adds me and the 5 teachers near me, and titles the main screen. */
    @Test
    public void locatesMeAndNearbyTeachers() {
        login();
        MainActivity main = open(MainActivity.class);
        View tab = fragment(main, YueKeFragment.class).getView();
        MapView map = (MapView) view(tab, R.id.bmapView);
        // No markers exist before the fix.
        assertEquals(0, markers(map));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Six markers are me plus the five nearby teachers.
        until(() -> markers(map) == 6);
        assertEquals(18f, map.getMap().getMapStatus().zoom, 0);
        assertEquals(39.915, map.getMap().getMapStatus().target.latitude, 1e-9);
        assertEquals("北京", text(main.getWindow().getDecorView(), R.id.tv_location));
        // The server log must show the request for nearby teachers.
        assertTrue(server.log.toString().contains("Studentapi/Class/range_teacher"));

        // The map is moved away, so the target button must recentre it on my fix (longitude
        // 116.404).
        map.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(31.23, 121.47)).build()));
        click(view(tab, R.id.ivTarget));
        assertEquals(116.404, map.getMap().getMapStatus().target.longitude, 1e-9);
    }

    /** Location off: the prompt sends me to the settings; coming back with location on relocates at once. */
    @Test
    public void locationOffAsksToOpenItThenRelocates() {
        login();
        LocationManager lm = (LocationManager) ctx().getSystemService(Context.LOCATION_SERVICE);
        // Location is off before the screen is built, so the prompt appears during startup.
        shadowOf(lm).setLocationEnabled(false);
        ActivityController<MainActivity> c = controller(MainActivity.class, new Intent(ctx(), MainActivity.class));
        settle();
        assertTrue(dialog().isShowing());
        click(withText(dialogView(), "去开启"));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(c.get()).getAction());

        shadowOf(lm).setLocationEnabled(true);
        // Location is on when the screen resumes, so the fix and the markers must follow, and the
        // prompt must be gone.
        c.pause().resume();
        MapView map = (MapView) view(fragment(c.get(), YueKeFragment.class).getView(), R.id.bmapView);
        waitFor(() -> markers(map) == 6);
        assertFalse(dialog().isShowing());
    }

    /** The five pickers, the address screen, then order_down opens the grab list with the order on the server. */
    @Test
    public void booksALesson() {
        Map<String, Object> me = login();
        MainActivity main = open(MainActivity.class);
        // The tab is used only after the delayed fix has run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        View tab = fragment(main, YueKeFragment.class).getView();

        click(view(tab, R.id.tv_course));
        pick("确认", 1);
        click(view(tab, R.id.tv_yueke));
        // The three wheel rows 1, 10 and 3 must yield tomorrow at 10:30, which is the Calendar
        // value computed below.
        pick("确认", 1, 10, 3);
        click(view(tab, R.id.tv_keshi));
        pick("确认", 1);
        click(view(tab, R.id.tv_teacherLevel));
        pick("确认", 1);
        // Expected start: today plus one day at 10:30:00.000 local time. It is compared both as
        // formatted text and as exact milliseconds.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 1);
        when.set(Calendar.HOUR_OF_DAY, 10);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        assertEquals("数学", text(tab, R.id.tv_course));
        assertEquals(new SimpleDateFormat("MM月dd日 HH:mm").format(when.getTime()), text(tab, R.id.tv_yueke));
        assertEquals("2", text(tab, R.id.tv_keshi));
        assertEquals("中级教师(100元/课时)", text(tab, R.id.tv_teacherLevel));

        click(view(tab, R.id.tv_studyAddr));
        Intent open = next(main);
        assertEquals(StudyAddrActivity.class.getName(), open.getComponent().getClassName());
        StudyAddrActivity addr = open(StudyAddrActivity.class, open);
        View a = addr.getWindow().getDecorView();
        // The panel becomes visible once the fix has loaded and the city field is filled.
        until(() -> view(a, R.id.rl_loadOver).getVisibility() == View.VISIBLE);
        assertEquals("北京市", ((EditText) view(a, R.id.edt_city)).getText().toString());
        ((EditText) view(a, R.id.edt_search)).setText("实验");
        // Typing in the search field brings suggestions asynchronously, so the test polls until at
        // least one appears.
        until(() -> views(a, R.id.tv_addr).size() > 0);
        assertEquals("北京实验小学", text(a, R.id.tv_addr));
        click(view(a, R.id.tv_addr));
        until(() -> text(a, R.id.tv_cityAddrDetails).equals("北京实验小学"));
        click(view(a, R.id.tv_makeSure));
        assertTrue(addr.isFinishing());
        // Confirming writes the full address back into the tab.
        assertEquals("北京市东城区人民路8号北京实验小学", text(tab, R.id.tv_studyAddr));
        assertEquals("北京", text(main.getWindow().getDecorView(), R.id.tv_location));

        click(view(tab, R.id.btn_startYueke));
        // Both the server order and the started intent are awaited, since the request is
        // asynchronous.
        until(() -> !booking().orders.isEmpty() && shadowOf(main).peekNextStartedActivity() != null);
        Intent list = next(main);
        assertEquals(YueKeActivity.class.getName(), list.getComponent().getClassName());
        // The grab list receives the bean as a serializable extra, carrying the server's order id.
        YueKeActEvnentBean bean = (YueKeActEvnentBean) list.getSerializableExtra("bean");
        Map<String, Object> o = booking().orders.get(0);
        assertEquals(o.get("id"), bean.getOrder_id());
        assertEquals("约课成功，等待老师抢单", toast());
        assertEquals("老师级别: 中级教师(100元/课时)", bean.getLevel());
        assertEquals(100.0, bean.getPrice(), 0);
        assertEquals(me.get("id"), o.get("user_id"));
        // The stored start time must equal tomorrow 10:30 to the millisecond.
        assertEquals(when.getTimeInMillis(), o.get("class_start_time"));
        assertEquals("2", o.get("class_time"));
        assertEquals(2, o.get("level"));
        assertEquals("北京市东城区人民路8号北京实验小学", o.get("class_address"));
        assertEquals("北京市", o.get("province"));
        // The new order is stored with status 100 and the form is cleared.
        assertEquals(100, o.get("status"));
        assertEquals("", text(tab, R.id.tv_course));
    }

    /** From another caller (no point handed over): the fix is taken; a searched city moves the map there. */
    @Test
    public void picksAnAddressForALeaveMessage() {
        login();
        // The sticky LeaveMsgEvent must be posted before LeaveMsgActivity is opened.
        EventBus.getDefault().postSticky(new LeaveMsgEvent("1"));
        LeaveMsgActivity leave = open(LeaveMsgActivity.class);
        click(view(leave.getWindow().getDecorView(), R.id.tvStuAddr));
        StudyAddrActivity addr = open(StudyAddrActivity.class, next(leave));
        View a = addr.getWindow().getDecorView();
        until(() -> view(a, R.id.rl_loadOver).getVisibility() == View.VISIBLE);
        assertEquals("北京市", ((EditText) view(a, R.id.edt_city)).getText().toString());

        ((EditText) view(a, R.id.edt_city)).setText("上海");
        // Searching a short city name normalises the city field to the full name and moves the
        // map, and the details then show that city's school.
        click(view(a, R.id.tv_searchCity));
        until(() -> "上海市".equals(((EditText) view(a, R.id.edt_city)).getText().toString()));
        settle();
        assertEquals("上海实验小学", text(a, R.id.tv_cityAddrDetails));
        click(view(a, R.id.tv_makeSure));
        // Confirming writes the chosen address into the leave-message screen's address field.
        assertEquals("上海市黄浦区人民路8号上海实验小学", text(leave.getWindow().getDecorView(), R.id.tvStuAddr));
    }
}
