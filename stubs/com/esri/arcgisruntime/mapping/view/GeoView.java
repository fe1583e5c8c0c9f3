// Stand-in for ArcGIS Runtime Android 100.x (not served): the base of MapView and SceneView, a plain
// FrameLayout with graphics overlays.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.internal.Done;
import com.esri.arcgisruntime.internal.ListImpl;
import com.esri.arcgisruntime.internal.Redraw;
import com.esri.arcgisruntime.util.ListenableList;

public abstract class GeoView extends FrameLayout {
    final ListenableList<GraphicsOverlay> graphicsOverlays = new ListImpl<GraphicsOverlay>() {
        @Override protected void onAdded(GraphicsOverlay o) { invalidate(); }

        @Override protected void onRemoved(GraphicsOverlay o) { invalidate(); }
    };
    private final SelectionProperties selectionProperties = new SelectionProperties();
    private boolean attributionTextVisible = true;

    public GeoView(Context context) { this(context, null); }

    public GeoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        Redraw.register(this);
    }

    public ListenableList<GraphicsOverlay> getGraphicsOverlays() { return graphicsOverlays; }

    public SelectionProperties getSelectionProperties() { return selectionProperties; }

    public boolean isAttributionTextVisible() { return attributionTextVisible; }

    /**
     * The flag is only stored; no attribution text is drawn in this stub.
     */
    public void setAttributionTextVisible(boolean v) { attributionTextVisible = v; }

    /** A bitmap of what the view draws now. */
    public ListenableFuture<Bitmap> exportImageAsync() {
        return Done.run(() -> {
            Bitmap b = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            draw(new Canvas(b));
            return b;
        });
    }

    /**
     * These empty bodies neither pause rendering nor release anything, unlike ArcGIS Runtime.
     */
    public void pause() {}

    public void resume() {}

    public void dispose() {}
}
