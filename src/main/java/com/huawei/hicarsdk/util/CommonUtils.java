/*
 * Static helpers for an app that works with the HiCar service on the phone. They read its running
 * status from the global setting "hicar_running_status" or from a status content provider, bind to
 * its remote card service, fetch device info through EventMgr, and send navigation state back.
 * getRunningStatus prefers the provider's value but falls back to the setting when the provider is
 * not from a system app or cannot be queried. Once an event value arrives, device-info requests
 * answer the caller's callback, with an empty Bundle when nothing usable came back. The only
 * shared state is the SDK source manager, whose init and destroy calls are serialized by one lock.
 */
package com.huawei.hicarsdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hicarsdk.c.a;
import com.huawei.hicarsdk.c.c;
import com.huawei.hicarsdk.capability.attributes.CarAttributesMgr;
import com.huawei.hicarsdk.connect.HiCarConnector;
import com.huawei.hicarsdk.constant.DeviceInfoType;
import com.huawei.hicarsdk.event.EventMgr;
import com.huawei.hicarsdk.event.callback.EventCallBack;
import com.huawei.hicarsdk.exception.RemoteServiceNotRunning;
import com.huawei.hicarsdk.job.PendingRequest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CommonUtils {
    private static final String ACTIVITY_MANAGEREX = "com.huawei.android.app.ActivityManagerEx";

    private static final String TAG = "CommonUtils ";

    /**
     * Held around every init and destroy of SDK_SOURCE_MANAGER so the two never run at the same
     * time.
     */
    private static final Object SDK_SOURCE_LOCK = new Object();

    private static final a SDK_SOURCE_MANAGER = new c();

    private static final int DEFAULT_DPI = 160;

    private static final float PIXCEL_REVISE = 0.5f;

    /**
     * Milliseconds that checkHiCarScreencastAndBind blocks waiting for the bind callback.
     */
    private static final long DEFAULT_TIMEOUT = 500;

    private static final int SET_INIT_SIZE = 3;

    private static final String TARGET_PACKAGE = "androidhwext";

    private static final String HICAR_STATUSBAR_HEIGHT = "hw_hicar_status_bar_height";

    private static final String RESOURCE_DIMEN = "dimen";

    /**
     * Status bar height in dp
     */
    private static final int STATUS_BAR_HEIGHT_DP_OLD = 80;

    /**
     * Module ids compared with the car attributes' module id in getCameraInfo; a match reports a
     * camera even when the video setting is off.
     */
    private static final HashSet<String> WITH_CAMERA_CAR_SET = new HashSet<>(SET_INIT_SIZE);

    private static final String HICAR_META_SUPPORT_CARD_WINDOW = "com.huawei.hicar.map.supportCardWindow";

    /**
     * Event id used by sendNavigationStateToHiCar; the state travels in the bundle under
     * KEY_NAVIGATION_STATE.
     */
    private static final int EVENT_KEY_NAVIGATION_STATE = 201001;

    private static final String KEY_NAVIGATION_STATE = "Navigation";

    static {
        WITH_CAMERA_CAR_SET.add("0003F6");
        WITH_CAMERA_CAR_SET.add("000415");
        WITH_CAMERA_CAR_SET.add("000421");
    }

    private CommonUtils() {
    }

    public static void destroySDKSource(Context context) {
        synchronized (SDK_SOURCE_LOCK) {
            SDK_SOURCE_MANAGER.destroy(context);
        }
    }

    /**
     * Returns true unconditionally; the result does not reflect whether init succeeded.
     */
    public static boolean initSDKSource(Context context) {
        synchronized (SDK_SOURCE_LOCK) {
            SDK_SOURCE_MANAGER.init(context);
        }
        return true;
    }

    /**
     * Returns true at once when the setting reads 1 and the connector is already connected.
     * Otherwise it starts a bind and blocks the calling thread for up to 500 ms until a callback
     * answers, and only a re-read state of 1 counts as success.
     */
    public static boolean checkHiCarScreencastAndBind(Context context) {
        if (context == null) {
            return false;
        }

        int state = Settings.Global.getInt(context.getContentResolver(), "hicar_running_status", -1);
        if (state != 1) {
            LogUtils.i(TAG, "HiCar not running!");
            return false;
        }

        if (HiCarConnector.getInstance(context).isServiceConnected()) {
            LogUtils.i(TAG, "hicar connector is connected!");
            return true;
        }

        // Carries the state from the bind callback to this waiting thread; remoteServiceNotRunning
        // posts -1 so the wait ends early with false.
        LinkedBlockingQueue<Integer> shareState = new LinkedBlockingQueue<>();
        HiCarConnector.getInstance(context).bindRemoteCardService(new PendingRequest() {
            @Override
            public void execute() {
                shareState.add(checkHiCarScreencastState(context));
            }

            @Override
            public void remoteServiceNotRunning() {
                shareState.add(-1);
            }
        });

        try {
            // poll returns null if no callback answered within 500 ms, which yields false.
            Integer curState = shareState.poll(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
            return (curState != null) && (curState == 1);
        } catch (InterruptedException ignored) {
            LogUtils.e(TAG, "connect hicar time out failed!");
        }
        return false;
    }

    /**
     * Re-reads the setting after the bind; if it is no longer 1, the card service is unbound again
     * so no binding remains behind a false result.
     */
    private static Integer checkHiCarScreencastState(Context context) {
        int state = Settings.Global.getInt(context.getContentResolver(), "hicar_running_status", -1);
        if (state != 1) {
            LogUtils.w(TAG, "checkHiCarScreencastState HiCar not running");
            HiCarConnector.getInstance(context).unbindRemoteCardService();
        }
        return state;
    }

    /**
     * True only when the uri resolves to a provider whose application has FLAG_SYSTEM set; that
     * flag's value is 1, so masking and comparing with 1 tests exactly that bit.
     */
    public static boolean checkProviderValid(Context context, String uri) {
        String logInfo;
        if (context == null || TextUtils.isEmpty(uri)) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }

        ProviderInfo info = pm.resolveContentProvider(uri, 0);
        if (info == null) {
            logInfo = "Could not find provider";
        } else {
            ApplicationInfo appInfo = info.applicationInfo;
            if (appInfo != null) {
                return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
            } else {
                logInfo = "Could not find application info";
            }
        }
        LogUtils.w(TAG, logInfo);
        return false;
    }

    /**
     * Uses getRunningStatus, so a valid provider's value wins over the setting; states 1 and 3
     * count as alive, while -1 (missing context or unset setting) does not.
     */
    public static boolean checkRemoteServiceAlive(Context context) {
        if (context == null) {
            return false;
        }
        int state = getRunningStatus(context);
        return (state == 1)
                || (state == 3);
    }

    /**
     * Gets the activity window mode.
     */
    public static int getActivityWindowMode(Activity activity) {
        if (activity == null) {
            return 0;
        }
        int result = 0;
        Object object;
        try {
            // ActivityManagerEx is reached by reflection; when the class or method is absent, or
            // the call fails, the exception is logged and 0 is returned.
            Class<?> clazz = Class.forName(ACTIVITY_MANAGEREX);
            object = clazz.newInstance();
            if (object == null) {
                return result;
            }
            Method getActivityWindowModeMethod = clazz.getDeclaredMethod(
                    "getActivityWindowMode", Activity.class);
            Object returnObject = getActivityWindowModeMethod.invoke(object, activity);
            if (returnObject instanceof Integer) {
                result = (int) returnObject;
            }
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException | ClassNotFoundException | InstantiationException ignore) {
            LogUtils.e(TAG, "invoke ActivityManagerEx NoSuchMethodException");
        }

        return result;
    }

    /**
     * Fallback for older HiCar: reports isCarWithCamera as true when the secure setting
     * support_meetime_video is 1 or the module id is in WITH_CAMERA_CAR_SET; null attributes yield
     * an empty bundle.
     */
    private static void getCameraInfo(Context context, EventCallBack eventCallBack) {
        CarAttributesMgr.getInstance().getCarAttributes(context, carAttributes -> {
            if (carAttributes != null) {
                Bundle bundle = new Bundle();
                boolean isCarWithCamera = WITH_CAMERA_CAR_SET.contains(carAttributes.getModuleId());
                bundle.putBoolean("isCarWithCamera", (Settings.Secure.getInt(
                    context.getContentResolver(), "support_meetime_video", 0) == 1) || isCarWithCamera);
                eventCallBack.onResult(bundle);
            } else {
                eventCallBack.onResult(new Bundle());
            }
        });
    }

    /**
     * Null arguments log and return without calling the callback. Orientation requests are
     * converted by getDisplayInfo, a non-empty bundle is passed straight through, and an empty one
     * is treated as an old HiCar, where camera info falls back to getCameraInfo and other types
     * get the empty bundle.
     */
    public static void getDeviceInfo(Context context, DeviceInfoType deviceInfoType, EventCallBack eventCallBack)
            throws RemoteServiceNotRunning {
        if (context == null || deviceInfoType == null || eventCallBack == null) {
            LogUtils.w(TAG, "getDeviceInfo failed");
            return;
        }
        EventMgr.getEventValue(context, deviceInfoType.getValue(), bundle -> {
            if (bundle == null) {
                eventCallBack.onResult(new Bundle());
                return;
            }
            if (deviceInfoType == DeviceInfoType.DISPLAY_ORIENTATION_INFO) {
                getDisplayInfo(bundle, eventCallBack);
                return;
            }

            if (!bundle.isEmpty()) {
                eventCallBack.onResult(bundle);
                return;
            }
            LogUtils.i(TAG, "HiCar is old version");
            if (deviceInfoType == DeviceInfoType.CAMERA_INFO) {
                getCameraInfo(context, eventCallBack);
            } else {
                eventCallBack.onResult(bundle);
            }
        });
    }

    /**
     * Maps isLand to the "orientation" int: true gives 0, false or a missing key gives 1.
     */
    private static void getDisplayInfo(Bundle bundle, EventCallBack eventCallBack) {
        boolean isLand = BundleUtils.getBoolean(bundle, "isLand", false);
        int displayOrientationVertical = isLand ? 0 : 1;
        Bundle displayInfoBundle = new Bundle();
        displayInfoBundle.putInt("orientation", displayOrientationVertical);
        eventCallBack.onResult(displayInfoBundle);
    }

    /**
     * dp convert to pixcel
     */
    public static int getDpToPx(int dp, int dpi) {
        // Zero dp or a non-positive dpi returns dp unchanged rather than dividing by a bad
        // density.
        if (dp == 0 || dpi <= 0) {
            return dp;
        }
        // Scales by dpi/160 and adds 0.5 so the int cast rounds; for example 80 dp at 480 dpi is
        // 80*480/160+0.5 = 240.5, giving 240.
        return (int) ((float) dp * dpi / DEFAULT_DPI + PIXCEL_REVISE);
    }

    /**
     * Reads the setting first (-1 if unset) as the fallback answer. Any failed step returns that
     * fallback: an invalid provider, a null client or cursor, an empty cursor, or a remote
     * exception. Client and cursor are closed in finally on every path, including the return
     * inside the loop.
     */
    public static int getRunningStatus(Context context) {
        if (context == null) {
            return -1;
        }
        int state = Settings.Global.getInt(context.getContentResolver(), "hicar_running_status", -1);
        if (!checkProviderValid(context, "com.huawei.hicar.mobile.provider.RunningStatusProvider")) {
            LogUtils.w(TAG, "Invalid provider");
            return state;
        }
        Cursor cursor = null;
        ContentProviderClient cpc = null;
        Uri runningStateUri = Uri.parse(
                "content://com.huawei.hicar.mobile.provider.RunningStatusProvider/hicar_running_status");
        try {
            // An unstable client reports the provider process dying as DeadObjectException instead
            // of taking this process down with it.
            cpc = context.getContentResolver().acquireUnstableContentProviderClient(runningStateUri.getAuthority());
            if (cpc == null) {
                LogUtils.w(TAG, "get contentProviderClient is null");
                return state;
            }
            cursor = cpc.query(runningStateUri, null, null, null, null);
            if (cursor == null) {
                LogUtils.w(TAG, "get cursor failed");
                return state;
            }
            // Only the first row is read; the method returns from inside the loop.
            while (cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex("hicar_running_status"));
            }
        } catch (DeadObjectException exp) {
            LogUtils.e(TAG, "DeadObjectException error");
        } catch (RemoteException remoteException) {
            LogUtils.e(TAG, "RemoteException error");
        } finally {
            if (cpc != null) {
                cpc.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return state;
    }

    /**
     * Gets the HiCar status bar height in pixels.
     */
    public static int getStatusBarHeightPx(Context context, int dpi) {
        String logInfo;
        if (context == null) {
            logInfo = "context is null";
        } else {
            Resources resources = context.getResources();
            @SuppressLint("DiscouragedApi")
            int resourceId = resources.getIdentifier(HICAR_STATUSBAR_HEIGHT, RESOURCE_DIMEN, TARGET_PACKAGE);
            // The resource lookup only decides whether a height is returned: a missing id logs and
            // gives 0, a non-positive dimension gives 0. Otherwise the result is the fixed 80 dp
            // converted at dpi, not the resource's own value.
            if (resourceId != 0) {
                // Float.compare yields only the sign, so pxValue is -1, 0 or 1.
                int pxValue = Float.compare(resources.getDimension(resourceId), 0f);
                if (pxValue <= 0) {
                    return 0;
                }
                int statusBarHeightDp = getDpToPx(STATUS_BAR_HEIGHT_DP_OLD, dpi);
                LogUtils.i(TAG, "getStatusBarHeightPx statusBarHeightDp=" + statusBarHeightDp);
                return statusBarHeightDp;
            } else {
                logInfo = "get identifier id error";
            }
        }
        LogUtils.w(TAG, logInfo);
        return 0;
    }

    /**
     * True only when the HiCar package is installed and its manifest meta-data holds a non-empty
     * string under HICAR_META_SUPPORT_CARD_WINDOW; the string's content is not parsed.
     */
    public static boolean isHiCarSupportCardWindow(Context context) {
        ApplicationInfo appInfo;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                LogUtils.w(TAG, "get packageManager error");
                return false;
            }

            appInfo = pm.getApplicationInfo("com.huawei.hicar",
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException ignored) {
            LogUtils.e(TAG, "get application info error");
            return false;
        }

        if (appInfo == null || appInfo.metaData == null) {
            LogUtils.w(TAG, "get application info error");
            return false;
        }

        String isSupportCardWindow = appInfo.metaData.getString(HICAR_META_SUPPORT_CARD_WINDOW);
        if (TextUtils.isEmpty(isSupportCardWindow)) {
            LogUtils.w(TAG, "no such meta data");
            return false;
        }
        return true;
    }

    /**
     * Sends the state with no result callback; if the remote service is not running, the event is
     * logged and dropped.
     */
    public static void sendNavigationStateToHiCar(Context context, int state) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_NAVIGATION_STATE, state);
            EventMgr.sendEvent(context, EVENT_KEY_NAVIGATION_STATE, bundle, null);
        } catch (RemoteServiceNotRunning ignored) {
            LogUtils.e(TAG, "send event:RemoteServiceNotRunning");
        }
    }
}
