/* Stand-in for the HiCar SDK: receives the connected car's attributes. */
package com.huawei.hicarsdk.capability.attributes;

public interface CarAttributesCallBack {
    void onResult(CarAttributes carAttributes);
}
