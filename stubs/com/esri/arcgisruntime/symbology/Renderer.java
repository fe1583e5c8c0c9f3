// Stand-in for ArcGIS Runtime Android 100.x (not served): renderers are holders that pick a feature's symbol.
package com.esri.arcgisruntime.symbology;

import java.util.Map;

public abstract class Renderer {
    /** The symbol this renderer draws a feature with (null: the default). */
    public abstract Symbol getSymbol(Map<String, Object> attributes);
}
