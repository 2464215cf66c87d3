/*
 * Tests the teacher screens against the booking stub server: the list of teachers who grabbed an
 * order, the teacher profile in its follow and choose modes, the recommended-teachers tab and the
 * open-class teacher profile. Tests create orders with orderDown, act through the UI, then read
 * stub state through booking(), order() and BookingApi.follows, so the server change is checked as
 * well as the screen. TeacherFragment.isRefresh is a static flag seen across screens; tests set it
 * before acting so a change to it can be observed. grabList and names open the grab list and read
 * teacher names in on-screen order.
 */
package com.app.wyyj.booking;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.app.wyyj.R;
import com.app.wyyj.activity.BrodCastDetailsActivity;
import com.app.wyyj.activity.MainActivity;
import com.app.wyyj.activity.PayActivity;
import com.app.wyyj.activity.TAsynopsisActivity;
import com.app.wyyj.activity.TeachIntroActivity;
import com.app.wyyj.activity.YueKeActivity;
import com.app.wyyj.activity.photoView.PhotoViewActivity;
import com.app.wyyj.event.ImageViewEvent;
import com.app.wyyj.event.YueKeActEvnentBean;
import com.app.wyyj.fragment.TeacherFragment;
import com.app.wyyj.bean.TeacherRecommedBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Map;

import stubserver.BookingApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Teachers: the grab list of an order, a teacher's profile, the recommended tab, the open-class profile. */
public class TeachersTest extends BookingBase {

    /**
     * isShowDialog is true and the order travels as the bean extra.
     */
    private YueKeActivity grabList(YueKeActEvnentBean bean) {
        return open(YueKeActivity.class, new Intent(ctx(), YueKeActivity.class).putExtra("isShowDialog", true).putExtra("bean", bean));
    }

    /**
     * Joins the text of each tv_name view in tree order with single spaces and trims the end, so
     * four teachers read as 王老师 张老师 李老师 陈老师; no rows give an empty string.
     */
    private static String names(View root) {
        StringBuilder b = new StringBuilder();
        for (View v : views(root, R.id.tv_name)) b.append(((android.widget.TextView) v).getText()).append(' ');
        return b.toString().trim();
    }

    /** The teachers who grabbed my order, by distance or by rating; choosing one (confirmed) goes to payment. */
    @Test
    public void choosesATeacherWhoGrabbedTheOrder() {
        Map<String, Object> me = login();
        YueKeActEvnentBean bean = orderDown(me, 2);
        YueKeActivity act = grabList(bean);
        View root = act.getWindow().getDecorView();
        assertEquals("约课时间: 明天 10:00  2课时", text(root, R.id.tv_time));
        // The default order, before any sort is chosen.
        assertEquals("王老师 张老师 李老师 陈老师", names(root));
        // tv_screen reveals the sort options; tv_evaluate re-sorts by rating, so the wait needs
        // the whole new sequence.
        click(view(root, R.id.tv_screen));
        assertEquals(View.VISIBLE, view(root, R.id.ll_select).getVisibility());
        click(view(root, R.id.tv_evaluate));
        until(() -> names(root).equals("王老师 陈老师 李老师 张老师"));

        // Index 1 after sorting is 陈老师, whose id is 5, the same id the open-class profile test
        // opens as 陈老师.
        click(views(root, R.id.tv_select).get(1));
        assertEquals("确定选择该老师吗", text(dialogView(), R.id.tv_dialog_msg));
        click(view(dialogView(), R.id.tv_dialog_confirm));
        // The screen finishes only after the server answers, hence the wait.
        until(act::isFinishing);
        assertEquals("选择老师成功", toast());
        assertEquals(PayActivity.class.getName(), next(act).getComponent().getClassName());
        assertEquals("5", order(bean.getOrder_id()).get("teacher_id"));
    }

    /** Leaving: back asks; "保留订单" keeps the order, "取消订单" cancels it on the server. */
    @Test
    public void keepsOrCancelsTheOrderOnBack() {
        Map<String, Object> me = login();
        YueKeActEvnentBean kept = orderDown(me, 1);
        YueKeActivity act = grabList(kept);
        // Back goes straight to onKeyDown, so the screen's own key handling runs.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog().isShowing());
        click(view(dialogView(), R.id.tv_dialog_keep));
        assertTrue(act.isFinishing());
        // Keeping finishes the screen but leaves the order on the server.
        assertNotNull(order(kept.getOrder_id()));

        YueKeActEvnentBean dropped = orderDown(me, 1);
        YueKeActivity act2 = grabList(dropped);
        // The cancel button leads to the same confirmation as back, whose confirm cancels.
        click(view(act2.getWindow().getDecorView(), R.id.btn_cancel));
        click(view(dialogView(), R.id.tv_dialog_confirm));
        until(act2::isFinishing);
        assertEquals("取消成功", toast());
        // order returns null once the stub has removed the order.
        assertEquals(null, order(dropped.getOrder_id()));
    }

