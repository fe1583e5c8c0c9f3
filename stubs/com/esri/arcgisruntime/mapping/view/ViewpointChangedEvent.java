// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.mapping.view;

public class ViewpointChangedEvent extends java.util.EventObject {
    public ViewpointChangedEvent(Object source) { super(source); }

}
