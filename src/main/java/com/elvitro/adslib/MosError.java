package com.elvitro.adslib;

/**
 * An error code and its message, as the ad library reports them to its callers.
 */
public class MosError {
    private int errorCode;
    private String errorMsg;

    /**
     * Codes seen here are the server's resCode, an HTTP status such as 404, or local codes such as
     * 1100 and 900.
     */
    public MosError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
