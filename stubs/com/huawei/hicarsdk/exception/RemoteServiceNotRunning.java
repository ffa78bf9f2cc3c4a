/* Stand-in for the HiCar SDK: thrown when HiCar is not running. */
package com.huawei.hicarsdk.exception;

public class RemoteServiceNotRunning extends Exception {
    public RemoteServiceNotRunning() {
        super("HiCar remote service not running");
    }
}
