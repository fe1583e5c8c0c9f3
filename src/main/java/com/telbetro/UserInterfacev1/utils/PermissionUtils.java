/*
 * Checks storage access before an activity uses it and, if it is missing, requests it with a toast
 * prompt.
 */
package com.telbetro.UserInterfacev1.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.telbetro.UserInterfacev1.base.BaseActivity;

public class PermissionUtils {
    public static boolean checkAndRequestStoragePermission(BaseActivity activity) {
        // Below Android 6.0 permissions are granted at install, so the method returns true.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Only READ_EXTERNAL_STORAGE is checked, but three permissions are requested with
                // request code 0. False tells the caller to stop and try again once the user
                // answers.
                activity.requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE},0);
                activity.ToastMessage("请打开访问存储空间的权限");
                return false;
            }
        }
        return true;
    }

    public interface Callback {
        void hasPermission();
    }
}
