/* Stand-in for the HiCar SDK: events to and from HiCar (HiCarHost). */
package com.huawei.hicarsdk.event;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hicarsdk.HiCarHost;
import com.huawei.hicarsdk.event.callback.EventCallBack;
import com.huawei.hicarsdk.exception.RemoteServiceNotRunning;

public class EventMgr {
    /** Hands the callback what HiCar reports for the event type (null when it reports nothing). */
    public static void getEventValue(Context context, int eventType, EventCallBack callBack) throws RemoteServiceNotRunning {
        if (!HiCarHost.isRunning(context)) {
            throw new RemoteServiceNotRunning();
        }
        Bundle value = HiCarHost.EVENT_VALUES.get(eventType);
        callBack.onResult(value == null ? null : new Bundle(value));
    }

    public static void sendEvent(Context context, int eventType, Bundle data, EventCallBack callBack) throws RemoteServiceNotRunning {
        if (!HiCarHost.isRunning(context)) {
            throw new RemoteServiceNotRunning();
        }
        HiCarHost.SENT_EVENTS.add(new HiCarHost.Event(eventType, data));
        if (callBack != null) {
            callBack.onResult(new Bundle());
        }
    }
}
