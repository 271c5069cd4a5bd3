package com.jalnedex;

import android.app.Activity;

/**
 * Keeps the game activity for the calls that the game makes from its own thread.
 */
public class AppHandler {
    /**
     * Static, so the most recently made AppHandler wins; onPressBack before any is made throws
     * NullPointerException.
     */
    private static Activity activity;

    public AppHandler(Activity activity) {
        AppHandler.activity = activity;
    }

    /**
     * The game's exit: ends the game screen, and the splash if it is still there, on the UI thread.
     */
    public static void onPressBack() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.finishActivity();
                LoginActivity.finishActivity();
            }
        });
    }
}
