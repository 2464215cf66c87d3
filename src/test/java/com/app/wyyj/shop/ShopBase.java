package com.app.wyyj.shop;

import android.app.Activity;
import android.view.View;

import com.app.wyyj.AppTest;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import stubserver.ShopApi;

/** Base of the shop tests: a signed-in user with 1000 points; its orders and the shop's goods. */
abstract class ShopBase extends AppTest {
    Map<String, Object> user;
    ShopApi shop;

    @Before
    public void session() {
        user = login();
        shop = ShopApi.of(server);
    }

    /** Leaves the screen and comes back to it (onPause, onResume). */
    void resume(Activity a) {
        for (ActivityController<?> c : opened) if (c.get() == a) c.pause().resume();
        settle();
    }

    /** Runs the delayed (1000 ms) refresh / load-more handlers and lets their replies land. */
    static void afterDelay() {
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        settle();
    }

    String goodsId(String title) {
        for (Map<String, Object> g : shop.goods.values()) if (g.get("title").equals(title)) return (String) g.get("id");
        throw new AssertionError(title);
    }

    Map<String, Object> option(String goodsTitle, String spec) {
        for (Map<String, Object> o : shop.options.values())
            if (o.get("goods_id").equals(goodsId(goodsTitle)) && o.get("title").equals(spec)) return o;
        throw new AssertionError(spec);
    }

    /** The user's own request through the app's client: id and token plus the given pairs. */
    BaseBean<?> call(String what, String... kv) {
        HashMap<String, String> m = new HashMap<>();
        m.put("id", (String) user.get("id"));
        m.put("token", (String) user.get("token"));
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        com.app.wyyj.ApiService api = RetrofitClient.getInstance().getApiService();
        switch (what) {
            case "address": return api.setAddAddress(m).blockingFirst();
            case "buy": return api.addBuyNow(m).blockingFirst();
            case "pay": return api.setPay(m).blockingFirst();
            default: return api.addCart(m).blockingFirst();
        }
    }

    String address() {
        call("address", "name", "张三", "mobile", "13900001111", "province", "北京市", "city", "北京市", "area", "海淀区", "address", "中关村大街1号");
        return (String) shop.addresses.get(shop.addresses.size() - 1).get("id");
    }

    /** An order of one goods bought now, paid (status 200) or shipped (300) if asked. */
    String order(String goods, String spec, int num, String status) {
        String aid = shop.addresses.isEmpty() ? address() : (String) shop.addresses.get(0).get("id");
        BaseBean<?> b = call("buy", "address_id", aid, "goods_id", goodsId(goods), "options_id", (String) option(goods, spec).get("id"), "num", "" + num);
        String id = ((com.app.wyyj.bean.OrderDownBean) b.getData()).getOrder_id();
        if (!"100".equals(status)) call("pay", "order_id", id);
        if ("300".equals(status)) shop.ship(id);
        return id;
    }

    static View find(Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("not shown: " + text);
        return v;
    }

    static void tapRow(Activity a, String text) {
        tapRow(a.getWindow().getDecorView(), text);
    }

    /** Taps the list row (the direct child of a list) that shows this text. */
    static void tapRow(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("not shown: " + text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView) && !(v.getParent() instanceof android.widget.AdapterView))
            v = (View) v.getParent();
        v.performClick();
        settle();
    }

    static boolean shows(Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text) != null;
    }
}
