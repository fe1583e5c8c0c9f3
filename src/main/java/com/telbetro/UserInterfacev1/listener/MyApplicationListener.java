/*
 * Receives friendship events from the Tencent IM SDK through a single shared instance and turns
 * incoming friend requests into system notifications built from the requester's nickname and
 * request wording.
 */
package com.telbetro.UserInterfacev1.listener;

import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.utils.NotificationUtil;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;

import java.util.List;

public class MyApplicationListener extends V2TIMFriendshipListener {

    private static MyApplicationListener instance;

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static MyApplicationListener getInstance() {
        if (instance == null) {
            instance = new MyApplicationListener();
        }
        return instance;
    }

    private MyApplicationListener() {
    }

    /**
     * 收到添加好友申请的回调
     */
    @Override
    public void onFriendApplicationListAdded(List<V2TIMFriendApplication> v2TIMFriendApplicationList) {
        super.onFriendApplicationListAdded(v2TIMFriendApplicationList);
        // Only the first application in the list is examined; outgoing requests and any later
        // entries produce no notification.
        V2TIMFriendApplication v2TIMFriendApplication = v2TIMFriendApplicationList.get(0);
        if (v2TIMFriendApplication.getType() == V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN) { //仅显示好友申请消息通知
            NotificationUtil.showButtonNotification(MyApplication.getInstance().getApplicationContext(),
                    v2TIMFriendApplication.getNickname(), v2TIMFriendApplication.getAddWording());
        }
    }

}
