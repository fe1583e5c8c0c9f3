/*
 * Initialises the GPS client when created and starts positioning on every start request.
 * START_STICKY asks the system to recreate the service after it is killed, and onBind returning
 * null means it accepts no binding.
 */
package com.telbetro.UserInterfacev1.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telbetro.Platform.GPS;

/**
 * Keeps positioning alive while the map screens are paused (they start it in onPause and stop it
 * in onResume): the shared GPS client goes on receiving fixes, so the last position, the track
 * recorder and the location marker are current when the screen comes back.
 */
public class LocationService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        GPS.init();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GPS.init();
        GPS.start();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
