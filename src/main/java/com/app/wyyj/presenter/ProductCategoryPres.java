/*
 * Loads the goods category data once and splits it for the view. The banner list goes to the
 * banner, top-level categories fill the left menu, and each category's children list fills the
 * right menu.
 */
package com.app.wyyj.presenter;

import android.content.Context;

import com.app.wyyj.activity.view.IProductCategoryView;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.CateListBean;
import com.app.wyyj.model.GoodsCateListModel;
import com.app.wyyj.presenter.pres.IProductCategoryPres;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryPres implements IProductCategoryPres {

    private Context context;
    private IProductCategoryView mView;
    private GoodsCateListModel model;

    public ProductCategoryPres(Context context, IProductCategoryView mView) {
        this.context = context;
        this.mView = mView;
        model = new GoodsCateListModel();
    }

    @Override
    public void getGoodsCateList() {

        mView.showProgress();
        // No schedulers are applied here, so both callbacks run on whatever thread the model's
        // stream emits on.
        model.getGoodsCateList()
                .subscribe(new Consumer<BaseBean<CateListBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<CateListBean> bean) throws Exception {
                        mView.dismissProgress();
                        // State 1 means success; any other state only shows the server message.
                        if (bean.getState() == 1) {
                            mView.setBannerImgs(bean.getData().getBanner());
                            List<CateListBean.CateBean> datas = bean.getData().getCate();
                            mView.setLeftMenu(datas);
                            // Entry i holds the children of category i, so the right-menu lists
                            // line up with the left-menu positions.
                            ArrayList<ArrayList<CateListBean.CateBean.ChildrenBean>> childDatas =
                                    new ArrayList<>();
                            for (CateListBean.CateBean data :
                                    datas) {
                                childDatas.add(data.getChildren());
                            }
                            mView.setRightMenu(childDatas);
                        } else {
                            mView.showText(bean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        mView.dismissProgress();
                        mView.showText(throwable.getMessage());
                    }
                });

    }
}
