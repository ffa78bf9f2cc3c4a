package com.bririrex.app.sdk;

/**
 * These are mutable statics, and a change applies to every later reader in the process.
 */
public class GlobalConfig {
    /** Shows whole values in the logs instead of masking them. */
    public static boolean        isShowMoreLog      = false;
    /** Lowercase SSID prefixes of the camera's own Wi-Fi. */
    public static final String[] ALL_KNOW_WIFI_HEAD = { "ddpai" };
}
