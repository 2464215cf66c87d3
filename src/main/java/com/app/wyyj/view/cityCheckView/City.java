/*
 * An immutable pair of a city's display name and its pinyin spelling, read through getters only.
 */
package com.app.wyyj.view.cityCheckView;

/**
 * 城市: 名称和拼音
 */
public class City {
    private String name;
    private String pinyi;

    public City(String name, String pinyi) {
        this.name = name;
        this.pinyi = pinyi;
    }

    public String getName() {
        return name;
    }

    public String getPinyi() {
        return pinyi;
    }
}
