/*
 * Takes the same three arguments as LogisticInfoModel.queryExpress, but returns nothing.
 */
package com.app.wyyj.presenter.pres;

/**
 * 物流信息
 */
public interface ILogisticInfoPres {
    void queryExpress(String id, String token, String order);
}
