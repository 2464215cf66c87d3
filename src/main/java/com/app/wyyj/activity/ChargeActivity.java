/*
 * Shows the fee rules screen: after binding its views it requests the charge list from the API
 * once and fills five price labels from the first five entries, in order. The request runs on an
 * IO thread and its result is delivered on the main thread. The progress dialog is closed on both
 * success and failure, and a failure only shows a network error toast. The back button closes the
 * screen.
 */
package com.app.wyyj.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.base.MyBaseActivity;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.ChargeBean;
import com.app.wyyj.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ChargeActivity extends MyBaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_tv_price2)
    TextView tvPrice2;
    @BindView(R.id.tv_tv_price3)
    TextView tvPrice3;
    @BindView(R.id.tv_tv_price4)
    TextView tvPrice4;
    @BindView(R.id.tv_price5)
    TextView tvPrice5;

    private Disposable chargeDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        // Binding must follow setContentView, since the annotated fields are looked up in the
        // inflated layout and stay null until this call.
        ButterKnife.bind(this);

        init();
    }

    private void init() {
        tvTitle.setText("收费规则");
        // This is the only request made here, and nothing reloads the prices later, so they
        // reflect this one response.
        getStandard();
    }

    private void getStandard() {
        showProgressDialog("正在获取数据...");
        // Work is subscribed on the IO scheduler and observed on the main thread, because both
        // callbacks below change views and the dialog.
        chargeDisposable = RetrofitClient.getInstance().getApiService().getCharge()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<ChargeBean>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<ChargeBean>> listBaseBean) throws Exception {
                        dismissProgressDialog();
                        // Only a state of 1 updates the labels; any other state just closes the
                        // dialog and leaves the default texts.
                        if ((listBaseBean.getState()==1)){
                            // Entries are mapped by list position, not by any field: index 0 goes
                            // to tvPrice, 1 to tvPrice2 and so on up to 4, each shown as the price
                            // plus the per-lesson suffix, so a price of 80 reads 80元/课时.
                            if (listBaseBean.getData().size()>0 && listBaseBean.getData().get(0)!=null){
                                tvPrice.setText(listBaseBean.getData().get(0).getPrice()+"元/课时");
                            }
                            if (listBaseBean.getData().size()>1 && listBaseBean.getData().get(1)!=null){
                                tvPrice2.setText(listBaseBean.getData().get(1).getPrice()+"元/课时");
                            }
                            if (listBaseBean.getData().size()>2 && listBaseBean.getData().get(2)!=null){
                                tvPrice3.setText(listBaseBean.getData().get(2).getPrice()+"元/课时");
                            }
                            if (listBaseBean.getData().size()>3 && listBaseBean.getData().get(3)!=null){
                                tvPrice4.setText(listBaseBean.getData().get(3).getPrice()+"元/课时");
                            }
                            if (listBaseBean.getData().size()>4 && listBaseBean.getData().get(4)!=null){
                                tvPrice5.setText(listBaseBean.getData().get(4).getPrice()+"元/课时");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        ToastUtil.showShort(ChargeActivity.this,"网路链接错误，请检查后重试...");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (chargeDisposable != null) {
            chargeDisposable.dispose();
        }
        super.onDestroy();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
