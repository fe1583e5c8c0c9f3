/*
 * Holds one elevation reply as three plain fields that are filled through the setters and read
 * through the getters, with no logic of its own.
 */
package com.telbetro.UserInterfacev1.bean;

import java.util.List;

/** Elevation reply: status "success" and one elevation in metres per requested point. */
public class AltitudeBean {
    private String status;
    private String message;
    /**
     * Stays null until setData is called; nothing here checks that its size matches the number of
     * points asked for.
     */
    private List<Double> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Double> getData() {
        return data;
    }

    public void setData(List<Double> data) {
        this.data = data;
    }
}
