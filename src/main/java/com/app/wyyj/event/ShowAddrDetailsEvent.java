/*
 * Carries a destination LatLng and address, plus an optional start LatLng and start address; the
 * start pair is filled only through its setters.
 */
package com.app.wyyj.event;

import com.baidu.mapapi.model.LatLng;

public class ShowAddrDetailsEvent {
    private LatLng latLng;
    private String addr;
    private LatLng startLatLng;

    private String startaddr;

       public ShowAddrDetailsEvent() {
    }

    /**
     * Sets only the destination pair, so startLatLng and startaddr stay null and readers must
     * check them before use.
     */
    public ShowAddrDetailsEvent(LatLng latLng, String addr) {
        this.latLng = latLng;
        this.addr = addr;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public LatLng getStartLatLng() {
        return startLatLng;
    }

    public void setStartLatLng(LatLng startLatLng) {
        this.startLatLng = startLatLng;
    }

    public String getStartaddr() {
        return startaddr;
    }

    public void setStartaddr(String startaddr) {
        this.startaddr = startaddr;
    }
}
