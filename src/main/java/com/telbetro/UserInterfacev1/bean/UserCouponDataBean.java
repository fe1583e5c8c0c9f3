/*
 * Copies a coupon kind's id, name, type, value and discount into one row and adds couponIds. This
 * lets several owned coupons of the same kind appear once.
 */
package com.telbetro.UserInterfacev1.bean;

import java.util.List;

/** Owned coupons of one kind merged into a row, with the ids of the single coupons. */
public class UserCouponDataBean {
    /**
     * The coupon kind's int id, unlike the String ids of the single owned coupons in couponIds.
     */
    private int id;
    private String name;
    private int type;
    private int value;
    private double discount;
    /**
     * Its size is the number of owned coupons merged into this row; null until set.
     */
    private List<String> couponIds;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public List<String> getCouponIds() {
        return couponIds;
    }

    public void setCouponIds(List<String> couponIds) {
        this.couponIds = couponIds;
    }
}
