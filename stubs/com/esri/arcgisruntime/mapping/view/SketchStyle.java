// Stand-in for ArcGIS Runtime Android 100.x (not served): the sketch's symbols (holders).
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.symbology.FillSymbol;
import com.esri.arcgisruntime.symbology.LineSymbol;
import com.esri.arcgisruntime.symbology.MarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;

public class SketchStyle {
    private FillSymbol fillSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, 0x40000080, null);
    private LineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, 0xFF000080, 2);
    private MarkerSymbol vertexSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.SQUARE, 0xFF000080, 10);
    private MarkerSymbol selectedVertexSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.SQUARE, 0xFFFF0000, 12);
    private MarkerSymbol midVertexSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, 0xFFFFFFFF, 6);

    public FillSymbol getFillSymbol() { return fillSymbol; }
    public void setFillSymbol(FillSymbol s) { fillSymbol = s; }
    public LineSymbol getLineSymbol() { return lineSymbol; }
    public void setLineSymbol(LineSymbol s) { lineSymbol = s; }
    public MarkerSymbol getVertexSymbol() { return vertexSymbol; }
    public void setVertexSymbol(MarkerSymbol s) { vertexSymbol = s; }
    public MarkerSymbol getSelectedVertexSymbol() { return selectedVertexSymbol; }
    public void setSelectedVertexSymbol(MarkerSymbol s) { selectedVertexSymbol = s; }
    public MarkerSymbol getMidVertexSymbol() { return midVertexSymbol; }
    public void setMidVertexSymbol(MarkerSymbol s) { midVertexSymbol = s; }
}
