/* Stand-in for the HiCar SDK: a request run once the card service is bound. */
package com.huawei.hicarsdk.job;

public interface PendingRequest {
    void execute();

    void remoteServiceNotRunning();
}
