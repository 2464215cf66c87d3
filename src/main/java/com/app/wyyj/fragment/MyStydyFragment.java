/*
 * Shows the signed-in user's booked lessons as a paged list with pull-to-refresh and load-more,
 * ten rows per request, using the stored id and token. onActivityCreated runs init, which starts
 * the first fetch and wires the adapter and listeners. Every later load goes through getStudy,
 * which reads the shared page counter and appends results to the shared mData list. Refresh paths
 * clear mData and reset page to 1 before fetching, while load-more raises page first. A tap routes
 * the item by its status to the booking screen or the course details screen, and the EventBus
 * registration made in onCreateView is undone in onDestroyView along with pending requests and
 * view bindings.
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
import butterknife.Unbinder;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.activity.CourseDetailsAct;
import com.app.wyyj.activity.HistoryOrderActivity;
import com.app.wyyj.activity.YueKeActivity;
import com.app.wyyj.adapter.StudyAdapter;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.OrderDetailsBean;
import com.app.wyyj.bean.StudyBean;
import com.app.wyyj.event.CourseDetailsActEvent;
import com.app.wyyj.event.DelOrderEvent;
import com.app.wyyj.event.RefreshOrderListEvent;
import com.app.wyyj.event.YueKeActEvnentBean;
import com.app.wyyj.model.CourseStateModel;
import com.app.wyyj.model.listener.IModelDataResult;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的约课
 */

