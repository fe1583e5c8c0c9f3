// Stand-in for Amap 3D map SDK (com.amap.api:3dmap needs Android native libraries): the map and navigation SDK's checked exception.
package com.amap.api.maps;

public class AMapException extends Exception {
    private final String errorMessage;

    public AMapException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
