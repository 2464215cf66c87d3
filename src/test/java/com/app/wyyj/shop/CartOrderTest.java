/*
 * Drives the cart, order confirmation, address screens and points cashier against the stub shop
 * server. Each test checks both on-screen text and the server's cart, order and user maps. Items
 * are seeded through call(), the same client the app uses. Screens are then opened, clicked and
 * settled so that replies land before each assertion. The cart's selection lives in the static
 * ShoppingCartActivity.select set, which the confirm test seeds directly. Prices read back are 120
 * for the pens in black+10 and 350 for a 500 ml cup, so every total can be checked by hand.
 */
package com.app.wyyj.shop;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.app.wyyj.R;
import com.app.wyyj.activity.CashierDeskActivity;
import com.app.wyyj.activity.ConfirmAnOrderActivity;
import com.app.wyyj.activity.ForSuccessfulActivity;
import com.app.wyyj.activity.MyAddressActivity;
import com.app.wyyj.activity.ShippingAddressActivity;
import com.app.wyyj.activity.ShoppingCartActivity;
import com.app.wyyj.bean.OrderDownBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cart, order confirmation, addresses and the points checkout, paying with points. */
public class CartOrderTest extends ShopBase {

    /**
     * Climbs from the view showing the title up to the row, which is the direct child of the
     * RecyclerView; find throws an AssertionError when no view shows the title.
     */
    private View row(ShoppingCartActivity a, String title) {
        View v = find(a, title);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /**
     * Clicks one child of a row by id, then settles so the cart's request and re-render finish
     * before the next assertion.
     */
    private void tap(View row, int id) {
        row.findViewById(id).performClick();
        settle();
    }

    @Test
    public void cartSelectQuantityDeleteAndCheckout() {
        call("cart", "goods_id", goodsId("晨光中性笔套装"), "options_id", (String) option("晨光中性笔套装", "黑色+10支装").get("id"), "num", "1");
        call("cart", "goods_id", goodsId("不锈钢保温杯"), "options_id", (String) option("不锈钢保温杯", "粉色+500ml").get("id"), "num", "1");
        ShoppingCartActivity a = open(ShoppingCartActivity.class);
        // Nothing is checked on open, so the total is zero and checkout only toasts a prompt to
        // choose goods.
        assertEquals("0.00", text(a, R.id.tv_money));
        click(a, R.id.tv_close);
        assertEquals("请选择商品...", toast());

        tap(row(a, "晨光中性笔套装"), R.id.iv_check);
        // The pens alone give 120.00, below the 200-point free-shipping line named in the hint
        // dialog, so shipping reads pay on delivery.
        assertEquals("120.00", text(a, R.id.tv_money));
        assertEquals("到付", text(a, R.id.tv_free));
        // Plus raises the server's num to 2 and the total to 240.00, which crosses 200 and flips
        // shipping to free; the total is awaited because it changes only after the reply.
        tap(row(a, "晨光中性笔套装"), R.id.tv_plus);
        waitFor(() -> text(a, R.id.tv_money).equals("240.00"));
        assertEquals("包邮", text(a, R.id.tv_free));
        assertEquals(2, shop.cart.get(0).get("num"));
        tap(row(a, "晨光中性笔套装"), R.id.tv_minus);
        waitFor(() -> text(a, R.id.tv_money).equals("120.00"));
        // The select-all toggle: the first press adds the 350 cup to the 120 pens for 470.00, and
        // the second press clears every check back to 0.00.
        click(a, R.id.iv_add);
        assertEquals("470.00", text(a, R.id.tv_money));
        click(a, R.id.iv_add);
        assertEquals("0.00", text(a, R.id.tv_money));
        click(a, R.id.iv_hint);
        assertEquals("积分达到200免运费", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString());

        // The cup's row is a SwipeMenuLayout; opening the right menu with zero duration and then
        // calling computeScroll finishes the scroll at once, so the delete button can be clicked.
        com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout swiped = (com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout) row(a, "不锈钢保温杯");
        swiped.smoothOpenRightMenu(0);
        swiped.computeScroll();
        assertTrue(swiped.isRightMenuOpen());
        ((View) withText(swiped, "删除").getParent()).performClick();
        settle();
        // The delete prompt must be confirmed before the request goes out; afterwards only the
        // pens remain in the server cart and the cup's row is gone.
        assertEquals("是否删除该商品", answer(R.id.tv_dialog_confirm));
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(1, shop.cart.size());
        assertFalse(shows(a, "不锈钢保温杯"));

        // The second select-all press left nothing checked, so the pens are checked again; with a
        // selection, checkout opens the confirmation screen.
        tap(row(a, "晨光中性笔套装"), R.id.iv_check);
        click(a, R.id.tv_close);
        assertStarted(ConfirmAnOrderActivity.class, next(a));
    }

    @Test
    public void confirmNeedsAnAddressThenPaysWithPoints() {
        // Two blue 500 ml cups at 350 each give 700.00, which is above the free-shipping line.
        call("cart", "goods_id", goodsId("不锈钢保温杯"), "options_id", (String) option("不锈钢保温杯", "蓝色+500ml").get("id"), "num", "2");
        // select is static and outlives earlier screens, so it is emptied before holding only this
        // cart row's id, which the confirmation screen then lists.
        ShoppingCartActivity.select.clear();
        ShoppingCartActivity.select.add((String) shop.cart.get(0).get("id"));
        ConfirmAnOrderActivity c = open(ConfirmAnOrderActivity.class);
        assertEquals("700.00", text(c, R.id.tv_money));
        assertEquals("包邮", text(c, R.id.tv_free));
        // ll_tow is the no-address block; submitting without an address only toasts, and tapping
        // the block opens the address list.
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_tow).getVisibility());
        click(c, R.id.tv_submit);
        assertEquals("请先设置地址...", toast());
        click(c, R.id.ll_tow);
        assertStarted(MyAddressActivity.class, next(c));

