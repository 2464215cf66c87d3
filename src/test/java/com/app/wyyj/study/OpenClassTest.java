/*
 * Drives the open-class tab of MainActivity and the class detail and payment screens. The tab
 * holds four OpenClassFragment pages inside an OpenClassParentFragment: pages() finds their views,
 * and rows() lays a list out and reads one text per row. pick() and all() operate the
 * number-picker dialog the filter opens. The first test checks each page's order and that the
 * filter reloads the pages; the second follows enrolling in class 501, choosing a coupon and
 * paying by balance.
 */
package com.app.wyyj.study;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.activity.CouponActivity;
import com.app.wyyj.activity.MainActivity;
import com.app.wyyj.activity.OpenClassActivity;
import com.app.wyyj.activity.PayTwoActivity;
import com.app.wyyj.activity.ShowAddrDetailsActivity;
import com.app.wyyj.activity.TAsynopsisActivity;
import com.app.wyyj.activity.YuekeSucessTowActivity;
import com.app.wyyj.event.TypeEvent;
import com.app.wyyj.fragment.OpenClassFragment;
import com.app.wyyj.fragment.OpenClassParentFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.ShopApi;
import stubserver.StudyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The open-class tab (loaded by the location fix), its filter, a class's detail, enrolment and payment. */
public class OpenClassTest extends StudyBase {

