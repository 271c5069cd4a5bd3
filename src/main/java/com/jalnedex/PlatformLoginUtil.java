package com.jalnedex;

import android.util.Log;

import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * Signs in to the game platform. LoginActivity calls login on a thread of its own, which logs a
 * failed sign-in.
 */
public class PlatformLoginUtil {
    private static final String TAG = "PlatformLoginUtil";
    private static PlatformLoginUtil instance;

    public static synchronized PlatformLoginUtil getInstance() {
        if (instance == null) {
            instance = new PlatformLoginUtil();
        }
        return instance;
    }

    public void login() {
        // The result only goes to the log; the test waits for this "login: " line under this tag.
        Log.d(TAG, "login: " + VivoUnionSDK.login());
    }
}
