/*
 * 余额: 当前余额和余额流水 (User/balance_list); 点一条流水打开该订单的退款详情.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.adapter.BalanceAdapter;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.TouchBalanceBean;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BalanceActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.rc_view)
    RecyclerView rcView;
    @BindView(R.id.tv_error)
    TextView tvError;
    /**
     * Backing list for the adapter; each load clears and refills it in place.
     */
    private List<TouchBalanceBean.ListBean> mData = new ArrayList<>();
    private BalanceAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        ButterKnife.bind(this);
        tvTitle.setText("余额");
        mAdapter = new BalanceAdapter(this, mData);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<TouchBalanceBean.ListBean>() {
            @Override
            public void onItemClick(View view, int position, TouchBalanceBean.ListBean bean) {
                // Rows with a null or empty order id do nothing when tapped.
                if (TextUtils.isEmpty(bean.getOrder_id())) return;
                Intent intent = new Intent(BalanceActivity.this, CourseDetailsActivity.class);
                // The order id is passed under the key "id".
                intent.putExtra("id", bean.getOrder_id());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position, TouchBalanceBean.ListBean bean) {
            }
        });
        // Loads only once, here; unlike the follow list, returning to this screen does not reload.
        getData();
    }

    private void getData() {
        showProgressDialog("加载中...");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        RetrofitClient.getInstance().getApiService().getTouchBalace(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<TouchBalanceBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<TouchBalanceBean> bean) throws Exception {
                        dismissProgressDialog();
                        // Success needs state 1 and non-null data; otherwise only the server
                        // message is toasted and the old values stay.
                        if (bean.getState() == 1 && bean.getData() != null) {
                            // The balance is shown exactly as the server sends it, with no
                            // formatting, so "12.5" becomes "¥12.5".
                            tvBalance.setText("¥" + bean.getData().getBalance());
                            mData.clear();
                            // A null list is treated as empty, so the empty hint shows.
                            if (bean.getData().getList() != null) mData.addAll(bean.getData().getList());
                            mAdapter.notifyDataSetChanged();
                            tvError.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            ToastUtil.showShort(BalanceActivity.this, bean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On error the previous balance and rows are left as they were.
                        dismissProgressDialog();
                        ToastUtil.showShort(BalanceActivity.this, "加载失败");
                    }
                });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
