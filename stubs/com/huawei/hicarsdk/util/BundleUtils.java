/* Stand-in for the HiCar SDK: reads a Bundle safely. */
package com.huawei.hicarsdk.util;

import android.os.Bundle;

public class BundleUtils {
    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        return bundle == null ? defaultValue : bundle.getBoolean(key, defaultValue);
    }
}
