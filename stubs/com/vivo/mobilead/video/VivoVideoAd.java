package com.vivo.mobilead.video;

import android.app.Activity;

import com.vivo.mobilead.PlaceholderAd;
import com.vivo.mobilead.listener.IAdListener;

/**
 * Stand-in for the ad SDK's video ad (ad service): the placeholder over the activity.
 */
public class VivoVideoAd extends PlaceholderAd {
    public VivoVideoAd(Activity activity, IAdListener listener) {
        super(activity, 0xFF4A148C, "视频", listener);
    }
}
