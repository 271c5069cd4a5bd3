/*
 * Keeps one shared AdManager that owns the game screen's banner slot, interstitial ad and video
 * ad. initBannerAndInterstitial must run first: it stores the activity that every static call
 * posts its work to, adds a bottom FrameLayout for the banner, and gives each full-screen ad its
 * own AdState listener. The static show and close methods queue work on the UI thread, and that
 * work reaches the same instance through getInstance. onBackPressed reads the flags those
 * listeners set, and onPause and onResume pass the activity's lifecycle on to both full-screen
 * ads.
 */
package com.jalnedex;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.video.VivoVideoAd;

/**
 * The game screen's ads: a banner along the bottom, an interstitial and a video ad. The game calls
 * the static methods from its own thread, so their view work runs on the UI thread.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    /**
     * Created on first use under the class lock; every static method works on this one object, so
     * initBannerAndInterstitial must have filled its fields before any of them runs.
     */
    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private Activity activity;
    private FrameLayout bannerPlace;
    private VivoBannerAd bannerAd;
    private VivoInterstitialAd interstitialAd;
    private VivoVideoAd videoAd;
    /**
     * Each AdState is the listener of exactly one ad, so its onScreen flag follows only that ad's
     * show and close reports.
     */
    private AdState interstitialState;
    private AdState videoState;

    public void initBannerAndInterstitial(Activity activity) {
        this.activity = activity;
        bannerPlace = new FrameLayout(activity);
        activity.addContentView(bannerPlace, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Null means no banner is shown; showBannerStatic builds one only while this is null, and
        // closeBannerStatic sets it back.
        bannerAd = null;
        interstitialState = new AdState("interstitial");
        interstitialAd = new VivoInterstitialAd(activity, interstitialState);
        videoState = new AdState("video");
        videoAd = new VivoVideoAd(activity, videoState);
    }

    private static void onUiThread(Runnable runnable) {
        // Throws NullPointerException before init has set the activity; runOnUiThread runs the
        // task at once when already on the UI thread, else queues it.
        getInstance().activity.runOnUiThread(runnable);
    }

    /**
     * Shows the banner; while one is shown, another call leaves it as it is.
     */
    public static void showBannerStatic() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager ads = getInstance();
                // A repeated call finds the banner already there and adds nothing, so the slot
                // holds at most one ad view.
                if (ads.bannerAd == null) {
                    ads.bannerAd = new VivoBannerAd(ads.activity);
                    ads.bannerPlace.addView(ads.bannerAd.getAdView());
                }
            }
        });
    }

    public static void closeBannerStatic() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager ads = getInstance();
                if (ads.bannerAd != null) {
                    ads.bannerPlace.removeView(ads.bannerAd.getAdView());
                    // Cleared so that the next showBannerStatic builds and adds a fresh banner.
                    ads.bannerAd = null;
                }
            }
        });
    }

    public static void showInsertStatic() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().interstitialAd.showAd();
            }
        });
    }

    public static void showVideoStatic() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().videoAd.showAd();
            }
        });
    }

    /**
     * Closes the interstitial or video ad on screen; true when there was one, so back went to it.
     */
    public boolean onBackPressed() {
        // The interstitial is checked first; if both ads report being on screen, one back press
        // closes only the interstitial.
        if (interstitialState.onScreen) {
            interstitialAd.close();
            return true;
        }
        if (videoState.onScreen) {
            videoAd.close();
            return true;
        }
        // False means no ad was on screen, so back is left to the caller.
        return false;
    }

    public void onPause() {
        interstitialAd.onPause();
        videoAd.onPause();
    }

    public void onResume() {
        interstitialAd.onResume();
        videoAd.onResume();
    }

    /**
     * Follows an ad's reports of being shown and closed.
     */
    private static class AdState implements IAdListener {
        private final String name;
        private boolean onScreen;

        AdState(String name) {
            this.name = name;
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, name + " shown");
            // Read by onBackPressed; a close reported any other way also clears it, so back stops
            // going to the ad.
            onScreen = true;
        }

        @Override
        public void onAdClose() {
            Log.d(TAG, name + " closed");
            onScreen = false;
        }
    }
}
