/*
 * Shows the user's coupons in pages of 10 from getCoupon, with pull-to-refresh and load-more, and
 * can return a coupon the user picks. The optional sticky TypeEvent read in init holds the current
 * order amount and a mode. When the mode allows, a tapped coupon that qualifies is posted on
 * EventBus as a plain event and the screen closes. The page counter is shared by the loading
 * listener and the response callbacks, which decrease it when a later page fails.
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
import com.app.wyyj.adapter.CouponAdapter;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.base.MyBaseActivity;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.CouponBean;
import com.app.wyyj.event.TypeEvent;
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

import org.greenrobot.eventbus.EventBus;

public class CouponActivity extends MyBaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.rc_view)
    XRecyclerView rcView;
    @BindView(R.id.tv_error)
    TextView tvError;
    private List<CouponBean> mData = new ArrayList<>();
    private CouponAdapter mAdapter;
    /**
     * Null when no TypeEvent was posted; in that case tapping a coupon does nothing.
     */
    private TypeEvent type;
    /**
     * Next page to request, starting at 1. Each response is appended to mData.
     */
    private int page = 1;
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("优惠券");
        type = EventBus.getDefault().getStickyEvent(TypeEvent.class);
        showProgressDialog("正在获取优惠卷...");
        // The request starts before the adapter exists. The result is delivered on the main thread
        // only after init returns, so mAdapter is set by the time it is used.
        getCoupon();
        mAdapter = new CouponAdapter(this, mData);
        rcView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(layoutManager);
        rcView.setRefreshProgressStyle(22);
        rcView.setLoadingMoreProgressStyle(22);
        addlistener();
    }

    private void getCoupon() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("p", String.valueOf(page));
        map.put("pageNum", "10");

        mDisposables.add(RetrofitClient.getInstance().getApiService().getCoupon(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean<List<CouponBean>>>() {
            @Override
            public void accept(@NonNull BaseBean<List<CouponBean>> response) throws Exception {
                dismissProgressDialog();
                rcView.refreshComplete();
                rcView.loadMoreComplete();
                if (response.getState() == 1) {
                    // Pages are appended, so load-more grows the list and refresh relies on the
                    // clear done before it.
                    mData.addAll(response.getData());
                    mAdapter.notifyDataSetChanged();
                    // The empty label is shown when the list is empty and hidden otherwise, and its
                    // text is set even when it stays hidden.
                    if (mData.size() < 1) {
                        tvError.setVisibility(View.VISIBLE);
                    } else {
                        tvError.setVisibility(View.GONE);
                    }
                    tvError.setText("暂无优惠券");
                } else {
                    ToastUtil.showShort(CouponActivity.this, response.getMsg());
                    if (page != 1) {
                        page--;
                    }

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                dismissProgressDialog();
                if (page == 1) {
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText("暂无数据");
                }
                // A failed later page steps the counter back, so the next load-more requests the
                // same page again. Example: page 3 fails, the counter goes back to 2, and the next
                // load-more asks for 3 again.
                if (page != 1) {
                    page--;
                }
                rcView.refreshComplete();
                rcView.loadMoreComplete();
            }
        }));
    }

    private void addlistener() {
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object model) {
                //0通用  1商家
                if (type == null || type.getType() == 1) {

                } else if (type.getCurrentMoney() >= mData.get(position).getQuota() || mData.get(position).getType().equals("0")) {
                    // Posted as a normal, non-sticky event, so only subscribers registered at this
                    // moment receive it.
                    EventBus.getDefault().post(mData.get(position));
                    finish();
                } else {
                    ToastUtil.showShort(CouponActivity.this, "未达到使用要求");
                }
            }

            @Override
            public void onItemLongClick(View view, int position, Object model) {

            }
        });
        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh resets to page 1 and empties the list before fetching, so it
                        // does not duplicate rows already shown.
                        mData.clear();
                        page = 1;
                        mAdapter.notifyDataSetChanged();
                        getCoupon();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The counter is raised before the request; the failure callback lowers it
                        // again.
                        page++;
                        mAdapter.notifyDataSetChanged();
                        getCoupon();
                    }
                }, 1000);
            }
        });
    }


    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mDisposables.dispose();
        super.onDestroy();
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
