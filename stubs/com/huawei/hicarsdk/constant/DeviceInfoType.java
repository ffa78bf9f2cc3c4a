/* Stand-in for the HiCar SDK: the kinds of device info that HiCar reports. */
package com.huawei.hicarsdk.constant;

public enum DeviceInfoType {
    DISPLAY_ORIENTATION_INFO(1),
    CAMERA_INFO(2);

    private final int value;

    DeviceInfoType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
