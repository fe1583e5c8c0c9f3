/*
 * Holds one territory row as plain fields, with no logic beyond getters and setters.
 */
package com.telbetro.UserInterfacev1.bean;

/** A territory entry: a province (city empty) or a city, with its area code. */
public class CityBean {
    private String province;
    private String city;
    /**
     * Stored as an int, so any leading zeros are lost, and it reads 0 when never set.
     */
    private int code;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
