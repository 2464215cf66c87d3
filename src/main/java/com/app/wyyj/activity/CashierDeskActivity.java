/*
 * Checkout screen for an order. The order arrives as a sticky OrderDownBean posted on EventBus
 * before launch. On open, the server is asked for the price, the user's available points and the
 * goods count. Tapping the address row sends the payment. Both requests carry the id and token
 * stored in SPUtils plus the order id, run on an IO thread, deliver results on the main thread and
 * show a progress dialog for their duration. On a successful payment the same order is posted
 * again as a sticky event and the success screen is opened so it can read that order.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.OrderDownBean;
import com.app.wyyj.bean.PlayInfoBean;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class CashierDeskActivity extends BaseActivity {

    @BindView( R.id.iv_back )
    ImageView ivBack;
    @BindView( R.id.iv_Add_title )
    ImageView ivAddTitle;
    @BindView( R.id.tv_title )
    TextView  tvTitle;
    @BindView( R.id.tv_title2 )
    TextView  tvTitle2;
    @BindView( R.id.tv_number )
    TextView  tvNumber;
    @BindView( R.id.tv_money )
    TextView  tvMoney;
    @BindView( R.id.tv_integral )
    TextView  tvIntegral;
    @BindView( R.id.tv_addr )
    TextView  tvAddr;
    /**
     * Both request builders dereference this, so the sticky OrderDownBean must be posted before
     * this activity starts.
     */
    private OrderDownBean orderDownBean;

    @Override
    protected void onCreate ( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_cashier_desk );
        ButterKnife.bind( this );

        init();


    }


    private void init () {
        tvTitle.setText( "收银台" );

        // The sticky event is read but not removed, so it stays available to later subscribers.
        orderDownBean = EventBus.getDefault().getStickyEvent( OrderDownBean.class );
        if (orderDownBean == null) {
            finish();
            return;
        }

        // Order details are requested as soon as the screen opens.
        getPayInfo();


        // The tv_addr view serves as the pay button.
        tvAddr.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( View view ) {
                pay();
            }
        } );


    }

    private void pay () {
        // Both the success and the error consumer dismiss this dialog, so it closes whichever way
        // the request ends.
        showProgressDialog( "正在支付..." );
        HashMap< String, String > stringStringHashMap = new HashMap<>();
        // Stored credentials are read with an empty string as the default.
        stringStringHashMap.put( "id", SPUtils.get( this, "id", "" ).toString() );
        stringStringHashMap.put( "token", SPUtils.get( this, "token", "" ).toString() );
        stringStringHashMap.put( "order_id", orderDownBean.getOrder_id() );

        RetrofitClient.getInstance().getApiService().setPay( stringStringHashMap )
                      .subscribeOn( Schedulers.io() )
                      .observeOn( AndroidSchedulers.mainThread() )
                      .subscribe( new Consumer< BaseBean >() {
                          @Override
                          public void accept ( @NonNull BaseBean baseBean ) throws Exception {
                              dismissProgressDialog();
                              // The server message is shown for every response, paid or not.
                              ToastUtil.showShort( CashierDeskActivity.this, baseBean.getMsg() );
                              // Only state 1 counts as paid; any other state leaves just the toast
                              // and keeps the screen open.
                              if (baseBean.getState() == 1) {
                                  // finish() does not end this method, so the sticky post and the
                                  // launch below still run.
                                  finish();

                                  // Posted as sticky so ForSuccessfulActivity can fetch the order
                                  // after it starts.
                                  EventBus.getDefault().postSticky( orderDownBean );

                                  Intent intent = new Intent( CashierDeskActivity.this, ForSuccessfulActivity.class );
                                  startActivity( intent );

                              }
                          }
                      }, new Consumer< Throwable >() {
                          @Override
                          public void accept ( @NonNull Throwable throwable ) throws Exception {
                              // A network error only closes the dialog; the user sees no message.
                              dismissProgressDialog();
                          }
                      } );
    }

    private void getPayInfo () {
        showProgressDialog( "正在获取订单详情..." );
        HashMap< String, String > stringStringHashMap = new HashMap<>();
        stringStringHashMap.put( "id", SPUtils.get( this, "id", "" ).toString() );
        stringStringHashMap.put( "token", SPUtils.get( this, "token", "" ).toString() );
        stringStringHashMap.put( "order_id", orderDownBean.getOrder_id() );

        RetrofitClient.getInstance().getApiService().getPayInfo( stringStringHashMap )
                      .subscribeOn( Schedulers.io() )
                      .observeOn( AndroidSchedulers.mainThread() )
                      .subscribe( new Consumer< BaseBean< PlayInfoBean > >() {
                          @Override
                          public void accept ( @NonNull BaseBean< PlayInfoBean > playInfoBeanBaseBean ) throws Exception {
                              dismissProgressDialog();
                              if (playInfoBeanBaseBean.getState() == 1) {
                                  // The price is shown in orange through Html.fromHtml, preceded
                                  // by a non-breaking space and followed by the points unit.
                                  tvMoney.setText( Html.fromHtml( "&nbsp;<font color='#ff9200'>" + playInfoBeanBaseBean.getData().getPrice() + "</font>积分" ) );
                                  tvIntegral.setText( "我的可用积分：" + playInfoBeanBaseBean.getData().getIntegral() );
                                  tvNumber.setText( playInfoBeanBaseBean.getData().getGoods_num() );

                              } else {
                                  // For any state other than 1, the server message is shown and
                                  // the amount fields stay unfilled.
                                  ToastUtil.showShort( CashierDeskActivity.this,
                                          playInfoBeanBaseBean.getMsg() );
                              }

                          }
                      }, new Consumer< Throwable >() {
                          @Override
                          public void accept ( @NonNull Throwable throwable ) throws Exception {
                              // After a failure, the fields keep their layout defaults.
                              dismissProgressDialog();
                          }
                      } );
    }


    @OnClick( R.id.iv_back )
    public void onViewClicked () {
        finish();
    }
}
