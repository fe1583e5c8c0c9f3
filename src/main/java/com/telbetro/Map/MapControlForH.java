/*
 * Drives the landscape map screen. It builds a MapControl around a MapView with a caller-supplied
 * event listener. It keeps one aircraft graphic, which addFlyMarker creates on first use and
 * afterwards only moves and rotates. getInstance narrows the shared MapControl instance, so
 * callers get this subclass or null.
 */
package com.telbetro.Map;

import android.graphics.Color;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;

/**
 * The landscape (drone) screen's map: the same control (it is MapControl.getInstance() too, so
 * shared helpers act on it), made with its listener, plus the aircraft marker.
 */
public class MapControlForH extends MapControl {
    /**
     * Created by the first addFlyMarker call and reused afterwards, so this object puts at most
     * one aircraft graphic into the overlay.
     */
    private Graphic flyMarker;

    public MapControlForH(MapView mapView, MapControlEventListener listener) {
        super(mapView, null, mapView.getContext());
        setMapControlEventListener(listener);
    }

    /** The current control if it is a landscape one, else null. */
    public static MapControlForH getInstance() {
        MapControl c = MapControl.getInstance();
        // instanceof is false for null, so this also returns null when no control exists at all.
        return c instanceof MapControlForH ? (MapControlForH) c : null;
    }

    public void location(double lon, double lat) {
        location(lon, lat, 0);
    }

    /** Shows the aircraft at lon/lat (WGS84) pointing to heading degrees; the map is not moved. */
    public void addFlyMarker(double lon, double lat, double heading) {
        // The WGS84 input is projected into the view's spatial reference; when the view reports
        // none, Web Mercator is assumed.
        Point p = (Point) GeometryEngine.project(new Point(lon, lat, SpatialReferences.getWgs84()),
                mapView.getSpatialReference() != null ? mapView.getSpatialReference() : SpatialReferences.getWebMercator());
        if (flyMarker == null) {
            SimpleMarkerSymbol s = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.TRIANGLE, Color.RED, 18);
            s.setOutline(new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.WHITE, 2));
            flyMarker = new Graphic(p, s);
            getGraphicsOverlay().getGraphics().add(flyMarker);
        } else {
            flyMarker.setGeometry(p);
        }
        flyMarker.getAttributes().put("heading", heading);
        ((SimpleMarkerSymbol) flyMarker.getSymbol()).setAngle((float) heading);
    }
}
