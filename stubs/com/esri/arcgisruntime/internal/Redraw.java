// Stand-in for ArcGIS Runtime Android 100.x (not served): tells the live map views to draw again after
// data they show has changed.
package com.esri.arcgisruntime.internal;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class Redraw {
    private static final Map<android.view.View, Boolean> VIEWS = Collections.synchronizedMap(new WeakHashMap<>());

    private Redraw() {}

    public static void register(android.view.View v) { VIEWS.put(v, Boolean.TRUE); }

    public static void request() {
        Done.onMain(() -> {
            synchronized (VIEWS) { for (android.view.View v : VIEWS.keySet()) v.invalidate(); }
        });
    }
}
