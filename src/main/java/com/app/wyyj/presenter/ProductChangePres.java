/*
 * Requests one page of shop orders for a status and hands the list to the view. Refresh and
 * load-more indicators are ended whether the request succeeds, returns a failure state or errors.
 */
package com.app.wyyj.presenter;

import android.content.Context;

import com.app.wyyj.activity.view.IProductChangeView;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.ProductChangeBean;
import com.app.wyyj.model.ProductChangeModel;
import com.app.wyyj.presenter.pres.IProductChangePres;
import com.app.wyyj.utils.ToastUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

public class ProductChangePres implements IProductChangePres {

    private Context context;
    private IProductChangeView mView;
    private ProductChangeModel model;

    public ProductChangePres(Context context, IProductChangeView mView) {
        this.context = context;
        this.mView = mView;
        model = new ProductChangeModel();
    }

    @Override
    public void getShopOrderList(String id, String token, String order_status, int p, int pageNum) {

        // The paging and status arguments pass to the model unchanged.
        model.getShopOrderList(id, token, order_status, p, pageNum)
                .subscribe(new Consumer<BaseBean<List<ProductChangeBean>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<ProductChangeBean>> bean) throws Exception {
                        // These completion calls come before the state check, so the list's
                        // indicators stop even when the server reports failure.
                        mView.refreshComplete();
                        mView.loadMoreComplete();
                        mView.dismissProgress();
                        if (bean.getState() == 1) {
                            mView.setPageData(bean.getData());
                        } else {
                            // A non-1 state shows the server message as a toast and leaves the
                            // page data untouched.
                            ToastUtil.showShort(context, bean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        mView.dismissProgress();
                        mView.refreshComplete();
                        mView.loadMoreComplete();
                        ToastUtil.showShort(context,throwable.getMessage());
                    }
                });
    }
}
