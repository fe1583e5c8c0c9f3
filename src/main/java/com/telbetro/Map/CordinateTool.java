/*
 * Keeps the last marked point and draws it as a single red 20-pixel cross in an overlay that
 * MapControl attaches to the map view. Each call first removes the previous graphic, so at most
 * one cross is shown.
 */
package com.telbetro.Map;

import android.graphics.Color;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;

/** Marks a located coordinate on the map with a red cross in its own overlay. */
public class CordinateTool {
    private final MapView mapView;
    private final GraphicsOverlay overlay = new GraphicsOverlay();
    /**
     * The point as given, in its own spatial reference. It is returned unprojected by
     * getCordinatePoint.
     */
    private Point point;

    CordinateTool(MapView mapView) {
        this.mapView = mapView;
    }

    GraphicsOverlay getOverlay() {
        return overlay;
    }

    /** Shows the cross at the point (projected to the map); null clears it. */
    public void setCordinatePoint(Point p) {
        overlay.getGraphics().clear();
        point = p;
        if (p == null) return;
        // Only the drawn copy is projected. When either the map or the point has no spatial
        // reference, the point is drawn as given.
        Point shown = mapView.getSpatialReference() != null && p.getSpatialReference() != null
                ? (Point) GeometryEngine.project(p, mapView.getSpatialReference()) : p;
        overlay.getGraphics().add(new Graphic(shown, new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CROSS, Color.RED, 20)));
    }

    public Point getCordinatePoint() {
        return point;
    }

    public void clear() {
        setCordinatePoint(null);
    }
}
