// Stand-in for ArcGIS Runtime Android 100.x (not served): loading is done synchronously by doLoad();
// done-loading listeners run on the main thread once the load has finished (at once if it has).
package com.esri.arcgisruntime.internal;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.Loadable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LoadableBase implements Loadable {
    private volatile LoadStatus loadStatus = LoadStatus.NOT_LOADED;
    private ArcGISRuntimeException loadError;
    private final List<Runnable> pending = new CopyOnWriteArrayList<>();

    /** Does the loading work; throws to fail. */
    protected void doLoad() throws Exception {}

    @Override public LoadStatus getLoadStatus() { return loadStatus; }
    @Override public ArcGISRuntimeException getLoadError() { return loadError; }

    @Override public void loadAsync() {
        synchronized (this) {
            if (loadStatus != LoadStatus.NOT_LOADED) return;
            loadStatus = LoadStatus.LOADING;
            try {
                doLoad();
                loadError = null;
                loadStatus = LoadStatus.LOADED;
            } catch (Exception e) {
                loadError = e instanceof ArcGISRuntimeException ? (ArcGISRuntimeException) e
                        : new ArcGISRuntimeException(1, String.valueOf(e.getMessage()), e);
                loadStatus = LoadStatus.FAILED_TO_LOAD;
            }
        }
        for (Runnable r : pending) Done.onMain(r);
        pending.clear();
    }

    @Override public void retryLoadAsync() {
        synchronized (this) { if (loadStatus == LoadStatus.FAILED_TO_LOAD) loadStatus = LoadStatus.NOT_LOADED; }
        loadAsync();
    }

    /**
     * Does nothing here, whereas the runtime stops a load that is in progress and leaves it
     * FAILED_TO_LOAD.
     */
    @Override public void cancelLoad() {}

    @Override public void addDoneLoadingListener(Runnable listener) {
        if (listener == null) return;
        if (loadStatus == LoadStatus.LOADED || loadStatus == LoadStatus.FAILED_TO_LOAD) Done.onMain(listener);
        else pending.add(listener);
    }

    @Override public boolean removeDoneLoadingListener(Runnable listener) { return pending.remove(listener); }
}
