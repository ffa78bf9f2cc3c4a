package com.bririrex.app.sdk.utils;

import android.os.Environment;

public class CommonUtil {
    /** Whether external storage is mounted. */
    public static boolean sdCardIsAvailable() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only reads as unavailable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
