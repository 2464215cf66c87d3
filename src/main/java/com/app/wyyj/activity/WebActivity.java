/*
 * 常见问题 (type 1, User/common_problem) 和关于我们 (type 2, User/about_us): 显示服务器返回的 HTML.
 */
package com.app.wyyj.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads one page when the screen is created and keeps the subscription in disposable. onDestroy
 * disposes it, so a late reply does not reach a finished screen.
 */
public class WebActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    private Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        // Any type other than 1 shows the about page. A missing extra defaults to 1, the problems
        // page.
        boolean problem = getIntent().getIntExtra("type", 1) == 1;
        tvTitle.setText(problem ? "常见问题" : "关于我们");
        Observable<BaseBean> call = problem ? RetrofitClient.getInstance().getApiService().getCommon()
                : RetrofitClient.getInstance().getApiService().getAbout();
        showProgressDialog("加载中...");
        disposable = call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean bean) throws Exception {
                        dismissProgressDialog();
                        // The data is rendered through Html.fromHtml on its toString value. A
                        // state other than 1, or null data, gives the same error toast as a failed
                        // request.
                        if (bean.getState() == 1 && bean.getData() != null) {
                            tvContent.setText(Html.fromHtml(bean.getData().toString()));
                        } else {
                            ToastUtil.showShort(WebActivity.this, "数据错误");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        ToastUtil.showShort(WebActivity.this, "数据错误");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            // Disposing stops the pending request's callbacks from running after the activity is
            // gone.
            disposable.dispose();
        }
        super.onDestroy();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
