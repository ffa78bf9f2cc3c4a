/* Stand-in for the HiCar SDK: the SDK source manager, which links the SDK to HiCar for a context. */
package com.huawei.hicarsdk.c;

import android.content.Context;

import com.huawei.hicarsdk.connect.HiCarConnector;
import com.huawei.hicarsdk.job.PendingRequest;

public class c implements a {
    @Override
    public void init(Context context) {
        HiCarConnector.getInstance(context).bindRemoteCardService(new PendingRequest() {
            @Override
            public void execute() {
            }

            @Override
            public void remoteServiceNotRunning() {
            }
        });
    }

    @Override
    public void destroy(Context context) {
        HiCarConnector.getInstance(context).unbindRemoteCardService();
    }
}
