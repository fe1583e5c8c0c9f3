// Stand-in for ArcGIS Runtime Android 100.x (not served): the runtime's unchecked exception.
package com.esri.arcgisruntime;

public class ArcGISRuntimeException extends RuntimeException {
    private final int errorCode;

    public ArcGISRuntimeException(String message) { this(0, message, null); }

    public ArcGISRuntimeException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }

    /**
     * Gives back getMessage here, whereas ArcGIS keeps a separate additional message.
     */
    public String getAdditionalMessage() { return getMessage(); }
}
