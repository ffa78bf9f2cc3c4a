package com.bririrex.app.sdk.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    /**
     * A null argument is skipped and an IOException from close is dropped. Runtime exceptions
     * still propagate.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
