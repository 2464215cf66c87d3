/*
 * Opens PayActivity the way a user does, from a pending order's detail screen. It then checks
 * balance payment, the fallback to Alipay or WeChat when the balance is short, and the
 * save-or-discard question on back. Orders come from StudyBase.order at 2 hours × 100 = 200,
 * against a 500.00 starting balance.
 */
package com.app.wyyj.study;

import android.content.Intent;
import android.view.View;

import com.app.wyyj.R;
import com.app.wyyj.activity.ChargeActivity;
import com.app.wyyj.activity.CourseDetailsAct;
import com.app.wyyj.activity.MainActivity;
import com.app.wyyj.activity.PayActivity;
import com.app.wyyj.activity.YueKeSucessActivity;
import com.app.wyyj.event.CourseDetailsActEvent;
import com.app.wyyj.event.YueKeSucessEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Map;

import stubserver.BookingApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Paying a lesson on PayActivity, reached from a pending order's "去支付". */
public class PayTest extends StudyBase {

    /**
     * A sticky CourseDetailsActEvent names the order; the detail screen's main button then starts
     * PayActivity, whose intent is opened here.
     */
    private PayActivity pay(Map<String, Object> o) {
        CourseDetailsActEvent e = new CourseDetailsActEvent();
        e.setOrderID((String) o.get("id"));
        EventBus.getDefault().postSticky(e);
        CourseDetailsAct a = open(CourseDetailsAct.class);
        click(a, R.id.btn_makeSure);
        return open(PayActivity.class, next(a));
    }

    @Test
    public void balancePaymentOpensSuccess() {
        Map<String, Object> o = order(100, "1", inHours(48));
        PayActivity p = pay(o);
        // 200 is the order's pay_all_price: 2 hours at 100.
        assertEquals("200.0元", text(p, R.id.tvMoney));
        assertEquals("500.00元", text(p, R.id.tvBalance));
        assertEquals("150小时", text(p, R.id.tvHour));
        click(p, R.id.tv_title2);
        assertStarted(ChargeActivity.class, next(p));
        // 500.00 − 200 leaves 300.00, and the order moves from status 100 to 200.
        click(p, R.id.btnPay);
        assertEquals("支付成功", toast());
        assertEquals(200, o.get("status"));
        assertEquals("300.00", user.get("balance"));
        assertStarted(YueKeSucessActivity.class, next(p));
        // The success screen receives the order id through a sticky YueKeSucessEvent.
        assertEquals(o.get("id"), EventBus.getDefault().getStickyEvent(YueKeSucessEvent.class).getOrderID());
    }

    @Test
    public void alipayAndWechatLeaveTheOrderUnpaid() {
        user.put("balance", "50.00");
        Map<String, Object> o = order(100, "1", inHours(48));
        PayActivity p = pay(o);
        click(p, R.id.btnPay);
        // 50.00 is less than 200, so balance payment is refused and the screen asks for another
        // method.
        assertEquals("当前余额不足以支付，请选择支付宝或微信支付！", toast());
        click(p, R.id.itemAliPay);
        assertEquals(View.VISIBLE, p.findViewById(R.id.ivCheckAliPay).getVisibility());
        click(p, R.id.btnPay);
        // Either a failure or a cancel toast from Alipay is accepted here.
        waitFor(() -> "支付失败".equals(toast()) || "取消支付！".equals(toast()));
        click(p, R.id.itemWeiXinPay);
        // Choosing WeChat clears the Alipay tick; only one method is selected at a time.
        assertEquals(View.INVISIBLE, p.findViewById(R.id.ivCheckAliPay).getVisibility());
        click(p, R.id.btnPay);
        assertEquals("调起微信支付失败！", toast());
        // None of the failed attempts changed the order or the balance.
        assertEquals(100, o.get("status"));
        assertEquals("50.00", user.get("balance"));
    }

    @Test
    public void enoughBalanceNeedsNoOtherMethod() {
        PayActivity p = pay(order(100, "1", inHours(48)));
        click(p, R.id.itemWeiXinPay);
        // With 500.00 against 200, the screen refuses another method and leaves WeChat unticked.
        assertEquals("当前余额已足以支付，请立即支付！", toast());
        assertEquals(View.INVISIBLE, p.findViewById(R.id.ivWeiXinPay).getVisibility());
    }

    @Test
    public void backAsksWhetherToKeepTheOrder() {
        Map<String, Object> kept = order(100, "1", inHours(48));
        PayActivity p = pay(kept);
        // Starts a second PayActivity with the boolean flag set; back on this one is expected to
        // ask about the order.
        PayActivity.startActivity(p, true);
        PayActivity ask = open(PayActivity.class, next(p));
        click(ask, R.id.iv_back);
        // Answering cancel returns home with a cleared task and keeps the order on the server.
        assertEquals("返回主界面是否保存订单？", answer(R.id.tv_dialog_cancel));
        Intent home = next(ask);
        assertStarted(MainActivity.class, home);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(BookingApi.of(server).orders.contains(kept));

        click(ask, R.id.iv_back);
        // Answering confirm instead returns home and removes the order.
        answer(R.id.tv_dialog_confirm);
        assertStarted(MainActivity.class, next(ask));
        assertTrue(!BookingApi.of(server).orders.contains(kept));
    }
}
