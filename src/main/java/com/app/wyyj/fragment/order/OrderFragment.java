/*
 * Shows one order status's orders in a paged XRecyclerView. Each request passes the stored user
 * id, token and the order_status argument to the ProductChangePres presenter, which returns rows
 * through setPageData. The fields p and loadingMore link each request to its reply: load-more asks
 * for page p+1, and setPageData advances p only when a load-more succeeds. Pull-to-refresh and a
 * RefreshOrderDetailsList event both clear the adapter before asking again.
 */
package com.app.wyyj.fragment.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.wyyj.R;
import com.app.wyyj.activity.OrderDetailsActivity;
import com.app.wyyj.activity.view.IProductChangeView;
import com.app.wyyj.adapter.OrderChangeAdapter;
import com.app.wyyj.bean.ProductChangeBean;
import com.app.wyyj.event.RefreshOrderDetailsList;
import com.app.wyyj.fragment.BaseFragment;
import com.app.wyyj.listener.BaseOnItemClickListener;
import com.app.wyyj.presenter.ProductChangePres;
import com.app.wyyj.presenter.pres.IProductChangePres;
import com.app.wyyj.utils.SPUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @project WYYJ_Andriod
 * @packageName com.app.wyyj.fragment.order
 * @description 订单Fragment
 */
public class OrderFragment extends BaseFragment implements IProductChangeView {

    @BindView(R.id.xclView)
    XRecyclerView xclView;
    @BindView(R.id.tv_error)
    TextView tvError;
    Unbinder unbinder;
    private OrderChangeAdapter adapter;
    private IProductChangePres mPresenter;
    private View contentView;
    //初始化加载的页数
    private int p = 1;
    /**
     * Page size; onRefreshOrderDetailsListEvent multiplies it by p to reload every page shown so
     * far.
     */
    private int pageNum = 10;//初始化加载的每页条数
    /**
     * Set by onLoadMore and reset by both refresh paths, so setPageData can tell whether to
     * advance p.
     */
    private boolean loadingMore = false;

    /**
     * Every request reads order_status from these arguments, so without them getArguments()
     * returns null and loading fails.
     */
    public static OrderFragment newInstance(String order_status) {
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_status", order_status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       contentView = LayoutInflater.from(getActivity()).inflate(R.layout.ft_order, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        init();
        // Registered after init() so that adapter and mPresenter exist when a refresh event
        // arrives.
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshOrderDetailsListEvent(RefreshOrderDetailsList event){
        showProgressDialog("刷新中...");
        loadingMore = false;
        adapter.clearDataList();
        adapter.notifyDataSetChanged();
        // Reloads everything as one page. With p = 3 it asks for page 1 with 30 rows, and p stays
        // 3, so the next load-more asks for page 4 of 10, which holds rows 31 to 40.
        mPresenter.getShopOrderList(SPUtils.get(getActivity(), "id", "").toString(), SPUtils.get(getActivity(), "token", "").toString(), getArguments().getString("order_status"), 1, pageNum * p);
    }

    private void init() {

        xclView.setLayoutManager(new LinearLayoutManager(getActivity()));
        xclView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Refresh starts paging over, so the page counter and the load-more flag are reset
                // before the list is cleared.
                p = 1;
                loadingMore = false;
                //下拉刷新，清除原有数据
                adapter.clearDataList();
                adapter.notifyDataSetChanged();
                mPresenter.getShopOrderList(SPUtils.get(getActivity(), "id", "").toString(), SPUtils.get(getActivity(), "token", "").toString(), getArguments().getString("order_status"), p, pageNum);
            }

            @Override
            public void onLoadMore() {
                // Requests the next page; p is advanced only when that page's data arrives, so a
                // failed load asks for the same page again.
                loadingMore = true;
                mPresenter.getShopOrderList(SPUtils.get(getActivity(), "id", "").toString(), SPUtils.get(getActivity(), "token", "").toString(), getArguments().getString("order_status"), p + 1, pageNum);
            }
        });
        // The listener above reads adapter and mPresenter only when it fires, so building them
        // afterwards is enough.
        adapter = new OrderChangeAdapter();
        adapter.setOnItemClickListener(new BaseOnItemClickListener<ProductChangeBean>() {
            @Override
            public void itemClick(RecyclerView.Adapter adapter, ProductChangeBean item, int position, View view) {
                //点击某一项
                OrderDetailsActivity.startActivity(view.getContext(), item.getStatus(), item.getId());
            }
        });
        xclView.setAdapter(adapter);
        mPresenter = new ProductChangePres(getActivity(), this);
        showProgress();
        // The first load uses p = 1 and pageNum = 10.
        mPresenter.getShopOrderList(SPUtils.get(getActivity(), "id", "").toString(), SPUtils.get(getActivity(), "token", "").toString(), getArguments().getString("order_status"), p, pageNum);
    }


    @Override
    public void showProgress() {
        showProgressDialog("加载中....");
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }

    @Override
    public void refreshComplete() {
        // Ends the pull-to-refresh header animation.
        xclView.refreshComplete();
    }

    @Override
    public void loadMoreComplete() {
        xclView.loadMoreComplete();
    }

    /**
     * Appends rather than replaces, so the refresh paths clear the adapter before they ask again.
     * Example: p = 1 and onLoadMore asks for page 2; when the rows arrive, loadingMore is true, so
     * p becomes 2 and the next load-more asks for page 3. An empty later page leaves tvError as it
     * was.
     */
    @Override
    public void setPageData(List<ProductChangeBean> list) {
        dismissProgress();
        if (loadingMore) {
            loadingMore = false;
            p++;
        }
        adapter.addDataList(list);
        adapter.notifyDataSetChanged();
        // The "no data" text is shown only when the first page comes back empty, and hidden once
        // a reload brings rows.
        if (list.size() < 1 && p == 1) {
            tvError.setVisibility(View.VISIBLE);
            tvError.setText("没有数据");
        } else if (list.size() > 0) {
            tvError.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register in onCreateView, and unbinding releases the bound views.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }
}
