/*
 * Payment screen: supplies the amount, order and coupon data and the hosting Activity. It shows
 * and returns the account balance, and it exposes the WeChat and Alipay choices as checked states
 * that can be read and set.
 */
package com.app.wyyj.activity.view;

import android.app.Activity;

public interface IPayView extends BaseProgress{
    double getTitleShowMoney();
    Activity getActivity();
    String getOrderID();
    String getCouponID();
    String getCouponPrice();
    void setConponText(String text);
    void setConponEnable(boolean b);

    void paySucess();
    void setBalance(String balance);
    double getBalance();
    boolean getWeiXinIsCkecked();
    void setWeiXinIsChecked(boolean b);
    boolean getAliPayIsCkecked();
    void setAliPayIsChecked(boolean b);
    void cancelSucess();
    void showText(String text);
}
