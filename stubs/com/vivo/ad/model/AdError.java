package com.vivo.ad.model;

/**
 * Stand-in for the ad SDK's error report (ad service).
 */
public class AdError {
    private final String errorMsg;

    public AdError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
