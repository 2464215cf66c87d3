/*
 * Shows a points-exchange screen: a paged list of recommended goods under a header that holds
 * category shortcuts, the user's points and an image banner. Each onResume calls getData, and its
 * first successful response makes setHead build the header once, attach it to the list and load
 * the first page of recommendations. Later responses only update the points text. Pull-to-refresh
 * resets the page and reloads, and load-more advances it, both through getGoodsRecommend, which
 * appends results to the list the adapter shares. All requests go into one CompositeDisposable
 * that is cleared together with the view unbinding in onDestroyView.
 */
package com.app.wyyj.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.activity.ClassificationDetailsActivity;
import com.app.wyyj.activity.CommodityDetailsActivity;
import com.app.wyyj.activity.ProductCategoryActivity;
import com.app.wyyj.activity.ProductChangeActivity;
import com.app.wyyj.activity.ShoppingCartActivity;
import com.app.wyyj.adapter.CreditsExchangAdapter;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.CreditsExchangeBean;
import com.app.wyyj.bean.GoodsRecommendBean;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.utils.UrlUtils;
import com.app.wyyj.view.SquareLinearLayout;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 积分兑换
 */

public class CreditsExchangeFragment extends BaseFragment {
    @BindView(R.id.rc_view)
    XRecyclerView rcView;
    @BindView(R.id.iv_shapping_cart)
    ImageView ivShappingCart;
    Unbinder unbinder;
    private CreditsExchangAdapter mAdapter;

