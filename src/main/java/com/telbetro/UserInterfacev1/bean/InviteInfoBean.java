/*
 * Holds the user's invite code and point count as plain fields; point reads 0 when unset.
 */
package com.telbetro.UserInterfacev1.bean;

/** The user's invite code and invite points. */
public class InviteInfoBean {
    private String code;
    private int point;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
