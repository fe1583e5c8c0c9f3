// Stand-in for Tencent TRTC calling / liteav (not served; a device media service): a plain call screen that records the call.
package com.tencent.liteav.login;

public class UserModel implements java.io.Serializable {
    public String phone, userId, userSig, userName, userAvatar;
}
