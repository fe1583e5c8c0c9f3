package com.telbetro.UserInterfacev1.view;

import android.content.Context;
import android.graphics.Color;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.telbetro.Platform.GPS;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * GPS details (long press on the locate button): the current fix (WGS84 position, altitude,
 * accuracy, speed, bearing, time) and the satellites in view and used, refreshed on every fix and
 * every GNSS status report while shown.
 */
public class MainSatelliteInfoDialogView extends MyBottomSheetView implements GPS.GPSStatusChangeListener {
    private final TextView infoText;
    private int satellitesInView = -1, satellitesUsed = -1;
    private GnssStatus.Callback gnssCallback;

    public MainSatelliteInfoDialogView(BaseActivity activity, MainChooseProjectDialogView.MainChooseProjectDialogViewListener projectListener) {
        super(activity);
        addView(PanelKit.header(activity, "卫星信息", PanelKit.button(activity, "关闭", v -> dismissSheet())), PanelKit.matchWrap());
        addView(PanelKit.divider(activity));
        infoText = PanelKit.text(activity, "", 15, Color.DKGRAY);
        int p = PanelKit.dp(activity, 14);
        infoText.setPadding(p, p, p, p);
        infoText.setLineSpacing(0, 1.3f);
        addView(infoText, PanelKit.matchWrap());
    }

    @Override
    protected void show() {
        GPS.addGPSStatusChangeListener(this);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null && gnssCallback == null) {
            gnssCallback = new GnssStatus.Callback() {
                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    int used = 0;
                    for (int i = 0; i < status.getSatelliteCount(); i++) if (status.usedInFix(i)) used++;
                    satellitesInView = status.getSatelliteCount();
                    satellitesUsed = used;
                    update();
                }
            };
            try {
                lm.registerGnssStatusCallback(gnssCallback, new Handler(Looper.getMainLooper()));
            } catch (SecurityException e) {
                gnssCallback = null;
            }
        }
        update();
    }

    @Override
    protected void close() {
        GPS.removeGPSStatusChangeListener(this);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null && gnssCallback != null) lm.unregisterGnssStatusCallback(gnssCallback);
        gnssCallback = null;
    }

    private void update() {
        Location l = GPS.getLocation();
        StringBuilder sb = new StringBuilder();
        sb.append("卫星：").append(satellitesInView < 0 ? "未知" : "可见 " + satellitesInView + " 颗，使用 " + satellitesUsed + " 颗").append('\n');
        if (l == null) {
            sb.append("尚未定位");
        } else {
            sb.append(String.format(Locale.US, "经度：%.7f\n纬度：%.7f\n", l.getLongitude(), l.getLatitude()));
            sb.append("海拔：").append(l.hasAltitude() ? String.format(Locale.US, "%.1f米", l.getAltitude()) : "未知").append('\n');
            sb.append("精度：").append(l.hasAccuracy() ? String.format(Locale.US, "±%.1f米", l.getAccuracy()) : "未知").append('\n');
            sb.append("速度：").append(l.hasSpeed() ? String.format(Locale.US, "%.1f米/秒", l.getSpeed()) : "未知").append('\n');
            sb.append("方向：").append(l.hasBearing() ? String.format(Locale.US, "%.0f°", l.getBearing()) : "未知").append('\n');
            sb.append("时间：").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(l.getTime())));
        }
        infoText.setText(sb);
    }

    @Override
    public void onSatelliteCountChanged() {
        update();
    }

    @Override
    public void onGPSEnabled() {
        update();
    }

    @Override
    public void onGPSDisabled() {
        update();
    }

    @Override
    public void onLocationChanged() {
        update();
    }

    @Override
    protected int getExpandSize() {
        return MyApplication.dip2px(activity, 330);
    }

    @Override
    protected int getCollapseSize() {
        return MyApplication.dip2px(activity, 330);
    }

    @Override
    protected int scrollBarWidth() {
        return MyApplication.dip2px(activity, 40);
    }

    @Override
    protected boolean canExpand() {
        return false;
    }
}