    private View contentView;
    /**
     * The adapter is given this same list, so addAll followed by notifyDataSetChanged shows new
     * items. A refresh empties the list first.
     */
    private List<GoodsRecommendBean> mData = new ArrayList<>();
    /**
     * A one-based page number, sent as the p parameter and never allowed to drop below 1.
     */
    private int page = 1;
    private List<String> images;
    private Banner banner;
    private TextView integral;
    private CreditsExchangeBean creditsExchange;
    /**
     * Stays null until the first successful getData response. setHead uses it as the flag that the
     * header has already been built.
     */
    private View header;
    /**
     * Collects every request subscription so that onDestroyView can stop pending callbacks before
     * the views are unbound.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_credits_exchange, container, false);
        // The unbinder is kept so that onDestroyView can null the bound views.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound the views, since init needs rcView and the host
        // activity.
        init();
    }

    private void init() {
        mAdapter = new CreditsExchangAdapter(getActivity(), mData);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(linearLayoutManager);
        rcView.setAdapter(mAdapter);
        addListener();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the points after the user returns from another
        // screen. setHead builds the header only on the first success.
        getData();
    }

    private void addListener() {
        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh runs after 1000 ms on a main-thread Handler. The list is emptied and
                // redrawn before the request, so it stays blank until the first page arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mData.clear();
                        page = 1;
                        mAdapter.notifyDataSetChanged();
                        getGoodsRecommend();
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is raised before the request. A failed load-more moves the
                        // counter back, so a retry asks for the same page.
                        page++;
                        mAdapter.notifyDataSetChanged();
                        getGoodsRecommend();
                    }
                }, 1000);

            }
        });

        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, Object model) {
                Intent intent = new Intent(getActivity(), CommodityDetailsActivity.class);
                // The clicked position indexes mData to choose which goods id is passed as
                // goods_id.
                intent.putExtra("goods_id", mData.get(pos).getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View v, int pos, Object model) {
            }

        });

    }

    private void getGoodsRecommend() {
        HashMap<String, String> map = new HashMap<>();
        // Example: the third load-more sends p=3 with pageNum=10.
        map.put("p", String.valueOf(page));
        map.put("pageNum", "10");
        disposables.add(RetrofitClient.getInstance().getApiService().getGoodsRecommend(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean<List<GoodsRecommendBean>>>() {
            @Override
            public void accept(@NonNull BaseBean<List<GoodsRecommendBean>> listBaseBean) throws Exception {
                // Both completion calls are made whichever action started the request, so any
                // spinner that is showing stops.
                rcView.refreshComplete();
                rcView.loadMoreComplete();
                // A state of 1 is treated as success, and the page is appended to the end of the
                // list.
                if (listBaseBean.getState() == 1) {
                    mData.addAll(listBaseBean.getData());
                    mAdapter.notifyDataSetChanged();
                } else {
                    // With page at 1, the guard keeps a failed refresh from making it 0. Example:
                    // a failed load of page 2 sets it back to 1.
                    if (page > 1) page--;
                    ToastUtil.showShort(getActivity(), listBaseBean.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                rcView.refreshComplete();
                rcView.loadMoreComplete();
                // The error path rolls the page back in the same way but shows no message.
                if (page > 1) page--;
            }
        }));
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        // The stored id and token default to empty strings when nothing is saved.
        map.put("id", SPUtils.get(getActivity(), "id", "").toString());
        map.put("token", SPUtils.get(getActivity(), "token", "").toString());
        L.e("baseUrl = http://203.0.113.10/");
        disposables.add(RetrofitClient.getInstance().getApiService().getGooods(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean<CreditsExchangeBean>>() {
            @Override
            public void accept(@NonNull BaseBean<CreditsExchangeBean> creditsExchangeBaseBean) throws Exception {
                // Any other state does nothing: the header is not built and no message is shown.
                if (creditsExchangeBaseBean.getState() == 1) {
                    creditsExchange = creditsExchangeBaseBean.getData();
                    setHead();
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // On failure the dialog is closed and the error shown. The header is not built
                // and no recommendations are loaded.
                dismissProgressDialog();
                ToastUtil.showShort(getActivity(), "网路错误，请检查后重试...");
            }
        }));
    }

    private void setHead() {
        // Only the first successful response builds the header, and later calls take the else
        // branch.
        if (header == null) {
            header = LayoutInflater.from(getActivity()).inflate(R.layout.head_credits_exchang, null, false);
            header.findViewById(R.id.all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), ProductCategoryActivity.class));
                }
            });
            header.findViewById(R.id.tv_prduct_change).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), ProductChangeActivity.class));
                }
            });
            // Only indices 0 to 2 are handled. Extra categories are ignored, and with two
            // categories only ll_one and ll_tow are made visible while ll_three keeps its layout
            // state.
            for (int k = 0; k < creditsExchange.getTop_cate().size(); k++) {
                if (k == 0) {
                    SquareLinearLayout sqll = header.findViewById(R.id.ll_one);
                    sqll.setVisibility(View.VISIBLE);
                    TextView tvOne = header.findViewById(R.id.tv_one);
                    tvOne.setText(creditsExchange.getTop_cate().get(0).getName());
                    header.findViewById(R.id.ll_one).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), ClassificationDetailsActivity.class);
                            // The click handler reads creditsExchange at click time, so it uses
                            // the latest response at fixed index 0, not the one that set the
                            // label.
                            intent.putExtra("id", creditsExchange.getTop_cate().get(0).getId());
                            intent.putExtra("name", creditsExchange.getTop_cate().get(0).getName());
                            startActivity(intent);
                        }
                    });
                }
                if (k == 1) {
                    SquareLinearLayout sqll = header.findViewById(R.id.ll_tow);
                    sqll.setVisibility(View.VISIBLE);
                    TextView tvOne = header.findViewById(R.id.tv_tow);
                    tvOne.setText(creditsExchange.getTop_cate().get(k).getName());
                    header.findViewById(R.id.ll_tow).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), ClassificationDetailsActivity.class);
                            intent.putExtra("id", creditsExchange.getTop_cate().get(1).getId());
                            intent.putExtra("name", creditsExchange.getTop_cate().get(1).getName());
                            startActivity(intent);
                        }
                    });

                }
                if (k == 2) {
                    SquareLinearLayout sqll = header.findViewById(R.id.ll_three);
                    sqll.setVisibility(View.VISIBLE);
                    TextView tvOne = header.findViewById(R.id.tv_three);
                    tvOne.setText(creditsExchange.getTop_cate().get(k).getName());
                    header.findViewById(R.id.ll_three).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), ClassificationDetailsActivity.class);
                            intent.putExtra("id", creditsExchange.getTop_cate().get(2).getId());
                            intent.putExtra("name", creditsExchange.getTop_cate().get(2).getName());
                            startActivity(intent);
                        }
                    });

                }
            }
            integral = header.findViewById(R.id.tv_integral);
            // Concatenating with an empty string turns the points value into text.
            integral.setText(creditsExchange.getIntegral() + "");
            banner = header.findViewById(R.id.banner);
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoader());
            images = new ArrayList<>();
            // Each banner picture path gets the server prefix here, and GlideImageLoader passes
            // the result through UrlUtils.ImageUrl when the image loads.
            for (int i = 0; i < creditsExchange.getBanner().size(); i++) {
                images.add("http://203.0.113.10/" + creditsExchange.getBanner().get(i).getPicture());
            }
            banner.setImages(images);
            banner.setBannerStyle(1);
            banner.setIndicatorGravity(6);
            banner.isAutoPlay(true);
            // The banner plays by itself and waits 2000 ms between images.
            banner.setDelayTime(2000);
            banner.start();
            // The header is attached once, and the first page of recommendations is requested only
            // now, after the header exists.
            rcView.addHeaderView(header);
            getGoodsRecommend();
        } else {
            // Later responses change only the points text, while the category labels and the
            // banner keep the values from the first response.
            integral.setText(creditsExchange.getIntegral() + "");
        }


    }


    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The cast relies on every banner entry being a String, which setHead ensures.
            Glide.with(context).load(UrlUtils.ImageUrl((String) path)).into(imageView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes pending requests but leaves the container usable, so a recreated view can
        // add new requests on its next resume.
        disposables.clear();
        unbinder.unbind();
    }


    @OnClick(R.id.iv_shapping_cart)
    public void onViewClicked() {
        // The cart icon opens the shopping cart screen.
        startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
    }
}
