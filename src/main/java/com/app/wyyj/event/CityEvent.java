/*
 * Carries a city name exactly as passed to the constructor.
 */
package com.app.wyyj.event;

/**
 * 城市选择结果
 */
public class CityEvent {
    private String city;

    public CityEvent(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
