/*
 * Shows the user's exchanged-goods orders as five fixed tabs, each an OrderFragment created with
 * its own order status string. The tab titles in tablist and the fragments in fragmentList are
 * parallel lists handed to BaseFragmentPageAdapter, and the TabLayout is then tied to the
 * ViewPager.
 */
package com.app.wyyj.activity;

import android.content.Context;
import android.content.Intent;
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
import com.app.wyyj.adapter.BaseFragmentPageAdapter;
import com.app.wyyj.fragment.order.OrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品兑换页面
 */
public class ProductChangeActivity extends BaseActivity {
    private List<String> tablist = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    @BindView(R.id.tableLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Launch helper that passes the status as the order_status extra.
     */
    public static void startActivity(Context context, String order_status) {
        Intent intent = new Intent(context, ProductChangeActivity.class);
        intent.putExtra("order_status", order_status);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_product_change);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("我已兑换商品");
        tabLayout = (TabLayout) findViewById(R.id.tableLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tablist.add("全部订单");
        tablist.add("待支付");
        tablist.add("待发货");
        tablist.add("待收货");
        tablist.add("已收货");
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The order must match tablist: the status string at index i belongs to tab title i.
        fragmentList.add(OrderFragment.newInstance("0"));
        fragmentList.add(OrderFragment.newInstance("100"));
        fragmentList.add(OrderFragment.newInstance("200"));
        fragmentList.add(OrderFragment.newInstance("300"));
        fragmentList.add(OrderFragment.newInstance("666"));
        BaseFragmentPageAdapter baseFragmentPageAdapter = new BaseFragmentPageAdapter(getSupportFragmentManager(), fragmentList, tablist);
        // A limit equal to the page count keeps all five fragments alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setAdapter(baseFragmentPageAdapter);
        // The tab labels come from the adapter's page titles, which are the tablist entries.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(baseFragmentPageAdapter);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
