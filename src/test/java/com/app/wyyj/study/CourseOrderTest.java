/*
 * Follows one booked course order through the detail screen that the order list opens. Orders are
 * created in a given state by StudyBase.order and kept as live maps on the stub booking server.
 * Each test posts a sticky CourseDetailsActEvent holding the order id before opening the screen.
 * It then reads buttons and labels and checks the map, the user's balance or the intent that was
 * started. The status codes used are 100 unpaid, 200 paid, 300 started, 666 finished and -404
 * cancelled after payment.
 */
package com.app.wyyj.study;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.app.wyyj.R;
import com.app.wyyj.activity.CourseCancelSuccessActivity;
import com.app.wyyj.activity.CourseDetailsAct;
import com.app.wyyj.activity.CourseDetailsActivity;
import com.app.wyyj.activity.LeaveMsgActivity;
import com.app.wyyj.activity.PayActivity;
import com.app.wyyj.event.CourseDetailsActEvent;
import com.app.wyyj.event.LeaveMsgEvent;
import com.app.wyyj.event.PayEvent;
import com.example.xlhratingbar_lib.XLHRatingBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Map;

import stubserver.BookingApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** One 1-to-1 order managed on CourseDetailsAct (CourseStateFragment), as the order list opens it. */
public class CourseOrderTest extends StudyBase {

    /**
     * The screen reads its order id from the sticky event, not an intent, so the event must be
     * posted before open.
     */
    private CourseDetailsAct details(Map<String, Object> o) {
        CourseDetailsActEvent e = new CourseDetailsActEvent();
        e.setOrderID((String) o.get("id"));
        EventBus.getDefault().postSticky(e);
        return open(CourseDetailsAct.class);
    }

    @Test
    public void startFinishAndRate() {
        Map<String, Object> o = order(200, "1", inHours(48));
        details(o);
        CourseDetailsAct a = (CourseDetailsAct) opened.get(opened.size() - 1).recreate().get(); // the phone is turned
        settle();
        assertEquals("确认开始", text(a, R.id.btn_makeSure));
        assertTrue(text(a, R.id.tvCourseState).contains("未开始"));
        assertEquals("王老师", text(a, R.id.tvName));

        // Confirming the start sets 300 at once; the button label and the timer, which begins at
        // 00:00:, update after the reply.
        click(a, R.id.btn_makeSure);
        assertEquals(300, o.get("status"));
        waitFor(() -> text(a, R.id.btn_makeSure).equals("确认完成"));
        assertTrue(text(a, R.id.tvCourseState).contains("已开始"));
        assertTrue(text(a, R.id.tvCourseStartTime).contains("00:00:"));

        // Confirming completion sets 666 and turns the cancel button into the review submit; an
        // empty comment is refused with a toast.
        click(a, R.id.btn_makeSure);
        assertEquals(666, o.get("status"));
        waitFor(() -> text(a, R.id.btnCancelOrder).equals("提交"));
        click(a, R.id.btnCancelOrder);
        assertEquals("请输入评论内容！", toast());
        ((XLHRatingBar) a.findViewById(R.id.ratingBar)).setCountSelected(4);
        ((EditText) a.findViewById(R.id.edtEvaluate)).setText("讲解清楚");
        // The review stores score 4 on the order, sets is_comment to "1" and saves the text on the
        // booking server, and the screen then shows it.
        click(a, R.id.btnCancelOrder);
        waitFor(() -> "1".equals(o.get("is_comment")));
        assertEquals(4, o.get("score"));
        assertEquals("讲解清楚", BookingApi.of(server).comments.get("1").get(0).get("content"));
        waitFor(() -> text(a, R.id.tvEvaluate).equals("讲解清楚"));
    }

    @Test
    public void cancelPaidOrderShowsFineAndRefund() {
        Map<String, Object> o = order(200, "2", inHours(5));
        CourseDetailsAct a = details(o);
        // Cancelling 5 hours ahead keeps a 40 fine from the 200 paid and refunds 160; the balance
        // ends 40 below the 700.00 left after the free cancellation 48 hours ahead in
        // whatEachStateOffers.
        click(a, R.id.btnCancelOrder);
        assertEquals("你确认取消本次约课吗？", answer(R.id.tv_dialog_confirm));
        assertEquals(-404, o.get("status"));
        assertEquals("660.00", user.get("balance"));
        assertStarted(CourseCancelSuccessActivity.class, next(a));

        CourseCancelSuccessActivity c = open(CourseCancelSuccessActivity.class);
        assertEquals("违约金    : 40元", text(c, R.id.tvDamages));
        assertEquals("返还金额: 160元", text(c, R.id.tvBackMoney));

        // The other detail screen, opened by an id extra, shows the same 160 refund.
        CourseDetailsActivity d = open(CourseDetailsActivity.class,
                new Intent(ctx(), CourseDetailsActivity.class).putExtra("id", (String) o.get("id")));
        assertEquals("返还金额：160元", text(d, R.id.tv_return));
        assertEquals("李老师", text(d, R.id.tv_name));
    }

