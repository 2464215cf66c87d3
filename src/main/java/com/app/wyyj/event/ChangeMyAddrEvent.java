package com.app.wyyj.event;

/**
 * 地址已添加或修改，地址列表需重新加载
 */
public class ChangeMyAddrEvent {

}
