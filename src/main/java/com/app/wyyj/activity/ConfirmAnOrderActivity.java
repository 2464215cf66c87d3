/*
 * Builds the order confirmation screen: it lists the items being bought, shows their total and the
 * shipping label, shows the delivery address, and submits the order. It has two modes, chosen once
 * in init by the sticky CartIndexBean.ListBean on EventBus. When that event is present, one item
 * is bought directly through buyNow. When it is absent, the cart items whose ids are in
 * ShoppingCartActivity.select are ordered through setCompleteOrder. getMyCart fills mData and the
 * price through setPrice, and onResume refreshes the address each time the screen returns. A
 * successful submit posts the resulting OrderDownBean as a sticky event and opens
 * CashierDeskActivity.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.app.wyyj.adapter.ConfirmAnOrderAdapter;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.CartIndexBean;
import com.app.wyyj.bean.DefaultAddressBean;
import com.app.wyyj.bean.OrderDownBean;
import com.app.wyyj.event.ChangeShoppingCartEvent;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.OpenClassDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmAnOrderActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_addr)
    TextView tvAddr;
    @BindView(R.id.ll_one)
    LinearLayout llOne;
    @BindView(R.id.ll_tow)
    LinearLayout llTow;
    @BindView(R.id.rv_invited_to_record)
    XRecyclerView rcView;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_free)
    TextView tvFree;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.iv_hint)
    ImageView ivHint;
    /**
     * Rows shown by the adapter and also the source of cart ids on submit. setPrice only appends
     * to this list and never clears it.
     */
    private List<CartIndexBean.ListBean> mData = new ArrayList<>();
    private ConfirmAnOrderAdapter mAdapter;
    /**
     * Address used on submit; while it is null, submit refuses with a toast. It is set by
     * getDefaultAddress or by an address event from the bus.
     */
    private DefaultAddressBean defaultAddressBean;
    private CartIndexBean cartIndexBean;
    /**
     * True while the filled address block (llOne) is shown, and false when the empty "add address"
     * block (llTow) is shown instead.
     */
    private boolean isAddr = false;
    /**
     * Direct-purchase item. When it is non-null the screen is in buy-now mode; when null it is in
     * cart mode.
     */
    private CartIndexBean.ListBean cl;
    /**
     * Option id passed in the intent, sent only by buyNow. getStringExtra yields null when the
     * extra is absent.
     */
    private String options_id = "";
    private CompositeDisposable disposables = new CompositeDisposable();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_an_order);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("确认订单");
        //订阅事件
        EventBus.getDefault().register(this);
        cl = new CartIndexBean.ListBean();
        // getStickyEvent returns null when no such event was posted, so the value left here
        // decides the mode for the whole screen.
        cl = EventBus.getDefault().getStickyEvent(CartIndexBean.ListBean.class);

        options_id = getIntent().getStringExtra("options_id");
        mAdapter = new ConfirmAnOrderAdapter(this, mData);
        rcView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(layoutManager);
        // Pull-to-refresh and load-more are turned off because the list is filled once from the
        // cart response.
        rcView.setRefreshProgressStyle(22);
        rcView.setLoadingMoreProgressStyle(22);
        rcView.setPullRefreshEnabled(false);
        rcView.setLoadingMoreEnabled(false);

        getMyCart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so an address chosen or edited elsewhere is
        // reloaded. Its response also closes the progress dialog opened by getMyCart.
        getDefaultAddress();

    }

    // 请求我的购物车列表
    private void getMyCart() {
        // The success branch below does not dismiss this dialog; the address response does that
        // instead.
        showProgressDialog("正在数据...");

        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        disposables.add(RetrofitClient.getInstance().getApiService().getMyCart(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean<CartIndexBean>>() {
            @Override
            public void accept(@NonNull BaseBean<CartIndexBean> response) throws Exception {
                if (response.getState() == 1) {

                    // The cart is fetched even in buy-now mode, because setPrice reads the
                    // free-shipping threshold from it.
                    cartIndexBean = response.getData();
                    setPrice();
                } else {
                    ToastUtil.showShort(ConfirmAnOrderActivity.this, response.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                dismissProgressDialog();
                ToastUtil.showShort(ConfirmAnOrderActivity.this, "获取购物车失败");

            }
        }));
    }


    //接受默认地址
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(DefaultAddressBean addressListbean) {
        // Any DefaultAddressBean posted while registered replaces the current one. It is handled
        // on the main thread, so setAddr can touch views.
        defaultAddressBean = addressListbean;
        setAddr();

    }

    private void getDefaultAddress() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());

        disposables.add(RetrofitClient.getInstance().getApiService().getDefaultAddress(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean<DefaultAddressBean>>() {
            @Override
            public void accept(@NonNull BaseBean<DefaultAddressBean> response) throws Exception {
                dismissProgressDialog();
                if (response.getState() == 1) {
                    // State 0 means no default address: the empty block is shown so the user can
                    // add one. Other non-1 states only show the server message.
                    defaultAddressBean = response.getData();
                    setAddr();

                } else if (response.getState() == 0) {
                    isAddr = false;
                    llTow.setVisibility(View.VISIBLE);
                    llOne.setVisibility(View.GONE);
                } else {
                    ToastUtil.showShort(ConfirmAnOrderActivity.this, response.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                dismissProgressDialog();

            }
        }));
    }

    private void setAddr() {
        isAddr = true;
        llOne.setVisibility(View.VISIBLE);
        llTow.setVisibility(View.GONE);
        // Requires defaultAddressBean to be non-null; both callers assign it just before.
        tvName.setText(defaultAddressBean.getName());
        tvPhone.setText(defaultAddressBean.getMobile());
        // Province, city, area and detail are joined with two spaces between each part.
        tvAddr.setText(defaultAddressBean.getProvince() + "  " + defaultAddressBean.getCity() + "  " + defaultAddressBean.getArea() + "  " + defaultAddressBean.getAddress());
    }

    private void setPrice() {
        if (cl == null) {
            // Cart mode keeps only the items whose id is in ShoppingCartActivity.select, in server
            // order.
            for (int i = 0; i < cartIndexBean.getList().size(); i++) {
                if (ShoppingCartActivity.select.contains(cartIndexBean.getList().get(i).getId())) {
                    mData.add(cartIndexBean.getList().get(i));
                }
            }
        } else {
            mData.add(cl);
        }
        mAdapter.notifyDataSetChanged();

        // Total is the sum of price × num, with both parsed from strings. A non-numeric value
        // throws NumberFormatException inside the response callback. Example: items ("12.50", "2")
        // and ("5", "1") give 30.0.
        double allPrice = 0;
        for (int i = 0; i < mData.size(); i++) {
            double q = Double.valueOf(mData.get(i).getNum());
            allPrice += Double.valueOf(mData.get(i).getPrice()) * q;
        }
        // The pattern always prints two decimals and at least one integer digit, so 30.0 shows as
        // "30.00" and 0.5 shows as "0.50".
        DecimalFormat df = new DecimalFormat("######0.00");
        tvMoney.setText("" + df.format(allPrice));
        // 以下为定额免运费
        if (Double.valueOf(cartIndexBean.getFree_shipping_integral()) > allPrice) {
            tvFree.setText("到付");
        } else {
            tvFree.setText("包邮");
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
        EventBus.getDefault().unregister(this);

        // Removing the sticky item means a later visit without a new buy-now event starts in cart
        // mode.
        EventBus.getDefault().removeStickyEvent(CartIndexBean.ListBean.class);
    }

    @OnClick({R.id.iv_back, R.id.ll_tow, R.id.ll_one, R.id.iv_hint, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_tow:
                if (defaultAddressBean != null) {
                    // The current address is passed to MyAddressActivity as a sticky event, so
                    // that screen can read it after it starts.
                    EventBus.getDefault().postSticky(defaultAddressBean);
                }
                startActivity(new Intent(ConfirmAnOrderActivity.this, MyAddressActivity.class));
                break;
            case R.id.ll_one:
                if (defaultAddressBean != null) {
                    EventBus.getDefault().postSticky(defaultAddressBean);
                }
                startActivity(new Intent(ConfirmAnOrderActivity.this, MyAddressActivity.class));
                break;
            case R.id.iv_hint:

                // This reads cartIndexBean, which stays null until getMyCart succeeds.
                if (cartIndexBean == null) {
                    break;
                }
                OpenClassDialog dialog = new OpenClassDialog(this, R.style.mystyle, R.layout.dialog_open_class_tow, "运费说明","积分达到"+cartIndexBean.getFree_shipping_integral()+"免运费");
                dialog.show();
                break;
            case R.id.tv_submit:
                // 提交订单
                submit();
                break;
        }
    }

    private void submit() {
        if (defaultAddressBean == null) {
            ToastUtil.showShort(this, "请先设置地址...");
            return;
        }
        if (cl == null) {//从购物车点过来的提交订单
            if (mData.isEmpty()) {
                ToastUtil.showShort(this, "获取购物车失败");
                return;
            }
            showProgressDialog("正在提交订单...");

            HashMap<String, String> map = new HashMap<>();
            map.put("id", SPUtils.get(this, "id", "").toString());
            map.put("token", SPUtils.get(this, "token", "").toString());

            String cartIds = "";
            // Builds a comma-separated list of the cart ids, e.g. ids 3 and 7 give "3,7".
            for (int i = 0; i < mData.size(); i++) {
                if (i == 0) {
                    cartIds = mData.get(i).getId();
                } else {
                    cartIds = cartIds + "," + mData.get(i).getId();
                }

            }


            map.put("cart_ids", cartIds);

            map.put("address_id", defaultAddressBean.getId());

            disposables.add(RetrofitClient.getInstance().getApiService().setCompleteOrder(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean<OrderDownBean>>() {
                @Override
                public void accept(@NonNull BaseBean<OrderDownBean> response) throws Exception {
                    dismissProgressDialog();
                    ToastUtil.showShort(ConfirmAnOrderActivity.this, response.getMsg());
                    if (response.getState() == 1) {
                        // Tells other subscribers the cart has changed before leaving for payment.
                        ChangeShoppingCartEvent changeShoppingCartEvent = new ChangeShoppingCartEvent();
                        EventBus.getDefault().post(changeShoppingCartEvent);
                        // 去支付
                        OrderDownBean orderDownBean = response.getData();
                        // Posted as sticky so CashierDeskActivity can pick it up after it starts;
                        // this screen then finishes.
                        EventBus.getDefault().postSticky(orderDownBean);
                        startActivity(new Intent(ConfirmAnOrderActivity.this, CashierDeskActivity.class));
                        finish();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    dismissProgressDialog();

                }
            }));
        } else {//从立即购买那里点过来的
            buyNow();
        }

    }

    // 立即购买提交接口
    private void buyNow() {
        showProgressDialog("正在提交订单...");

        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("address_id", defaultAddressBean.getId());
        // Quantity and goods come from the sticky item, not from mData, and no cart ids are sent.
        map.put("goods_id", cl.getGoods_id());
        map.put("options_id", options_id);
        map.put("num", cl.getNum());
        disposables.add(RetrofitClient.getInstance().getApiService().addBuyNow(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean<OrderDownBean>>() {
            @Override
            public void accept(@NonNull BaseBean<OrderDownBean> response) throws Exception {
                dismissProgressDialog();
                ToastUtil.showShort(ConfirmAnOrderActivity.this, response.getMsg());
                if (response.getState() == 1) {
                    ChangeShoppingCartEvent changeShoppingCartEvent = new ChangeShoppingCartEvent();
                    EventBus.getDefault().post(changeShoppingCartEvent);
                    // 去支付
                    OrderDownBean orderDownBean = response.getData();
                    EventBus.getDefault().postSticky(orderDownBean);
                    startActivity(new Intent(ConfirmAnOrderActivity.this, CashierDeskActivity.class));
                    finish();
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                dismissProgressDialog();

            }
        }));
    }
}
