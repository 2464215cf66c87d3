/*
 * One no-argument action; any result must reach the view some other way.
 */
package com.app.wyyj.presenter.pres;

/**
 * 首页: 点击标题定位打开城市选择
 */
public interface IMainPres {
    void clickTitleLocation();
}
