/*
 * Read-only message record; address, latitude and longitude are all text and each is null when
 * absent, since nothing here assigns them.
 */
package com.app.wyyj.bean;

/**
 * 一条留言记录, 带可选的地址和经纬度
 */
public class LeaveMsgRecordBean {
    private String message;
    private String create_time;
    private String address;
    /**
     * Parse both coordinates before use; empty text fails to parse as a number.
     */
    private String latitude;
    private String longitude;

    public String getMessage() {
        return message;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
