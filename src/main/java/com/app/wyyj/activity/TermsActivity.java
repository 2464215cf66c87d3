/*
 * Loads the user service agreement from the server and shows it, rendered from HTML, in a single
 * text view; the back icon closes the screen.
 */
package com.app.wyyj.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TermsActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_terms)
    TextView tvTerms;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_terms);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("用户服务条款");

        showProgressDialog("加载中...");
        RetrofitClient.getInstance().getApiService().registerAgreement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        dismissProgressDialog();
                        // Any non-null data is turned into a string and parsed as HTML; a null
                        // reply or null data shows an error toast instead.
                        if (baseBean != null && baseBean.getData()!=null)
                            tvTerms.setText(Html.fromHtml(baseBean.getData().toString()));
                        else ToastUtil.showShort(mContext,"数据错误");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A failed request dismisses the dialog, shows the same error toast and
                        // logs the exception message.
                        dismissProgressDialog();
                        ToastUtil.showShort(mContext,"数据错误");
                        L.e("用户条款出错 " + throwable.getMessage());
                    }
                });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
