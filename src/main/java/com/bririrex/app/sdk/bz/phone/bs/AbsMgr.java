package com.bririrex.app.sdk.bz.phone.bs;

/** A manager that {@link com.bririrex.app.sdk.bz.phone.PhoneMgr} starts and stops. */
public abstract class AbsMgr {
    /**
     * Runs after construction, and destroy is the matching teardown.
     */
    public abstract void init();

    public abstract void destroy();
}
