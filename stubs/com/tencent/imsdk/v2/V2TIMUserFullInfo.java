// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

/**
 * Setters note each set field in changed; copy() drops birthday and that set.
 */
public class V2TIMUserFullInfo extends V2TIMUserInfo {
    String selfSignature; int gender; long birthday;
    java.util.Set<String> changed = new java.util.HashSet<>();
    public void setNickname(String n) { nickName = n; changed.add("nick"); }
    public void setFaceUrl(String f) { faceUrl = f; changed.add("face"); }
    public void setSelfSignature(String s) { selfSignature = s; changed.add("sig"); }
    public String getSelfSignature() { return selfSignature; }
    public void setGender(int g) { gender = g; changed.add("gender"); }
    public int getGender() { return gender; }
    V2TIMUserFullInfo copy() {
        V2TIMUserFullInfo c = new V2TIMUserFullInfo();
        c.userID = userID; c.nickName = nickName; c.faceUrl = faceUrl; c.selfSignature = selfSignature; c.gender = gender;
        return c;
    }
}
