// Stand-in for Tencent TRTC calling / liteav (not served; a device media service): a plain call screen that records the call.
package com.tencent.liteav.login;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.Collections;
import java.util.List;

/** Looks users up in the IM service for the call screens. */
public class ProfileManager {
    public interface GetUserInfoCallback {
        void onSuccess(UserModel model);
        void onFailed(int code, String msg);
    }

    private static final ProfileManager INSTANCE = new ProfileManager();
    public static ProfileManager getInstance() { return INSTANCE; }

    public void getUserInfoByUserId(String userId, GetUserInfoCallback callback) {
        if (userId == null || userId.isEmpty()) { if (callback != null) callback.onFailed(-1, "empty userId"); return; }
        V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(userId), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override public void onSuccess(List<V2TIMUserFullInfo> list) {
                UserModel m = new UserModel();
                V2TIMUserFullInfo u = list.get(0);
                m.userId = u.getUserID();
                m.userName = u.getNickName() == null || u.getNickName().isEmpty() ? u.getUserID() : u.getNickName();
                m.userAvatar = u.getFaceUrl();
                if (callback != null) callback.onSuccess(m);
            }
            @Override public void onError(int code, String desc) { if (callback != null) callback.onFailed(code, desc); }
        });
    }
}
