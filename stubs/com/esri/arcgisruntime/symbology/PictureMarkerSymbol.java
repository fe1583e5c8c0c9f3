// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.symbology;

import android.graphics.drawable.BitmapDrawable;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.internal.Done;
import com.esri.arcgisruntime.internal.LoadableBase;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.Loadable;
import com.google.gson.JsonObject;

public class PictureMarkerSymbol extends MarkerSymbol implements Loadable {
    private final BitmapDrawable image;
    private final String url;
    private float width, height, opacity = 1;
    private final LoadableBase loader = new LoadableBase() {};

    public PictureMarkerSymbol(BitmapDrawable image) {
        this.image = image;
        url = null;
        if (image != null && image.getBitmap() != null) { width = image.getBitmap().getWidth(); height = image.getBitmap().getHeight(); }
    }

    public PictureMarkerSymbol(String url) { image = null; this.url = url; }

    /**
     * Hands back an already finished future; the real method creates the symbol asynchronously.
     */
    public static ListenableFuture<PictureMarkerSymbol> createAsync(BitmapDrawable image) { return Done.of(new PictureMarkerSymbol(image)); }

    public BitmapDrawable getImage() { return image; }
    public String getUrl() { return url; }
    public float getWidth() { return width; }
    public void setWidth(float w) { width = w; }
    public float getHeight() { return height; }
    public void setHeight(float h) { height = h; }
    public float getOpacity() { return opacity; }
    public void setOpacity(float o) { opacity = o; }

    @Override JsonObject json() {
        JsonObject o = new JsonObject();
        o.addProperty("type", "esriPMS");
        if (url != null) o.addProperty("url", url);
        o.addProperty("width", width);
        o.addProperty("height", height);
        common(o);
        return o;
    }

    @Override public LoadStatus getLoadStatus() { return loader.getLoadStatus(); }
    @Override public ArcGISRuntimeException getLoadError() { return loader.getLoadError(); }
    @Override public void loadAsync() { loader.loadAsync(); }
    @Override public void retryLoadAsync() { loader.retryLoadAsync(); }
    /**
     * Does nothing here, unlike the real symbol, which cancels a pending load.
     */
    @Override public void cancelLoad() {}
    @Override public void addDoneLoadingListener(Runnable l) { loader.addDoneLoadingListener(l); }
    @Override public boolean removeDoneLoadingListener(Runnable l) { return loader.removeDoneLoadingListener(l); }
}
