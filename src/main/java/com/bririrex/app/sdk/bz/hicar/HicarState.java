package com.bririrex.app.sdk.bz.hicar;

public class HicarState {
    /** Whether the storage permission was granted. */
    public static boolean ispermissionsSuccess = false;
}
