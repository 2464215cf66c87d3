/*
 * Lists the user's open-class orders in a paged XRecyclerView, ten per page, with the page number
 * held in page and the rows held in mData. Pull-to-refresh resets to page 1 and clears the list;
 * load-more asks for the next page, and a failed later page rolls page back. Cancel and begin
 * events from the EventBus edit rows in place. Tapping a row opens its details. onCreateView binds
 * the views, onActivityCreated starts loading and listening, and onDestroyView stops both.
 */
package com.app.wyyj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.activity.OpenClassHistoryOrderActivity;
import com.app.wyyj.activity.OpenClassParticularsActivity;
import com.app.wyyj.adapter.MyOpenClassAdapter;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.OpenClassListBean;
import com.app.wyyj.event.BeginEvent;
import com.app.wyyj.event.CancelClasssEvent;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOpenClassFragment extends BaseFragment {

    @BindView(R.id.tvHistoryOrder)
    TextView tvHistoryOrder;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.xr_comment)
    XRecyclerView xrComment;

    Unbinder unbinder;
    private View contentView;
    /**
     * Shared by the adapter, the event handlers and the item click handler, so positions in the
     * list and in mData must stay the same.
     */
    private List<OpenClassListBean> mData = new ArrayList<>();
    private MyOpenClassAdapter mAdapter;
    /**
     * Holds every pending request so onDestroyView can drop them before the views are unbound.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * 1-based page number sent as "p"; rises on load-more and falls back on a failed load.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_my_open_class, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // Unregistered again in onDestroyView.
        EventBus.getDefault().register(this);
        // The request is started before mAdapter exists. Its result is posted to the main thread,
        // which is still running init, so the callback only runs after the adapter is set.
        getOpenClass();
        mAdapter = new MyOpenClassAdapter(getActivity(), mData);
        xrComment.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrComment.setLayoutManager(layoutManager);
        xrComment.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xrComment.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        addlistener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CancelClasssEvent event) {
        for (int i = 0; i < mData.size(); i++) {
            if (event.getOrderId().equals(mData.get(i).getId())) {
                mData.remove(i);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadBegin(BeginEvent event) {
        for (int i = 0; i < mData.size(); i++) {
            if (event.getOrderId().equals(mData.get(i).getId())) {
                mData.get(i).setStatus(300);
                mData.get(i).setOcs_status(2);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void getOpenClass() {
        HashMap<String, String> map = new HashMap<>();
        // Credentials come from SPUtils with "" as the default, so a signed-out user still sends
        // the request with empty values.
        map.put("id", SPUtils.get(getActivity(), "id", "").toString());
        map.put("token", SPUtils.get(getActivity(), "token", "").toString());
        map.put("p", String.valueOf(page));
        map.put("pageNum", "10");

        disposables.add(RetrofitClient.getInstance().getApiService().getAllOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<OpenClassListBean>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<OpenClassListBean>> listBaseBean) throws Exception {
                        // One method serves both refresh and load-more, so both spinners are
                        // stopped whichever one started the call.
                        xrComment.refreshComplete();
                        xrComment.loadMoreComplete();
                        if (listBaseBean.getState() == 1) {
                            mData.addAll(listBaseBean.getData());
                            mAdapter.notifyDataSetChanged();
                            // The empty message shows only when page 1 comes back empty. On a
                            // later page the earlier rows keep mData non-empty, so the message is
                            // hidden.
                            if (mData.size() < 1 && page == 1) {
                                tvError.setVisibility(View.VISIBLE);
                                tvError.setText("暂时没有公开课");
                            } else {
                                tvError.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.showShort(getActivity(), listBaseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On page 1 an error text replaces the list. On a later page the number is
                        // stepped back: a failure on page 3 leaves page at 2, so the next
                        // load-more asks for page 3 again.
                        if (page == 1) {
                            tvError.setVisibility(View.VISIBLE);
                            tvError.setText("暂无数据");
                        }
                        if (page != 1) {
                            page--;
                        }
                        xrComment.refreshComplete();
                        xrComment.loadMoreComplete();
                    }
                }));
    }

    private void addlistener() {
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object model) {
                Intent intent = new Intent(getActivity(), OpenClassParticularsActivity.class);
                // The position indexes mData directly, which holds because the adapter was built
                // over this same list.
                intent.putExtra("orderId", mData.get(position).getId());
                intent.putExtra("ocsId", mData.get(position).getOcs_id());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position, Object model) {

            }
        });
        xrComment.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Runs one second later on the main thread. The list is cleared and redrawn before
                // fetching, so page 1 is not added after the old rows.
                new Handler().postDelayed(new Runnable() {
                    @Override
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

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is raised before the request; the error handler lowers it again if
                        // this page fails.
                        page++;
                        getOpenClass();
                    }
                }, 1000);

            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in init. clear() disposes of pending requests, so no
        // callback reaches views that are about to be unbound, and the container can still be used
        // again.
        EventBus.getDefault().unregister(this);
        disposables.clear();
        unbinder.unbind();
    }

    @OnClick(R.id.tvHistoryOrder)
    public void onViewClicked() {
        startActivity(new Intent(getActivity(), OpenClassHistoryOrderActivity.class));
    }
}
