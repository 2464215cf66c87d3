/*
 * 投诉反馈: 填写内容提交 (User/feedback), 成功后打开已反馈列表; 标题右侧 "已反馈" 直接打开列表.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ComplaintFeedbackActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.edt_content)
    EditText edtContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_feedback);
        ButterKnife.bind(this);
        tvTitle.setText("投诉反馈");
        tvTitle2.setText("已反馈");
    }

    /**
     * One handler serves back, the "已反馈" title and submit, dispatched by view id.
     */
    @OnClick({R.id.iv_back, R.id.tv_title2, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title2:
                startActivity(new Intent(this, HaveFeedbackActivity.class));
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // The text is trimmed, so input made only of spaces counts as empty and is rejected before
        // any request.
        String content = edtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort(this, "请输入反馈内容！");
            return;
        }
        showProgressDialog("正在提交...");
        HashMap<String, String> map = new HashMap<>();
        // The stored id and token identify the user; a missing value is sent as an empty string.
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("content", content);
        RetrofitClient.getInstance().getApiService().upIdea(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean bean) throws Exception {
                        dismissProgressDialog();
                        // The server message is toasted for every response, whether it succeeds or
                        // not.
                        ToastUtil.showShort(ComplaintFeedbackActivity.this, bean.getMsg());
                        // Only state 1 opens the feedback list and finishes this form, so Back
                        // does not return to the submitted text.
                        if (bean.getState() == 1) {
                            startActivity(new Intent(ComplaintFeedbackActivity.this, HaveFeedbackActivity.class));
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On a network error the form stays open with its text, so the user can
                        // submit again.
                        dismissProgressDialog();
                        ToastUtil.showShort(ComplaintFeedbackActivity.this, "提交失败");
                    }
                });
    }
}
