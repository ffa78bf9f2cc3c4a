package com.bririrex.app.sdk.bz.albummgr.mode;

import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;

import java.util.Locale;

public class VAlbum {
    /** A device's album name: the last four hex digits of its MAC, e.g. "a1b2". */
    public static String ShortMac(Device device) {
        // Non-hex characters are dropped first, so "AA:BB:CC:DD:A1:B2" becomes "AABBCCDDA1B2". A
        // null MAC, or one with no hex digits, gives OTHER.
        String mac = device.mac == null ? "" : device.mac.replaceAll("[^0-9A-Fa-f]", "");
        if (mac.isEmpty()) {
            return StorageMgr.OTHER;
        }
        // Fewer than four digits are used whole, e.g. "ab" stays "ab".
        return mac.substring(Math.max(0, mac.length() - 4)).toLowerCase(Locale.US);
    }
}
