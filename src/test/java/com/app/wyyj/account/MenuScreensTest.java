/*
 * Checks the screens reached from the side menu against the stub server: submitting feedback and
 * seeing it listed, the followed teachers and when that list reloads, the balance and its history
 * with a link to the order, and the two WebActivity pages chosen by the type extra. Each test
 * seeds the stub API state first, then opens the screen and waits for its asynchronous list load
 * before it asserts.
 */
package com.app.wyyj.account;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.activity.*;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import stubserver.AccountApi;
import stubserver.ApiServer;
import stubserver.BookingApi;
import stubserver.StudyApi;

import static org.junit.Assert.assertEquals;

/** Jobs 15 and 16: feedback and its list, followed teachers, balance history, help and about pages. */
public class MenuScreensTest extends AccountBase {

    @Test
    public void feedbackIsSubmittedAndListed() {
        login();
        ComplaintFeedbackActivity c = open(ComplaintFeedbackActivity.class);
        // Submitting with no text is rejected by a toast before any request is made.
        click(c, R.id.btn_submit);
        assertEquals("请输入反馈内容！", toast());
        type(c, R.id.edt_content, "老师迟到了十分钟");
        click(c, R.id.btn_submit);
        toastIs("提交成功，感谢您的反馈");
        // The content must arrive as the first entry of the server's feedback list.
        assertEquals("老师迟到了十分钟", AccountApi.of(server).feedback.get(0).get("content"));
        HaveFeedbackActivity h = follow(HaveFeedbackActivity.class, c);
        RecyclerView list = (RecyclerView) h.findViewById(R.id.rc_view);
        waitFor(() -> rows(list) == 1);
        assertEquals("老师迟到了十分钟", ((TextView) row(list, 0).findViewById(R.id.tv_content)).getText().toString());
        // Feedback that has no answer yet shows the waiting label in its reply field.
        assertEquals("等待回复", ((TextView) row(list, 0).findViewById(R.id.tv_reply)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void followedTeachersOpenTheirPageAndReloadAfterAChange() {
        Map<String, Object> u = login();
        // Following is modelled by adding the user's id to the followers set of teacher "2". The
        // cast is unchecked because the stub returns the set as an Object.
        Set<String> fans = (Set<String>) BookingApi.of(server).teacher("2").get("followers");
        fans.add((String) u.get("id"));
        ActivityController<AttentionActivity> c = controller(AttentionActivity.class, new Intent(ctx(), AttentionActivity.class));
        AttentionActivity a = c.get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rc_view);
        waitFor(() -> rows(list) == 1);
        row(list, 0).performClick();
        Intent i = next(a);
        // A row opens TeachIntroActivity with the teacher's id, type 2 and up 1.
        assertEquals(TeachIntroActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.getStringExtra("id"));
        assertEquals(2, i.getIntExtra("type", 0));
        assertEquals(1, i.getIntExtra("up", 0));

        // After the follow is removed, a plain pause and resume must not reload: the single row
        // stays.
        fans.remove(u.get("id"));
        c.pause().resume();
        settle();
        assertEquals(1, rows(list));
        // A resume reloads only when the static isRefresh flag is set. The empty result then shows
        // tv_error and leaves no rows. Because the flag is static, it outlives the activity.
        AttentionActivity.isRefresh = true;
        c.pause().resume();
        waitFor(() -> a.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));
    }

    @Test
    public void balanceShowsHistoryAndOpensTheOrder() {
        Map<String, Object> u = login();
        // A single refund entry is seeded for order 77, which the row must link to.
        StudyApi.of(server).balanceLog.put((String) u.get("id"), new ArrayList<>(Arrays.asList(
                ApiServer.map("order_id", "77", "price", "160", "title", "取消订单退款", "create_time", "2024-05-01 10:00"))));
        BalanceActivity b = open(BalanceActivity.class);
        RecyclerView list = (RecyclerView) b.findViewById(R.id.rc_view);
        waitFor(() -> rows(list) == 1);
        assertEquals("¥500.00", text(b, R.id.tv_balance));
        // The amount shows as the price with a currency suffix, so "160" becomes "160元".
        assertEquals("160元", ((TextView) row(list, 0).findViewById(R.id.tv_reply)).getText().toString());
        row(list, 0).performClick();
        Intent i = next(b);
        assertEquals(CourseDetailsActivity.class.getName(), i.getComponent().getClassName());
        // A history row opens the course details screen, passing order_id as the id extra.
        assertEquals("77", i.getStringExtra("id"));
    }

    @Test
    public void helpAndAboutPages() {
        // Type 1 loads the help page and type 2 loads the about page. Each waits for its text,
        // because the content loads asynchronously.
        WebActivity help = open(WebActivity.class, new Intent(ctx(), WebActivity.class).putExtra("type", 1));
        waitFor(() -> text(help, R.id.tv_content).contains("如何约课"));
        assertEquals("常见问题", text(help, R.id.tv_title));
        WebActivity about = open(WebActivity.class, new Intent(ctx(), WebActivity.class).putExtra("type", 2));
        waitFor(() -> text(about, R.id.tv_content).contains("关于我们"));
        assertEquals("关于我们", text(about, R.id.tv_title));
    }
}