public class MyStydyFragment extends BaseFragment {
    @BindView(R.id.tvHistoryOrder)
    TextView tvHistoryOrder;
    @BindView(R.id.xr_comment)
    XRecyclerView xrComment;
    private StudyAdapter mAdapter;
    Unbinder unbinder;
    /**
     * Backing list handed to the adapter in init; the code always changes it in place with clear
     * or addAll and then notifies the adapter.
     */
    private List<StudyBean> mData = new ArrayList<>();
    private View contentView;
    /**
     * One-based page number sent as "p". It is reset to 1 on refresh, raised on load-more, and
     * stepped back when a later page fails.
     */
    private int page = 1;
    /**
     * Holds the in-flight requests so onDestroyView can dispose them before their callbacks reach
     * unbound views.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    @BindView(R.id.tv_error)
    TextView tvError;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.main_ft_my_study, container, false);
        // Binding has to come before any use of the annotated views, and registering here lets
        // refresh events arrive while the view exists.
        unbinder = ButterKnife.bind(this, contentView);
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // The request starts before mAdapter is assigned, but its result is delivered later on the
        // main thread, after init returns, so the callback finds the adapter set.
        getStudy();
        mAdapter = new StudyAdapter(getActivity(), mData);
        xrComment.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrComment.setLayoutManager(layoutManager);
        xrComment.setRefreshProgressStyle(22);
        xrComment.setLoadingMoreProgressStyle(22);
        tvHistoryOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               getActivity().startActivity(new Intent(getActivity(), HistoryOrderActivity.class));
            }
        });
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, Object model) {
                //老师ID为0且status=100时去约课
                if (mData.get(position).getStatus()==100&&mData.get(position).getTeacher_id()==0){
                    //需要先获取订单的详细信息
                    showProgressDialog("请等待...");
                    // The request uses the stored user id and token plus the tapped order's id;
                    // the callback dismisses the progress dialog first, whatever the result.
                    Map<String,String > params = new HashMap<>();
                    params.put("id", SPUtils.get(getActivity(),"id","").toString());
                    params.put("token", SPUtils.get(getActivity(),"token","").toString());
                    params.put("order_id",mData.get(position).getId());

                    CourseStateModel model1 = new CourseStateModel(getActivity());
                    model1.getOrderDetailsData(params, new IModelDataResult<BaseBean<OrderDetailsBean>>() {
                        @Override
                        public void result(BaseBean<OrderDetailsBean> orderDetailsBeanBaseBean) {
                            dismissProgressDialog();
                            // A null result only shows a toast; a non-null result whose state is
                            // not 1 does nothing beyond closing the dialog.
                            if (orderDetailsBeanBaseBean == null) {
                                ToastUtil.showShort(getActivity(), "没有数据！");
                            } else {
                                if (orderDetailsBeanBaseBean.getState() == 1) {
                                    //获取成功以后带数据去下单页面
                                    OrderDetailsBean dateBean = orderDetailsBeanBaseBean.getData();
                                    YueKeActEvnentBean event = new YueKeActEvnentBean();
                                    event.setOrder_id(dateBean.getId());
                                    event.setTime("约课时间: "+dateBean.getClass_start_time()+"    "+dateBean.getClass_time()+"课时");
                                    event.setAddr("上课地点: "+dateBean.getClass_address());
                                    event.setCourseCategory("课程分类: "+dateBean.getCourse_category());
                                    event.setLevel("教师级别: "+ dateBean.getTeacher_level());
                                    event.setShowDialog(false);
                                    // The class time string is parsed as the lesson count, so
                                    // Double.parseDouble throws NumberFormatException if it is not
                                    // numeric.
                                    event.setKeishi(Double.parseDouble(dateBean.getClass_time()));
                                    // The price comes from the teacher level text with its first
                                    // four and last four characters removed; for a 12-character
                                    // string the parsed part is characters 4 to 7, and a string
                                    // shorter than eight characters makes substring throw.
                                    event.setPrice(Double.parseDouble(dateBean.getTeacher_level().substring(
                                            4, dateBean.getTeacher_level().length() - 4)));
                                    YueKeActivity.startActvity(getActivity(),false,event);
                                }
                            }
                        }
                    });
                }else if(mData.get(position).getStatus()==50){
                    // Sticky posting keeps the latest event of each type in EventBus, so the
                    // details screen can still receive the delete marker and the order id when it
                    // registers after starting. Status 50 is the only branch that sends
                    // DelOrderEvent.
                    EventBus.getDefault().postSticky(new DelOrderEvent());
                    CourseDetailsActEvent courseDetailsActEvent = new CourseDetailsActEvent();
                    courseDetailsActEvent.setOrderID(mData.get(position).getId());
                    EventBus.getDefault().postSticky(courseDetailsActEvent);
                    startActivity(new Intent(getActivity(), CourseDetailsAct.class));
                }else {
                    //课程详情
                    final CourseDetailsActEvent courseDetailsActEvent = new CourseDetailsActEvent();
                    courseDetailsActEvent.setOrderID(mData.get(position).getId());
                    EventBus.getDefault().postSticky(courseDetailsActEvent);
                    startActivity(new Intent(getActivity(), CourseDetailsAct.class));
                }
            }

            @Override
            public void onItemLongClick(View view, int position, Object model) {

            }
        });
        //刷新
        addlistener();
    }
    /**
     * Runs on the main thread when a refresh event is posted. It resets to page 1 and empties the
     * list before refetching, so the reload replaces rows instead of appending them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshOrderListEvent(RefreshOrderListEvent event){
        page = 1;
        mData.clear();
        mAdapter.notifyDataSetChanged();
        getStudy();
    }
    private void getStudy() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(getActivity(),"id","").toString());
        map.put("token",SPUtils.get(getActivity(),"token","").toString());
        // The page size is fixed at 10, and page is read at call time, so callers must set page
        // before calling.
        map.put("p",String.valueOf(page));
        map.put("pageNum","10");
        mDisposables.add(RetrofitClient.getInstance().getApiService().getStudy(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<StudyBean>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<StudyBean>> listBaseBean) throws Exception {
                        // Both indicators are stopped whichever gesture started the load, because
                        // refresh and load-more share this callback.
                        xrComment.refreshComplete();
                        xrComment.loadMoreComplete();
                        if (listBaseBean.getState()==1){
                            // Results are always appended; a caller that wants a fresh list clears
                            // mData beforehand.
                            mData.addAll(listBaseBean.getData());
                            mAdapter.notifyDataSetChanged();
                            // The empty message appears only when page 1 comes back empty; an
                            // empty later page keeps the rows already shown.
                            if (mData.size()<1&&page==1){
                                tvError.setVisibility(View.VISIBLE);
                                tvError.setText("暂时没有约课");
                            } else {
                                tvError.setVisibility(View.GONE);
                            }
                        }else {
                            // A state other than 1 shows the server's message and leaves both the
                            // list and the page number unchanged.
                            ToastUtil.showShort(getActivity(),listBaseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On a network or parsing failure, page 1 shows a placeholder. A failed
                        // later page steps page back, so the next load-more asks for the same page
                        // again: a failure on page 3 leaves page at 2, and the next load-more
                        // requests 3.
                        if (page==1){
                            tvError.setVisibility(View.VISIBLE);
                            tvError.setText("暂无数据");
                        }
                        if (page!=1)page--;
                        xrComment.refreshComplete();
                        xrComment.loadMoreComplete();
                    }
                }));
    }
    private void addlistener() {
        xrComment.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The one-second delay runs on a Handler created on the main thread, so the list
                // changes below happen on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mData.clear();
                        page = 1;
                        mAdapter.notifyDataSetChanged();
                        getStudy();
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The increment comes before the fetch because getStudy reads page; the
                        // error handler undoes it if that page fails.
                        page++;
                        mAdapter.notifyDataSetChanged();
                        getStudy();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing first stops pending responses from reaching the views that unbind then
        // releases.
        mDisposables.clear();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
