package com.app.wyyj.event;

/**
 * 描述：重新定位
 */

public class StartLocationEvent {
}
