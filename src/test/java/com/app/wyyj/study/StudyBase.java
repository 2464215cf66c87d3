package com.app.wyyj.study;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.wyyj.AppTest;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ApiServer;
import stubserver.BookingApi;
import stubserver.StudyApi;

import static org.robolectric.Shadows.shadowOf;

/** Base of the study tests: a signed-in user with 500.00 balance; orders and enrolments of theirs, lists. */
abstract class StudyBase extends AppTest {
    Map<String, Object> user;

    @Before
    public void session() {
        user = login();
    }

    /** A 1-to-1 order of the user, as Order/order_down (BookingApi) stores it: 2 hours of 中级教师 at 100元. */
    Map<String, Object> order(int status, String teacher, long start) {
        Map<String, Object> o = ApiServer.map("id", String.valueOf(server.ids.incrementAndGet()), "user_id", user.get("id"),
                "status", status, "teacher_id", teacher, "course_category", "数学", "course_category_id", "2",
                "class_start_time", start, "class_time", "2", "class_address", "北京市东城区景山前街4号",
                "longitude", "116.3972", "latitude", "39.9163", "province", "北京市", "city", "北京市", "level", 2,
                "price", "100", "teacher_level", "中级教师100元/课时", "pay_all_price", 200,
                "create_time", ApiServer.now(), "robbers", new CopyOnWriteArrayList<>(Arrays.asList("1", "2")));
        BookingApi.of(server).orders.add(o);
        return o;
    }

    static long inHours(int h) {
        return System.currentTimeMillis() + h * 3600_000L;
    }

    /** A laid-out row of a list (adapter position, headers included). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Data rows of an XRecyclerView (its adapter adds the refresh header, the added headers and the footer). */
    static int rows(View root, int id, int headers) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 2 - headers;
    }

    /** Scrolls an XRecyclerView to its end, as the user does to load the next page (after the screen's 1 s delay). */
    static void loadMore(XRecyclerView list) {
        for (int i = 0; i < 2; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 600);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        }
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** An open-class enrolment of the user, as add_enroll_queue (and a payment of 60) leaves it. */
    Map<String, Object> enrol(String classId, int ocsStatus) {
        Map<String, Object> e = ApiServer.map("ocs_id", String.valueOf(server.ids.incrementAndGet()), "order_id", classId,
                "user_id", user.get("id"), "status", 100, "ocs_status", ocsStatus, "paid", ocsStatus > 0 ? 60 : 0,
                "pay_time", ocsStatus > 0 ? "2024-05-01 10:00" : "", "pay_methods", ocsStatus > 0 ? "余额支付" : "未支付", "trained", 0L);
        StudyApi.of(server).enrolls.add(e);
        return e;
    }
}
