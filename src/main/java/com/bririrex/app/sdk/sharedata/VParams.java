package com.bririrex.app.sdk.sharedata;

import android.content.Context;
import android.content.SharedPreferences;

import com.bririrex.app.sdk.AppLib;

/** Settings kept across restarts. */
public class VParams {
    private static SharedPreferences prefs() {
        // Throws NullPointerException if called before AppLib.init, since appContext is still
        // null.
        return AppLib.getInstance().appContext.getSharedPreferences("vparams", Context.MODE_PRIVATE);
    }

    public static Object getParam(String key, Object defaultValue) {
        // Reading through getAll returns a value of any stored type. The default comes back only
        // when the key is absent.
        Object value = prefs().getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public static void putParam(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
