/*
 * Describes one invitee by phone, nickname, avatar and registration time, all kept as strings with
 * no conversion.
 */
package com.telbetro.UserInterfacev1.bean;

/** A person who registered with the user's invite code. */
public class InvitePersonBean {
    private String phone;
    private String nickName;
    private String avatar;
    /**
     * Kept as the text that was received and never parsed here; null until set.
     */
    private String createTime;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
