/*
 * Lists the user's submitted feedback in an XRecyclerView with pull-to-refresh and load-more.
 * getHaveFeedback requests one page of 10 items using the shared page counter and the saved
 * session. It appends the result to the list the adapter shares. Refresh resets the list and page
 * to 1, and load-more advances the page. A failed request rolls the page back so the same page can
 * be asked for again.
 */
package com.app.wyyj.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.adapter.HaveFeedbackAdapter;
import com.app.wyyj.base.MyBaseActivity;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.HaveFeedbackBean;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HaveFeedbackActivity extends MyBaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rc_view)
    XRecyclerView rcView;


    private HaveFeedbackAdapter mAdapter;
    private List<HaveFeedbackBean> mData = new ArrayList<>();
    /**
     * 1-based page number sent as "p"; the refresh and load-more listeners change it, and the
     * error callback rolls it back.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_have_feedback);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("已反馈");

        showProgressDialog("正在获取数据...");
        // The request starts before the adapter is set, but its result comes back through the main
        // thread's queue, so init has finished and mAdapter exists before the callback runs.
        getHaveFeedback();

        mAdapter = new HaveFeedbackAdapter(this, mData);
        rcView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(layoutManager);

        rcView.setRefreshProgressStyle(22);
        rcView.setLoadingMoreProgressStyle(22);
        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Both listeners wait one second on the main thread before acting.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the list and resetting page before the request stops refreshed
                        // rows from being appended after the old ones.
                        mData.clear();
                        page = 1;
                        mAdapter.notifyDataSetChanged();
                        getHaveFeedback();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each load-more asks for the next page; its rows are appended after those
                        // already shown.
                        page++;
                        mAdapter.notifyDataSetChanged();
                        getHaveFeedback();
                    }
                }, 1000);
            }
        });
    }

    private void getHaveFeedback() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("p", String.valueOf(page));
        // Fixed page size of 10 items per request.
        map.put("pageNum", "10");
        RetrofitClient.getInstance().getApiService()
                .getHaveFeedback(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<HaveFeedbackBean>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<HaveFeedbackBean>> listBaseBean)
                            throws Exception {
                        dismissProgressDialog();
                        // Both completion calls are made because the same callback serves refresh
                        // and load-more, and only one of the two indicators is running.
                        rcView.refreshComplete();
                        rcView.loadMoreComplete();
                        if (listBaseBean.getState() == 1){
                            // Rows are appended to the shared list, so page 1 after a refresh
                            // starts from an empty list.
                            mData.addAll(listBaseBean.getData());
                            mAdapter.notifyDataSetChanged();
                        }else {
                            ToastUtil.showShort(HaveFeedbackActivity.this, listBaseBean.getMsg());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        // Undoes a load-more's increment so the next attempt asks for the same
                        // page again; page 1 is never lowered, so it cannot reach 0.
                        if (page != 1){
                            page--;
                        }
                        rcView.refreshComplete();
                        rcView.loadMoreComplete();
                        ToastUtil.showShort(HaveFeedbackActivity.this, "获取数据失败");
                    }
                });
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        // Only the back button is wired here; it closes the screen.
        switch (view.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                break;
        }
    }
}
