package com.vivo.unionsdk.open;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the game platform's SDK (sign-in service). There is no platform server here: login
 * signs in this machine's user.
 */
public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";

    public static void initSdk(Context context) {
        Log.d(TAG, "initSdk: " + context.getPackageName());
    }

    /**
     * Returns the signed-in account.
     */
    public static String login() {
        String user = System.getProperty("user.name");
        if (user == null || user.isEmpty()) {
            throw new IllegalStateException("no account to sign in on this machine");
        }
        return user;
    }
}
