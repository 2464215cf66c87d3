/*
 * Shows one product fetched by the goods_id extra: a picture banner, price and stock text, a list
 * of spec groups and an HTML description. getData loads a GoodsDetailBean, then setData fills the
 * views and builds mySelect, holding one empty choice per spec group. Choices arrive as SelectBean
 * events on EventBus. onStuAddrCallBack updates them, and once every group has a value it joins
 * them with "+" to find the matching spec option and stores that option's id in myID. Add-to-cart
 * and buy-now both require a non-empty myID; buy-now posts a sticky cart item and opens the order
 * confirmation screen.
 */
package com.app.wyyj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.adapter.CommodityDetailsAdapter;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.CartIndexBean;
import com.app.wyyj.bean.GoodsDetailBean;
import com.app.wyyj.bean.SelectBean;
import com.app.wyyj.utils.HtmlFormat;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.utils.UrlUtils;
import com.app.wyyj.view.NoScrollListView;
import com.app.wyyj.view.ProductCgPop;
import com.app.wyyj.view.TextViewDel;
import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommodityDetailsActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.ll_shopping_cart)
    LinearLayout llShoppingCart;
    @BindView(R.id.iv_feedback)
    ImageView ivFeedback;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv_mytitle)
    TextView tvMytitle;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_money_tow)
    TextViewDel tvMoneyTow;
    @BindView(R.id.tv_stock)
    TextView tvStock;
    @BindView(R.id.no_gv)
    NoScrollListView noGv;
    @BindView(R.id.wb_data)
    WebView wbData;
    @BindView(R.id.tv_add_cart)
    TextView tvAddCart;
    @BindView(R.id.tv_immediately)
    TextView tvImmediately;

    private ProductCgPop mProductCgPop;
    private String goods_id;
    /**
     * Detail payload set by getData's success callback and null until then. setData, the event
     * handler and buy-now all read it.
     */
    private GoodsDetailBean goodsDetailBean;
    /**
     * Spec groups from the payload, shared with CommodityDetailsAdapter, which renders them in
     * noGv.
     */
    private List<GoodsDetailBean.SpecBean> mData = new ArrayList<>();
    private CommodityDetailsAdapter mAdapter;
    /**
     * One entry per spec group, in the same order as mData; getSelect is "" until a value is
     * picked for that group.
     */
    private List<SelectBean> mySelect = new ArrayList<>();
    /**
     * Id of the spec option matching the full selection, or "" while the selection is incomplete
     * or unmatched. Both purchase buttons check it.
     */
    private String myID = "";
    private Disposable detailDisposable;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_details);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("商品详情");
        // Registers for SelectBean events; onDestroy unregisters, so the bus drops this activity
        // when it ends.
        EventBus.getDefault().register(this);
        goods_id = getIntent().getStringExtra("goods_id");
        mAdapter = new CommodityDetailsAdapter(this, mData);
        noGv.setAdapter(mAdapter);
        // The request is asynchronous, so setData runs later from the main-thread callback.
        getData();
        ivAddTitle.setImageResource(R.mipmap.gengduo);
        ivAddTitle.setVisibility(View.VISIBLE);
        mProductCgPop = new ProductCgPop(this);
        mProductCgPop.setOnItemClickListener(new ProductCgPop.OnItemClickListener() {
            @Override
            public void itemClicked(int position, String text) {
                if (position == 1) {
                    Intent intent = new Intent(CommodityDetailsActivity.this, MainActivity.class);
                    startActivity(intent);
                } else if (position == 2) {
                    startActivity(new Intent(CommodityDetailsActivity.this, MyMessageActivity.class));
                }
            }
        });
    }

    /**
     * Runs on the main thread for every posted SelectBean. Picking the value a group already holds
     * clears it, and picking a different one replaces it. myID is then reset, so any change drops
     * the previously matched option.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStuAddrCallBack(SelectBean callBack) {
        // Toggle the chosen value of the matching spec group
        for (int i = 0; i < mySelect.size(); i++) {
            if (mySelect.get(i).getName().equals(callBack.getName())) {
                if (mySelect.get(i).getSelect().equals(callBack.getSelect())) {
                    mySelect.get(i).setSelect("");
                } else {
                    mySelect.get(i).setSelect(callBack.getSelect());
                }
            }

        }

        // Cleared before the completeness check, so a deselection leaves both purchase buttons
        // blocked.
        myID = "";
        // If any group is still empty, the method stops here and the previous price and stock text
        // stays on screen.
        for (int i = 0; i < mySelect.size(); i++) {
            if (mySelect.get(i).getSelect().equals("")) {
                return;
            }
        }
        String st = "";
        // Builds the key in spec-group order. For example, choices "Red" and "L" give "Red+L",
        // which must equal a spec option title exactly.
        for (int i = 0; i < mySelect.size(); i++) {
            if (i == 0) {
                st = mySelect.get(i).getSelect();
            } else {
                st = st + "+" + mySelect.get(i).getSelect();
            }
        }
        // The first option whose title matches updates price, original price and stock, and sets
        // myID. If none matches, the last pass shows zero stock and an out-of-stock toast; an
        // empty options list shows neither.
        for (int i = 0; i < goodsDetailBean.getSpec_options().size(); i++) {
            if (goodsDetailBean.getSpec_options().get(i).getTitle().equals(st)) {
                tvPrice.setText(goodsDetailBean.getSpec_options().get(i).getPrice() + "积分");
                tvMoneyTow.setText("原价：¥"+goodsDetailBean.getSpec_options().get(i).getMarket_price());
                tvStock.setText("库存："+goodsDetailBean.getSpec_options().get(i).getStock());
                myID = goodsDetailBean.getSpec_options().get(i).getId();
                return;
            } else {
                if ((i + 1) == goodsDetailBean.getSpec_options().size()) {
                    tvStock.setText("库存：0");
                    ToastUtil.showShort(CommodityDetailsActivity.this, "该规格商品暂时无货");
                }
            }
        }
    }

    private void setSelect() {

    }

    /**
     * On error the dialog is dismissed and a toast is shown; goodsDetailBean stays null and the
     * views keep their layout defaults.
     */
    private void getData() {
        showProgressDialog("正在获取去商品详情...");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goods_id", goods_id);
        detailDisposable = RetrofitClient.getInstance().getApiService()
                .getGoodsDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<GoodsDetailBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<GoodsDetailBean> goodsDetailBeanBaseBean) throws Exception {
                        dismissProgressDialog();
                        goodsDetailBean = goodsDetailBeanBaseBean.getData();
                        setData();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        ToastUtil.showShort(CommodityDetailsActivity.this, "获取商品详情出错请重试");
                    }
                });
    }

    /**
     * Appends to both mData and mySelect, so it must run once per load; a second call would
     * duplicate the spec groups.
     */
    private void setData() {
        mData.addAll(goodsDetailBean.getSpec());
        mAdapter.notifyDataSetChanged();

        // mySelect mirrors mData index for index, which the joined key in the event handler and in
        // buy-now depends on.
        for (int i = 0; i < mData.size(); i++) {
            SelectBean selectBean = new SelectBean();
            selectBean.setName(mData.get(i).getName());
            selectBean.setSelect("");
            mySelect.add(selectBean);
        }


        banner.setImageLoader(new GlideImageLoader());
        // other_picture is a comma-separated list of image paths, so "a.jpg,b.jpg" gives two
        // banner pages. An empty string means the banner is never started.
        if (!goodsDetailBean.getOther_picture().equals("")) {
            List<String> list = Arrays.asList(goodsDetailBean.getOther_picture().split(","));
            banner.setImages(list);
            banner.setBannerStyle(1);
            banner.setIndicatorGravity(6);
            banner.isAutoPlay(true);
            // Autoplay moves to the next page every 2000 ms.
            banner.setDelayTime(2000);
            banner.start();
        }

        tvMytitle.setText(goodsDetailBean.getTitle());
        tvPrice.setText(goodsDetailBean.getPrice() + "积分");
        tvMoneyTow.setText("原价：¥" + goodsDetailBean.getMarket_price());
        tvStock.setText("库存：" + goodsDetailBean.getStock());
        // The description is passed through HtmlFormat.getNewContent and loaded as UTF-8 HTML with
        // a null base URL.
        wbData.loadDataWithBaseURL(null, HtmlFormat.getNewContent(goodsDetailBean.getDescription()), "text/html", "utf-8", null);

    }

    @OnClick({R.id.iv_back, R.id.iv_feedback, R.id.ll_shopping_cart, R.id.tv_add_cart, R.id.tv_immediately, R.id.iv_Add_title})
    public void onViewClicked(View view) {
        // Both purchase actions check myID first; without a complete, matched selection they only
        // show a prompt toast.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_feedback:
                startActivity(new Intent(CommodityDetailsActivity.this, ComplaintFeedbackActivity.class));
                break;
            case R.id.ll_shopping_cart:
                startActivity(new Intent(CommodityDetailsActivity.this, ShoppingCartActivity.class));
                break;
            case R.id.tv_add_cart:
                if (!myID.equals("")) {
                    addCart();
                } else {
                    ToastUtil.showShort(CommodityDetailsActivity.this, "请选择商品规格");
                }
                break;
            case R.id.tv_immediately:
                if (!myID.equals("")) {
                    // Buy-now builds a one-item cart entry for the order screen instead of calling
                    // the cart API. Quantity is always "1", and the picture is the first banner
                    // path when there is one.
                    CartIndexBean.ListBean cl = new CartIndexBean.ListBean();
                    cl.setId(goodsDetailBean.getId());
                    if (!goodsDetailBean.getOther_picture().equals("")) {
                        List<String> list = Arrays.asList(goodsDetailBean.getOther_picture().split(","));
                        cl.setMain_picture(list.get(0));
                    }
                    cl.setNum("1");
                    String st = "";
                    // Rebuilds the same "+"-joined key as the event handler to look up the price.
                    // The loop does not stop early, so if several options share that title the
                    // last one wins.
                    for (int i = 0; i < mySelect.size(); i++) {
                        if (i == 0) {
                            st = mySelect.get(i).getSelect();
                        } else {
                            st = st + "+" + mySelect.get(i).getSelect();
                        }
                    }
                    for (int i = 0; i < goodsDetailBean.getSpec_options().size(); i++) {
                        if (goodsDetailBean.getSpec_options().get(i).getTitle().equals(st)) {
                            cl.setPrice(goodsDetailBean.getSpec_options().get(i).getPrice());
                        }
                    }

                    cl.setTitle(goodsDetailBean.getTitle());
                    cl.setGoods_id(goods_id);
                    cl.setOp_name(st);
                    // A sticky post keeps this ListBean on the bus, so a subscriber that registers
                    // later still receives it; the options id travels separately in the Intent.
                    EventBus.getDefault().postSticky(cl);

                    Intent intent = new Intent(CommodityDetailsActivity.this, ConfirmAnOrderActivity.class);
                    intent.putExtra("options_id", myID);
                    startActivity(intent);

                } else {
                    ToastUtil.showShort(CommodityDetailsActivity.this, "请选择商品规格");
                }
                break;
            case R.id.iv_Add_title:
                mProductCgPop.showAsDropDown(ivAddTitle, 0, 35);
                break;

        }
    }

    /**
     * Sends the stored user id and token from SPUtils (empty strings when absent), the goods id,
     * myID and a quantity of 1. The server's message is toasted on any response.
     */
    private void addCart() {
        showProgressDialog("正在添加商品...");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", SPUtils.get(CommodityDetailsActivity.this, "id", "").toString());
        map.put("token", SPUtils.get(CommodityDetailsActivity.this, "token", "").toString());
        map.put("goods_id", goods_id);
        map.put("options_id", myID);
        map.put("num", "1");
        RetrofitClient.getInstance().getApiService()
                .addCart(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        dismissProgressDialog();
                        ToastUtil.showShort(CommodityDetailsActivity.this, baseBean.getMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        ToastUtil.showShort(CommodityDetailsActivity.this, "添加商品出错请重试");
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }
        // Matches the register call in init.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each banner path is cast to String and mapped through UrlUtils.ImageUrl before Glide loads
     * it into the page's ImageView.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            Glide.with(context).load(UrlUtils.ImageUrl((String) path)).into(imageView);
        }
    }
}
