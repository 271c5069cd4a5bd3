package com.jalnedex;

/**
 * This build's switches.
 */
public class Common {
    /**
     * 1: landscape splash ad, else portrait.
     */
    public static final int LANDSCAPE_FLAG = 1;

    /**
     * 2 tells the game to show its AD button; this build has the video ad behind it.
     */
    public static int getModuleFlag() {
        // Fixed; the test expects the game to receive IsShowADButton(2).
        return 2;
    }
}
