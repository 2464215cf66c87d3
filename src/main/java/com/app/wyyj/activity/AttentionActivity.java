/*
 * 我的关注: 列出关注的老师 (User/follow_list), 点一行打开老师主页; 在老师主页关注/取消关注后
 * isRefresh 置 true, 回到本页时重新加载.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.adapter.AttentionAdapter;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.bean.AttentionBean;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttentionActivity extends BaseActivity {
    /**
     * Static, so it outlives this screen. onCreate sets it true so the first onResume loads. Only
     * a successful load with data clears it, so after a failed load the next resume retries.
     */
    public static boolean isRefresh = true;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rc_view)
    RecyclerView rcView;
    @BindView(R.id.tv_error)
    TextView tvError;
    /**
     * Refreshes clear and refill this list in place and then notify the adapter that was built
     * over it.
     */
    private List<AttentionBean> mData = new ArrayList<>();
    private AttentionAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        ButterKnife.bind(this);
        tvTitle.setText("我的关注");
        isRefresh = true;
        mAdapter = new AttentionAdapter(this, mData);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AttentionBean>() {
            @Override
            public void onItemClick(View view, int position, AttentionBean bean) {
                Intent intent = new Intent(AttentionActivity.this, TeachIntroActivity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("type", 2);
                intent.putExtra("up", 1);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position, AttentionBean bean) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again on every return, so the flag keeps each return
        // from reloading unless something set it.
        if (isRefresh) getData();
    }

    private void getData() {
        showProgressDialog("加载中...");
        HashMap<String, String> map = new HashMap<>();
        // A missing id or token is sent as an empty string; the request is not skipped.
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        RetrofitClient.getInstance().getApiService().getAttention(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<AttentionBean>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<AttentionBean>> bean) throws Exception {
                        dismissProgressDialog();
                        // Success needs both state 1 and non-null data. State 1 with null data
                        // falls to the else branch and toasts the server message.
                        if (bean.getState() == 1 && bean.getData() != null) {
                            isRefresh = false;
                            mData.clear();
                            mData.addAll(bean.getData());
                            mAdapter.notifyDataSetChanged();
                            // The empty hint appears only when a successful load returns zero
                            // rows.
                            tvError.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            ToastUtil.showShort(AttentionActivity.this, bean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On a network error the old rows stay on screen and isRefresh stays true,
                        // so the next resume tries again.
                        dismissProgressDialog();
                        ToastUtil.showShort(AttentionActivity.this, "加载失败");
                    }
                });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
