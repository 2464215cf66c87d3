/*
 * Holds online service settings: an is_open int flag and a service phone number string.
 */
package com.app.wyyj.bean;

public class OnlineService {
    /**
     * An int rather than a boolean, so callers compare it with numeric values; it reads 0 when
     * unset.
     */
    private int is_open;
    private String service_phone;

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public String getService_phone() {
        return service_phone;
    }

    public void setService_phone(String service_phone) {
        this.service_phone = service_phone;
    }
}
