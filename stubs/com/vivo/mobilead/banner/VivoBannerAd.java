package com.vivo.mobilead.banner;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.PlaceholderAd;

/**
 * Stand-in for the ad SDK's banner ad (ad service): a placeholder strip for its caller to place.
 */
public class VivoBannerAd {
    private final View adView;

    public VivoBannerAd(Activity activity) {
        adView = PlaceholderAd.placeholder(activity, 0xFFBF360C, "横幅");
    }

    public View getAdView() {
        return adView;
    }
}
