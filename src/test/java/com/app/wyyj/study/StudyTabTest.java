/*
 * Drives the 我的学习 tab of MainActivity. A lessons list is fed by the user's 1-to-1 orders and an
 * open-class list by enrolments, both XRecyclerViews loading 10 rows a page. The first test seeds
 * orders, refreshes through RefreshOrderListEvent, pages, and follows rows to the resume, detail
 * and history screens. The second follows one open-class enrolment from not started through
 * started and finished, leaving a message on the way, to its history entry.
 */
package com.app.wyyj.study;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.app.wyyj.R;
import com.app.wyyj.activity.CompleteCoursestateActivity;
import com.app.wyyj.activity.CourseDetailsAct;
import com.app.wyyj.activity.HistoryOrderActivity;
import com.app.wyyj.activity.MainActivity;
import com.app.wyyj.activity.OpenClassHistoryOrderActivity;
import com.app.wyyj.activity.OpenClassLeaveMsgActivity;
import com.app.wyyj.activity.OpenClassParticularsActivity;
import com.app.wyyj.activity.YueKeActivity;
import com.app.wyyj.event.CourseDetailsActEvent;
import com.app.wyyj.event.RefreshOrderListEvent;
import com.app.wyyj.event.YueKeActEvnentBean;
import com.app.wyyj.fragment.MyOpenClassFragment;
import com.app.wyyj.fragment.MyStydyFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Map;

import stubserver.StudyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "我的学习" tab of the main screen, its two lists and what they open. */
public class StudyTabTest extends StudyBase {

