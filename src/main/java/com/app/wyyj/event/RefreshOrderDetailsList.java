/*
 * Carries a status string that stays null until setStatus is called.
 */
package com.app.wyyj.event;

/**
 * 商城订单状态已变（取消、确认收货），订单列表需刷新
 */
public class RefreshOrderDetailsList {
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }
}
