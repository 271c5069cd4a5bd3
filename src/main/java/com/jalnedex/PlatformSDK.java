package com.jalnedex;

import android.app.Activity;

import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * Sets up the game platform's SDK with the game activity.
 */
public class PlatformSDK {
    public PlatformSDK(Activity activity) {
        // Every new PlatformSDK initialises the SDK again with its activity.
        VivoUnionSDK.initSdk(activity);
    }
}
