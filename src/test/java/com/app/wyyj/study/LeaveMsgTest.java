/*
 * Drives the order message screen end to end. A sticky LeaveMsgEvent carries the order id into
 * LeaveMsgActivity, and each send lands in the server's message store. The address picker and the
 * address rows hand off to other activities through EventBus. The second case opens the screen
 * with no sticky event posted and expects it to close itself.
 */
package com.app.wyyj.study;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.app.wyyj.R;
import com.app.wyyj.activity.LeaveMsgActivity;
import com.app.wyyj.activity.ShowAddrDetailsActivity;
import com.app.wyyj.activity.StudyAddrActivity;
import com.app.wyyj.event.LeaveMsgEvent;
import com.app.wyyj.event.ShowAddrDetailsEvent;
import com.app.wyyj.event.StuAddrCallBack;
import com.baidu.mapapi.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Map;

import stubserver.StudyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Leaving messages about an order, as CourseStateFragment's message icon opens the screen. */
public class LeaveMsgTest extends StudyBase {

    @Test
    public void messagesWithAndWithoutAddress() {
        // Status 200 with teacher "1", starting 48 hours ahead; this order's id is the key under
        // which the server stores the messages read below.
        Map<String, Object> o = order(200, "1", inHours(48));
        EventBus.getDefault().postSticky(new LeaveMsgEvent((String) o.get("id")));
        LeaveMsgActivity a = open(LeaveMsgActivity.class);
        assertEquals("还没有留言记录", toast());
        // Sending with an empty input is refused with a toast and adds no message.
        click(a, R.id.btnLeaveMsg);
        assertEquals("请输入留言内容", toast());

        EditText msg = (EditText) a.findViewById(R.id.edtLeaveMsg);
        msg.setText("请带上课本");
        click(a, R.id.btnLeaveMsg);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview);
        // Sending is asynchronous, so the list is polled until the first message appears; the
        // emptied input then shows the send went through.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("", msg.getText().toString());

        click(a, R.id.tvStuAddr);
        assertStarted(StudyAddrActivity.class, next(a));
        // Posting a StuAddrCallBack attaches its address and position to the next message sent;
        // the stored record keeps the latitude as the string "39.915".
        EventBus.getDefault().post(new StuAddrCallBack("北京市东城区王府井大街", new LatLng(39.915, 116.41), "北京市", "北京市", "东城区"));
        msg.setText("在这里上课");
        click(a, R.id.btnLeaveMsg);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        Map<String, Object> record = StudyApi.of(server).messages.get(o.get("id")).get(1);
        assertEquals("39.915", record.get("latitude"));

        // This list has no header rows, so position 1 is the second message, the one with the
        // address; tapping its address opens the detail screen with the address in a sticky event.
        row(list, 1).findViewById(R.id.tv_addr).performClick();
        assertStarted(ShowAddrDetailsActivity.class, next(a));
        assertEquals("北京市东城区王府井大街", EventBus.getDefault().getStickyEvent(ShowAddrDetailsEvent.class).getAddr());
    }

    @Test
    public void withoutTheOrderTheScreenCloses() {
        LeaveMsgActivity a = open(LeaveMsgActivity.class);
        // Without the sticky event the screen toasts and finishes instead of loading.
        assertEquals("请传入 LeaveMsgEvent", toast());
        assertTrue(a.isFinishing());
    }
}
