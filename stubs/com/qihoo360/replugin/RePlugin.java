/*
 * Stand-in for RePlugin, the plug-in framework. Outside a RePlugin host the plug-in runs as the
 * app itself, so its context is the running application's.
 */
package com.qihoo360.replugin;

import android.app.ActivityThread;
import android.content.Context;

public class RePlugin {
    public static Context getPluginContext() {
        return ActivityThread.currentApplication();
    }
}
