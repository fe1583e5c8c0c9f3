/*
 * Holds one account reply exactly as Gson fills it through the implicit no-argument constructor,
 * and hands each value back unchanged through plain getters and setters. Nothing is checked,
 * defaulted or copied, so a key absent from the JSON leaves its field at the Java default: null
 * for the strings, territory and the authority list, 0 for roleId and false for haspassword.
 */
package com.telbetro.authority.user;

import com.telbetro.UserInterfacev1.bean.CityBean;
import java.util.List;

/** Account reply of login, register, device change and authority refresh (mapped by Gson). */
public class ResponseUserInfo {
    private String id;
    private String userSig;
    private String phone;
    private String nickName;
    private String token;
    /**
     * An int, so a reply with roleId 0 and one with no roleId at all both read as 0 here.
     */
    private int roleId;
    private String roleInfo;
    private String fileDatabaseAddress;
    private String avatar;
    private String area;
    private String unitName;
    private CityBean territory;
    /**
     * Null, not an empty list, when the reply has no androidAuthorities key; the getter returns
     * the held list itself, so changes made through it change this object.
     */
    private List<String> androidAuthorities;
    /**
     * Under Gson's default naming the JSON key must be spelled haspassword, all lower case, to
     * land here.
     */
    private boolean haspassword;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(String roleInfo) {
        this.roleInfo = roleInfo;
    }

    public String getFileDatabaseAddress() {
        return fileDatabaseAddress;
    }

    public void setFileDatabaseAddress(String fileDatabaseAddress) {
        this.fileDatabaseAddress = fileDatabaseAddress;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public CityBean getTerritory() {
        return territory;
    }

    public void setTerritory(CityBean territory) {
        this.territory = territory;
    }

    public List<String> getAndroidAuthorities() {
        return androidAuthorities;
    }

    public void setAndroidAuthorities(List<String> androidAuthorities) {
        this.androidAuthorities = androidAuthorities;
    }

    public boolean isHaspassword() {
        return haspassword;
    }

    public void setHaspassword(boolean haspassword) {
        this.haspassword = haspassword;
    }
}
