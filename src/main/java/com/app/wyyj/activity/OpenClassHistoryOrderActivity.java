/*
 * Lists the user's past open-class orders ten at a time in a pull-to-refresh list, with a count of
 * completed lessons. The page field and the mData list are shared by getOpenClass and the refresh
 * and load-more listeners. Refresh resets to page 1 and clears the list. Load-more advances page
 * and appends. A failed load steps page back so the same page is asked for again. Tapping a row
 * opens the completed-course view for that order.
 */
package com.app.wyyj.activity;

import android.content.Intent;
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
import com.app.wyyj.adapter.OpenClassHistoryOrderAdapter;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.ClassHistoryOrderBean;
import com.app.wyyj.bean.OpenClassListBean;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OpenClassHistoryOrderActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
    @BindView(R.id.recyclerview)
    XRecyclerView rcView;
    @BindView(R.id.tvOrderCount)
    TextView tvOrderCount;
    @BindView(R.id.tv_error)
    TextView tvError;
    /**
     * Backing list owned by this activity and passed to the adapter. The adapter is told to redraw
     * after each change, and rows are looked up by position here on click.
     */
    private List<OpenClassListBean> mData = new ArrayList<>();

    private OpenClassHistoryOrderAdapter mAdapter;
    /**
     * One-based page number sent as "p". It changes only through refresh, load-more and the error
     * rollback.
     */
    private int page = 1;

    private CompositeDisposable mDisposables = new CompositeDisposable();

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_historyorder);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("历史订单");
        // The request is started before mAdapter is created. This works because the result is
        // delivered on the main thread after onCreate returns, and mAdapter exists by then.
        getOpenClass();
        mAdapter = new OpenClassHistoryOrderAdapter(this, mData);
        rcView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(layoutManager);
        // Both progress styles use the same numeric style constant from XRecyclerView.
        rcView.setRefreshProgressStyle(22);
        rcView.setLoadingMoreProgressStyle(22);
        addlistener();
    }

    private void getOpenClass() {
        showProgressDialog("正在获取历史订单");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("p", String.valueOf(page));
        // The page size is fixed at 10 and sent as a string, like all values in this map.
        map.put("pageNum", "10");
        mDisposables.add(RetrofitClient.getInstance().getApiService().getClassHistoryOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<ClassHistoryOrderBean>>() {
                               @Override
                               public void accept(@io.reactivex.annotations.NonNull BaseBean<ClassHistoryOrderBean>
                                                          listBaseBean) throws Exception {
                                   dismissProgressDialog();
                                   // Both completion calls are made whatever the outcome, so the
                                   // header and footer spinners stop after a refresh or a
                                   // load-more alike.
                                   rcView.refreshComplete();
                                   rcView.loadMoreComplete();
                                   if (listBaseBean.getState() == 1) {
                                       // The completed count is read from data only once state is 1.
                                       tvOrderCount.setText("已完成" + listBaseBean.getData().getOrder_complete_num() + "节");
                                       mData.addAll(listBaseBean.getData().getList());
                                       mAdapter.notifyDataSetChanged();
                                       // "No data" appears only when the first page comes back
                                       // empty. An empty later page just adds nothing.
                                       if (mData.size() < 1 && page == 1) {
                                           tvError.setVisibility(View.VISIBLE);
                                           tvError.setText("没有数据");
                                       } else if (mData.size() > 0) {
                                           tvError.setVisibility(View.GONE);
                                       }
                                   } else {
                                       ToastUtil.showShort(OpenClassHistoryOrderActivity.this, listBaseBean.getMsg());
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                   dismissProgressDialog();
                                   if (page == 1) {
                                       tvError.setVisibility(View.VISIBLE);
                                       tvError.setText("暂无数据");
                                   }
                                   // Rolls back the increment done by onLoadMore. For example, if
                                   // page 3 fails, page returns to 2, and the next load-more asks
                                   // for 3 again.
                                   if (page != 1) {
                                       page--;
                                   }
                                   rcView.refreshComplete();
                                   rcView.loadMoreComplete();
                               }
                           }
                ));
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mDisposables.dispose();
        super.onDestroy();
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    private void addlistener() {
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object model) {
                Intent intent = new Intent(OpenClassHistoryOrderActivity.this, CompleteCoursestateActivity.class);
                // The row id is sent as "orderId" and its ocs_id as "ocsId", taken from mData at
                // the clicked position.
                intent.putExtra("orderId", mData.get(position).getId());
                intent.putExtra("ocsId", mData.get(position).getOcs_id());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position, Object model) {

            }
        });

        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Both listeners wait one second before acting. Refresh must clear mData and
                // notify before fetching, so the new first page is not appended to old rows.
                mHandler.postDelayed(new Runnable(){
                    public void run() {
                        page = 1;
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        getOpenClass();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable(){
                    public void run() {
                        page++;
                        getOpenClass();
                    }
                }, 1000);
            }
        });
    }
}
