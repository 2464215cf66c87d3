/*
 * Groups two nested static classes, CompletedOrderBean and DataBean.
 */
package com.app.wyyj.bean;

/**
 * 我的公开课: 头部统计和列表项 (IMyOpenClassView)
 */
public class MyOpenClassBean {

    public static class CompletedOrderBean {
    }

    public static class DataBean {
    }
}
