/* Stand-in for the HiCar SDK: asks HiCar (HiCarHost) for the connected car's attributes. */
package com.huawei.hicarsdk.capability.attributes;

import android.content.Context;

import com.huawei.hicarsdk.HiCarHost;

public class CarAttributesMgr {
    private static final CarAttributesMgr INSTANCE = new CarAttributesMgr();

    public static CarAttributesMgr getInstance() {
        return INSTANCE;
    }

    /** Hands the callback the car's attributes; null when HiCar is not running or no car is connected. */
    public void getCarAttributes(Context context, CarAttributesCallBack callBack) {
        callBack.onResult(HiCarHost.isRunning(context) ? HiCarHost.carAttributes : null);
    }
}
