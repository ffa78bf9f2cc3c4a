/* Stand-in for the HiCar SDK: the type of the SDK source manager. */
package com.huawei.hicarsdk.c;

import android.content.Context;

public interface a {
    void init(Context context);

    void destroy(Context context);
}
