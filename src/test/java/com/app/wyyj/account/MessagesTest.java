/*
 * Exercises the message hub and the system notices against the stub server. Orders placed through
 * the order helper give the user notices, and the hub shows the system, coupon and offer counts
 * and opens each list. The notice list loads ten at a time, opens the order behind a notice while
 * marking it read, and deletes the rows selected in edit mode. A stale token gets no counts, and
 * tapping an avatar opens a photo viewer that a tap closes.
 */
package com.app.wyyj.account;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.activity.*;
import com.app.wyyj.activity.photoView.PhotoViewActivity;
import com.app.wyyj.event.CourseDetailsActEvent;
import com.app.wyyj.utils.SPUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import stubserver.AccountApi;
import stubserver.ShopApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10, 11 and 17: the message hub, system notices (read, page, delete) and the photo viewer. */
public class MessagesTest extends AccountBase {

    @Test
    public void hubShowsThreeBadgesAndOpensEachList() {
        Map<String, Object> u = login();
        order(u, 200);
        MyMessageActivity h = open(MyMessageActivity.class);
        // With one order placed, one unread notice is expected.
        waitFor(() -> "1".equals(text(h, R.id.tv_system_msg_num)));
        assertEquals(String.valueOf(ShopApi.of(server).coupons((String) u.get("id")).size()), text(h, R.id.tv_coupon_msg_num));
        assertEquals(String.valueOf(ShopApi.of(server).offers.size()), text(h, R.id.tv_special_msg_num));
        click(h, R.id.ll_discount_coupon);
        started(CouponsToRemindActivity.class, h);
        click(h, R.id.ll_special_offe);
        started(SpecialOfferActivity.class, h);
        click(h, R.id.ll_message);
        started(MySystemMessagesActivity.class, h);
    }

    @Test
    public void noticesOpenMarkReadPageAndDelete() {
        Map<String, Object> u = login();
        Map<String, Object> done = order(u, 666);
        // Twelve notices in all: one for the status-666 order, then eleven for status-200 orders.
        for (int i = 0; i < 11; i++) order(u, 200);
        MySystemMessagesActivity s = open(MySystemMessagesActivity.class);
        XRecyclerView list = (XRecyclerView) s.findViewById(R.id.rc_view);
        // The first page holds 10 rows.
        waitFor(() -> rows(list) == 10);
        // Load-more runs only when the list reaches its end. The list is laid out at 600 px,
        // scrolled to its last item and laid out again so the end is attached. Then an idle scroll
        // state is reported, which starts the check, and 2 s of looper time let the delayed
        // request finish until all 12 rows are there.
        lay(list, 600);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        lay(list, 600);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> rows(list) == 12);

        // Row 11, the last row, is expected to be the completed order's notice, showing the
        // finished label and an unread dot.
        View last = row(list, 11);
        assertEquals("课程已完成", ((TextView) last.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, last.findViewById(R.id.v_dot).getVisibility());
        last.performClick();
        // Clicking the row posts a sticky CourseDetailsActEvent that carries the order id. The
        // test polls because the event is posted asynchronously.
        waitFor(() -> EventBus.getDefault().getStickyEvent(CourseDetailsActEvent.class) != null);
        started(CourseDetailsAct.class, s);
        assertEquals(done.get("id"), EventBus.getDefault().getStickyEvent(CourseDetailsActEvent.class).getOrderID());
        // The notice at the end of the server's list must now be marked read.
        Map<String, Object> notice = AccountApi.of(server).notices.get(AccountApi.of(server).notices.size() - 1);
        assertEquals("1", notice.get("is_read"));
        // A second click on the same row, which is now read, opens CourseDetailsActivity instead.
        row(list, 11).performClick();
        started(CourseDetailsActivity.class, s);

        // The first click on tv_title2 enters edit mode, in which row clicks collect positions in
        // the static delPositions.
        click(s, R.id.tv_title2);
        assertEquals("删除", text(s, R.id.tv_title2));
        row(list, 0).performClick();
        row(list, 1).performClick();
        assertEquals(2, MySystemMessagesActivity.delPositions.size());
        // Clicking tv_title2 again in edit mode asks for confirmation before deleting.
        click(s, R.id.tv_title2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        toastIs("删除成功");
        // 12 − 2 leaves 10 rows both on screen and on the server, and the title goes back to its
        // edit label.
        assertEquals(10, rows(list));
        assertEquals(10, AccountApi.of(server).notices.size());
        assertEquals("编辑", text(s, R.id.tv_title2));
        MyMessageActivity h = open(MyMessageActivity.class);
        // Of the 10 remaining notices, one is the read one, so the hub must show 9 unread.
        waitFor(() -> "9".equals(text(h, R.id.tv_system_msg_num)));
    }

    @Test
    public void aStaleSessionGetsNoCounts() {
        login();
        // Overwriting the stored token makes the server reject it, so the badge must stay
        // INVISIBLE.
        SPUtils.put(ctx(), "token", "stale");
        MyMessageActivity h = open(MyMessageActivity.class);
        toastIs("登录已失效，请重新登录");
        assertEquals(View.INVISIBLE, h.findViewById(R.id.rl_system_msg_num).getVisibility());
    }

    @Test
    public void avatarOpensThePhotoViewerAndATapClosesIt() {
        Map<String, Object> u = login();
        order(u, 300);
        MySystemMessagesActivity s = open(MySystemMessagesActivity.class);
        XRecyclerView list = (XRecyclerView) s.findViewById(R.id.rc_view);
        waitFor(() -> rows(list) == 1);
        row(list, 0).findViewById(R.id.iv_head).performClick();
        PhotoViewActivity p = follow(PhotoViewActivity.class, s);
        View photo = p.findViewById(R.id.iv_photo);
        // A down and an up at the same point, 50 ms apart, form a tap, and the viewer must finish
        // on a tap.
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(p.isFinishing());
    }
}
