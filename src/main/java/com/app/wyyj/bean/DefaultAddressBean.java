package com.app.wyyj.bean;

/**
 * 默认收货地址
 */
public class DefaultAddressBean extends AddressListbean {
}
