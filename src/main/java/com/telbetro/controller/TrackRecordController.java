/*
 * Records a GPS track as a line on the map, with a pause/resume button, a finish button and a
 * running distance/time readout. start() shows the panel and begins location updates and a
 * one-second ticker. Each fix from TrackGPS goes into a shared WGS84 point collection, and the
 * graphic's polyline is rebuilt from that collection. Finishing hands the geometry, dates and
 * recorded seconds to the listener, then reset() cancels the ticker, stops GPS and clears the
 * points. status holds 0 for idle, 1 for recording and 2 for paused.
 */
package com.telbetro.controller;

import android.content.Context;
import android.location.Location;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.DataEngine.SystemManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Platform.TrackGPS;
import com.telbetro.UserInterfacev1.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 轨迹记录控制器
 */
public class TrackRecordController implements TrackGPS.StatusListener {

    //轨迹记录界面布局
    private LinearLayout trackRecordLayout;
    //轨迹信息:轨迹长度和轨迹用时
    @BindView(R.id.tv_gps_record_info)
    TextView trackInfoText;
    //暂停，开始
    @BindView(R.id.start_track_img)
    ImageView startTrackImg;
    /**
     * Wall-clock time when recording first started; pauses do not change it.
     */
    private Date beginDate;
    /**
     * Set when recording pauses and, if still recording, at finish, so it holds the end time
     * passed to the listener.
     */
    private Date stopDate;
    /**
     * 轨迹记录图元
     */
    Graphic gpsRecordGraphic;
    /**
     * 点集合
     */
    PointCollection pointCollection;
    /**
     * 0 idle, 1 recording, 2 paused; points are kept and the timer counts only while it is 1.
     */
    private int status = 0;
    //起始时间
    private long baseTimer;
    //可能的记录暂停以前的时间
    private long beforeUseTime;
    /**
     * Subscription of the one-second ticker, kept so reset() can cancel it.
     */
    private Disposable disposable;
    OnTrackRecordListener onTrackRecordListener;
    private Context context;

