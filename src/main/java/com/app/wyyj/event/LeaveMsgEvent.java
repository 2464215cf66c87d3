/*
 * Carries an order ID, which every constructor takes, and an optional ocsID; the one-argument
 * constructor leaves ocsID null until setOcsID is called.
 */
package com.app.wyyj.event;

public class LeaveMsgEvent {
    private String orderID;
    private String ocsID;

    public String getOcsID() {
        return ocsID;
    }

    public void setOcsID(String ocsID) {
        this.ocsID = ocsID;
    }

    public LeaveMsgEvent(String orderID) {
        this.orderID = orderID;
    }

    public LeaveMsgEvent(String orderID, String ocsID) {
        this.orderID = orderID;
        this.ocsID = ocsID;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
