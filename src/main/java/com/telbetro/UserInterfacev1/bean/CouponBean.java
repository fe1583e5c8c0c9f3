/*
 * Describes one coupon kind. The type field decides whether value or discount applies, and nothing
 * here stops the other field from also being set.
 */
package com.telbetro.UserInterfacev1.bean;

/** A coupon kind: type 1 is a fixed amount off (value, yuan), type 2 a discount rate (discount, e.g. 0.8). */
public class CouponBean {
    private int id;
    private String name;
    private int type;
    /**
     * Whole yuan, read only when type is 1; for example, value 5 means 5 yuan off.
     */
    private int value;
    /**
     * A rate such as 0.8, read only when type is 2; it defaults to 0.0 when unset.
     */
    private double discount;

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
}
