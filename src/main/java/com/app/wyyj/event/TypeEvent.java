/*
 * Pairs an int type code with a double amount; both read zero until their setters run.
 */
package com.app.wyyj.event;

public class TypeEvent {
    private int type;
    private double currentMoney;

    public double getCurrentMoney() {
        return currentMoney;
    }

    public void setCurrentMoney(double currentMoney) {
        this.currentMoney = currentMoney;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
