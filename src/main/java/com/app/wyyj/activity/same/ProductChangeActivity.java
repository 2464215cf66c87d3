/*
 * Shows the user's redeemed products as four tabbed order lists, each tab backed by an
 * OrderFragment page in a ViewPager. init fills the tab titles and the fragment list in matching
 * order and hands both to BaseFragmentPageAdapter. It then links the TabLayout to the pager, so
 * tab index i shows fragmentList.get(i) under the title tablist.get(i).
 */
package com.app.wyyj.activity.same;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.activity.BaseActivity;
import com.app.wyyj.adapter.BaseFragmentPageAdapter;
import com.app.wyyj.fragment.order.OrderFragment;
import com.app.wyyj.utils.TableLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class ProductChangeActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tableLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private List<String> tablist = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_product_change);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("我已兑换的商品");
        tabLayout = (TabLayout) findViewById(R.id.tableLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Titles are added in tab order and must match fragmentList below in length and order,
        // because the adapter pairs them by index.
        tablist.add("全部订单");
        tablist.add("代发货");
        tablist.add("待收货");
        tablist.add("已收货");

        /**
         * 下面两种模式：
         * 1.MODE_FIXED标签居中显示，并不能滚动。
         * 2.MODE_SCROLLABLE，标签和其他视图会一起滚动滚动
         */
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        /**
         * 添加fragment
         */
        fragmentList.add(OrderFragment.newInstance("0"));
        fragmentList.add(OrderFragment.newInstance("200"));
        fragmentList.add(OrderFragment.newInstance("300"));
        fragmentList.add(OrderFragment.newInstance("666"));
        /**
         * 为TabLayout设置ViewPagerAdapter
         */
        BaseFragmentPageAdapter baseFragmentPageAdapter = new BaseFragmentPageAdapter(getSupportFragmentManager(), fragmentList, tablist);
        // Setting the offscreen limit to the page count, here 4, keeps every fragment alive so
        // that switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setAdapter(baseFragmentPageAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps tab
        // selection and page swipes in step.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(baseFragmentPageAdapter);
        /**
         *调整tabLayout两边的空白
         */
        TableLayoutHelper.setIndicator(tabLayout, 10, 10);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
