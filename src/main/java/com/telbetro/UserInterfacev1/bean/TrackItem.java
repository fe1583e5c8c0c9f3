/*
 * Holds a track's id, name, times, length, geometry text and description in public fields. The
 * no-argument constructor lets fastjson build an instance and fill the fields, while the full
 * constructor serves code that already has every value.
 */
package com.telbetro.UserInterfacev1.bean;

/**
 * A track as listed for sharing and as sent in a track-share message (fastjson array of these).
 * choose is the list's selection flag and is not sent.
 */
public class TrackItem {
    public long id;
    public String name;
    public String startTime;
    public String stopTime;
    public double length;
    public String geometry;
    public String description;
    /**
     * deserialize = false also skips choose when reading, so a received track always starts with
     * choose false.
     */
    @com.alibaba.fastjson.annotation.JSONField(serialize = false, deserialize = false)
    public boolean choose;

    public TrackItem() {
    }

    public TrackItem(long id, String name, String startTime, String stopTime, double length,
                     String geometry, String description, boolean choose) {
        this.id = id;
        this.name = name;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.length = length;
        this.geometry = geometry;
        this.description = description;
        this.choose = choose;
    }
}
