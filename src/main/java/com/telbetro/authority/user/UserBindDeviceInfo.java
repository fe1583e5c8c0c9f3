/*
 * Holds one entry of the account's device list as three strings with plain accessors; updateTime
 * stays the server's text and is never parsed here, so any ordering or display format is up to its
 * readers.
 */
package com.telbetro.authority.user;

/** A device the account has logged in from. */
public class UserBindDeviceInfo {
    private String manufacturer;
    private String model;
    private String updateTime;

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
