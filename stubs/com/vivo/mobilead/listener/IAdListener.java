package com.vivo.mobilead.listener;

/**
 * Stand-in for the ad SDK's callbacks of an interstitial or video ad (ad service).
 */
public interface IAdListener {
    void onAdShow();

    void onAdClose();
}
