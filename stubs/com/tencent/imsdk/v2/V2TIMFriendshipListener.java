// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMFriendshipListener {
    public void onFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList) {}
    public void onFriendApplicationListDeleted(List<String> userIDList) {}
    public void onFriendApplicationListRead() {}
    public void onFriendListAdded(List<V2TIMFriendInfo> users) {}
    public void onFriendListDeleted(List<String> userList) {}
    public void onFriendInfoChanged(List<V2TIMFriendInfo> infoList) {}
}
