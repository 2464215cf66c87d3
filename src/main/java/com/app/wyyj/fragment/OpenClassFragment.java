/*
 * Lists open classes for one sort order as a paged, refreshable list under a header that shows the
 * count of completed open classes. All requests share one parameter map. init fills in id, token,
 * page, page size and the sort order from the arguments, and the EventBus handlers for filter
 * events and location updates rewrite filter and location keys before reloading page 1. getData
 * sends a copy of that map and remembers which page it asked for, so page 1 replaces the list and
 * later pages append. onDestroyView unregisters from EventBus, cancels pending delayed loads and
 * in-flight requests, and then unbinds the views.
 */
package com.app.wyyj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.activity.OpenClassActivity;
import com.app.wyyj.adapter.OpenClassAdapter;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.OpenClassBean;
import com.app.wyyj.event.OpenClassListEvent;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.SPUtils;
import com.baidu.location.BDLocation;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenClassFragment extends BaseFragment {

    @BindView(R.id.rc_view)
    XRecyclerView rcView;
    @BindView(R.id.tv_error)
    TextView tvError;
    Unbinder unbinder;
    private OpenClassAdapter mAdapter;
    private List<OpenClassBean.ListBean> mData = new ArrayList<>();
    private View contentView;
    /**
     * Count label inside the list header; it is found by id rather than bound by ButterKnife
     * because init inflates the header separately.
     */
    private TextView complete_order_num;
    private int page = 1;
    //地址查询信息
    private BDLocation defaultLocation;
    public static final String KEY_SORT_WAY = "sort_way";
    /**
     * Request parameters shared by refresh, load-more and both event handlers; getData copies the
     * map for each request.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * A single Handler carries the delayed loads so onDestroyView can cancel all of them at once.
     */
    private final Handler handler = new Handler();
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Creates a tab for the given sort order and keeps the value in the arguments, where init
     * reads it.
     */
    public static OpenClassFragment newInstance(String sort_way) {
        OpenClassFragment openClassFragment = new OpenClassFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SORT_WAY, sort_way);
        openClassFragment.setArguments(bundle);
        return openClassFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_open_class, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        // init runs before registration, so the map is filled before any filter or location event
        // can reach this instance.
        init();
        EventBus.getDefault().register(this);
        return contentView;
    }

    private void init() {
        mAdapter = new OpenClassAdapter(getActivity(), mData);
        rcView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(layoutManager);
        rcView.setRefreshProgressStyle(22);
        rcView.setLoadingMoreProgressStyle(22);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.head_open_class, null, false);
        complete_order_num = (TextView) header.findViewById(R.id.complete_order_num);
        rcView.addHeaderView(header);
        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh does not clear mData here; the success callback clears it
                        // because the request is for page 1, so old rows stay visible until new
                        // ones arrive.
                        page = 1;
                        map.put("p", String.valueOf(page));
                        getData(map);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load-more rolls the page number back.
                        page++;
                        map.put("p", String.valueOf(page));
                        getData(map);
                    }
                }, 1000);
            }
        });
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object model) {
                Intent intent = new Intent(getActivity(), OpenClassActivity.class);
                intent.putExtra("order_id", mData.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position, Object model) {

            }
        });
        map.put("id", SPUtils.get(getActivity(), "id", "").toString());
        map.put("token", SPUtils.get(getActivity(), "token", "").toString());
        map.put("p", String.valueOf(page));
        map.put("pageNum", "10");
        // Sort order "4" leaves the sort_way key out of the request, and any other value is sent
        // as given. getArguments must hold KEY_SORT_WAY, which newInstance guarantees.
        if (!getArguments().getString(KEY_SORT_WAY).equals("4")) {
            map.put("sort_way", getArguments().getString(KEY_SORT_WAY));
        }
    }

    /**
     * Runs on the main thread and rewrites the shared map before requesting page 1; each empty
     * filter field removes its key, while empty location fields fall back to the last received
     * location.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenClassListEvent(OpenClassListEvent event) {
        page = 1;
        map.put("p", String.valueOf(page));
        if (!TextUtils.isEmpty(event.getStart_time())) {
            map.put("start_time", event.getStart_time());
        } else {
            map.remove("start_time");
        }

        // If either coordinate is non-empty, both are sent as given, even when one of them is
        // empty. When both are empty and no location has arrived yet, the previous lng and lat
        // stay in the map.
        if (!TextUtils.isEmpty(event.getLng()) || !TextUtils.isEmpty(event.getLat())) {
            map.put("lng", event.getLng());
            map.put("lat", event.getLat());
        } else {
            if (defaultLocation != null) {
                map.put("lng", String.valueOf(defaultLocation.getLongitude()));
                map.put("lat", String.valueOf(defaultLocation.getLatitude()));
            }
        }

        // Province and city fall back to the stored location in the same way; with no location yet
        // they keep whatever values the map already holds.
        if (!TextUtils.isEmpty(event.getProvince())) {
            map.put("province", event.getProvince());
        } else {
            if (defaultLocation != null)
                map.put("province", defaultLocation.getProvince());
        }

        if (!TextUtils.isEmpty(event.getCity())) {
            map.put("city", event.getCity());
        } else {
            if (defaultLocation != null)
                map.put("city", defaultLocation.getCity());
        }

        if (!TextUtils.isEmpty(event.getDistrict())) {
            map.put("district", event.getDistrict());
        } else {
            map.remove("district");
        }

        // The category id is sent under the key course_name.
        if (!TextUtils.isEmpty(event.getCourse_category_id())) {
            map.put("course_name", event.getCourse_category_id());
        } else {
            map.remove("course_name");
        }

        if (!TextUtils.isEmpty(event.getProper())) {
            map.put("proper", event.getProper());
        } else {
            map.remove("proper");
        }

        getData(map);
        L.e("onOpenClassListEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBDLocation(BDLocation location) {
        defaultLocation = location;
        page = 1;
        map.put("p", String.valueOf(page));
        map.put("lng", String.valueOf(location.getLongitude()));
        map.put("lat", String.valueOf(location.getLatitude()));
        map.put("province", location.getProvince());
        map.put("city", location.getCity());
        getData(map);
    }

    private void getData(HashMap<String, String> map) {
        L.e("获取公开课请求参数： " + map.toString());
        // reqPage is captured because a refresh or load-more can change page before this response
        // arrives. The callbacks use it to choose between replacing and appending the rows.
        final int reqPage = page;
        // The map is copied so that edits from later events or scrolls cannot change the
        // parameters of this request once it has been handed to the io thread.
        disposables.add(RetrofitClient.getInstance().getApiService().getOpenClass(new HashMap<String, String>(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<OpenClassBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<OpenClassBean> listBaseBean) throws Exception {
                        rcView.refreshComplete();
                        rcView.loadMoreComplete();
                        complete_order_num.setText("已完成公开课" + listBaseBean.getData().getComplete_order_num() + "次");
                        // Results replace the list only on page 1 and are appended on later pages;
                        // the page is the one the request was sent for.
                        if (reqPage == 1)
                            mData.clear();
                        if (listBaseBean.getData().getList() != null) {
                            mData.addAll(listBaseBean.getData().getList());
                            mAdapter.notifyDataSetChanged();
                        }
                        // The empty message depends on the page field when the response arrives,
                        // not on reqPage.
                        if (mData.isEmpty() && page == 1) {
                            tvError.setVisibility(View.VISIBLE);
                            tvError.setText("暂无公开课");
                        } else {
                            tvError.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (page == 1) {
                            tvError.setVisibility(View.VISIBLE);
                            tvError.setText("暂无数据");
                        }
                        rcView.refreshComplete();
                        rcView.loadMoreComplete();
                        L.e("throwable = " + throwable.getMessage());
                        // The rollback applies only if no later load has moved page in the
                        // meantime. If load-more to page 3 fails while page is still 3, page
                        // becomes 2; if a refresh has already reset page to 1, it stays 1.
                        if (reqPage > 1 && page == reqPage)
                            page = reqPage - 1;
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Removing queued runnables stops a delayed refresh or load-more from firing after the
        // views are unbound.
        handler.removeCallbacksAndMessages(null);
        disposables.clear();
        unbinder.unbind();
    }
}
