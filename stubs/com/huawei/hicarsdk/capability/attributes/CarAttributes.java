/* Stand-in for the HiCar SDK: the connected car's attributes. */
package com.huawei.hicarsdk.capability.attributes;

public class CarAttributes {
    private final String moduleId;

    public CarAttributes(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }
}
