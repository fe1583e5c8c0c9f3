/*
 * Reads, stores and checks the account's paid time, and refreshes it from the server. refreshAuth
 * decrypts the record with getRealInfo, stores its three parts under keys ending in the phone, and
 * reschedules the expiry alarm. It then checks getRemainTime, which works only from the values
 * stored for the current user's phone.
 */
package com.telbetro.UserInterfacev1.utils;

import android.content.Context;
import android.os.Build;

import com.telbetro.Platform.Devices;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.AuthDialog;
import com.telbetro.authority.user.ResponseUserInfo;
import com.telbetro.authority.user.User;
import com.telbetro.network.RetrofitUtil;
import com.telbetro.network.Task;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The account's paid time. The server sends it RSA-encrypted in roleInfo as
 * "end;start;check" (milliseconds, end -1 for no expiry); it is stored per phone. Only a record
 * that was decrypted (start and check present) counts: anything else gives no paid time.
 */
public class AuthUtil {

    public static String[] getRealInfo(String roleInfo) throws Exception {
        if (roleInfo == null || roleInfo.isEmpty()) {
            return new String[0];
        }
        // A record splits into end, start and check in that order. A missing record gives an empty
        // array.
        return RsaUtil.decrypt(roleInfo).split(";");
    }

    public static void updateTime(String phone, String endTime, String startTime, String checkTime) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext());
        // Keys carry the phone, so each account signed in on the device keeps its own record.
        sp.putStringSP("auth_end_" + phone, endTime);
        sp.putStringSP("auth_start_" + phone, startTime);
        sp.putStringSP("auth_check_" + phone, checkTime);
    }

    /**
     * Milliseconds of paid time left, -1 for a permanent licence, 0 when none.
     */
    public static long getRemainTime(Context context) {
        String phone = User.getInstance().getPhone();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        String end = sp.getStringSP("auth_end_" + phone);
        // An empty value under any of the three keys means no paid time.
        if (end.isEmpty() || sp.getStringSP("auth_start_" + phone).isEmpty()
                || sp.getStringSP("auth_check_" + phone).isEmpty()) {
            return 0;
        }
        try {
            long endTime = Long.parseLong(end);
            if (endTime == -1) {
                return -1;
            }
            // For example, an end 60000 ms ahead gives 60000, and an end already passed gives 0
            // rather than a negative value.
            return Math.max(0, endTime - System.currentTimeMillis());
        } catch (NumberFormatException e) {
            // An end that is not a number counts as no paid time.
            return 0;
        }
    }

    public static boolean isPermanent(Context context) {
        return getRemainTime(context) == -1;
    }

    /**
     * Asks the server for the account's licence again and stores it; when the paid time has run
     * out the screen shows the buying dialog.
     */
    public static void refreshAuth(BaseActivity activity) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("platform", "android");
        // The device's Android id is sent encrypted with RsaUtil, and the other values are sent as
        // they are.
        map.put("androidId", RsaUtil.encrypt(Devices.getAndroidId(MyApplication.getInstance().getApplicationContext())));
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        Task task = new Task();
        task.setServiceTag("GET_AUTHORITY_REFRESH");
        task.setRequestObject(map);
        ((Observable<ResponseUserInfo>) RetrofitUtil.getObservable(task))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // The response is handled on the main thread, so the stored time, the user and
                    // the dialog are all updated there.
                    String[] info = getRealInfo(resp.getRoleInfo());
                    // The record is stored under the response's phone, and getRemainTime later
                    // reads it under User's phone, which the next statement sets from the same
                    // response.
                    updateTime(resp.getPhone(), info[0], info[1], info[2]);
                    User.getInstance().set(true, resp.getId(), resp.getUserSig(), resp.getPhone(), resp.getNickName(),
                            resp.getToken(), resp.getRoleId(), resp.getFileDatabaseAddress(), resp.getAvatar(),
                            resp.getArea(), resp.getUnitName(), resp.getTerritory(), resp.getAndroidAuthorities());
                    // The alarm is rescheduled from the fresh record, replacing any earlier one.
                    AlarmUtil.startAuthAlarm(MyApplication.getInstance().getApplicationContext());
                    // The dialog shows only when no paid time remains; a permanent licence (-1)
                    // does not trigger it.
                    if (activity != null && getRemainTime(activity) == 0) {
                        new AuthDialog(activity, null, "会员已到期,如有需要请续费会员").show();
                    }
                }, error -> {
                });
    }
}