    /**
     * Searches the child fragments of each top-level fragment and returns the view of the first
     * instance of the class; if none is found it throws, so a missing page fails at once.
     */
    private View page(MainActivity m, Class<?> cls) {
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (cls.isInstance(c)) return c.getView();
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @Test
    public void lessonsListPagesAndOpensOrders() {
        MainActivity m = open(MainActivity.class);
        View lessons = page(m, MyStydyFragment.class);
        // With no orders the list shows its error text instead of rows.
        waitFor(() -> lessons.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
        assertEquals("暂时没有约课", text(lessons, R.id.tv_error));

        Map<String, Object> paid = null;
        // 11 paid orders plus 1 waiting makes 12, more than one page of 10.
        for (int i = 0; i < 11; i++) paid = order(200, "1", inHours(48 + i));
        Map<String, Object> waiting = order(100, "0", inHours(72));
        // The orders were added on the server after the list loaded, so this event is what makes
        // it reload.
        EventBus.getDefault().post(new RefreshOrderListEvent());
        waitFor(() -> rows(lessons, R.id.xr_comment, 0) == 10);
        assertEquals(View.GONE, lessons.findViewById(R.id.tv_error).getVisibility());
        loadMore((XRecyclerView) lessons.findViewById(R.id.xr_comment));
        // Scrolling to the end loads the second page, which brings in the last 2.
        waitFor(() -> rows(lessons, R.id.xr_comment, 0) == 12);

        XRecyclerView list = (XRecyclerView) lessons.findViewById(R.id.xr_comment);
        // Position 0 is the refresh header; the waiting order is expected first, labelled as
        // awaiting a teacher.
        assertEquals("待选老师", text(row(list, 1), R.id.tv_state));
        row(list, 1).performClick();
        // YueKeActivity does not start immediately, so the next started intent is polled for.
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        Intent resume = next(m);
        assertStarted(YueKeActivity.class, resume);
        YueKeActEvnentBean bean = (YueKeActEvnentBean) resume.getSerializableExtra("bean");
        assertEquals(waiting.get("id"), bean.getOrder_id());
        // Price and hours come from the order's "price" of "100" and "class_time" of "2".
        assertEquals(100.0, bean.getPrice(), 0);
        assertEquals(2.0, bean.getKeishi(), 0);

        // The second data row is the last paid order created, which opens its details through a
        // sticky event.
        row(list, 2).performClick();
        assertStarted(CourseDetailsAct.class, next(m));
        assertEquals(paid.get("id"), EventBus.getDefault().getStickyEvent(CourseDetailsActEvent.class).getOrderID());

        lessons.findViewById(R.id.tvHistoryOrder).performClick();
        assertStarted(HistoryOrderActivity.class, next(m));
        HistoryOrderActivity h = open(HistoryOrderActivity.class);
        assertEquals("共完成0笔订单", text(h, R.id.tvOrderCount));
        assertEquals(View.VISIBLE, h.findViewById(R.id.tv_error).getVisibility());
        // Status 666 with a start 30 hours ago and an end time counts as a completed order once
        // the history screen reopens.
        Map<String, Object> done = order(666, "2", inHours(-30));
        done.put("end_time", System.currentTimeMillis());
        h = open(HistoryOrderActivity.class);
        assertEquals("共完成1笔订单", text(h, R.id.tvOrderCount));
        assertEquals(1, rows(h.getWindow().getDecorView(), R.id.recyclerview, 0));
    }

    @Test
    public void openClassOrderStartsFinishesAndGoesToHistory() {
        Map<String, Object> e = enrol("503", 1);
        MainActivity m = open(MainActivity.class);
        View classes = page(m, MyOpenClassFragment.class);
        // The seeded paid enrolment (ocs_status 1) is the only row.
        waitFor(() -> rows(classes, R.id.xr_comment, 0) == 1);
        XRecyclerView list = (XRecyclerView) classes.findViewById(R.id.xr_comment);
        assertEquals("未开始", text(row(list, 1), R.id.tv_state));
        row(list, 1).performClick();
        Intent detail = next(m);
        assertStarted(OpenClassParticularsActivity.class, detail);
        assertEquals(e.get("ocs_id"), detail.getStringExtra("ocsId"));

        OpenClassParticularsActivity p = open(OpenClassParticularsActivity.class, detail);
        assertEquals("确认开始", text(p, R.id.btn_makeSure));
        // Confirming the start moves ocs_status from 1 to 2 and relabels the button, and the list
        // row updates without a manual refresh.
        click(p, R.id.btn_makeSure);
        assertEquals(2, e.get("ocs_status"));
        assertEquals("完成", text(p, R.id.btn_makeSure));
        assertEquals("已开始", text(row(list, 1), R.id.tv_state));

        click(p, R.id.ivMsg);
        OpenClassLeaveMsgActivity msg = open(OpenClassLeaveMsgActivity.class, next(p));
        ((EditText) msg.findViewById(R.id.edtLeaveMsg)).setText("晚到十分钟");
        click(msg, R.id.btnLeaveMsg);
        RecyclerView records = (RecyclerView) msg.findViewById(R.id.recyclerview);
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 1);
        // Open-class messages are stored under the class id and the enrolment id joined by "/".
        assertEquals("晚到十分钟", StudyApi.of(server).messages.get("503/" + e.get("ocs_id")).get(0).get("message"));

        // A second press of the same button finishes the class, setting ocs_status to 3.
        click(p, R.id.btn_makeSure);
        assertEquals("课程已完成", toast());
        assertEquals("已完成", text(p, R.id.btn_makeSure));
        assertEquals(3, e.get("ocs_status"));

        classes.findViewById(R.id.tvHistoryOrder).performClick();
        OpenClassHistoryOrderActivity h = open(OpenClassHistoryOrderActivity.class, next(m));
        // The history counts the one finished class.
        assertEquals("已完成1节", text(h, R.id.tvOrderCount));
        row((XRecyclerView) h.findViewById(R.id.recyclerview), 1).performClick();
        Intent done = next(h);
        assertStarted(CompleteCoursestateActivity.class, done);
        CompleteCoursestateActivity c = open(CompleteCoursestateActivity.class, done);
        assertTrue(text(c, R.id.tvCourseState).contains("已完成"));
        // The completed view shows the class's course category and hides the action button.
        assertEquals("公开课课程：数学", text(c, R.id.tv_course));
        assertFalse(c.findViewById(R.id.btn_makeSure).isShown());
    }
}
