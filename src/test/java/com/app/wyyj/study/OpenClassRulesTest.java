/*
 * Exercises the open-class screens against the server's rules. A user can't enrol twice or into a
 * full class. PayTwoActivity needs a chosen method, and an Alipay attempt leaves the enrolment
 * unpaid. Cancelling refunds what was paid. Enrolments are seeded through StudyBase.enrol, whose
 * ocsStatus decides whether 60 counts as paid, and results are read back from the server's maps
 * and the user's balance.
 */
package com.app.wyyj.study;

import android.content.Intent;
import android.view.View;

import com.app.wyyj.R;
import com.app.wyyj.activity.OpenClassActivity;
import com.app.wyyj.activity.OpenClassParticularsActivity;
import com.app.wyyj.activity.PayTwoActivity;
import com.app.wyyj.event.CancelClasssEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.Map;

import stubserver.StudyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the open-class jobs rest on: seats and repeat enrolment, the pay checks, cancelling with the rules. */
public class OpenClassRulesTest extends StudyBase {
    /**
     * Order id of the last CancelClasssEvent received; it is set only while the paid-cancel test
     * has this object registered on EventBus.
     */
    private String cancelled;

    @Subscribe
    public void onCancel(CancelClasssEvent e) {
        cancelled = e.getOrderId();
    }

    /**
     * Opens an enrolment's detail screen, passing the class id as "orderId" and the enrolment id
     * as "ocsId" from the seeded map.
     */
    private OpenClassParticularsActivity particulars(Map<String, Object> e) {
        return open(OpenClassParticularsActivity.class, new Intent(ctx(), OpenClassParticularsActivity.class)
                .putExtra("orderId", (String) e.get("order_id")).putExtra("ocsId", (String) e.get("ocs_id")));
    }

    @Test
    public void fullClassAndRepeatEnrolmentAreRefused() {
        enrol("502", 1);
        OpenClassActivity a = open(OpenClassActivity.class, new Intent(ctx(), OpenClassActivity.class).putExtra("order_id", "502"));
        assertEquals("2", text(a, R.id.tv_number_p_tow));
        click(a, R.id.tv_apply);
        assertEquals("您已报名该公开课", toast());
        // Sets the fourth stored class's count to 8; class 504 is then expected to refuse
        // enrolment as full.
        StudyApi.of(server).classes.get(3).put("enrolled", 8);
        OpenClassActivity full = open(OpenClassActivity.class, new Intent(ctx(), OpenClassActivity.class).putExtra("order_id", "504"));
        click(full, R.id.tv_apply);
        assertEquals("报名人数已满", toast());
        // Both refused applications leave only the seeded enrolment in the store.
        assertEquals(1, StudyApi.of(server).enrolls.size());
    }

    @Test
    public void payTwoChecksTheMethodAndAlipayLeavesItUnpaid() {
        // A low balance; the point is that a failed Alipay attempt must leave it at 10.00.
        user.put("balance", "10.00");
        Map<String, Object> e = enrol("505", 0);
        PayTwoActivity p = open(PayTwoActivity.class, new Intent(ctx(), PayTwoActivity.class)
                .putExtra("order_id", "505").putExtra("ocsID", (String) e.get("ocs_id")));
        click(p, R.id.tv_apply);
        assertEquals("请选择支付方式", toast());
        click(p, R.id.itemAliPay);
        assertEquals(View.VISIBLE, p.findViewById(R.id.ivCheckAliPay).getVisibility());
        click(p, R.id.tv_apply);
        // Alipay cannot complete here, so the screen is polled until it reports failure.
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals(0, e.get("ocs_status"));
        assertEquals("10.00", user.get("balance"));
    }

    @Test
    public void paidClassCancelShowsTheRulesAndRefunds() {
        // Registered only for this case and unregistered in finally, so a failing assertion cannot
        // leave this object subscribed for later tests.
        EventBus.getDefault().register(this);
        try {
            Map<String, Object> e = enrol("503", 1);
            OpenClassParticularsActivity p = particulars(e);
            click(p, R.id.btnCancelOrder);
            // The confirm dialog must carry the shared rules text, and confirming it cancels the
            // enrolment.
            assertEquals(StudyApi.RULES, answer(R.id.tv_dialog_confirm));
            assertEquals("取消成功！", toast());
            assertEquals(-1, e.get("ocs_status"));
            // Refund example: the seeded enrolment paid 60, so 500.00 + 60 = 560.00.
            assertEquals("560.00", user.get("balance"));
            assertEquals("503", cancelled);
            assertTrue(p.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void unpaidClassOffersPaymentAndCancelsAtOnce() {
        Map<String, Object> e = enrol("506", 0);
        OpenClassParticularsActivity p = particulars(e);
        // An unpaid enrolment (ocsStatus 0) offers payment on the main button.
        assertEquals("立即支付", text(p, R.id.btn_makeSure));
        click(p, R.id.btn_makeSure);
        Intent pay = next(p);
        assertStarted(PayTwoActivity.class, pay);
        // The pay intent carries the enrolment id under "ocsID", the key PayTwoActivity is opened
        // with in the other test.
        assertEquals(e.get("ocs_id"), pay.getStringExtra("ocsID"));
        // Cancelling an unpaid enrolment goes through without a dialog and refunds nothing,
        // leaving 500.00.
        click(p, R.id.btnCancelOrder);
        assertEquals(-1, e.get("ocs_status"));
        assertEquals("500.00", user.get("balance"));
    }
}
