package com.bririrex.app.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.bririrex.app.sdk.bz.albummgr.LocalResMgr;
import com.bririrex.app.sdk.bz.hicar.HicarState;
import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;

/**
 * The SDK's entry point: the app calls {@link #init(Context)} once with its context.
 */
public class AppLib {
    /**
     * The instance is created eagerly, so getInstance never returns null, but every field is null
     * until init runs.
     */
    private static final AppLib INSTANCE = new AppLib();

    public Context     appContext;
    /** The app's package name: names the cache root's folder and the log. */
    public String      appModel;
    public LocalResMgr localResMgr;
    public PhoneMgr    phoneMgr;

    public static AppLib getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept, so an Activity passed in is never held by the
        // singleton.
        appContext = context.getApplicationContext();
        // This must be set before initDirectoryUrl, since it names the cache root's folder.
        appModel = appContext.getPackageName();
        // The check runs only here, so a permission granted later is seen only when init runs
        // again.
        HicarState.ispermissionsSuccess = appContext.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        localResMgr = new LocalResMgr(appContext);
        StorageMgr.initDirectoryUrl();
        phoneMgr = new PhoneMgr(appContext);
        phoneMgr.init();
    }
}
