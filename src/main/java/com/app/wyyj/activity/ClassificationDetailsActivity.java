/*
 * Shows a paged, sortable list of goods for one category id taken from the launching Intent. init
 * binds the list, menu and loading listeners, then calls getData. getData builds each request from
 * the shared fields cateId, priceSort and page, and appends the returned items to mData, which the
 * adapter renders directly. Pull-to-refresh, load-more and the two sort tabs each change page or
 * priceSort, and clear mData when starting over, before calling getData again. Tapping a row opens
 * the commodity detail screen for that item.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.adapter.ClassificationDetailsAdapter;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.ClassificationDetailsBean;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.ProductCgPop;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassificationDetailsActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.tv_gao)
    TextView tvGao;
    @BindView(R.id.v_gao)
    View vGao;
    @BindView(R.id.tv_di)
    TextView tvDi;
    @BindView(R.id.v_di)
    View vDi;
    @BindView(R.id.rc_view)
    XRecyclerView rcView;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.ll_gao)
    LinearLayout llGao;
    @BindView(R.id.ll_di)
    LinearLayout llDi;

    /**
     * Category id from the "id" extra, sent as cate_id on every request; getStringExtra gives null
     * if the extra is absent.
     */
    private String cateId;
    /**
     * Backing list shared with the adapter. getData only appends, so anything restarting at page
     * one must clear it first, or the new rows land after the old ones.
     */
    private List<ClassificationDetailsBean> mData = new ArrayList<>();
    private ClassificationDetailsAdapter mAdapter;
    /**
     * One-based page number sent as p: reset to 1 by refresh and by sort changes, incremented by
     * load-more.
     */
    private int page = 1;
    /**
     * Sort flag sent as price_sort: "0" by default and from the ll_gao tab, "1" from the ll_di
     * tab.
     */
    private String priceSort = "0";
    private ProductCgPop mProductCgPop;
    private final Handler mHandler = new Handler();
    private Disposable mDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classification_details);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        dismissProgressDialog();
        super.onDestroy();
    }

    private void init() {
        cateId = getIntent().getStringExtra("id");
        tvTitle.setText(getIntent().getStringExtra("name"));
        ivAddTitle.setImageResource(R.mipmap.gengduo);
        ivAddTitle.setVisibility(View.VISIBLE);
        mProductCgPop = new ProductCgPop(this);
        // The popup reports a position: 1 opens MainActivity, 2 opens MyMessageActivity, and any
        // other position does nothing.
        mProductCgPop.setOnItemClickListener(new ProductCgPop.OnItemClickListener() {
            @Override
            public void itemClicked(int position, String text) {
                if (position == 1) {
                    Intent intent = new Intent(ClassificationDetailsActivity.this, MainActivity.class);
                    startActivity(intent);
                } else if (position == 2) {
                    startActivity(new Intent(ClassificationDetailsActivity.this, MyMessageActivity.class));
                }
            }
        });


        // The adapter is given the same list instance as mData, so changing mData and then calling
        // notifyDataSetChanged is what updates the screen.
        mAdapter = new ClassificationDetailsAdapter(this, mData);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(linearLayoutManager);
        rcView.setAdapter(mAdapter);
        rcView.setRefreshProgressStyle(22);
        rcView.setLoadingMoreProgressStyle(22);
        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Both loading callbacks post to the current thread's looper and wait 1000 ms
                // before changing page or mData and requesting.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Order matters: page and mData are reset before the request, so the
                        // first-page response replaces the list instead of extending it.
                        page = 1;
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        getData();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more advances the page before requesting. For example, after a
                        // refresh (page 1), two load-mores request p=2 and then p=3, each appended
                        // to the rows already shown.
                        page++;
                        getData();
                    }
                }, 1000);
            }
        });
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object model) {
                Intent intent = new Intent(ClassificationDetailsActivity.this, CommodityDetailsActivity.class);
                // The clicked position indexes mData directly to pick the goods_id passed to
                // CommodityDetailsActivity.
                intent.putExtra("goods_id", mData.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position, Object model) {

            }
        });

        getData();
    }

    private void getData() {
        // Every call opens a progress dialog, and both result callbacks dismiss it.
        showProgressDialog("正在获取数据。。。");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cate_id", cateId);
        map.put("price_sort", priceSort);
        map.put("p", String.valueOf(page));
        // All parameters are read from the fields at this moment, and pageNum is always "10".
        map.put("pageNum", "10");
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mDisposable = RetrofitClient.getInstance().getApiService()
                .getGoodsLists(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<ClassificationDetailsBean>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<ClassificationDetailsBean>> listBaseBean) throws Exception {
                        dismissProgressDialog();
                        // Both complete calls run on every response, so the indicator stops
                        // whether a refresh or a load-more started the request.
                        rcView.refreshComplete();
                        rcView.loadMoreComplete();
                        // State 1 counts as success. Any other state only toasts the server
                        // message and leaves the list as it was.
                        if (listBaseBean.getState() == 1) {
                            mData.addAll(listBaseBean.getData());
                            mAdapter.notifyDataSetChanged();
                            // The "no goods" text appears only when the first page came back
                            // empty; an empty later page just adds nothing.
                            if (mData.size() < 1 && page == 1) {
                                tvError.setVisibility(View.VISIBLE);
                                tvError.setText("没有商品");
                            } else {
                                tvError.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.showShort(ClassificationDetailsActivity.this, listBaseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        rcView.refreshComplete();
                        rcView.loadMoreComplete();
                        // On any error from the stream, the error text is shown only for page 1;
                        // later pages keep the rows already loaded.
                        if (page == 1) {
                            tvError.setVisibility(View.VISIBLE);
                            tvError.setText("暂无数据");
                        } else {
                            page--;
                        }

                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.ll_gao, R.id.ll_di, R.id.iv_Add_title})
    public void onViewClicked(View view) {
        // Each sort tab colours its own label text_seven and shows its underline view, dims the
        // other label to text_tow and hides that underline, then restarts at page 1 with its
        // priceSort.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_gao:
                page = 1;
                mAdapter.notifyDataSetChanged();
                tvGao.setTextColor(getResources().getColor(R.color.text_seven));
                vGao.setVisibility(View.VISIBLE);
                tvDi.setTextColor(getResources().getColor(R.color.text_tow));
                vDi.setVisibility(View.INVISIBLE);
                // priceSort must be set before getData, because the request map reads the field
                // when it is built.
                priceSort = "0";
                mData.clear();
                mAdapter.notifyDataSetChanged();
                getData();
                break;
            case R.id.ll_di:
                page = 1;
                tvDi.setTextColor(getResources().getColor(R.color.text_seven));
                vDi.setVisibility(View.VISIBLE);
                tvGao.setTextColor(getResources().getColor(R.color.text_tow));
                vGao.setVisibility(View.INVISIBLE);
                priceSort = "1";
                mData.clear();
                mAdapter.notifyDataSetChanged();
                getData();
                break;
            case R.id.iv_Add_title:
                // Drops the menu below the icon, offset 35 pixels down.
                mProductCgPop.showAsDropDown(ivAddTitle, 0, 35);
                break;
        }
    }
}
