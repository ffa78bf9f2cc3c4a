package com.bririrex.app.sdk.contast;

public class UpdateContast {
    /** The update server read from config.info; null where the file gives none. */
    public static String serverUpdatePre;

    /**
     * Overwrites any earlier value, including with null.
     */
    public static void init(String updatePre) {
        serverUpdatePre = updatePre;
    }
}
