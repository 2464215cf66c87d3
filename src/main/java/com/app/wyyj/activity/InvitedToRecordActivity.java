/*
 * Lists the users the current user invited, with pull-to-refresh and load-more paging. page and
 * mData are the shared state. Refresh clears mData and resets page to 1, load-more increments
 * page, and getInvitedList appends the reply for the current page to mData. A failed request rolls
 * page back, so the next load-more asks for the same page again. Tapping a row posts that record
 * as a sticky EventBus event and opens InvitationDetailsActivity, which takes the event off the
 * bus.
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
import com.app.wyyj.adapter.InvitedToRecordAdapter;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.base.MyBaseActivity;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.InvitedToRecordBean;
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

import org.greenrobot.eventbus.EventBus;

public class InvitedToRecordActivity extends MyBaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.rv_invited_to_record)
    XRecyclerView rvInvitedToRecord;
    @BindView(R.id.tv_error)
    TextView tvError;

    /**
     * The one list the adapter shows. getInvitedList only appends rows to it, and refresh clears
     * it.
     */
    private List<InvitedToRecordBean> mData = new ArrayList<>();
    private InvitedToRecordAdapter mAdapter;
    /**
     * One-based page number sent as p. It is advanced before a load-more request and rolled back
     * on failure.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invited_to_record);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("邀请记录");
        // Either consumer of getInvitedList closes the dialog opened here.
        showProgressDialog("正在加载邀请记录...");
        getInvitedList();
        mAdapter = new InvitedToRecordAdapter(this, mData);
        rvInvitedToRecord.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInvitedToRecord.setLayoutManager(layoutManager);
        rvInvitedToRecord.setRefreshProgressStyle(22); // 刷新样式
        rvInvitedToRecord.setLoadingMoreProgressStyle(22); // 加载下一页样式

        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object model) {
                Intent intent = new Intent(InvitedToRecordActivity.this, InvitationDetailsActivity.class);
                // The sticky post must happen before startActivity, because the details screen
                // reads the event once, during its own onCreate.
                EventBus.getDefault().postSticky(mData.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position, Object model) {

            }
        });

        rvInvitedToRecord.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and notifying before the request empties the list on screen, so
                        // the page-1 reply rebuilds it instead of adding to old rows.
                        mData.clear();
                        page = 1;
                        mAdapter.notifyDataSetChanged();
                        getInvitedList();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: after two pages have loaded, page becomes 3 and the request
                        // sends p=3. If that request fails, the error consumer sets page back to
                        // 2.
                        page++;
                        mAdapter.notifyDataSetChanged();
                        getInvitedList();
                    }
                }, 1000);
            }
        });

    }

    /**
     * Sends the stored id and token with p and a pageNum of "10", then handles the reply on the
     * main thread, where views can be updated.
     */
    private void getInvitedList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("p", String.valueOf(page));
        map.put("pageNum", "10");
        RetrofitClient.getInstance()
                .getApiService()
                .getInvitationList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<InvitedToRecordBean>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<InvitedToRecordBean>> listBaseBean) throws Exception {
                        dismissProgressDialog();
                        // Both indicators are stopped on every reply, whichever of refresh or
                        // load-more started it.
                        rvInvitedToRecord.refreshComplete();
                        rvInvitedToRecord.loadMoreComplete();
                        if (listBaseBean.getState() == 1) {
                            // A state of 1 appends the page's records. Any other state toasts the
                            // server's msg, leaves mData as it was and steps a later page back.
                            mData.addAll(listBaseBean.getData());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showShort(InvitedToRecordActivity.this, listBaseBean.getMsg());
                            if (page != 1) {
                                page--;
                            }
                        }
                        // If mData is still empty after the reply, the list is hidden and the
                        // error label is shown in its place; otherwise the list shows.
                        if (mData.size() == 0) {
                            tvError.setVisibility(View.VISIBLE);
                            rvInvitedToRecord.setVisibility(View.GONE);
                        } else {
                            tvError.setVisibility(View.GONE);
                            rvInvitedToRecord.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        // The rollback keeps page on the last page that loaded, and the check
                        // keeps page from going below 1.
                        if (page != 1) {
                            page--;
                        }
                        rvInvitedToRecord.refreshComplete();
                        rvInvitedToRecord.loadMoreComplete();
                    }
                });


    }


    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
