// Stand-in for ArcGIS Runtime Android 100.x (not served): the map view's default gestures: drag pans,
// pinch and double tap zoom, two-finger tap zooms out; a single tap adds a vertex to a started sketch.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.esri.arcgisruntime.geometry.Point;

public class DefaultMapViewOnTouchListener implements MapView.OnTouchListener, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener {
    protected final Context mContext;
    protected final MapView mMapView;
    protected final GestureDetector mGestureDetector;
    protected final ScaleGestureDetector mScaleGestureDetector;

    public DefaultMapViewOnTouchListener(Context context, MapView mapView) {
        mContext = context;
        mMapView = mapView;
        mGestureDetector = new GestureDetector(context, this);
        mGestureDetector.setOnDoubleTapListener(this);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    @Override public boolean onTouch(View view, MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2 && !mScaleGestureDetector.isInProgress())
            onMultiPointerTap(event);
        mGestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) onUp(event);
        return true;
    }

    @Override public boolean onSingleTapConfirmed(MotionEvent e) {
        SketchEditor sk = mMapView.getSketchEditor();
        if (sk != null && sk.isStarted()) {
            Point p = mMapView.screenToLocation(new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY())));
            sk.addVertex(p);
            return true;
        }
        return false;
    }

    @Override public boolean onDoubleTap(MotionEvent e) { mMapView.zoomBy(0.5, e.getX(), e.getY()); return true; }

    @Override public boolean onDoubleTapEvent(MotionEvent e) { return false; }

    @Override public boolean onDoubleTouchDrag(MotionEvent e) { return false; }

    @Override public boolean onMultiPointerTap(MotionEvent e) { mMapView.zoomBy(2, mMapView.getWidth() / 2f, mMapView.getHeight() / 2f); return true; }

    @Override public boolean onUp(MotionEvent e) { return false; }

    /**
     * Returns false, so a two-finger twist never rotates the map here, unlike ArcGIS Runtime's
     * listener.
     */
    @Override public boolean onRotate(MotionEvent e, double rotationAngle) { return false; }

    @Override public boolean onDown(MotionEvent e) { return true; }

    @Override public void onShowPress(MotionEvent e) {}

    @Override public boolean onSingleTapUp(MotionEvent e) { return false; }

    @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mScaleGestureDetector.isInProgress()) return true;
        mMapView.panBy(distanceX, distanceY);
        return true;
    }

    @Override public void onLongPress(MotionEvent e) {}

    /**
     * Returns false without moving, so unlike ArcGIS Runtime a quick flick does not keep the map
     * panning.
     */
    @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return false; }

    @Override public boolean onScale(ScaleGestureDetector d) {
        if (d.getScaleFactor() > 0) mMapView.zoomBy(1 / d.getScaleFactor(), d.getFocusX(), d.getFocusY());
        return true;
    }

    @Override public boolean onScaleBegin(ScaleGestureDetector d) { return true; }

    @Override public void onScaleEnd(ScaleGestureDetector d) {}
}
