/*
 * Lazy singleton that forwards fixes and provider on/off events from the platform GPS provider to
 * one StatusListener at a time. start replaces any earlier registration with a new one. stop
 * removes the registration and detaches the listener, so callbacks that arrive afterwards are
 * dropped.
 */
package com.telbetro.Platform;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.telbetro.UserInterfacev1.application.MyApplication;

public class StepGPS {
    private static StepGPS stepGPS;

    private LocationManager locationManager;
    private MyLocationListener myLocationListener;
    private StatusListener listener;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static StepGPS getInstance() {
        if (stepGPS == null) {
            stepGPS = new StepGPS();
        }
        return stepGPS;
    }

    private StepGPS() {
        locationManager = (LocationManager) MyApplication.getInstance().getApplicationContext().getSystemService(MyApplication.getInstance().getApplicationContext().LOCATION_SERVICE);
    }

    public void start(StatusListener listener, long minTime, float minDistance) {
        // Stopping first means at most one registration is active at a time.
        stop();

        myLocationListener = new MyLocationListener();
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance().getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // minTime is given in seconds and converted to milliseconds, so 5 becomes 5000;
            // minDistance is in meters.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime * 1000, minDistance, myLocationListener);
            // Without the permission nothing is requested and the listener stays null, so no
            // callbacks reach the caller.
            this.listener = listener;
        }
    }

    public void stop() {
        if (myLocationListener != null) {
            locationManager.removeUpdates(myLocationListener);
            myLocationListener = null;
        }
        listener = null;
    }


    private class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location loc) {
            // The null check drops any callback that arrives after stop has detached the listener.
            if (listener != null) {
                listener.onLocationChanged(loc);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (listener != null) {
                listener.onGPSDisabled();
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (listener != null) {
                listener.onGPSEnabled();
            }
        }

        /**
         * Provider status changes are ignored.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        ;
    }

    public interface StatusListener {
        void onGPSDisabled();

        void onGPSEnabled();

        void onLocationChanged(Location location);
    }
}
