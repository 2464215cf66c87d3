/*
 * Covers three screens: the fee table, the banner detail and the shop cashier. The banner detail
 * and the cashier read their input from a sticky EventBus bean. For the cashier, call() posts form
 * requests the way the app does to build a shop order first. A sticky OrderDownBean then carries
 * that order's id to CashierDeskActivity and on to ForSuccessfulActivity.
 */
package com.app.wyyj.study;

import com.app.wyyj.R;
import com.app.wyyj.activity.BrodCastDetailsActivity;
import com.app.wyyj.activity.CashierDeskActivity;
import com.app.wyyj.activity.ChargeActivity;
import com.app.wyyj.activity.ForSuccessfulActivity;
import com.app.wyyj.activity.MainActivity;
import com.app.wyyj.bean.OrderDownBean;
import com.app.wyyj.bean.TeacherRecommedBean;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Fee rules, banner detail, paying a shop order in points. */
public class OtherScreensTest extends StudyBase {

    @Test
    public void feeRulesShowFivePrices() {
        ChargeActivity a = open(ChargeActivity.class);
        // First and fifth price rows of the fee table.
        assertEquals("80元/课时", text(a, R.id.tv_price));
        assertEquals("300元/课时", text(a, R.id.tv_price5));
    }

    @Test
    public void bannerDetailShowsTheBannerOnce() {
        TeacherRecommedBean.BannerBean banner = new Gson().fromJson(
                "{\"picture\":\"Uploads/banner/t1.png\",\"title\":\"名师推荐\",\"content\":\"<p>本月好评最多的老师</p>\"}",
                TeacherRecommedBean.BannerBean.class);
        // Posted sticky because the screen reads its banner from EventBus rather than from the
        // intent.
        EventBus.getDefault().postSticky(banner);
        BrodCastDetailsActivity a = open(BrodCastDetailsActivity.class);
        assertEquals("名师推荐", text(a, R.id.tvBroadCastTitle));
        // The screen consumes the sticky banner, so a second open finds nothing, toasts and
        // finishes.
        assertNull(EventBus.getDefault().getStickyEvent(TeacherRecommedBean.BannerBean.class));
        BrodCastDetailsActivity again = open(BrodCastDetailsActivity.class);
        assertEquals("请传递 HomePageBean.Banner", toast());
        assertTrue(again.isFinishing());
    }

    /** Calls the stand-in as the app does (the proxy settings lead there) and returns the reply's data. */
    @SuppressWarnings("unchecked")
    private Object call(String route, String... kv) throws IOException {
        // Every request carries the signed-in user's id and token ahead of the given pairs.
        FormBody.Builder form = new FormBody.Builder().add("id", (String) user.get("id")).add("token", (String) user.get("token"));
        // kv alternates names and values, so its length must be even.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request req = new Request.Builder().url("http://203.0.113.10/index.php/Studentapi/" + route).post(form.build()).build();
        // The reply is JSON with the payload under "data"; Gson maps objects to Map and arrays to
        // List, which the callers cast.
        Map<String, Object> reply = new Gson().fromJson(new OkHttpClient().newCall(req).execute().body().string(), Map.class);
        return reply.get("data");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cashierPaysInPointsAndShowsTheResult() throws IOException {
        // Order setup: an address, then the first recommended goods and its first spec option,
        // then buy_now with quantity 1 yields the order id.
        call("Address/add_address", "name", "张三", "mobile", "13800138000", "province", "北京市", "city", "北京市",
                "area", "东城区", "address", "景山前街4号");
        String address = (String) ((List<Map<String, Object>>) call("Address/index")).get(0).get("id");
        String goods = (String) ((List<Map<String, Object>>) call("Goods/goods_recommend")).get(0).get("id");
        Map<String, Object> detail = (Map<String, Object>) call("Goods/goods_detail", "goods_id", goods);
        String option = (String) ((List<Map<String, Object>>) detail.get("spec_options")).get(0).get("id");
        String orderId = (String) ((Map<String, Object>) call("ShopOrder/buy_now", "address_id", address, "goods_id", goods,
                "options_id", option, "num", "1")).get("order_id");

        OrderDownBean down = new OrderDownBean();
        down.setOrder_id(orderId);
        EventBus.getDefault().postSticky(down);
        CashierDeskActivity c = open(CashierDeskActivity.class);
        // With 1000 points available, paying leaves 880, so this order costs 120 points.
        assertEquals("我的可用积分：1000", text(c, R.id.tv_integral));
        assertEquals("1", text(c, R.id.tv_number));
        // On this screen the tv_addr view triggers payment.
        click(c, R.id.tv_addr);
        assertEquals("支付成功", toast());
        assertEquals("880", user.get("integral"));
        assertStarted(ForSuccessfulActivity.class, next(c));

        ForSuccessfulActivity f = open(ForSuccessfulActivity.class);
        assertEquals("收货人    ：张三", text(f, R.id.tv_receiver));
        // The serial number field includes the order id.
        assertTrue(text(f, R.id.tv_serial_number).contains(orderId));
        click(f, R.id.tv_addr);
        assertStarted(MainActivity.class, next(f));

        // Changes the bean that was already posted; the check relies on the next open reading it
        // again, and order "0" must be reported as missing.
        down.setOrder_id("0");
        open(ForSuccessfulActivity.class);
        assertEquals("订单不存在", toast());
    }
}
