package com.bririrex.app.sdk.bz.phone.model;

import android.os.StatFs;

import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;

/** The storage root's free space. */
public class VSDCardInfo {
    /** Whether the free space on the storage root has come down to the threshold, in bytes. */
    public boolean isArriveDoorsill(long memory) {
        // A new StatFs is made on each call, so the figure is current. A value equal to the
        // threshold counts as reached.
        return new StatFs(StorageMgr.SDCARD_ROOT_PATH).getAvailableBytes() <= memory;
    }
}
