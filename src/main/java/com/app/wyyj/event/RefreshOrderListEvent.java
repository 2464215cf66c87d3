package com.app.wyyj.event;

/**
 * 描述： 通知刷新订单列表
 */

public class RefreshOrderListEvent {
}
