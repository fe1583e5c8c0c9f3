/*
 * Wraps an IM friend application so a list can track its state locally after the user accepts or
 * refuses it.
 */
package com.telbetro.Struct.message;

import com.tencent.imsdk.v2.V2TIMFriendApplication;

/**
 * An IM friend application with its display state: 1 incoming, 2 sent, 3 accepted, 4 refused.
 * The state starts as the application's type (incoming 1 / sent 2).
 */
public class FriendApplication {
    private final V2TIMFriendApplication application;
    private int state;

    public FriendApplication(V2TIMFriendApplication application) {
        this.application = application;
        // The SDK's type supplies the starting state; setState later moves it to 3 or 4 without
        // changing the wrapped application.
        this.state = application.getType();
    }

    public V2TIMFriendApplication getApplication() {
        return application;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
