/*
 * Tests the two payment success screens. Each test first creates and pays an order through the
 * real Retrofit API service against the stub server, then opens the screen and checks its text and
 * the intents its buttons start. The 1-to-1 screen finds its order through a sticky
 * YueKeSucessEvent and the open-class screen through intent extras; both hand data onward as
 * sticky EventBus events rather than intent extras. session copies the logged-in id and token into
 * the request map that each API call here starts from.
 */
package com.app.wyyj.booking;

import android.content.Intent;
import android.view.View;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.activity.LeaveMsgActivity;
import com.app.wyyj.activity.MainActivity;
import com.app.wyyj.activity.OpenClassLeaveMsgActivity;
import com.app.wyyj.activity.ShowAddrDetailsActivity;
import com.app.wyyj.activity.YueKeSucessActivity;
import com.app.wyyj.activity.YuekeSucessTowActivity;
import com.app.wyyj.event.LeaveMsgEvent;
import com.app.wyyj.event.ShowAddrDetailsEvent;
import com.app.wyyj.event.YueKeActEvnentBean;
import com.app.wyyj.event.YueKeSucessEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import stubserver.StudyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The two "约课成功" screens after paying a 1-to-1 order and an open class. */
public class SuccessScreensTest extends BookingBase {

    /**
     * id and token are cast to String, so login must hold them as strings; the map is mutable so
     * callers add order fields to it.
     */
    private static Map<String, String> session(Map<String, Object> me) {
        Map<String, String> m = new HashMap<>();
        m.put("id", (String) me.get("id"));
        m.put("token", (String) me.get("token"));
        return m;
    }

    @Test
    public void paidOrderShowsItsTeacher() {
        Map<String, Object> me = login();
        // Two lessons, matching the 200元 total checked below at 100元 per lesson.
        YueKeActEvnentBean bean = orderDown(me, 2);
        Map<String, String> m = session(me);
        m.put("order_id", bean.getOrder_id());
        m.put("teacher_id", "3");
        // blockingFirst waits for the reply, so the teacher is set on the server before payment
        // starts.
        RetrofitClient.getInstance().getApiService().selectTeacher(m).blockingFirst();
        // Payment method 1 is the code the open-class screen below shows as 余额支付.
        m.put("payment_method", "1");
        assertEquals(1, RetrofitClient.getInstance().getApiService().startPay(m).blockingFirst().getState());

        // Posted sticky before the screen opens so it is present when the screen starts.
        EventBus.getDefault().postSticky(new YueKeSucessEvent(bean.getOrder_id()));
        YueKeSucessActivity act = open(YueKeSucessActivity.class);
        View root = act.getWindow().getDecorView();
        until(() -> text(root, R.id.tvName).equals("张老师"));
        assertEquals("上课地点: 北京市东城区东长安街北京实验小学", text(root, R.id.tvAddr));
        assertEquals("老师级别: 中级教师100元/课时", text(root, R.id.tvLevel));
        assertEquals("支付金额: 200元", text(root, R.id.tvPayMoney));

        click(view(root, R.id.ivCall));
        // Calling dials the chosen teacher's number as a tel URI.
        assertEquals("tel:13900000002", next(act).getDataString());
        click(view(root, R.id.ivMsg));
        assertEquals(LeaveMsgActivity.class.getName(), next(act).getComponent().getClassName());
        // The order id reaches the message screen through a sticky LeaveMsgEvent, not the intent.
        assertEquals(bean.getOrder_id(), EventBus.getDefault().getStickyEvent(LeaveMsgEvent.class).getOrderID());
        click(view(root, R.id.iv_back));
        Intent home = next(act);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Exactly these two flags: going home clears the task so back cannot return to this
        // screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());

        // With no event the screen toasts and finishes at once.
        YueKeSucessActivity none = open(YueKeSucessActivity.class);
        assertEquals("请传入YueKeSucessEvent", toast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void paidOpenClassShowsItsPlace() {
        Map<String, Object> me = login();
        // The first open class in the stub study data; its id goes in as order_id.
        Map<String, Object> c = StudyApi.of(server).classes.get(0);
        Map<String, String> m = session(me);
        m.put("order_id", (String) c.get("id"));
        // Enrolling returns the ocs id, which payment and the success screen both need.
        String ocsId = RetrofitClient.getInstance().getApiService().addEnrollQueue(m).blockingFirst().getData().getOcs_id();
        m.put("ocs_id", ocsId);
        m.put("payment_method", "1");
        assertEquals(1, RetrofitClient.getInstance().getApiService().startPayTow(m).blockingFirst().getState());

        YuekeSucessTowActivity act = open(YuekeSucessTowActivity.class, new Intent(ctx(), YuekeSucessTowActivity.class)
                .putExtra("orderId", (String) c.get("id")).putExtra("ocsID", ocsId));
        View root = act.getWindow().getDecorView();
        // The address is loaded after creation, so the test waits for it.
        until(() -> text(root, R.id.tv_addr).equals("公开课地点：" + c.get("address")));
        assertEquals("支付方式：余额支付", text(root, R.id.tvPayType));

        click(view(root, R.id.iv_map));
        assertEquals(ShowAddrDetailsActivity.class.getName(), next(act).getComponent().getClassName());
        ShowAddrDetailsEvent place = EventBus.getDefault().getStickyEvent(ShowAddrDetailsEvent.class);
        // The class's coordinates travel as a double, hence the 1e-9 tolerance.
        assertEquals((Double) c.get("latitude"), place.getLatLng().latitude, 1e-9);
        click(view(root, R.id.ivMsg));
        assertEquals(OpenClassLeaveMsgActivity.class.getName(), next(act).getComponent().getClassName());
        // Open-class messages are keyed by the ocs id, not the class id.
        assertEquals(ocsId, EventBus.getDefault().getStickyEvent(LeaveMsgEvent.class).getOcsID());
    }
}
