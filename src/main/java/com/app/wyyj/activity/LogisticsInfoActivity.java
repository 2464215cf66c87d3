/*
 * Shows shipment tracking for one order. startActivity puts the order id in the intent under
 * "order_id". init passes that id, together with the logged-in user's id and token from
 * MyApplication.user, to LogisticInfoPres.queryExpress. The presenter returns trace entries
 * through setPageData, and the progress methods show and hide a dialog around the query.
 */
package com.app.wyyj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.MyApplication;
import com.app.wyyj.R;
import com.app.wyyj.activity.view.ILogisticInfoView;
import com.app.wyyj.adapter.LogisticsInfoAdapter;
import com.app.wyyj.bean.logisticInfoBean;
import com.app.wyyj.presenter.LogisticInfoPres;
import com.app.wyyj.presenter.pres.ILogisticInfoPres;

import java.util.List;

public class LogisticsInfoActivity extends BaseActivity implements ILogisticInfoView {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_telNum)
    TextView tvTelNum;

    @BindView(R.id.iv_product)
    ImageView ivProduct;
    @BindView(R.id.tv_com)
    TextView tvCom;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.xclView)
    RecyclerView xclView;
    @BindView(R.id.tv_orderState0)
    TextView tvOrderState0;
    @BindView(R.id.tv_orderState1)
    TextView tvOrderState1;


    private ILogisticInfoPres mPresenter;

    /**
     * The "order_id" key must match the one read in init. If no id is passed, getStringExtra gives
     * null and queryExpress receives null.
     */
    public static void startActivity(Context context, String order_id) {
        Intent intent = new Intent(context, LogisticsInfoActivity.class);
        intent.putExtra("order_id", order_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_logistics_info);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        mPresenter = new LogisticInfoPres(this, this);
        tvTitle.setText("物流信息");

        // The layout manager is set before the query, so setPageData only has to attach an
        // adapter.
        xclView.setLayoutManager(new LinearLayoutManager(this));
        mPresenter.queryExpress(MyApplication.user.getId(),MyApplication.user.getToken(),getIntent().getStringExtra("order_id"));
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void showProgress() {
        showProgressDialog("查询中...");
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }

    @Override
    public void setPageData(List<logisticInfoBean.DataBean.TracesBean> list) {
        // Each call builds a new adapter over the given list rather than updating the old one.
        xclView.setAdapter(new LogisticsInfoAdapter(list));
    }
}
