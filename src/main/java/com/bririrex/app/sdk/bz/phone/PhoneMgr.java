package com.bririrex.app.sdk.bz.phone;

import android.content.Context;

import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;

/** Holds the phone's managers. */
public class PhoneMgr {
    public final StorageMgr storageMgr;

    public PhoneMgr(Context context) {
        // The storage manager receives this owner and the context. init and destroy are passed on
        // to it.
        storageMgr = new StorageMgr(this, context);
    }

    public void init() {
        storageMgr.init();
    }

    public void destroy() {
        storageMgr.destroy();
    }
}
