/*
 * Read-only balance page: a balance string plus a list of entries, each with order id, title,
 * amount and time.
 */
package com.app.wyyj.bean;

import java.util.List;

/**
 * 余额和余额流水 (price 带正负号)
 */
public class TouchBalanceBean {
    private String balance;
    private List<ListBean> list;

    public String getBalance() {
        return balance;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String order_id;
        private String title;
        /**
         * Signed text such as "-20" or "+20"; Double.parseDouble accepts both signs.
         */
        private String price;
        private String create_time;

        public String getOrder_id() {
            return order_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
