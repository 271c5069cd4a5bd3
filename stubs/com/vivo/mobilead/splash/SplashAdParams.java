/*
 * The builder writes each setting straight into one object, which every build call returns.
 */
package com.vivo.mobilead.splash;

/**
 * Stand-in for the ad SDK's splash ad settings (ad service).
 */
public class SplashAdParams {
    final String positionId;
    int fetchTimeout;
    String appTitle;
    String appDesc;
    int splashOrientation;

    private SplashAdParams(String positionId) {
        this.positionId = positionId;
    }

    public static class Builder {
        private final SplashAdParams params;

        public Builder(String positionId) {
            params = new SplashAdParams(positionId);
        }

        public void setFetchTimeout(int millis) {
            params.fetchTimeout = millis;
        }

        public void setAppTitle(String appTitle) {
            params.appTitle = appTitle;
        }

        public void setAppDesc(String appDesc) {
            params.appDesc = appDesc;
        }

        /**
         * 2: landscape, 1: portrait.
         */
        public void setSplashOrientation(int orientation) {
            params.splashOrientation = orientation;
        }

        public SplashAdParams build() {
            return params;
        }
    }
}
