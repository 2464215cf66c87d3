/*
 * Pairs a pay style string with an untyped datum; callers must cast datum back to whatever
 * concrete type was stored.
 */
package com.app.wyyj.bean;

/**
 * 支付结果
 */

public class PayResultBean {

    private String pay_style;
    private Object datum;

    public String getPay_style() {
        return pay_style;
    }

    public void setPay_style(String pay_style) {
        this.pay_style = pay_style;
    }

    public Object getDatum() {
        return datum;
    }

    public void setDatum(Object datum) {
        this.datum = datum;
    }
}
