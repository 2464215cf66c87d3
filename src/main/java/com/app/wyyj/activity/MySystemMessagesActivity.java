/*
 * Shows the user's system messages in a paged, pull-to-refresh list and lets them open or delete
 * messages. init builds the adapter and listeners and loads page 1, and getData appends each
 * fetched page to mData, which the adapter renders. Tapping a row either opens the related course
 * detail or, in edit mode, toggles its id in delPositions; unread rows are first marked read via
 * isRead. The title-bar button drives edit mode through setDel. A received FirstEvent triggers
 * del, and a successful server delete lets setDelList prune mData and leave edit mode.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.adapter.CouponsToRemindAdapter;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.SystemMessagesBean;
import com.app.wyyj.event.CourseDetailsActEvent;
import com.app.wyyj.utils.FirstEvent;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.CustomDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//我的-系统通知
public class MySystemMessagesActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
    @BindView(R.id.rc_view)
    XRecyclerView rcView;
    @BindView(R.id.tv_error)
    TextView tvError;
    /**
     * Backing list shared with the adapter. It is changed in place and followed by
     * notifyDataSetChanged, so it must not be swapped for a new list instance.
     */
    private List<SystemMessagesBean> mData = new ArrayList<>();
    private CouponsToRemindAdapter mAdapter;
    /**
     * 1-based page number sent as p. Refresh resets it to 1, load-more increments it, and a failed
     * load-more rolls it back.
     */
    private int page = 1;
    /**
     * Edit-mode flag and the ids of the selected messages; these are message ids, not list
     * indexes. Both are public static, so their values outlive any one instance of this activity,
     * which is why init resets them.
     */
    public static boolean isDel = false;
    public static List<String> delPositions = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_to_remind);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Clear any selection state left over from an earlier instance of this screen before the
        // adapter is built.
        isDel = false;
        delPositions.clear();
        tvTitle.setText("系统通知");

        tvTitle2.setText("编辑");

        mAdapter = new CouponsToRemindAdapter(this, mData, 2);
        rcView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(layoutManager);
        rcView.setRefreshProgressStyle(22);
        rcView.setLoadingMoreProgressStyle(22);
        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh waits one second on the main thread, then empties the list before
                // fetching page 1, so the response replaces the list rather than appending to it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        page = 1;
                        getData();
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {
                // Load-more advances the page and appends the results; getData undoes the
                // increment if the request fails.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getData();
                    }
                }, 1000);
            }
        });

        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object model) {
                // In edit mode a tap toggles the row's message id in the selection, and the
                // adapter is refreshed so it can redraw the rows.
                if (isDel) {
                    if (delPositions.contains(mData.get(position).getId())) {
                        delPositions.remove(mData.get(position).getId());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        delPositions.add(mData.get(position).getId());
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Unread messages go through isRead, which opens CourseDetailsAct after
                    // marking whatever the order status. Read ones route by order_status: 200 or
                    // 300 open CourseDetailsAct, 666 or -404 open CourseDetailsActivity with the
                    // order id as an extra, and any other status shows an order-deleted toast.
                    if (mData.get(position).getIs_read().equals("0")) {
                        isRead(position);
                    } else if (mData.get(position).getOrder_status() == 200 || mData.get(position).getOrder_status() == 300) {
                        CourseDetailsActEvent courseDetailsActEvent = new CourseDetailsActEvent();
                        courseDetailsActEvent.setOrderID(mData.get(position).getOrder_id());
                        // Posted sticky before startActivity, so CourseDetailsAct can still
                        // receive the order id when it registers after starting.
                        EventBus.getDefault().postSticky(courseDetailsActEvent);
                        startActivity(new Intent(MySystemMessagesActivity.this, CourseDetailsAct.class));
                    } else if (mData.get(position).getOrder_status() == 666 || mData.get(position).getOrder_status() == -404) {
                        Intent intent = new Intent(MySystemMessagesActivity.this, CourseDetailsActivity.class);
                        intent.putExtra("id", mData.get(position).getOrder_id());
                        startActivity(intent);
                    } else {
                        ToastUtil.showShort(MySystemMessagesActivity.this, "订单已删除");
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position, Object model) {

            }
        });

        getData();
    }

    /**
     * Marks one message read on the server. Only on state 1 is the local copy set to "1" and the
     * detail screen opened; otherwise the server message is toasted. position is looked up again
     * inside the callback, so it refers to whatever row holds that index when the response
     * arrives.
     */
    private void isRead(final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("id", SPUtils.get(this, "id", "").toString());
        params.put("token", SPUtils.get(this, "token", "").toString());
        params.put("msg_id", mData.get(position).getId());
        RetrofitClient.getInstance().getApiService().setReadSystemMessage(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        if (baseBean.getState() == 1) {
                            mData.get(position).setIs_read("1");
                            mAdapter.notifyDataSetChanged();
                            CourseDetailsActEvent courseDetailsActEvent = new CourseDetailsActEvent();
                            courseDetailsActEvent.setOrderID(mData.get(position).getOrder_id());
                            EventBus.getDefault().postSticky(courseDetailsActEvent);
                            startActivity(new Intent(MySystemMessagesActivity.this, CourseDetailsAct.class));
                        } else {
                            ToastUtil.showShort(MySystemMessagesActivity.this, baseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                    }
                });

    }

    /**
     * Requests the current page with 10 items per page and appends the result to mData. Both the
     * refresh and load-more indicators are stopped on every outcome. The empty-state text appears
     * only when page 1 comes back empty; an empty later page just adds nothing.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", SPUtils.get(this, "id", "").toString());
        params.put("token", SPUtils.get(this, "token", "").toString());
        params.put("p", String.valueOf(page));
        params.put("pageNum", "10");
        RetrofitClient.getInstance().getApiService().getSystemMessage(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<SystemMessagesBean>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<SystemMessagesBean>> listBaseBean) throws Exception {
                        dismissProgressDialog();
                        rcView.refreshComplete();
                        rcView.loadMoreComplete();
                        if (listBaseBean.getState() == 1) {
                            mData.addAll(listBaseBean.getData());
                            mAdapter.notifyDataSetChanged();
                            if (mData.size() < 1 && page == 1) {
                                tvError.setVisibility(View.VISIBLE);
                                tvError.setText("暂无系统消息");
                            } else {
                                tvError.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.showShort(MySystemMessagesActivity.this, listBaseBean.getMsg());
                            if (page != 1) {
                                page--;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        // On failure, page 1 shows a no-data message, while a later page is
                        // decremented so the next load-more asks for the same page again. For
                        // example, a failed page 3 leaves page at 2.
                        if (page == 1) {
                            tvError.setVisibility(View.VISIBLE);
                            tvError.setText("暂无数据");
                        }
                        if (page != 1) {
                            page--;
                        }
                        rcView.refreshComplete();
                        rcView.loadMoreComplete();
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.tv_title2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title2:
                setDel();
                break;
        }
    }

    /**
     * 删除
     */
    private void setDel() {
        // The first tap enters edit mode and relabels the button as delete. A second tap with a
        // selection asks for confirmation through CustomDialog; with nothing selected it simply
        // leaves edit mode.
        if (!isDel) {
            isDel = true;
            mAdapter.notifyDataSetChanged();
            tvTitle2.setText("删除");
        } else {
            if (delPositions.size() > 0) {
                CustomDialog customDialog = new CustomDialog(this, R.style.mystyle, R.layout.customdialog, "温馨提示", "确认删除");
                customDialog.show();
            } else {
                isDel = false;
                delPositions.clear();
                tvTitle2.setText("编辑");
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    //删除的Event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Any FirstEvent delivered on the main thread deletes the current selection; the event's
        // contents are not read.
        del();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    //删除选中的消息
    private void del() {
        showProgressDialog("正在删除消息");
        String msg_ids = "";
        // Joins the selected ids with commas; for example, ids 5 and 9 give "5,9".
        for (int i = 0; i < delPositions.size(); i++) {
            if (i == 0) {
                msg_ids = delPositions.get(i);
            } else {
                msg_ids = msg_ids + "," + delPositions.get(i);
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("id", SPUtils.get(this, "id", "").toString());
        params.put("token", SPUtils.get(this, "token", "").toString());
        params.put("msg_id", msg_ids);
        RetrofitClient.getInstance().getApiService().setDelSystemMessage(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        dismissProgressDialog();
                        ToastUtil.showShort(MySystemMessagesActivity.this, baseBean.getMsg());
                        // The server message is toasted either way; only state 1 removes rows from
                        // the local list.
                        if (baseBean.getState() == 1) {
                            setDelList();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                    }
                });
    }

    private void setDelList() {
        // Removes every row whose id appears in delPositions, compared with equals. For example,
        // with ids [a,b,c] and b selected, b is removed at i=1. i then drops to 0 and the loop
        // increment brings it back to 1, which now points at c.
        for (int i = 0; i < mData.size(); i++) {
            for (int k = 0; k < delPositions.size(); k++) {
                if (mData.get(i).getId().equals(delPositions.get(k))) {
                    mData.remove(i);
                    // stay on this index, the next item has moved into it
                    i--;
                    break;
                }
            }
        }
        // Leaves edit mode afterwards, the same way the no-selection branch of setDel does.
        isDel = false;
        delPositions.clear();
        tvTitle2.setText("编辑");
        mAdapter.notifyDataSetChanged();
    }

}
