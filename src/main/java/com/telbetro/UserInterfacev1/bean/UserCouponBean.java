/*
 * Pairs the id of one owned coupon with the coupon kind it belongs to; the kind's own fields live
 * in the nested CouponBean.
 */
package com.telbetro.UserInterfacev1.bean;

/** One coupon owned by the user. */
public class UserCouponBean {
    private String id;
    private CouponBean coupon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponBean coupon) {
        this.coupon = coupon;
    }
}
