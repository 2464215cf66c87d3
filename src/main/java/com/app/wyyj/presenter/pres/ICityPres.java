/*
 * Declares a single call that starts loading city list data and returns nothing.
 */
package com.app.wyyj.presenter.pres;

/**
 * 城市选择: 加载城市列表
 */
public interface ICityPres {
    void getCityListData();
}
