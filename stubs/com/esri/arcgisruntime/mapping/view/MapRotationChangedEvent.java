// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.mapping.view;

public class MapRotationChangedEvent extends java.util.EventObject {
    public MapRotationChangedEvent(Object source) { super(source); }

}
