// Stand-in for Tencent TRTC calling / liteav (not served; a device media service): a plain call screen that records the call.
package com.tencent.liteav.observable;

import java.util.Observable;

/** Publishes the audio call state text to observers (the floating window). */
public class MyObservable extends Observable {
    private static final MyObservable INSTANCE = new MyObservable();
    public static MyObservable getInstance() { return INSTANCE; }

    public void sendStateChange(String state) {
        setChanged();
        notifyObservers(state);
    }
}
