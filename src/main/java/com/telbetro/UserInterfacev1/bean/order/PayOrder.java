/*
 * Holds the reply to an order request. ChooseMerchantDialog draws code_url as a QR code and later
 * sends orderId to check the payment.
 */
package com.telbetro.UserInterfacev1.bean.order;

/** A created payment order: WeChat app-pay fields, or code_url for QR payment. */
public class PayOrder {
    /**
     * Drawn by ChooseMerchantDialog into a 400 by 400 QR bitmap; null until set.
     */
    private String code_url;
    private String orderId;
    private String prepay_id;
    private String randomStr;
    private String currentTime;
    /**
     * prepay_id, randomStr, currentTime and sign are kept as text only; nothing here builds or
     * checks them.
     */
    private String sign;

    public String getCode_url() {
        return code_url;
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getRandomStr() {
        return randomStr;
    }

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