        // An address is created on the server, and the pause/resume cycle makes the screen reload
        // it, which swaps in the ll_one block with the name and area.
        address();
        resume(c);
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_one).getVisibility());
        assertEquals("张三", text(c, R.id.tv_name));
        assertTrue(text(c, R.id.tv_addr).contains("海淀区"));
        // Submitting places the order: the cart is emptied, the order waits unpaid at 100, this
        // screen finishes and the cashier opens from the returned intent.
        click(c, R.id.tv_submit);
        waitFor(() -> "下单成功".equals(toast()));
        Intent i = next(c);
        assertStarted(CashierDeskActivity.class, i);
        assertTrue(c.isFinishing());
        assertTrue(shop.cart.isEmpty());
        Map<String, Object> o = shop.orders.values().iterator().next();
        assertEquals("100", o.get("status"));

        CashierDeskActivity d = (CashierDeskActivity) open(i);
        // Paying takes the 700 total from 1000 points, leaving 300; the order becomes 200 and the
        // option's stock reads 8 once the two cups are taken.
        assertEquals("我的可用积分：1000", text(d, R.id.tv_integral));
        assertEquals("2", text(d, R.id.tv_number));
        click(d, R.id.tv_addr);
        waitFor(() -> "支付成功".equals(toast()));
        assertEquals("300", user.get("integral"));
        assertEquals(8, option("不锈钢保温杯", "蓝色+500ml").get("stock"));
        assertEquals("200", o.get("status"));
        assertStarted(ForSuccessfulActivity.class, next(d));

        // A second unpaid order reaches the cashier through a sticky OrderDownBean rather than an
        // intent; with only 300 points the payment is refused, and neither the status nor the
        // points change.
        OrderDownBean dear = new OrderDownBean();
        dear.setOrder_id(order("点读学习机", "16G", 1, "100"));
        EventBus.getDefault().postSticky(dear);
        CashierDeskActivity poor = open(CashierDeskActivity.class);
        click(poor, R.id.tv_addr);
        waitFor(() -> "积分不足".equals(toast()));
        assertEquals("100", shop.orders.get(dear.getOrder_id()).get("status"));
        assertEquals("300", user.get("integral"));
    }

    private static void type(android.app.Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Sets the wheels of the latest picker and presses its submit text. */
    private static void pick(int... values) {
        // Wheels are gathered depth first from the dialog's decor view, so values map to them in
        // layout order; more values than wheels throws IndexOutOfBoundsException, and fewer leaves
        // the rest unchanged.
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) d.getWindow().getDecorView();
        java.util.List<NumberPicker> wheels = new java.util.ArrayList<>();
        collect(root, wheels);
        for (int k = 0; k < values.length; k++) wheels.get(k).setValue(values[k]);
        withText(root, "确定").performClick();
        settle();
    }

    /**
     * A pre-order walk that adds each NumberPicker and does not look inside one.
     */
    private static void collect(View v, java.util.List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) collect(((ViewGroup) v).getChildAt(k), out);
    }

    @Test
    public void addEditAndChooseDeliveryAddress() {
        // One address exists before the list opens, so the new address lands at index 1 of the
        // server's list.
        address();
        MyAddressActivity m = open(MyAddressActivity.class);
        assertTrue(shows(m, "张三"));
        // Adding passes key "1" to ShippingAddressActivity and editing passes "2"; one screen
        // serves both.
        click(m, R.id.tv_addr);
        Intent add = next(m);
        assertEquals("1", add.getStringExtra("key"));
        ShippingAddressActivity s = (ShippingAddressActivity) open(add);
        // Save validates in a fixed order, and each failure only toasts: name first, then an
        // 11-digit mobile (the 7-digit number is refused), then area, then detail address.
        click(s, R.id.tv_save);
        assertEquals("请输入收货人姓名", toast());
        type(s, R.id.et_name, "李四");
        type(s, R.id.et_mobile, "1390000");
        click(s, R.id.tv_save);
        assertEquals("请输入正确的手机号码", toast());
        type(s, R.id.et_mobile, "13900002222");
        click(s, R.id.tv_save);
        assertEquals("请选择所在地区", toast());
        // The area is chosen in two dialogs in turn, the first with two wheels and the second with
        // one; the result is checked only through the area text.
        click(s, R.id.tv_area);
        pick(0, 0);
        pick(5);
        assertEquals("北京市 北京市 海淀区", text(s, R.id.tv_area));
        click(s, R.id.tv_save);
        assertEquals("请输入详细地址", toast());
        type(s, R.id.et_address, "学院路2号");
        click(s, R.id.tv_save);
        waitFor(() -> "添加成功".equals(toast()));
        assertTrue(s.isFinishing());
        waitFor(() -> shows(m, "李四"));
        assertEquals("学院路2号", shop.addresses.get(1).get("address"));

        View row = find(m, "李四");
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.iv_change_addr).performClick();
        Intent edit = next(m);
        assertEquals("2", edit.getStringExtra("key"));
        // The edit screen is prefilled from the saved record; changing just the name updates both
        // the server and the list.
        ShippingAddressActivity e = (ShippingAddressActivity) open(edit);
        assertEquals("13900002222", text(e, R.id.et_mobile));
        type(e, R.id.et_name, "李小四");
        click(e, R.id.tv_save);
        waitFor(() -> "修改成功".equals(toast()));
        assertEquals("李小四", shop.addresses.get(1).get("name"));
        waitFor(() -> shows(m, "李小四"));

        // No default-address sticky event exists before the tap; in this list, tapping a row
        // records it as the user's default on the server and closes the list.
        assertNull(EventBus.getDefault().getStickyEvent(com.app.wyyj.bean.DefaultAddressBean.class));
        tapRow(m, "李小四");
        waitFor(m::isFinishing);
        assertEquals(shop.addresses.get(1).get("id"), shop.defaultAddress.get(user.get("id")));
    }
}
