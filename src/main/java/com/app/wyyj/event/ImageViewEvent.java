/*
 * Carries one image address, fixed at construction and not checked here.
 */
package com.app.wyyj.event;

/**
 * 大图查看: 图片地址
 */
public class ImageViewEvent {
    private String imageUrl;

    public ImageViewEvent(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
