/*
 * Shows one product order: the status code passed to startActivity decides which header and action
 * buttons appear, then the presenter is asked for the order and calls back setPageData to fill in
 * the receiver, goods list and totals. The action buttons go back through the presenter to cancel
 * or complete the order, or pass the order id to the cashier screen in a sticky event. When a
 * cancel or complete succeeds, the screen posts a refresh event and closes. Every request reads
 * the user id and token from SPUtils and takes the order id from the launching intent.
 */
package com.app.wyyj.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.activity.view.IOrderDetailsView;
import com.app.wyyj.adapter.OrderDetailsGoodsAdapter;
import com.app.wyyj.bean.OrderDownBean;
import com.app.wyyj.bean.ProductDetailsBean;
import com.app.wyyj.event.RefreshOrderDetailsList;
import com.app.wyyj.presenter.OrderDetailsPres;
import com.app.wyyj.presenter.pres.IOrderDetailsPres;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.UniversalItemDecoration;

import org.greenrobot.eventbus.EventBus;

public class OrderDetailsActivity extends BaseActivity implements IOrderDetailsView {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.tv_orderState)
    TextView tvOrderState;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_addr)
    TextView tvAddr;
    @BindView(R.id.rclView)
    RecyclerView rclView;
    @BindView(R.id.tv_productNum)
    TextView tvProductNum;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_orderNum)
    TextView tvOrderNum;
    @BindView(R.id.tv_payType)
    TextView tvPayType;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_cancelLeft)
    TextView tvCancelLeft;
    @BindView(R.id.tv_head)
    TextView tvHead;

    /**
     * Created at the end of init, before any click or callback can reach it.
     */
    private IOrderDetailsPres mPresenter;
    private ProductDetailsBean bean;

    //订单状态：-100已取消，200待发货，300待收货，666已收货，100待支付
    public static void startActivity(Context mContext,String order_status, String order_id) {
        Intent intent = new Intent(mContext, OrderDetailsActivity.class);
        intent.putExtra("order_status", order_status);
        intent.putExtra("order_id", order_id);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_details);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("订单详情");
        // The texts set on tvCancel here are matched word for word in onViewClicked to choose the
        // action, so changing a label here without changing it there makes the button fall through
        // to the mismatch toast.
        switch (getIntent().getStringExtra("order_status")){
            case "-100":
                tvCancel.setVisibility(View.GONE);
                tvOrderState.setText("订单已取消");
                tvHead.setVisibility(View.GONE);
                break;
            case "200":
                tvOrderState.setText("待发货");
                tvCancel.setVisibility(View.VISIBLE);
                tvHead.setVisibility(View.GONE);
                break;
            case "300":
                tvOrderState.setText("待收货");
                tvCancel.setVisibility(View.VISIBLE);
                tvHead.setVisibility(View.GONE);
                tvCancel.setText("确认收货");
                break;
            // Received is the only status that keeps tvHead visible, shown as a white banner with
            // grey text.
            case "666":
                tvOrderState.setText("已收货");
                tvOrderState.setTextColor(Color.parseColor("#9c9c9c"));
                tvHead.setBackgroundColor(Color.WHITE);
                tvHead.setText("包裹已奔向你的怀抱，爱你哦~");
                tvHead.setTextColor(Color.parseColor("#989898"));
                tvCancel.setVisibility(View.GONE);
                break;
            // Awaiting payment is the only status that shows both buttons: the right one starts
            // payment and the left one cancels the order.
            case "100":
                tvOrderState.setText("待支付");
                tvCancel.setVisibility(View.VISIBLE);
                tvHead.setVisibility(View.GONE);
                tvCancel.setText("去支付");
                tvCancelLeft.setVisibility(View.VISIBLE);
                tvCancelLeft.setText("取消订单");
                break;
            // An unrecognised code still loads the order, but shows no action button.
            default:
                ToastUtil.showShort(mContext,"unknow status = "+getIntent().getStringExtra("order_status"));
                tvOrderState.setText("unknow");
                tvCancel.setVisibility(View.GONE);
                tvHead.setVisibility(View.GONE);
                break;
        }
        mPresenter = new OrderDetailsPres(this,this);
        // The dialog is dismissed in setPageData, so it stays up until the presenter delivers the
        // order.
        showProgressDialog("加载中...");
        mPresenter.getProductDetails(SPUtils.get(mContext, "id", "").toString(),SPUtils.get(mContext, "token", "").toString(), getIntent().getStringExtra("order_id"));
    }

    @Override
    public void setPageData(final ProductDetailsBean bean) {
        this.bean = bean;
        dismissProgressDialog();
        tvName.setText(bean.getReceiver());
        tvTel.setText(bean.getMobile());
        tvAddr.setText(bean.getAddress());
        if(!bean.getGoods_num().equals("0")) {
            final OrderDetailsGoodsAdapter adapter = new OrderDetailsGoodsAdapter(bean.getGoods()).setOnClickListener(new OrderDetailsGoodsAdapter.OnClickListener() {
                @Override
                public void click(OrderDetailsGoodsAdapter adapter, int position) {
                    // Uses the status from the loaded order, not from the intent, so the logistics
                    // decision follows the server data; only 300 and 666 open logistics, and an
                    // unlisted status does nothing on tap.
                    switch (bean.getStatus()){//订单状态：-100已取消，200待发货，300待收货，666已收货，100待支付
                        case "-100":
                            ToastUtil.showShort(mContext,"订单已取消，没有物流信息哦~");
                            break;
                        case "200":
                            ToastUtil.showShort(mContext,"待发货，没有物流信息哦~");
                            break;
                        case "300":
                        case "666":
                            LogisticsInfoActivity.startActivity(mContext,getIntent().getStringExtra("order_id"));
                            break;
                        case "100":
                            ToastUtil.showShort(mContext,"待支付，没有物流信息哦~");
                            break;
                    }
                }
            });
            rclView.setLayoutManager(new LinearLayoutManager(this));
            rclView.addItemDecoration(new UniversalItemDecoration() {
                @Override
                public Decoration getItemOffsets(int position) {
                    ColorDecoration decoration = new ColorDecoration();
                    // A 1-unit bottom divider goes under every row except the last: with 3 goods,
                    // positions 0 and 1 get 1 and position 2 gets 0.
                    decoration.bottom = position == adapter.getItemCount() - 1 ? 0 : 1;
                    decoration.decorationColor = Color.parseColor("#e5e5e5");
                    return decoration;
                }
            });
            rclView.setAdapter(adapter);
            // Reads the first goods entry, so the goods list must be non-empty whenever goods_num
            // is not "0", or get(0) throws.
            tvProductNum.setText(bean.getGoods().get(0).getNum());
            tvIntegral.setText(bean.getPrice());
        }
        tvOrderNum.setText(bean.getOrder_number());
        // Only freight_way "1" shows free shipping; any other value shows pay on delivery.
        tvPayType.setText(bean.getFreight_way().equals("1")?"免费":"到付");
        // Runs after the goods branch, so tvProductNum always ends up showing goods_num, replacing
        // the first item's count set above.
        tvProductNum.setText(bean.getGoods_num());
    }

    @Override
    public void cancelSucess() {
        RefreshOrderDetailsList event = new RefreshOrderDetailsList();
        event.setStatus(getIntent().getStringExtra("order_status"));
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    public void completeOrderSucess() {
        RefreshOrderDetailsList event = new RefreshOrderDetailsList();
        event.setStatus(getIntent().getStringExtra("order_status"));
        EventBus.getDefault().post(event);
        finish();
    }

    @OnClick({R.id.iv_back, R.id.tv_cancelLeft, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cancelLeft:
                // The left button is made visible only for orders awaiting payment, so this cancel
                // path starts only from that state.
                mPresenter.cancelProductOrder(SPUtils.get(mContext, "id", "").toString(),SPUtils.get(mContext, "token", "").toString(), getIntent().getStringExtra("order_id"));
                break;
            case R.id.tv_cancel:
                if(tvCancel.getText().equals("取消订单")){
                    mPresenter.cancelProductOrder(SPUtils.get(mContext, "id", "").toString(),SPUtils.get(mContext, "token", "").toString(), getIntent().getStringExtra("order_id"));
                }else if(tvCancel.getText().equals("去支付")){
                    OrderDownBean orderDownBean = new OrderDownBean();
                    orderDownBean.setOrder_id(getIntent().getStringExtra("order_id"));
                    // Posted as sticky before the cashier screen starts, so that screen can read
                    // the order id after it is created.
                    EventBus.getDefault().postSticky(orderDownBean);
                    startActivity(new Intent(mContext, CashierDeskActivity.class));
                }else if(tvCancel.getText().equals("确认收货")){
                    mPresenter.completeOrder(SPUtils.get(mContext, "id", "").toString(),SPUtils.get(mContext, "token", "").toString(), getIntent().getStringExtra("order_id"));
                }else{
                    ToastUtil.showShort(mContext,"未匹配操作！");
                }
                break;
        }
    }

}
