/*
 * Shows the result of a points exchange order. The order id comes from a sticky OrderDownBean on
 * the default EventBus, which must be posted before this screen opens. With that id and the saved
 * session, getData fetches the order's details. The reply fills a shared goods list shown through
 * ForSuccessfulAdapter in a NoScrollListView, and setData writes the receiver, shipping and order
 * fields. The two click targets either close the screen or open MainActivity.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.adapter.ForSuccessfulAdapter;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.OrderDownBean;
import com.app.wyyj.bean.ProductDetailsBean;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.view.NoScrollListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe 支付成功兑换界面
 */

public class ForSuccessfulActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_addr)
    TextView tvAddr;
    @BindView(R.id.no_lv)
    NoScrollListView noLv;
    @BindView(R.id.tv_freight_way)
    TextView tvFreightWay;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_refund)
    TextView tvRefund;
    @BindView(R.id.tv_serial_number)
    TextView tvSerialNumber;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;
    @BindView(R.id.tv_receiver)
    TextView tvReceiver;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.tv_addrs)
    TextView tvAddrs;
    @BindView(R.id.tv_hot_line)
    TextView tvHotLine;


    private ForSuccessfulAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter, so filling it and calling
     * notifyDataSetChanged is how new rows reach the list view.
     */
    private List<ProductDetailsBean.GoodsBean> mData = new ArrayList<>();
    private ProductDetailsBean productDetailsBean;
    private OrderDownBean orderDownBean;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_successful);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("兑换结果");

        // getStickyEvent reads the event without removing it, so the same OrderDownBean stays
        // available to later readers.
        orderDownBean = EventBus.getDefault().getStickyEvent(OrderDownBean.class);
        if (orderDownBean == null) {
            finish();
            return;
        }
        // The adapter is attached before the request starts, so the reply only needs to fill mData
        // and notify.
        mAdapter = new ForSuccessfulAdapter(this, mData);
        noLv.setAdapter(mAdapter);

        getData();

    }

    private void getData() {
        showProgressDialog("正在获取支付详情...");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("order_id", orderDownBean.getOrder_id());
        RetrofitClient.getInstance().getApiService()
                .getProductDetails(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<ProductDetailsBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<ProductDetailsBean> productDetailsBeanBaseBean)
                            throws Exception {
                        dismissProgressDialog();
                        // A failed reply carries no data, so only its message is shown.
                        if (productDetailsBeanBaseBean.getState() != 1) {
                            Toast.makeText(ForSuccessfulActivity.this, productDetailsBeanBaseBean.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        productDetailsBean = productDetailsBeanBaseBean.getData();
                        // Goods are appended rather than replacing the list, so each call to
                        // getData adds its rows to any already shown.
                        mData.addAll(productDetailsBean.getGoods());
                        mAdapter.notifyDataSetChanged();

                        // setData reads productDetailsBean, so it must run only after the field
                        // has been set just above.
                        setData();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        Toast.makeText(ForSuccessfulActivity.this, "获取支付详情失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void setData() {
        tvReceiver.setText("收货人    ：" + productDetailsBean.getReceiver());
        tvMobile.setText("电话        ：" + productDetailsBean.getMobile());
        tvAddrs.setText("收货地址：" + productDetailsBean.getProvince() + productDetailsBean.getCity() + productDetailsBean.getDist() + productDetailsBean.getAddress());
        // Freight way "1" is shown as free shipping (包邮); any other value is shown as cash on
        // delivery (到付).
        if (productDetailsBean.getFreight_way().equals("1")){
            tvFreightWay.setText("运费：包邮");
        } else {
            tvFreightWay.setText("运费：到付");
        }
        // Html.fromHtml turns the markup into styled text, so the price alone is drawn in orange
        // and &nbsp; keeps a fixed space after the label.
        tvRefund.setText(Html.fromHtml("合计：&nbsp;<font color='#ff9200'>" + productDetailsBean.getPrice() + "</font>积分"));
        tvSerialNumber.setText(Html.fromHtml("订单编号：&nbsp;<font color='#ff9200'>" + productDetailsBean.getOrder_number() + "</font>"));
        tvCreateTime.setText("创建时间：" + times(productDetailsBean.getCreate_time()));
        tvHotLine.setText("客服热线：" + productDetailsBean.getHot_line());


    }

    //时间戳转换
    public String times(String time) {
        // The pattern separates the time with hyphens, and formatting uses the device's default
        // time zone.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd  HH-mm-ss");
        Long.valueOf(time).longValue();
        // The server time is in seconds; it is parsed as an int, so a value beyond
        // Integer.MAX_VALUE makes parseInt throw NumberFormatException.
        int i = Integer.parseInt(time);
        // Multiplying by 1000L widens to long before the product is taken, so seconds become
        // milliseconds without int overflow: "60" gives 60000 ms after the epoch.
        String times = sdr.format(new Date(i * 1000L));//秒
        return times;
    }


    @OnClick({R.id.iv_back, R.id.tv_addr})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.tv_addr:
                //回到首页
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }
}
