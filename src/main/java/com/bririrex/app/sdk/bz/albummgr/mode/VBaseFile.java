package com.bririrex.app.sdk.bz.albummgr.mode;

/** A media file of an album. */
public class VBaseFile {
    /**
     * The file's path on the phone. It is null until set.
     */
    private String localUrl;

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
