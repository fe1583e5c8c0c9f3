/*
 * Wraps the runtime sketch editor so that its line and fill symbols follow two stored ARGB
 * colours, rebuilt each time a colour changes. It also lets code push points into the sketch.
 * appendLastPoint reprojects a point into the reference given through setSpatialReference and
 * begins a point sketch when none is running.
 */
package com.telbetro.Map;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.mapping.view.SketchCreationMode;
import com.esri.arcgisruntime.mapping.view.SketchEditor;
import com.esri.arcgisruntime.mapping.view.SketchStyle;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;

/** The map's sketch editor in the app's drawing colours, with vertices appendable from code. */
public class MySketchEditor extends SketchEditor {
    private int borderColor = 0xFFFF0000;
    /**
     * ARGB: alpha 0x40 is 64 of 255, about a quarter opaque, while the border colour above is
     * fully opaque.
     */
    private int fillColor = 0x40FF0000;
    private SpatialReference spatialReference;

    public MySketchEditor() {
        applyStyle();
    }

    void setSpatialReference(SpatialReference sr) {
        spatialReference = sr;
    }

    private void applyStyle() {
        // An existing style is kept and only its line and fill symbols are replaced; the fill
        // reuses the same line object as its outline.
        SketchStyle style = getSketchStyle() != null ? getSketchStyle() : new SketchStyle();
        SimpleLineSymbol line = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, borderColor, 2);
        style.setLineSymbol(line);
        style.setFillSymbol(new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, fillColor, line));
        setSketchStyle(style);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        applyStyle();
    }

    public void setFillColor(int color) {
        fillColor = color;
        applyStyle();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    /** Adds the point (projected to the map) after the current vertex, starting a point sketch if none is running. */
    public void appendLastPoint(Point point) {
        if (point == null) return;
        Point p = point;
        // Projection happens only when both references are known and differ; otherwise the point
        // is added in its own coordinates.
        if (spatialReference != null && point.getSpatialReference() != null && !spatialReference.equals(point.getSpatialReference())) {
            p = (Point) GeometryEngine.project(point, spatialReference);
        }
        if (!isStarted()) start(SketchCreationMode.POINT);
        addVertex(p);
    }
}
