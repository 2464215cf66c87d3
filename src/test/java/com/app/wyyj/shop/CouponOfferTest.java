/*
 * Checks the coupon, reminder and offer screens against the stub server's data. Tapping a coupon
 * leaves the coupon list open. The reminder list's title button switches between browsing and a
 * delete mode. Opening an offer stores its read state, so a fresh list shows no unread dot.
 */
package com.app.wyyj.shop;

import android.content.Intent;
import android.view.View;

import com.app.wyyj.R;
import com.app.wyyj.activity.CouponActivity;
import com.app.wyyj.activity.CouponsToRemindActivity;
import com.app.wyyj.activity.MainActivity;
import com.app.wyyj.activity.OfferDetailsActivity;
import com.app.wyyj.activity.SpecialOfferActivity;
import com.app.wyyj.event.TypeEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My coupons, coupon reminder messages, special offers and their detail. */
public class CouponOfferTest extends ShopBase {

    @Test
    public void myCouponsFromTheSideMenuAreViewOnly() {
        MainActivity main = open(MainActivity.class);
        // The side-menu entry opens the coupon list by intent; a coupon tap does not close it.
        click(main, R.id.ll_coupons);
        Intent i = next(main);
        assertStarted(CouponActivity.class, i);
        CouponActivity c = (CouponActivity) open(i);
        assertTrue(shows(c, "通用券") && shows(c, "满100元可用") && shows(c, "¥50"));
        tapRow(c, "¥10");
        assertFalse(c.isFinishing());
    }

    @Test
    public void remindersEditDeleteAndOpenCoupons() {
        CouponsToRemindActivity a = open(CouponsToRemindActivity.class);
        assertEquals("编辑", text(a, R.id.tv_title2));
        // tv_title2 toggles edit mode: two presses return to the browse label, and a third enters
        // the mode where row taps select reminders.
        click(a, R.id.tv_title2);
        click(a, R.id.tv_title2);
        assertEquals("编辑", text(a, R.id.tv_title2));

        click(a, R.id.tv_title2);
        assertEquals("删除", text(a, R.id.tv_title2));
        tapRow(a, "您获得一张10元优惠券，有效期至2027-12-31");
        tapRow(a, "您获得一张20元优惠券，有效期至2027-12-31");
        // With rows selected, the same button asks for confirmation, deletes the rows, then leaves
        // edit mode.
        click(a, R.id.tv_title2);
        assertEquals("确认删除", answer(R.id.tv_dialog_confirm));
        waitFor(() -> "删除成功".equals(toast()));
        assertFalse(shows(a, "您获得一张10元优惠券，有效期至2027-12-31"));
        assertEquals("编辑", text(a, R.id.tv_title2));

        // A fresh screen reloads from the server, so the second reminder staying gone shows that
        // both deletions were stored.
        CouponsToRemindActivity again = open(CouponsToRemindActivity.class);
        assertFalse(shows(again, "您获得一张20元优惠券，有效期至2027-12-31"));
        // Outside edit mode, a reminder opens the coupon list and posts a sticky TypeEvent of type
        // 1.
        tapRow(again, "您获得一张50元优惠券，有效期至2027-06-30");
        Intent i = next(again);
        assertStarted(CouponActivity.class, i);
        assertEquals(1, EventBus.getDefault().getStickyEvent(TypeEvent.class).getType());
        CouponActivity c = (CouponActivity) open(i);
        tapRow(c, "¥20");
        assertFalse(c.isFinishing());
    }

    @Test
    public void offerMarkedReadAndShared() {
        SpecialOfferActivity a = open(SpecialOfferActivity.class);
        View row = find(a, "开学季积分翻倍");
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        // The dot marks an unread offer; tapping the row passes isRead "0" and hides the dot at
        // once.
        assertEquals(View.VISIBLE, row.findViewById(R.id.v_dot).getVisibility());
        row.performClick();
        settle();
        Intent i = next(a);
        assertEquals("0", i.getStringExtra("isRead"));
        assertEquals(View.GONE, row.findViewById(R.id.v_dot).getVisibility());

        OfferDetailsActivity d = (OfferDetailsActivity) open(i);
        waitFor(() -> text(d, R.id.tv_name).equals("开学季积分翻倍"));
        // The reopened list still shows no dot, so the read state came from the server, not the
        // old row.
        SpecialOfferActivity later = open(SpecialOfferActivity.class);
        View again = find(later, "开学季积分翻倍");
        while (!(again.getParent() instanceof android.support.v7.widget.RecyclerView)) again = (View) again.getParent();
        assertEquals(View.GONE, again.findViewById(R.id.v_dot).getVisibility());

        // The WeChat share only toasts that WeChat must be installed first.
        click(d, R.id.iv_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin).performClick();
        settle();
        assertEquals("请先安装微信才可进行分享哟", toast());
    }
}
