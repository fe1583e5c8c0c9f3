// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.mapping.view;

public class NavigationChangedEvent extends java.util.EventObject {
    public NavigationChangedEvent(Object source) { super(source); }

    private boolean navigating;

    public NavigationChangedEvent(Object source, boolean navigating) { super(source); this.navigating = navigating; }

    public boolean isNavigating() { return navigating; }
}
