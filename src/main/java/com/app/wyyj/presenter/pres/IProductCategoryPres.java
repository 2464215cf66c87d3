/*
 * One no-argument call for the category list; it returns nothing.
 */
package com.app.wyyj.presenter.pres;

/**
 * 商品分类
 */
public interface IProductCategoryPres {
    void getGoodsCateList();
}
