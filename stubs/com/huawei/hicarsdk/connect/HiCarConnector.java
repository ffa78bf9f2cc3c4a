/* Stand-in for the HiCar SDK: the link to HiCar's card service (HiCarHost). */
package com.huawei.hicarsdk.connect;

import android.content.Context;

import com.huawei.hicarsdk.HiCarHost;
import com.huawei.hicarsdk.job.PendingRequest;

public class HiCarConnector {
    private static HiCarConnector instance;

    private final Context context;
    private volatile boolean connected;

    private HiCarConnector(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HiCarConnector getInstance(Context context) {
        if (instance == null) {
            instance = new HiCarConnector(context);
        }
        return instance;
    }

    public boolean isServiceConnected() {
        return connected;
    }

    /** Connects and runs the request, or tells it that HiCar is not running. */
    public void bindRemoteCardService(PendingRequest request) {
        connected = HiCarHost.isRunning(context);
        if (connected) {
            request.execute();
        } else {
            request.remoteServiceNotRunning();
        }
    }

    public void unbindRemoteCardService() {
        connected = false;
    }
}
