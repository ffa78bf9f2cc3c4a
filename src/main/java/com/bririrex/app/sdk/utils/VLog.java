package com.bririrex.app.sdk.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Logs through android.util.Log and, once a folder is given, to the log file in it. */
public class VLog {
    /**
     * The log file is named this plus ".log".
     */
    private static String logName = "app";
    private static String storagePath;

    public static void setLogName(String name) {
        logName = name;
    }

    /**
     * Until this is set, lines go only to android.util.Log. Null turns the file off again.
     */
    public static void udateStoragePath(String path) {
        storagePath = path;
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
        write("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        write("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        write("I", tag, msg);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, "", e);
        write("E", tag, Log.getStackTraceString(e));
    }

    /**
     * Synchronized so lines from separate threads never interleave in the file. Write errors are
     * dropped, so logging never throws.
     */
    private static synchronized void write(String level, String tag, String msg) {
        if (storagePath == null) return;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // The file is reopened in append mode for each line, so nothing stays open between calls.
        try (FileWriter writer = new FileWriter(new File(storagePath, logName + ".log"), true)) {
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
        }
    }
}
