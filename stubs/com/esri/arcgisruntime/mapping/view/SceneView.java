// Stand-in for ArcGIS Runtime Android 100.x (not served): a 3D view kept as a plain view with its scene.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.util.AttributeSet;

import com.esri.arcgisruntime.mapping.ArcGISScene;

public class SceneView extends GeoView {
    private ArcGISScene scene;

    public SceneView(Context context) { this(context, null); }

    public SceneView(Context context, AttributeSet attrs) { super(context, attrs); }

    public ArcGISScene getScene() { return scene; }

    /**
     * Just stores it; real SceneView also draws the scene.
     */
    public void setScene(ArcGISScene s) { scene = s; }
}
