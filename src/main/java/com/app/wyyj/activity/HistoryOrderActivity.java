/*
 * Shows the user's history orders in a pull-to-refresh, load-more list backed by HistoryOrderPres.
 * init sets up the list, adapter and loading listener, then asks the presenter for a first REFRESH
 * page. The presenter is handed this activity as its IHistoryOrderView, and that interface is how
 * it reports back: setHistoryOrderCount, setHistoryOrderListData, and the progress and toast
 * methods. refreshState is the shared flag that tells the list callback whether a response should
 * replace the list or go to the existing adapter, so each listener request sets it just before
 * calling the presenter.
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
import com.app.wyyj.activity.view.IHistoryOrderView;
import com.app.wyyj.adapter.HistoryOrderAdapter;
import com.app.wyyj.bean.HistoryOrderBean;
import com.app.wyyj.enmu.ListViewDataState;
import com.app.wyyj.presenter.HistoryOrderPres;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.UniversalItemDecoration;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderActivity extends BaseActivity implements IHistoryOrderView {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.recyclerview)
    XRecyclerView rcView;
    @BindView(R.id.tvOrderCount)
    TextView tvOrderCount;
    @BindView(R.id.tv_error)
    TextView tvError;

    private HistoryOrderPres pres;
    private List<HistoryOrderBean.HistoryOrder> listData = new ArrayList<>();
    private HistoryOrderAdapter historyOrderAdapter;
    /**
     * Set by the loading listener right before each presenter request. setHistoryOrderListData
     * reads it to choose between replacing the adapter and updating it.
     */
    private ListViewDataState refreshState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_historyorder);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("历史订单");
        rcView.setLayoutManager(new LinearLayoutManager(mContext));
        // Gives every row a top decoration of 1 in the color_list_line color, which is drawn as
        // the divider between orders.
        rcView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.top = 1;
                decoration.decorationColor = getResources().getColor(R.color.color_list_line);
                return decoration;
            }
        });
        rcView.setRefreshProgressStyle(22); // 刷新样式
        rcView.setLoadingMoreProgressStyle(22); // 加载下一页样式

        // The adapter starts on the empty listData field, so the list can be shown before any
        // response arrives.
        historyOrderAdapter = new HistoryOrderAdapter(listData);
        rcView.setAdapter(historyOrderAdapter);
        addlistener();

        /*
         * 请求数据
         */
        pres = new HistoryOrderPres(this, this);
        pres.getHistoryOrder(refreshState = ListViewDataState.REFRESH);

    }

    @Override
    public void setHistoryOrderCount(String count) {
        // Puts the count inside the completed-orders sentence, so "12" becomes 共完成12笔订单.
        tvOrderCount.setText("共完成" + count + "笔订单");
    }


    @Override
    public void setHistoryOrderListData(List<HistoryOrderBean.HistoryOrder> listData) {
        /*
         * 判断是刷新还是加载更多
         */
        L.e("listData = " + listData);
        // On REFRESH, a new adapter bound to the incoming list replaces the old one, so earlier
        // pages are dropped. Any other state passes the list to the current adapter's
        // notifyDataChanged.
        if (refreshState == ListViewDataState.REFRESH) {
            historyOrderAdapter = new HistoryOrderAdapter(listData);
            rcView.setAdapter(historyOrderAdapter);
            // An empty refresh result shows the tvError label with its text instead of rows.
            if (listData.size() < 1) {
                tvError.setVisibility(View.VISIBLE);
                tvError.setText("历史记录");
            } else {
                tvError.setVisibility(View.GONE);
            }
        } else {
            historyOrderAdapter.notifyDataChanged(listData);
        }
        // Both completion calls run on every response, so whichever indicator started the request,
        // refresh or load-more, is stopped.
        rcView.refreshComplete();
        rcView.loadMoreComplete();
    }

    @Override
    public void showText(String text) {
        ToastUtil.showShort(mContext,text);
    }

    @Override
    public void showProgress() {
        showProgressDialog("加载中...");
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();

    }

    private void addlistener() {
        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The new Handler binds to the looper of the UI thread this listener runs on, so
                // the request fires there after a 1000 ms pause.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshState = ListViewDataState.REFRESH;
                        pres.getHistoryOrder(refreshState);
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Set to LOADMORE before the call so the matching response is routed to
                        // the update path and not the replace path.
                        refreshState = ListViewDataState.LOADMORE;
                        pres.getHistoryOrder(refreshState);
                    }
                }, 1000);
            }
        });
    }

}
