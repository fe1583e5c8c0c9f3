/*
 * RetrofitUtil reads the tag and the request object; the side map is only the caller's, filled
 * with setInfo and read back later, and a second setInfo on the same key replaces the first value.
 */
package com.telbetro.network;

import java.util.HashMap;

/**
 * One server call: the tag that picks the endpoint in RetrofitUtil, its request object, and extra
 * values the caller keeps for the reply.
 */
public class Task {

    private String serviceTag;
    private Object requestObject;
    private final HashMap<String, Object> info = new HashMap<>();

    public String getServiceTag() {
        return serviceTag;
    }

    public void setServiceTag(String serviceTag) {
        this.serviceTag = serviceTag;
    }

    public Object getRequestObject() {
        return requestObject;
    }

    public void setRequestObject(Object requestObject) {
        this.requestObject = requestObject;
    }

    public void setInfo(String key, Object value) {
        info.put(key, value);
    }

    public Object getInfo(String key) {
        return info.get(key);
    }

    /**
     * Null for an absent key or a stored null; any other value goes through toString, so an
     * Integer 3 returns "3".
     */
    public String getStringInfo(String key) {
        Object value = info.get(key);
        return value == null ? null : value.toString();
    }
}
