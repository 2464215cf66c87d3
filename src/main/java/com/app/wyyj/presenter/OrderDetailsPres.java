/*
 * Backs the order-details screen with three OrderDetailsModel calls: loading the page data,
 * cancelling the order and completing it. Each call subscribes a consumer that checks the reply
 * state, where 1 means success, and an error consumer that toasts the throwable's message. The
 * view hears about a result only on success; failures show up only as toasts.
 */
package com.app.wyyj.presenter;

import android.content.Context;

import com.app.wyyj.activity.view.IOrderDetailsView;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.ProductDetailsBean;
import com.app.wyyj.model.OrderDetailsModel;
import com.app.wyyj.presenter.pres.IOrderDetailsPres;
import com.app.wyyj.utils.ToastUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class OrderDetailsPres implements IOrderDetailsPres {

    private Context context;
    private IOrderDetailsView mView;
    private OrderDetailsModel model;

    public OrderDetailsPres(Context context, IOrderDetailsView mView){
        this.context = context;
        this.mView = mView;
        model = new OrderDetailsModel();
    }

    /**
     * 获取页面数据
     * @param id
     * @param token
     * @param order_id
     */
    @Override
    public void getProductDetails(String id, String token, String order_id) {
        // The id, token and order ID are passed through unchanged; this presenter reads nothing
        // from SPUtils.
        model.getProductDetails(id,token,order_id).subscribe(new Consumer<BaseBean<ProductDetailsBean>>() {
            @Override
            public void accept(@NonNull BaseBean<ProductDetailsBean> productDetailsBeanBaseBean) throws Exception {
                // A failed reply carries no data, so only its message is shown.
                if (productDetailsBeanBaseBean.getState() != 1) {
                    ToastUtil.showShort(context, productDetailsBeanBaseBean.getMsg());
                    return;
                }
                mView.setPageData(productDetailsBeanBaseBean.getData());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                ToastUtil.showShort(context,throwable.getMessage());
            }
        });
    }

    /**
     * 取消订单
     * @param id
     * @param token
     * @param order_id
     */
    @Override
    public void cancelProductOrder(String id, String token, String order_id) {
        model.cancelProductOrder(id,token,order_id).subscribe(new Consumer<BaseBean>() {
            @Override
            public void accept(@NonNull BaseBean bean) throws Exception {
                // The server message is toasted for success and failure alike; only state 1 calls
                // cancelSucess.
                ToastUtil.showShort(context,bean.getMsg());
                if (bean.getState() == 1){
                    mView.cancelSucess();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                ToastUtil.showShort(context,throwable.getMessage());
            }
        });
    }

    /**
     * 完成订单
     * @param id
     * @param token
     * @param order_id
     */
    @Override
    public void completeOrder(String id, String token, String order_id) {
        model.completeOrder(id,token,order_id).subscribe(new Consumer<BaseBean>() {
            @Override
            public void accept(@NonNull BaseBean baseBean) throws Exception {
                // As with cancelling, the message always shows, and only state 1 calls
                // completeOrderSucess.
                ToastUtil.showShort(context,baseBean.getMsg());
                if (baseBean.getState() == 1){
                    mView.completeOrderSucess();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                ToastUtil.showShort(context,throwable.getMessage());
            }
        });
    }
}
