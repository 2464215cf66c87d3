/*
 * Wraps a list of CartIndexBean.ListBean entries behind a getter and setter; the list is null
 * until it is set.
 */
package com.app.wyyj.bean;

import java.util.List;

public class MyShoppingCartBean {

    private List<CartIndexBean.ListBean> cartIndexBeen;

    public List<CartIndexBean.ListBean> getCartIndexBeen() {
        return cartIndexBeen;
    }

    public void setCartIndexBeen(List<CartIndexBean.ListBean> cartIndexBeen) {
        this.cartIndexBeen = cartIndexBeen;
    }
}
