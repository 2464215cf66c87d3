/*
 * Contract for a banner image item that supplies an image URL and an identifier.
 */
package com.app.wyyj.bean;

/**
 * 图片轮播
 */

public interface IBannerImgBean {
    String getUrl();

    /**
     * Unlike getUrl, this accessor has no get prefix, so implementations must declare exactly
     * id().
     */
    String id();
}
