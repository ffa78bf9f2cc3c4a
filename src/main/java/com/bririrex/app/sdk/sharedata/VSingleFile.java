package com.bririrex.app.sdk.sharedata;

import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.utils.FileUtils;

/** A single shared file, kept in a folder of the temp cache. */
public class VSingleFile {
    public static String getFolder() {
        // The folder lives under the temp cache, so clearing that cache removes it until
        // checkFolder runs.
        return StorageMgr.CACHE_TEMP_CACHE + "single/";
    }

    /** Makes the folder exist again, e.g. after the temp cache was cleared. */
    public static void checkFolder() {
        FileUtils.createIfNoExists(getFolder());
    }
}
