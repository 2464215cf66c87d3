package com.app.wyyj.event;

/**
 * 描述：删除成功后刷新列表数据
 */

public class DelOrderEvent {

}
