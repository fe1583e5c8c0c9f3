// Stand-in for Amap search SDK (com.amap.api:search asks Amap's servers): the search SDK's checked exception.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final String AMAP_CLIENT_INVALID_PARAMETER = "无效的参数 - IllegalArgumentException";

    private final String errorMessage;
    private final int errorCode;

    public AMapException(String errorMessage) {
        // Every message gets this code here, while the SDK picks the code by matching the message.
        this(errorMessage, 1901);
    }

    AMapException(String errorMessage, int errorCode) {
        super(errorMessage);
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