    /**
     * Receives a finished track: its id, the polyline in WGS84, start and end dates, and recorded
     * seconds without pauses.
     */
    public interface OnTrackRecordListener {
        void newTrajectoryFinish(long trackRecordId,Geometry geometry, Date time,Date stopTime, int useTime);
    }
    /**
     * Id handed to the listener; reset() sets it back to -1.
     */
    long  currentTrackId = -1;
    /**
     * Binding has to happen before reset(), which writes to trackInfoText. The graphic is created
     * once and stays in the overlay; later steps only swap its geometry or symbol.
     */
    public TrackRecordController(Context context, LinearLayout trackRecordLayout, OnTrackRecordListener onTrackRecordListener) {
        this.context = context;
        this.trackRecordLayout = trackRecordLayout;
        this.onTrackRecordListener = onTrackRecordListener;
        ButterKnife.bind(this, trackRecordLayout);
        pointCollection = new PointCollection(SpatialReferences.getWgs84());
        SimpleLineSymbol simpleLineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, SystemManager.getTrackRecordLineColor(), SystemManager.getTrackRecordLineWidth());
        gpsRecordGraphic = new Graphic(new Polyline(pointCollection), simpleLineSymbol);
        MapControl.getInstance().getGraphicsOverlay().getGraphics().add(0,gpsRecordGraphic);
        reset();
    }
    /**
     * Acts only from idle; calls while recording or paused are ignored. It clears the stored
     * paused time, stamps beginDate and asks TrackGPS for updates using the configured minimum
     * time and distance.
     */
    public void start(){
        if (status == 0){
            trackRecordLayout.setVisibility(View.VISIBLE);
            baseTimer = SystemClock.elapsedRealtime();
            beforeUseTime = 0;
            beginDate = new Date(System.currentTimeMillis());
            TrackGPS.getInstance().start(this, SystemManager.getTrackRecordMinTime(), SystemManager.getTrackRecordMinDistance());
            updateRecordStyle();
            status = 1;
            startTrackImg.setImageResource(R.mipmap.icon_track_pause);
            Toast.makeText(context, "开始轨迹记录", Toast.LENGTH_SHORT).show();
            // The ticker is created only here, so resuming from pause keeps using the one already
            // running.
            initInterval();
        }
    }
    /**
     * Toggles between recording and paused and does nothing when idle. Pausing folds the open run
     * into beforeUseTime, and resuming starts a new run at baseTimer. For example, 90 s recorded,
     * a pause, then 30 s more gives 90000 + 30000 ms.
     */
    @OnClick(R.id.start_track_layout)
    public void onStartClick() {
        if (status == 1) {
            TrackGPS.getInstance().stop();
            beforeUseTime += SystemClock.elapsedRealtime() - baseTimer;
            startTrackImg.setImageResource(R.mipmap.icon_track_start);
            status = 2;
            stopDate = new Date(System.currentTimeMillis());
            Toast.makeText(context, "轨迹记录暂停", Toast.LENGTH_SHORT).show();
        } else if (status == 2) {
            TrackGPS.getInstance().start(this, SystemManager.getTrackRecordMinTime(), SystemManager.getTrackRecordMinDistance());
            updateRecordStyle();
            baseTimer = SystemClock.elapsedRealtime();
            startTrackImg.setImageResource(R.mipmap.icon_track_pause);
            status = 1;
            Toast.makeText(context, "继续轨迹记录", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Reads color and width from SystemManager on every call, so calling it on start and resume
     * picks up changed settings.
     */
    public void updateRecordStyle(){
        SimpleLineSymbol simpleLineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, SystemManager.getTrackRecordLineColor(), SystemManager.getTrackRecordLineWidth());
        gpsRecordGraphic.setSymbol(simpleLineSymbol);
    }
    /**
     * With no points only a toast is shown. reset() runs either way, so the track is discarded
     * once it has been handed over or found empty.
     */
    @OnClick(R.id.complete_track_layout)
    public void onCompleteClick() {
        if (pointCollection.size() > 0) {
            if (onTrackRecordListener != null) {
                int timer ;
                if (status == 1){
                    // While recording, the open run is added to beforeUseTime; while paused,
                    // beforeUseTime is used alone. Integer division drops milliseconds, so 125999
                    // ms gives 125 s.
                    timer = (int) ((beforeUseTime + SystemClock.elapsedRealtime() - baseTimer) / 1000);
                    stopDate = new Date(System.currentTimeMillis());
                }else {
                    timer = (int) (beforeUseTime / 1000);
                }
                onTrackRecordListener.newTrajectoryFinish(currentTrackId,gpsRecordGraphic.getGeometry(), beginDate,stopDate, timer);
            }
        } else {
            Toast.makeText(context, "未记录任何GPS点", Toast.LENGTH_SHORT).show();
        }
        reset();
    }

    /**
     * Returns to idle: cancels the ticker, hides the panel, shows zero distance and 00:00:00,
     * stops GPS and empties the line. It also runs from the constructor, where disposable is still
     * null.
     */
    public void reset(){
        if (disposable != null) {
            disposable.dispose();
        }
        //关闭轨迹界面布局
        trackRecordLayout.setVisibility(View.INVISIBLE);
        //重置轨迹信息
        String info = StringTool.getDistanceString(0) + "/" + "00:00:00";
        trackInfoText.setText(info);
        status = 0;
        currentTrackId = -1;
        TrackGPS.getInstance().stop();
        clearGPSRecordPoint();
    }
    /**
     * 清除GPS轨迹点
     *
     */
    public void clearGPSRecordPoint() {
        pointCollection.clear();
        // After clearing, a new Polyline is built from the empty collection so the map line
        // disappears.
        gpsRecordGraphic.setGeometry(new Polyline(pointCollection));
    }

    /**
     * 初始化计时器
     */
    private void initInterval() {
        // Ticks every second on a new thread. observeOn delivers each tick on the main thread so
        // the TextView can be updated.
        Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Same elapsed-time rule as onCompleteClick, so the readout stops
                        // advancing while paused.
                        int timer = (int) (status == 1 ? ((beforeUseTime + SystemClock.elapsedRealtime() - baseTimer) / 1000) : (beforeUseTime / 1000));
                        // Splits seconds into hh:mm:ss, e.g. 3725 gives 01, 02, 05; hours are not
                        // wrapped at 24.
                        String hour = new DecimalFormat("00").format(timer / 3600);
                        String min = new DecimalFormat("00").format((timer / 60) % 60);
                        String sec = new DecimalFormat("00").format(timer % 60);
                        // Length is recomputed from every point on each tick, so its cost grows
                        // with the track.
                        Geometry geometryPrj = GeometryEngine.project(new Polyline(pointCollection), SpatialReferences.getWebMercator());
                        double length = GeometryEngine.lengthGeodetic((Polyline) geometryPrj, null, GeodeticCurveType.GEODESIC);
                        String info = StringTool.getDistanceString(length) + "/" + hour + ":" + min + ":" + sec;
                        trackInfoText.setText(info);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes that arrive while paused or idle are dropped, as are null ones.
        if (status == 1 && location != null) {
            addGPSRecordPoint(new Point(location.getLongitude(), location.getLatitude(), SpatialReferences.getWgs84()));
        }
    }

    /**
     * 添加轨迹点
     *
     * @param point 轨迹点
     */
    private void addGPSRecordPoint(Point point) {
        pointCollection.add(point);
        // The geometry is replaced with a fresh polyline from the collection so the map shows the
        // new point.
        gpsRecordGraphic.setGeometry(new Polyline(pointCollection));
    }

    @Override
    public void onGPSDisabled() {

    }

    @Override
    public void onGPSEnabled() {

    }

    /**
     * Ends recording from outside the panel; reset() already cancels the ticker and stops GPS.
     */
    public void stop() {
        reset();
        if (disposable !=null){
            disposable.dispose();
        }
    }
    /**
     * Returns 0 idle, 1 recording or 2 paused.
     */
    public int getStatus(){
        return status;
    }
}
