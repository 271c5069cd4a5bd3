package com.vivo.mobilead.interstitial;

import android.app.Activity;

import com.vivo.mobilead.PlaceholderAd;
import com.vivo.mobilead.listener.IAdListener;

/**
 * Stand-in for the ad SDK's interstitial ad (ad service): the placeholder over the activity.
 */
public class VivoInterstitialAd extends PlaceholderAd {
    public VivoInterstitialAd(Activity activity, IAdListener listener) {
        super(activity, 0xFF1B5E20, "插屏", listener);
    }
}
