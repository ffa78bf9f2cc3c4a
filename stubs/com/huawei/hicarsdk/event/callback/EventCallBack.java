/* Stand-in for the HiCar SDK: the result of an event. */
package com.huawei.hicarsdk.event.callback;

import android.os.Bundle;

public interface EventCallBack {
    void onResult(Bundle bundle);
}