    /** A teacher's profile with comments; follow/unfollow reaches the server; the avatar opens the photo viewer. */
    @Test
    public void followsFromTheProfile() {
        Map<String, Object> me = login();
        // type 2 with up 2 puts the profile in follow mode; the recommended tab below sends up 2
        // as well.
        TeachIntroActivity act = open(TeachIntroActivity.class, new Intent(ctx(), TeachIntroActivity.class)
                .putExtra("id", "1").putExtra("type", 2).putExtra("up", 2));
        View root = act.getWindow().getDecorView();
        until(() -> views(root, R.id.tv_content).size() > 0);
        assertEquals("王老师", text(root, R.id.tv_name));
        // Hours, then minutes as two digits.
        assertEquals("150小时00分", text(root, R.id.tv_time));
        assertEquals("98%", text(root, R.id.tv_praise));
        assertEquals("+关注", text(root, R.id.btn_select));
        // Cleared first so the assertion after following proves the follow set it.
        TeacherFragment.isRefresh = false;

        click(view(root, R.id.btn_select));
        until(() -> text(root, R.id.btn_select).equals("取消关注"));
        assertEquals("关注成功", toast());
        assertTrue(BookingApi.follows(booking().teacher("1"), (String) me.get("id")));
        assertTrue(TeacherFragment.isRefresh);
        click(view(root, R.id.btn_select));
        // After unfollowing the label is 关注, without the leading + it had at first.
        until(() -> text(root, R.id.btn_select).equals("关注"));
        assertTrue(!BookingApi.follows(booking().teacher("1"), (String) me.get("id")));

        // The avatar's image URL is passed on as a sticky ImageViewEvent.
        click(view(root, R.id.iv_head));
        assertEquals(PhotoViewActivity.class.getName(), next(act).getComponent().getClassName());
        assertEquals("http://203.0.113.10/Uploads/teacher/1.png", EventBus.getDefault().getStickyEvent(ImageViewEvent.class).getImageUrl());
    }

    /** From the grab list: "选择TA" on the profile chooses the teacher for the order. */
    @Test
    public void choosesFromTheProfile() {
        Map<String, Object> me = login();
        YueKeActEvnentBean bean = orderDown(me, 3);
        // type 1 with an orderId puts the profile in choose mode, so the button reads 选择TA.
        TeachIntroActivity act = open(TeachIntroActivity.class, new Intent(ctx(), TeachIntroActivity.class)
                .putExtra("id", "2").putExtra("type", 1).putExtra("orderId", bean.getOrder_id()));
        View root = act.getWindow().getDecorView();
        assertEquals("选择TA", text(root, R.id.btn_select));
        click(view(root, R.id.btn_select));
        click(view(dialogView(), R.id.tv_dialog_confirm));
        // Waits on the server's order, since the choice is saved asynchronously.
        until(() -> "2".equals(order(bean.getOrder_id()).get("teacher_id")));
        // PayActivity is started only after the saved choice comes back, so the queue is settled
        // first.
        settle();
        assertEquals(PayActivity.class.getName(), next(act).getComponent().getClassName());
    }

    /** The recommended tab lists banner, recommended and chosen teachers; following from the list counts a fan. */
    @Test
    public void recommendedTeachersTab() {
        Map<String, Object> me = login();
        TeacherFragment.isRefresh = true;
        MainActivity main = open(MainActivity.class);
        View tab = fragment(main, TeacherFragment.class).getView();
        until(() -> views(tab, R.id.tv_follow).size() > 0);
        assertEquals("王老师", text(tab, R.id.tv_resume).substring(0, 3));
        // Following from the list raises the fan count from 3 to 4.
        assertEquals("3人关注", text(tab, R.id.tv_fans));
        click(view(tab, R.id.tv_follow));
        until(() -> text(tab, R.id.tv_follow).equals("已关注"));
        assertEquals("4人关注", text(tab, R.id.tv_fans));
        assertTrue(BookingApi.follows(booking().teacher("1"), (String) me.get("id")));

        // The row's click target is two parents above tv_resume.
        click((View) views(tab, R.id.tv_resume).get(0).getParent().getParent());
        Intent profile = next(main);
        assertEquals(TeachIntroActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("id"));
        assertEquals(2, profile.getIntExtra("up", 0));

        // The first ImageView in the banner; its data is handed on as a sticky BannerBean.
        click(ofType(view(tab, R.id.banner), android.widget.ImageView.class).get(0));
        assertEquals(BrodCastDetailsActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals("名师推荐", EventBus.getDefault().getStickyEvent(TeacherRecommedBean.BannerBean.class).getTitle());
    }

    /** The open-class teacher's profile; following it; an unknown teacher can't be followed and closes the screen. */
    @Test
    public void openClassTeacherProfile() {
        Map<String, Object> me = login();
        TAsynopsisActivity act = open(TAsynopsisActivity.class, new Intent(ctx(), TAsynopsisActivity.class).putExtra("id", "5"));
        View root = act.getWindow().getDecorView();
        // Teacher 5 in the stub; these fields are filled from it.
        assertEquals("陈老师", text(root, R.id.tv_name));
        assertEquals("95分", text(root, R.id.tv_num));
        assertEquals("已完成公开课210次", text(root, R.id.tv_total_order));
        click(view(root, R.id.textView2));
        until(() -> text(root, R.id.textView2).equals("取消关注"));
        assertTrue(BookingApi.follows(booking().teacher("5"), (String) me.get("id")));

        // Id 99 is unknown to the stub, so the screen toasts.
        TAsynopsisActivity none = open(TAsynopsisActivity.class, new Intent(ctx(), TAsynopsisActivity.class).putExtra("id", "99"));
        assertEquals("老师不存在", toast());
        // Tapping follow on the unknown teacher closes the screen after a delay, which the
        // two-second idle lets run.
        click(view(none.getWindow().getDecorView(), R.id.textView2));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(none.isFinishing());
    }
}