    @Test
    public void pendingOrderGoesToPayOrIsCancelled() {
        Map<String, Object> o = order(100, "1", inHours(48));
        CourseDetailsAct a = details(o);
        // For an unpaid order, the main button opens PayActivity with isShowDialog false and a
        // sticky PayEvent whose keishi times price equals the 200 owed.
        assertEquals("去支付", text(a, R.id.btn_makeSure));
        click(a, R.id.btn_makeSure);
        Intent pay = next(a);
        assertStarted(PayActivity.class, pay);
        assertFalse(pay.getBooleanExtra("isShowDialog", true));
        PayEvent e = EventBus.getDefault().getStickyEvent(PayEvent.class);
        assertEquals(o.get("id"), e.getYueKeActEvnentBean().getOrder_id());
        assertEquals(200.0, e.getYueKeActEvnentBean().getKeishi() * e.getYueKeActEvnentBean().getPrice(), 0);

        // Cancelling an unpaid order, once confirmed, removes it from the server list and closes
        // the screen.
        click(a, R.id.btnCancelOrder);
        answer(R.id.tv_dialog_confirm);
        assertFalse(BookingApi.of(server).orders.contains(o));
        assertTrue(a.isFinishing());
    }

    @Test
    public void expiredOrderIsDeleted() {
        // An unpaid order whose time passed 2 hours ago shows as expired, and its one action
        // deletes it after confirmation.
        Map<String, Object> o = order(100, "0", inHours(-2));
        CourseDetailsAct a = details(o);
        assertEquals("删除订单", text(a, R.id.btnCancelOrder));
        assertTrue(text(a, R.id.tvCourseState).contains("已失效"));
        click(a, R.id.btnCancelOrder);
        assertEquals("是否删除本订单", answer(R.id.tv_dialog_confirm));
        assertEquals("删除成功！", toast());
        assertFalse(BookingApi.of(server).orders.contains(o));
    }

    @Test
    public void callAndLeaveMessage() {
        Map<String, Object> o = order(200, "3", inHours(48));
        CourseDetailsAct a = details(o);
        // The call icon opens the dialer with a tel: URI rather than placing the call; the message
        // icon opens LeaveMsgActivity with the order id in a sticky LeaveMsgEvent.
        click(a, R.id.ivCall);
        Intent dial = next(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
        click(a, R.id.ivMsg);
        assertStarted(LeaveMsgActivity.class, next(a));
        assertEquals(o.get("id"), EventBus.getDefault().getStickyEvent(LeaveMsgEvent.class).getOrderID());
    }

    @Test
    public void whatEachStateOffers() {
        Map<String, Object> started = order(300, "1", inHours(48));
        // Marking the order started 65 seconds ago makes the timer read 00:01:, and a started
        // order hides the cancel area.
        started.put("class_status", "2");
        started.put("started", System.currentTimeMillis() - 65_000);
        CourseDetailsAct a = details(started);
        assertEquals("确认完成", text(a, R.id.btn_makeSure));
        assertEquals(View.GONE, a.findViewById(R.id.cancelLayout).getVisibility());
        assertTrue(text(a, R.id.tvCourseStartTime), text(a, R.id.tvCourseStartTime).contains("00:01:"));

        Map<String, Object> late = order(666, "1", inHours(-300));
        // A finished order whose end_time is 8 days old shows no finish button, no rating area and
        // no cancel area.
        late.put("end_time", System.currentTimeMillis() - 8 * 86400_000L);
        CourseDetailsAct b = details(late);
        assertEquals(View.GONE, b.findViewById(R.id.btn_makeSure).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.lin_ratingBarLayout).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.cancelLayout).getVisibility());

        Map<String, Object> early = order(200, "1", inHours(48));
        CourseDetailsAct c = details(early);
        click(c, R.id.btnCancelOrder);
        answer(R.id.tv_dialog_confirm);
        // Cancelling 48 hours ahead records fine "0" and refunds the full 200; reopening shows the
        // cancelled state, and cancel then only toasts.
        assertEquals("0", early.get("fine"));
        assertEquals("700.00", user.get("balance"));
        CourseDetailsAct d = details(early);
        assertTrue(text(d, R.id.tvCourseState).contains("已取消"));
        click(d, R.id.btnCancelOrder);
        assertEquals("订单已取消！", toast());
    }
}
