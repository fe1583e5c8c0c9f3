// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.loadable;

import com.esri.arcgisruntime.ArcGISRuntimeException;

public interface Loadable {
    LoadStatus getLoadStatus();
    ArcGISRuntimeException getLoadError();
    void loadAsync();
    void retryLoadAsync();
    void cancelLoad();
    void addDoneLoadingListener(Runnable listener);
    boolean removeDoneLoadingListener(Runnable listener);
}
