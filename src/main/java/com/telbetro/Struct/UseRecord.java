/*
 * Accumulates per-feature use counts over a time window. The id constructor opens the window at
 * the current time, and each add extends it.
 */
package com.telbetro.Struct;

import java.util.HashMap;

/** A usage record (JSON bean): the period it covers and how often each feature was used in it. */
public class UseRecord {
    private long id;
    private long startTime;
    private long endTime;
    private HashMap<String, Integer> counts = new HashMap<>();

    /**
     * The no-argument constructor leaves every field at its default so JSON can fill it; counts is
     * still an empty map.
     */
    public UseRecord() {
    }

    public UseRecord(long id) {
        this.id = id;
        this.startTime = System.currentTimeMillis();
        this.endTime = startTime;
    }

    /** Counts one use of a feature and moves the end of the period to now. */
    public void add(String feature) {
        // A missing key starts at 1: adding "map" twice gives counts {"map":2}, with endTime set
        // to the time of the second call.
        Integer n = counts.get(feature);
        counts.put(feature, n == null ? 1 : n + 1);
        endTime = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public HashMap<String, Integer> getCounts() {
        return counts;
    }

    public void setCounts(HashMap<String, Integer> counts) {
        this.counts = counts;
    }
}
