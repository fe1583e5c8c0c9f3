// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.mapping.view;

public class MapScaleChangedEvent extends java.util.EventObject {
    public MapScaleChangedEvent(Object source) { super(source); }

}
