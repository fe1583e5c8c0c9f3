// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.loadable;

public enum LoadStatus { LOADED, LOADING, FAILED_TO_LOAD, NOT_LOADED }
