/*
 * Stand-in for HiCar, the car-link app on the phone, which the HiCar SDK talks to. It runs in
 * process: it counts as running when Settings.Global "hicar_running_status" is 1, reports what it
 * is set to report for each event type and the connected car's attributes, and keeps the events
 * sent to it.
 */
package com.huawei.hicarsdk;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.huawei.hicarsdk.capability.attributes.CarAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiCarHost {
    /** An event sent to HiCar. */
    public static class Event {
        public final int type;
        public final Bundle data;

        public Event(int type, Bundle data) {
            this.type = type;
            this.data = data;
        }
    }

    /** What HiCar reports for each event type. */
    public static final Map<Integer, Bundle> EVENT_VALUES = new HashMap<>();
    public static final List<Event> SENT_EVENTS = new ArrayList<>();
    /** The connected car's attributes; null with no car. */
    public static CarAttributes carAttributes;

    public static boolean isRunning(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "hicar_running_status", -1) == 1;
    }
}
