/*
 * Holds one delivery address from the server: the recipient's name, mobile number, province, city,
 * area and street address. Every field is a string, and the class exposes getters only.
 */
package com.app.wyyj.bean;

/**
 * 收货地址
 */
public class AddressListbean {
    private String id;
    private String name;
    private String mobile;
    private String province;
    private String city;
    private String area;
    private String address;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }
}
