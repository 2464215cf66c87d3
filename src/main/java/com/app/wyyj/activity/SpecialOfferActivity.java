/*
 * Lists special offers in a paged XRecyclerView backed by mData, which the adapter shares by
 * reference, so every change to mData is followed by notifyDataSetChanged. getData requests the
 * current page. Pull-to-refresh clears the list and resets page to 1, load-more advances page, and
 * a failed later page rolls page back so the same page is requested again. Tapping an item opens
 * OfferDetailsActivity and marks the item read locally.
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
import com.app.wyyj.adapter.SpecialOfferAdapter;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.SpecialOffersBean;
import com.app.wyyj.utils.SPUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpecialOfferActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.rc_view)
    XRecyclerView rcView;
    private SpecialOfferAdapter mAdapter;
    private List<SpecialOffersBean> mData = new ArrayList<>();
    /**
     * 1-based page number sent as "p"; getData reads it on every call, so it must be set before
     * each request.
     */
    private int page = 1;
    @BindView(R.id.tv_error)
    TextView tvError;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_offer);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("优惠活动");

        mAdapter = new SpecialOfferAdapter(this, mData);
        rcView.setAdapter(mAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(layoutManager);

        rcView.setRefreshProgressStyle(22);
        rcView.setLoadingMoreProgressStyle(22);

        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After a 1000 ms delay, empties the list and resets page to 1 before reloading,
                // so the refreshed first page replaces the old rows instead of being appended to
                // them.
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
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances before requesting; if the request fails, the error consumer
                        // decrements it back.
                        page++;
                        getData();
                    }
                }, 1000);
            }
        });

        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object model) {
                Intent intent = new Intent(SpecialOfferActivity.this, OfferDetailsActivity.class);
                // The read state is passed as it was before this tap. An unread "0" item is then
                // set to "1" only in the local list, so the row shows as read without a new
                // request.
                intent.putExtra("id", mData.get(position).getId());
                intent.putExtra("isRead", mData.get(position).getIs_read());
                startActivity(intent);
                if (mData.get(position).getIs_read().equals("0")) {
                    mData.get(position).setIs_read("1");
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(View view, int position, Object model) {

            }
        });
        // The initial load runs after the listeners are set, with page still 1.
        getData();
    }

    private void getData() {
        showProgressDialog("正在获消息");
        HashMap<String, String> map = new HashMap<>();
        // The stored id and token go with every request; pageNum asks for 10 items per page.
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("p", String.valueOf(page));
        map.put("pageNum", "10");
        RetrofitClient.getInstance().getApiService().getSpecialOffers(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<SpecialOffersBean>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<SpecialOffersBean>> listBaseBean) throws Exception {
                        dismissProgressDialog();
                        // Both indicators are stopped because the same consumer serves both
                        // refresh and load-more.
                        rcView.refreshComplete();
                        rcView.loadMoreComplete();
                        // Rows are appended only when state is 1; any other state leaves mData
                        // unchanged. The empty message appears only when the first page brings no
                        // rows.
                        if (listBaseBean.getState() == 1) {
                            mData.addAll(listBaseBean.getData());
                            mAdapter.notifyDataSetChanged();
                            if (mData.size() < 1 && page == 1) {
                                tvError.setVisibility(View.VISIBLE);
                                tvError.setText("暂无优惠活动");
                            } else if (mData.size() > 0) {
                                tvError.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        // A failed first page shows the error text. A failed later page restores
                        // page: if page 3 fails, page goes back to 2, and the next load-more asks
                        // for 3 again.
                        if (page == 1) {
                            tvError.setVisibility(View.VISIBLE);
                            tvError.setText("加载错误");
                        }
                        if (page != 1) {
                            page--;
                        }
                        rcView.refreshComplete();
                        rcView.loadMoreComplete();
                    }
                });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
