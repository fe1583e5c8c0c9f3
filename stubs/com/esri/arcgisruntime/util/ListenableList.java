// Stand-in for ArcGIS Runtime Android 100.x (not served): the list type of layers, overlays and graphics.
package com.esri.arcgisruntime.util;

import java.util.List;

/**
 * Declares no methods of its own, unlike ArcGIS Runtime's ListenableList, which adds methods for
 * list-changed listeners.
 */
public interface ListenableList<E> extends List<E> {
}