    /** The tab's four pages (距离, 评价, 人气, 时间), once each has loaded. */
    private List<View> pages(MainActivity m) {
        List<View> pages = new ArrayList<>();
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f instanceof OpenClassParentFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) if (c instanceof OpenClassFragment) pages.add(c.getView());
            }
        }
        return pages;
    }

    /** The rows' texts of a page's list (course column). */
    static List<String> rows(View page, int id) {
        XRecyclerView list = (XRecyclerView) page.findViewById(R.id.rc_view);
        // Laying the list out first creates its row views; without it getChildCount would be 0 and
        // the result empty.
        row(list, 0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Rows without the requested view, such as the refresh header, are skipped rather than
            // added as empty strings.
            if (v != null) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    private static void pick(int index) {
        View submit = null;
        // Every NumberPicker in the newest dialog is set to the same index, and the view whose
        // text is "确认" is remembered as the button pressed afterwards.
        for (View v : all(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (v instanceof NumberPicker) ((NumberPicker) v).setValue(index);
            if (v instanceof TextView && "确认".equals(((TextView) v).getText().toString())) submit = v;
        }
        submit.performClick();
        // Settling after the click lets the caller read the dialog's updated field.
        settle();
    }

    /** The views of a tree, depth first. */
    static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        // Pre-order: a group comes before its children, and children in index order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    @Test
    public void tabsLoadSortedFromTheFixAndTheFilterReloadsThem() {
        MainActivity m = open(MainActivity.class);
        // Two seconds of main-looper time let the location fix arrive and the pages start loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<View> pages = pages(m);
        assertEquals(4, pages.size());
        // Waits for a full page of 10 course rows on the fourth page before reading any page.
        waitFor(() -> rows(pages.get(3), R.id.tv_course).size() == 10);
        assertEquals("已完成公开课0次", text(pages.get(0), R.id.complete_order_num));
        List<String> dist = rows(pages.get(0), R.id.tv_addr);
        // The distance page must be non-decreasing by the km figure at the end of each address.
        for (int i = 1; i < dist.size(); i++) assertTrue(km(dist.get(i - 1)) <= km(dist.get(i)));
        assertEquals("王老师", rows(pages.get(1), R.id.tv_name).get(0));
        assertEquals("语文  古诗词鉴赏", rows(pages.get(3), R.id.tv_course).get(0));

        ((XRecyclerView) pages.get(3).findViewById(R.id.rc_view)).refresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> rows(pages.get(3), R.id.tv_course).size() == 10);

        click(m, R.id.tvFilter);
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.tvFitpeople).performClick();
        settle();
        // Index 0 of the picker is expected to read 初学 in the dialog's field.
        pick(0);
        assertEquals("初学", text(filter.getWindow().getDecorView(), R.id.tvFitpeople));
        filter.findViewById(R.id.btnMakeSure).performClick();
        // Confirming triggers a filtered reload that leaves 3 rows on the first and third pages.
        waitFor(() -> rows(pages.get(0), R.id.tv_course).size() == 3);
        assertEquals(3, rows(pages.get(2), R.id.tv_course).size());
    }

    private static double km(String addr) {
        // The greedy prefix drops everything up to the last two-space gap and keeps the number
        // before a trailing "km", so "A  2.3km" gives 2.3; a string that doesn't match is left
        // whole and parseDouble throws NumberFormatException.
        return Double.parseDouble(addr.replaceAll(".*  ([0-9.]+)km$", "$1"));
    }

    @Test
    public void detailEnrolAndPayByBalanceWithACoupon() {
        OpenClassActivity a = open(OpenClassActivity.class, new Intent(ctx(), OpenClassActivity.class).putExtra("order_id", "501"));
        assertEquals("报名中", text(a, R.id.tv_state));
        assertEquals("150小时", text(a, R.id.tvHour));
        assertEquals("14", text(a, R.id.tv_number_p_tow));
        click(a, R.id.tv_title2);
        // Tapping the second title opens a dialog holding the shared rules text.
        assertEquals(StudyApi.RULES, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_msg));
        click(a, R.id.rivHead);
        Intent teacher = next(a);
        assertStarted(TAsynopsisActivity.class, teacher);
        // Tapping the teacher's avatar opens the profile with teacher id "1".
        assertEquals("1", teacher.getStringExtra("id"));
        click(a, R.id.iv_map);
        assertStarted(ShowAddrDetailsActivity.class, next(a));
        click(a, R.id.tv_apply);
        // Applying creates the enrolment unpaid (ocs_status 0) and moves straight on to
        // PayTwoActivity.
        assertEquals("报名成功", toast());
        Intent payIntent = next(a);
        assertStarted(PayTwoActivity.class, payIntent);
        Map<String, Object> e = StudyApi.of(server).enrolls.get(0);
        assertEquals(0, e.get("ocs_status"));

        user.put("balance", "45.00"); // enough only with the coupon
        PayTwoActivity p = open(PayTwoActivity.class, payIntent);
        // The course price is 50, above the 45.00 balance.
        assertEquals("50", text(p, R.id.tvCourseHead));
        assertEquals("45.00元", text(p, R.id.tvBalance));
        assertEquals("150小时", text(p, R.id.tvHour));
        assertEquals("请选择优惠券", text(p, R.id.tvDiscount));
        click(p, R.id.rl_discount);
        // The coupon screen receives the current amount, 50, through a sticky TypeEvent.
        assertEquals(50.0, EventBus.getDefault().getStickyEvent(TypeEvent.class).getCurrentMoney(), 0);
        CouponActivity coupons = open(CouponActivity.class, next(p));
        XRecyclerView list = (XRecyclerView) coupons.findViewById(R.id.rc_view);
        // Position 0 is the refresh header, so 1 and 2 are the first and second coupons; the
        // second is refused by its use condition.
        row(list, 2).performClick();
        assertEquals("未达到使用要求", toast());
        row(list, 1).performClick();
        assertEquals("-10元", text(p, R.id.tvDiscount));
        // The first coupon in the shop's list for this user, the one picked at position 1.
        Map<String, Object> general = ShopApi.of(server).coupons((String) user.get("id")).get(0);
        click(p, R.id.tv_apply);
        assertEquals("支付成功", toast());
        assertStarted(YuekeSucessTowActivity.class, next(p));
        assertEquals(1, e.get("ocs_status"));
        // 50 less the 10 coupon is 40, taken from 45.00 to leave 5.00.
        assertEquals("5.00", user.get("balance"));
        assertEquals(true, general.get("used"));
    }
}
