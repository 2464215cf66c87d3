/*
 * Places orders in chosen states through ShopBase.order, then checks how the exchanged-orders list
 * sorts them into tabs. It also checks what the detail screen offers in each state. The status
 * codes used are 100 unpaid, 200 paid, 300 shipped, 666 received and -100 cancelled. Detail
 * actions change the server's order map and the user's points, and a list that is already open
 * refreshes afterwards.
 */
package com.app.wyyj.shop;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.wyyj.R;
import com.app.wyyj.activity.CashierDeskActivity;
import com.app.wyyj.activity.LogisticsInfoActivity;
import com.app.wyyj.activity.OrderDetailsActivity;
import com.app.wyyj.activity.ProductChangeActivity;
import com.app.wyyj.adapter.BaseFragmentPageAdapter;
import com.app.wyyj.bean.OrderDownBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Exchanged orders by status, an order's detail and actions, the shipment's traces. */
public class OrdersTest extends ShopBase {

    /**
     * Returns the view of the fragment behind tab i, so rows can be searched within one tab.
     */
    private static View tab(ProductChangeActivity a, int i) {
        return ((BaseFragmentPageAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(i).getView();
    }

    /**
     * Opens the detail screen the way the list does, with the status and order id extras.
     */
    private OrderDetailsActivity detail(String status, String id) {
        return open(OrderDetailsActivity.class, new Intent(ctx(), OrderDetailsActivity.class).putExtra("order_status", status).putExtra("order_id", id));
    }

    @Test
    public void ordersListedByStatusInFiveTabs() {
        order("蓝牙耳机", "白色", 1, "100");
        order("不锈钢保温杯", "粉色+350ml", 1, "200");
        String shipped = order("护眼笔记本", "A5", 2, "300");
        ProductChangeActivity a = open(ProductChangeActivity.class);
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tableLayout);
        // Tab 0 lists all orders, tab 1 the unpaid ones and tab 3 shipped orders awaiting receipt;
        // tab 4 stays empty until an order is received.
        assertEquals(5, tabs.getTabCount());
        assertEquals("待收货", tabs.getTabAt(3).getText());
        View all = tab(a, 0);
        assertTrue(withText(all, "蓝牙耳机 白色") != null && withText(all, "不锈钢保温杯 粉色+350ml") != null);
        assertTrue(withText(all, "待支付") != null && withText(all, "待发货") != null && withText(all, "待收货") != null);
        View unpaid = tab(a, 1);
        assertTrue(withText(unpaid, "蓝牙耳机 白色") != null);
        assertTrue(withText(unpaid, "护眼笔记本 A5") == null);
        assertEquals("没有数据", text(tab(a, 4), R.id.tv_error));

        // A shipped row passes status 300 and its own order id to the detail screen.
        tapRow(tab(a, 3), "护眼笔记本 A5");
        Intent i = next(a);
        assertStarted(OrderDetailsActivity.class, i);
        assertEquals("300", i.getStringExtra("order_status"));
        assertEquals(shipped, i.getStringExtra("order_id"));
    }

    @Test
    public void detailActionsFollowTheOrderState() {
        String unpaid = order("蓝牙耳机", "白色", 1, "100");
        String paid = order("不锈钢保温杯", "粉色+350ml", 1, "200");
        String shipped = order("护眼笔记本", "A5", 2, "300");
        // An unpaid order costs nothing yet, so 1000 points less 300 for the cup and 160 for two
        // notebooks leaves 540.
        assertEquals("540", user.get("integral"));
        ProductChangeActivity list = open(ProductChangeActivity.class);

        // An unknown id only toasts that the order does not exist.
        detail("300", "0");
        assertEquals("订单不存在", toast());
        OrderDetailsActivity d = detail("300", shipped);
        assertEquals("待收货", text(d, R.id.tv_orderState));
        assertEquals("张三", text(d, R.id.tv_name));
        assertEquals("2", text(d, R.id.tv_productNum));
        assertEquals("160", text(d, R.id.tv_integral));
        assertEquals("到付", text(d, R.id.tv_payType));
        assertEquals(shop.orders.get(shipped).get("order_number"), text(d, R.id.tv_orderNum));
        // For a shipped order, the goods row opens logistics, and the main button confirms
        // receipt, which sets 666 and finishes the screen.
        tapRow(d, "护眼笔记本 A5");
        assertStarted(LogisticsInfoActivity.class, next(d));
        assertEquals("确认收货", text(d, R.id.tv_cancel));
        click(d, R.id.tv_cancel);
        waitFor(d::isFinishing);
        assertEquals("已确认收货", toast());
        assertEquals("666", shop.orders.get(shipped).get("status"));
        // The list opened earlier refreshes: the received order appears in tab 4 and the empty
        // text hides.
        waitFor(() -> withText(tab(list, 4), "护眼笔记本 A5") != null);
        assertEquals(View.GONE, tab(list, 4).findViewById(R.id.tv_error).getVisibility());

        d = detail("100", unpaid);
        // For an unpaid order, the main button posts a sticky OrderDownBean and opens the cashier,
        // and the left button cancels to -100; the goods row toasts instead of opening logistics.
        assertEquals("去支付", text(d, R.id.tv_cancel));
        tapRow(d, "蓝牙耳机 白色");
        assertEquals("待支付，没有物流信息哦~", toast());
        click(d, R.id.tv_cancel);
        assertStarted(CashierDeskActivity.class, next(d));
        assertEquals(unpaid, EventBus.getDefault().getStickyEvent(OrderDownBean.class).getOrder_id());
        click(d, R.id.tv_cancelLeft);
        waitFor(() -> "-100".equals(shop.orders.get(unpaid).get("status")));

        // For a paid order, the only action cancels it, refunding 300 points (540 to 840) and
        // returning the cup to stock.
        OrderDetailsActivity p = detail("200", paid);
        assertEquals("取消订单", text(p, R.id.tv_cancel));
        assertEquals(View.GONE, p.findViewById(R.id.tv_cancelLeft).getVisibility());
        click(p, R.id.tv_cancel);
        waitFor(p::isFinishing);
        assertEquals("840", user.get("integral"));
        assertEquals(10, option("不锈钢保温杯", "粉色+350ml").get("stock"));

        // Received and cancelled orders show no action button; a cancelled order's goods row
        // toasts rather than opening logistics.
        OrderDetailsActivity done = detail("666", shipped);
        assertEquals("包裹已奔向你的怀抱，爱你哦~", text(done, R.id.tv_head));
        assertEquals(View.GONE, done.findViewById(R.id.tv_cancel).getVisibility());
        OrderDetailsActivity cancelled = detail("-100", unpaid);
        assertEquals("订单已取消", text(cancelled, R.id.tv_orderState));
        assertEquals(View.GONE, cancelled.findViewById(R.id.tv_cancel).getVisibility());
        tapRow(cancelled, "蓝牙耳机 白色");
        assertEquals("订单已取消，没有物流信息哦~", toast());
    }

    @Test
    public void shipmentTracesListed() {
        // Only a shipped order lists traces; a paid but unshipped order toasts that none exist and
        // shows none.
        String shipped = order("护眼笔记本", "B5", 1, "300");
        LogisticsInfoActivity l = open(LogisticsInfoActivity.class, new Intent(ctx(), LogisticsInfoActivity.class).putExtra("order_id", shipped));
        assertTrue(shows(l, "【北京仓】商家已发货，快递已揽收"));
        assertTrue(shows(l, "快件已到达【北京市转运中心】"));

        String paid = order("护眼笔记本", "B5", 1, "200");
        LogisticsInfoActivity none = open(LogisticsInfoActivity.class, new Intent(ctx(), LogisticsInfoActivity.class).putExtra("order_id", paid));
        assertEquals("暂无物流信息", toast());
        assertFalse(shows(none, "【北京仓】商家已发货，快递已揽收"));
    }
}
