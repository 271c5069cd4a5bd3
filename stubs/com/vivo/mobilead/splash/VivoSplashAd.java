package com.vivo.mobilead.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.PlaceholderAd;
import com.vivo.mobilead.listener.IAdListener;

/**
 * Stand-in for the ad SDK's splash ad (ad service). loadAd shows the placeholder at once and
 * reports it present; after SHOW_MILLIS it removes it and reports it dismissed. close removes it
 * without a report. There is no ad network, so no fetch fails: tests drive onNoAD themselves.
 */
public class VivoSplashAd extends PlaceholderAd {
    private static final String TAG = "VivoSplashAd";
    private static final long SHOW_MILLIS = 3000;
    private final SplashAdListener listener;
    private final SplashAdParams params;

    public VivoSplashAd(Activity activity, final SplashAdListener listener, SplashAdParams params) {
        super(activity, 0xFF0D47A1, params.appTitle + "\n" + params.appDesc, new IAdListener() {
            @Override
            public void onAdShow() {
                listener.onADPresent();
            }

            @Override
            public void onAdClose() {
            }
        });
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        Log.d(TAG, "loadAd " + params.positionId + ", timeout " + params.fetchTimeout
                + " ms, orientation " + params.splashOrientation);
        // Shows at once with no fetch, so fetchTimeout is only logged, unlike the SDK, which
        // fetches within it.
        showAd();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    close();
                    listener.onADDismissed();
                }
            }
        }, SHOW_MILLIS);
    }

    @Override
    protected void onClicked() {
        listener.onADClicked();
    }
}
