package com.bririrex.app.sdk.player;

/** The player's temp cache folder. */
public class VPlayerConfig {
    /**
     * Both setters write this one field, so the last call wins.
     */
    public static String tempCachePath;

    public static void updateTemPath(String path) {
        tempCachePath = path;
    }

    public static void setTempCachePath(String path) {
        tempCachePath = path;
    }
}
