/*
 * Mutable pair for one chosen option: group name and the selected value, both null until set.
 */
package com.app.wyyj.bean;

/**
 * 规格选择：规格组名 name 与所选值 select
 */
public class SelectBean {
    private String name;
    private String select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }
}
