package com.app.wyyj.event;

/**
 * 描述： 刷新订单里面的老师
 */

public class RefreshRobOrderTeachersEvent {
}
