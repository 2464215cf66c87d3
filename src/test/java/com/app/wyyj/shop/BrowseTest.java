/*
 * Robolectric tests of the credits-shop browsing screens against the stub data in shop (goods and
 * categories): the shop tab inside MainActivity, the category menu and pager, one category's goods
 * list with its sort toggle and empty state, and the popup on a goods page. Goods are found by
 * title through ShopBase helpers and each tap is checked by the intent it starts; one test edits
 * stub data and refreshes to see the change. y measures a row's top inside its RecyclerView so
 * list order is compared by screen position.
 */
package com.app.wyyj.shop;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.app.wyyj.R;
import com.app.wyyj.activity.ClassificationDetailsActivity;
import com.app.wyyj.activity.CommodityDetailsActivity;
import com.app.wyyj.activity.MainActivity;
import com.app.wyyj.activity.MyMessageActivity;
import com.app.wyyj.activity.ProductCategoryActivity;
import com.app.wyyj.activity.ProductChangeActivity;
import com.app.wyyj.activity.ShoppingCartActivity;
import com.app.wyyj.view.viewpager.DirectionalViewPager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import android.support.v4.app.Fragment;

import com.app.wyyj.fragment.CreditsExchangeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The credits shop tab, categories, a category's goods and the title popup. */
public class BrowseTest extends ShopBase {

    /**
     * A 1600dp-tall screen lays out more of the scrolling page at once.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void shopTabShowsPointsCategoriesAndRecommendations() {
        MainActivity main = open(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(4).select();
        settle();
        // tab stays null if no CreditsExchangeFragment is attached, and the wait below would then
        // fail.
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof CreditsExchangeFragment) tab = f.getView();
        final View page = tab;
        waitFor(() -> withText(page, "蓝牙耳机") != null);
        assertEquals("1000", text(page, R.id.tv_integral));
        assertEquals("学习用品", text(page, R.id.tv_one));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_three).getVisibility());
        // The backpack is not recommended yet; the end of this test makes it so.
        assertNull(withText(page, "双肩书包"));

        tapRow(page, "蓝牙耳机");
        assertEquals(goodsId("蓝牙耳机"), next(main).getStringExtra("goods_id"));
        // ll_tow is the second category, 数码产品.
        page.findViewById(R.id.ll_tow).performClick();
        assertEquals("数码产品", next(main).getStringExtra("name"));
        page.findViewById(R.id.all).performClick();
        assertStarted(ProductCategoryActivity.class, next(main));
        page.findViewById(R.id.tv_prduct_change).performClick();
        assertStarted(ProductChangeActivity.class, next(main));
        page.findViewById(R.id.iv_shapping_cart).performClick();
        assertStarted(ShoppingCartActivity.class, next(main));

        // Marks the backpack recommended in the stub, then refreshes the list and lets delayed
        // work run before waiting for it.
        shop.goods.get(goodsId("双肩书包")).put("recommend", true);
        ((XRecyclerView) page.findViewById(R.id.rc_view)).refresh();
        afterDelay();
        waitFor(() -> withText(page, "双肩书包") != null);
    }

    @Test
    public void categoriesMenuAndPagesKeptInStep() {
        ProductCategoryActivity a = open(ProductCategoryActivity.class);
        DirectionalViewPager pager = (DirectionalViewPager) a.findViewById(R.id.dtViewPager);
        // Four categories, four pages.
        assertEquals(4, pager.getAdapter().getCount());
        // Menu to pager: 生活百货 selects page 2.
        find(a, "生活百货").performClick();
        settle();
        assertEquals(2, pager.getCurrentItem());
        // Pager to menu: page 1 turns 数码产品 to yst_red.
        pager.setCurrentItem(1);
        settle();
        assertEquals(a.getResources().getColor(R.color.yst_red), ((android.widget.TextView) find(a, "数码产品")).getCurrentTextColor());

        find(a, "耳机").performClick();
        android.content.Intent i = next(a);
        assertStarted(ClassificationDetailsActivity.class, i);
        // Opens the started intent as given, so the details screen gets the real extras.
        ClassificationDetailsActivity c = (ClassificationDetailsActivity) open(i);
        assertEquals("耳机", text(c, R.id.tv_title));
        assertTrue(shows(c, "蓝牙耳机"));
    }

    @Test
    public void categoryGoodsSortedBothWaysAndEmptyText() {
        String cate = (String) shop.cates.get(0).get("id");
        ClassificationDetailsActivity a = open(ClassificationDetailsActivity.class,
                new android.content.Intent(ctx(), ClassificationDetailsActivity.class).putExtra("id", cate).putExtra("name", "学习用品"));
        // Default order: dictionary, pen set, notebook, by row top.
        assertTrue(y(a, "牛津高阶英汉双解词典") < y(a, "晨光中性笔套装"));
        assertTrue(y(a, "晨光中性笔套装") < y(a, "护眼笔记本"));
        // ll_di flips the order, so the notebook now comes before the dictionary.
        click(a, R.id.ll_di);
        assertTrue(y(a, "护眼笔记本") < y(a, "牛津高阶英汉双解词典"));
        tapRow(a, "护眼笔记本");
        assertEquals(goodsId("护眼笔记本"), next(a).getStringExtra("goods_id"));

        // Id 9999 has no goods in the stub, so the empty text shows.
        ClassificationDetailsActivity empty = open(ClassificationDetailsActivity.class,
                new android.content.Intent(ctx(), ClassificationDetailsActivity.class).putExtra("id", "9999").putExtra("name", "无"));
        assertEquals("没有商品", text(empty, R.id.tv_error));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_error).getVisibility());
    }

    /**
     * Climbs from the title view to the row that is a direct child of the RecyclerView and returns
     * that row's top; the title must sit inside a RecyclerView row.
     */
    private static float y(ClassificationDetailsActivity a, String title) {
        View v = find(a, title);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return v.getTop();
    }

    @Test
    public void titlePopupGoesHomeOrToMessages() {
        Map<String, Object> g = shop.goods.get(goodsId("蓝牙耳机"));
        CommodityDetailsActivity a = open(CommodityDetailsActivity.class,
                new android.content.Intent(ctx(), CommodityDetailsActivity.class).putExtra("goods_id", (String) g.get("id")));
        // Opening the popup dims the window to alpha 0.7.
        click(a, R.id.iv_Add_title);
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals(0.7f, a.getWindow().getAttributes().alpha, 0.001);
        pop.getContentView().findViewById(R.id.tv_homepage).performClick();
        settle();
        // Choosing an item dismisses the popup and restores alpha 1.
        assertStarted(MainActivity.class, next(a));
        assertFalse(pop.isShowing());
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0.001);
        // The same popup can be shown again after dismissal.
        click(a, R.id.iv_Add_title);
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_msg).performClick();
        settle();
        assertStarted(MyMessageActivity.class, next(a));
    }
}
