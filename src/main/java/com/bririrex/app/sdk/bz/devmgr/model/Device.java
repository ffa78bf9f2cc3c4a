package com.bririrex.app.sdk.bz.devmgr.model;

/** A camera. */
public class Device {
    /**
     * May be null. VAlbum.ShortMac then returns StorageMgr.OTHER.
     */
    public final String mac;

    public Device(String mac) {
        this.mac = mac;
    }
}
