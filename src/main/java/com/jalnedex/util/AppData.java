package com.jalnedex.util;

import android.app.Application;

import com.jalnedex.R;

/**
 * The application, named in AndroidManifest.xml; getInstance is set once it is created.
 */
public class AppData extends Application {
    private static AppData instance;

    /**
     * Null until onCreate has run, and again if a test clears it; getAppName callers then fail.
     */
    public static AppData getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so nothing sees a half-created application.
        instance = this;
    }

    /**
     * The app's name as the launcher shows it.
     */
    public String getAppName() {
        return getString(R.string.app_name);
    }
}
