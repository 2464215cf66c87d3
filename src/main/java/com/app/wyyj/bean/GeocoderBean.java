package com.app.wyyj.bean;

/**
 * 地理编码结果
 */
public class GeocoderBean {
}
