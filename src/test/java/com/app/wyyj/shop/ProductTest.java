/*
 * Opens the pen set's detail screen and picks spec values by tapping their labels. It then checks
 * the price, stock, prompts and the requests sent to the server. When a spec is incomplete or out
 * of stock, adding to the cart or buying now asks for a spec.
 */
package com.app.wyyj.shop;

import android.content.Intent;

import com.app.wyyj.R;
import com.app.wyyj.activity.CommodityDetailsActivity;
import com.app.wyyj.activity.ConfirmAnOrderActivity;
import com.app.wyyj.activity.ShoppingCartActivity;
import com.app.wyyj.bean.CartIndexBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A product's spec choice, adding it to the cart and buying it now. */
public class ProductTest extends ShopBase {

    private CommodityDetailsActivity pens() {
        return open(CommodityDetailsActivity.class,
                new Intent(ctx(), CommodityDetailsActivity.class).putExtra("goods_id", goodsId("晨光中性笔套装")));
    }

    /**
     * Taps the label showing this value and settles; tapping a chosen value a second time clears
     * it.
     */
    private void pick(CommodityDetailsActivity a, String value) {
        find(a, value).performClick();
        settle();
    }

    @Test
    public void specChoiceDrivesPriceStockAndMatch() {
        CommodityDetailsActivity a = pens();
        assertEquals("晨光中性笔套装", text(a, R.id.tv_mytitle));
        assertEquals("120积分", text(a, R.id.tv_price));
        assertEquals("原价：¥15", text(a, R.id.tv_money_tow));
        // With no spec chosen, the price is the base 120 and stock reads 70; a colour alone leaves
        // both as they are.
        assertEquals("库存：70", text(a, R.id.tv_stock));

        pick(a, "蓝色");
        assertEquals("库存：70", text(a, R.id.tv_stock));
        pick(a, "20支装");
        // Blue with the 20-pack costs 220 and has no stock; switching to red keeps 0 and toasts
        // that the spec is out of stock.
        assertEquals("220积分", text(a, R.id.tv_price));
        assertEquals("库存：0", text(a, R.id.tv_stock));
        pick(a, "红色");
        assertEquals("该规格商品暂时无货", toast());
        assertEquals("库存：0", text(a, R.id.tv_stock));
        click(a, R.id.tv_add_cart);
        assertEquals("请选择商品规格", toast());

        pick(a, "黑色");
        // Black with the 20-pack has 12 in stock; tapping black again unselects it, so buying now
        // asks for a spec.
        assertEquals("库存：12", text(a, R.id.tv_stock));
        pick(a, "黑色");
        click(a, R.id.tv_immediately);
        assertEquals("请选择商品规格", toast());
    }

    @Test
    public void addToCartKeepsItOnTheServer() {
        CommodityDetailsActivity a = pens();
        pick(a, "黑色");
        pick(a, "10支装");
        click(a, R.id.tv_add_cart);
        waitFor(() -> "已加入购物车".equals(toast()));
        // A second add of the same option raises num to 2 on the one cart row instead of adding a
        // row.
        click(a, R.id.tv_add_cart);
        waitFor(() -> !shop.cart.isEmpty() && Integer.valueOf(2).equals(shop.cart.get(0).get("num")));
        assertEquals(option("晨光中性笔套装", "黑色+10支装").get("id"), shop.cart.get(0).get("options_id"));

        pick(a, "蓝色");
        pick(a, "20支装");
        // The server refuses the out-of-stock option, so the cart keeps one row.
        click(a, R.id.tv_add_cart);
        waitFor(() -> "库存不足".equals(toast()));
        assertEquals(1, shop.cart.size());
        click(a, R.id.ll_shopping_cart);
        assertStarted(ShoppingCartActivity.class, next(a));
    }

    @Test
    public void buyNowOpensTheOrderConfirmation() {
        CommodityDetailsActivity a = pens();
        pick(a, "红色");
        pick(a, "10支装");
        click(a, R.id.tv_immediately);
        Intent i = next(a);
        assertStarted(ConfirmAnOrderActivity.class, i);
        // Buy now skips the cart: the option id travels in the intent and the item, priced 120, as
        // a sticky ListBean; 120 is under the free-shipping line, so shipping is pay on delivery.
        assertEquals(option("晨光中性笔套装", "红色+10支装").get("id"), i.getStringExtra("options_id"));
        CartIndexBean.ListBean item = EventBus.getDefault().getStickyEvent(CartIndexBean.ListBean.class);
        assertEquals("120", item.getPrice());

        ConfirmAnOrderActivity c = (ConfirmAnOrderActivity) open(i);
        assertTrue(shows(c, "晨光中性笔套装"));
        assertTrue(shows(c, "红色+10支装"));
        assertEquals("120.00", text(c, R.id.tv_money));
        assertEquals("到付", text(c, R.id.tv_free));
    }
}
