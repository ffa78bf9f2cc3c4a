package com.huawei.hicarsdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.huawei.hicarsdk.HiCarHost;
import com.huawei.hicarsdk.capability.attributes.CarAttributes;
import com.huawei.hicarsdk.connect.HiCarConnector;
import com.huawei.hicarsdk.constant.DeviceInfoType;
import com.huawei.hicarsdk.exception.RemoteServiceNotRunning;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * HiCarHost's fields and the connector singleton are static, so a new test instance does not
     * clear them; this unbinds the connector and empties the reported values, sent events and car
     * attributes before every test.
     */
    @Before
    public void resetHiCar() {
        CommonUtils.destroySDKSource(app);
        HiCarHost.EVENT_VALUES.clear();
        HiCarHost.SENT_EVENTS.clear();
        HiCarHost.carAttributes = null;
    }

    /**
     * A status of 1 makes HiCarHost.isRunning true; any other value, or no value at all, reads as
     * not running.
     */
    private void setHiCarStatus(int status) {
        Settings.Global.putInt(app.getContentResolver(), "hicar_running_status", status);
    }

    /**
     * Collects each callback result and requires exactly one; RemoteServiceNotRunning from
     * CommonUtils propagates to the caller.
     */
    private Bundle deviceInfo(DeviceInfoType type) throws RemoteServiceNotRunning {
        List<Bundle> results = new ArrayList<>();
        CommonUtils.getDeviceInfo(app, type, results::add);
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void sdkSourceLinksToRunningHiCar() {
        setHiCarStatus(1);
        // With HiCar running, init binds the card service, so the connector reports connected
        // until destroySDKSource unbinds it.
        assertTrue(CommonUtils.initSDKSource(app));
        assertTrue(HiCarConnector.getInstance(app).isServiceConnected());
        CommonUtils.destroySDKSource(app);
        assertFalse(HiCarConnector.getInstance(app).isServiceConnected());
    }

    @Test
    public void screencastCheckBindsWhenHiCarRuns() {
        // Without the running status the check returns false; once it is 1 the check returns true
        // and leaves the connector bound.
        assertFalse(CommonUtils.checkHiCarScreencastAndBind(app));
        setHiCarStatus(1);
        assertTrue(CommonUtils.checkHiCarScreencastAndBind(app));
        assertTrue(HiCarConnector.getInstance(app).isServiceConnected());
    }

    @Test
    public void runningStatusFromSettings() {
        // With no setting the status is -1. The alive check accepts 3 but rejects 2, so it is a
        // different test from HiCarHost.isRunning. The provider check fails because no such
        // provider is set up here.
        assertEquals(-1, CommonUtils.getRunningStatus(app));
        assertFalse(CommonUtils.checkRemoteServiceAlive(app));
        setHiCarStatus(3);
        assertEquals(3, CommonUtils.getRunningStatus(app));
        assertTrue(CommonUtils.checkRemoteServiceAlive(app));
        setHiCarStatus(2);
        assertFalse(CommonUtils.checkRemoteServiceAlive(app));
        assertFalse(CommonUtils.checkProviderValid(app, "com.huawei.hicar.mobile.provider.RunningStatusProvider"));
    }

    @Test
    public void deviceInfoFromHiCar() throws RemoteServiceNotRunning {
        try {
            deviceInfo(DeviceInfoType.CAMERA_INFO);
            fail("HiCar is not running");
        } catch (RemoteServiceNotRunning expected) {
        }
        setHiCarStatus(1);
        Bundle landscape = new Bundle();
        landscape.putBoolean("isLand", true);
        // A reported isLand of true maps to orientation 0; a bundle without the key maps to 1.
        HiCarHost.EVENT_VALUES.put(DeviceInfoType.DISPLAY_ORIENTATION_INFO.getValue(), landscape);
        assertEquals(0, deviceInfo(DeviceInfoType.DISPLAY_ORIENTATION_INFO).getInt("orientation"));
        HiCarHost.EVENT_VALUES.put(DeviceInfoType.DISPLAY_ORIENTATION_INFO.getValue(), new Bundle());
        assertEquals(1, deviceInfo(DeviceInfoType.DISPLAY_ORIENTATION_INFO).getInt("orientation"));

        // With no reported value, or an empty one, and no car attributes, the camera bundle stays
        // empty.
        assertTrue(deviceInfo(DeviceInfoType.CAMERA_INFO).isEmpty());
        HiCarHost.EVENT_VALUES.put(DeviceInfoType.CAMERA_INFO.getValue(), new Bundle());
        assertTrue(deviceInfo(DeviceInfoType.CAMERA_INFO).isEmpty());
        // Module id 0003F6 yields a camera and 000001 does not; setting the secure value
        // support_meetime_video to 1 then turns the flag on even for 000001.
        HiCarHost.carAttributes = new CarAttributes("0003F6");
        assertTrue(deviceInfo(DeviceInfoType.CAMERA_INFO).getBoolean("isCarWithCamera"));
        HiCarHost.carAttributes = new CarAttributes("000001");
        assertFalse(deviceInfo(DeviceInfoType.CAMERA_INFO).getBoolean("isCarWithCamera"));
        Settings.Secure.putInt(app.getContentResolver(), "support_meetime_video", 1);
        assertTrue(deviceInfo(DeviceInfoType.CAMERA_INFO).getBoolean("isCarWithCamera"));
    }

    @Test
    public void navigationStateReachesHiCar() {
        // While HiCar is not running the call returns without recording anything; once running, it
        // sends one event of type 201001 carrying the state under the key Navigation.
        CommonUtils.sendNavigationStateToHiCar(app, 1);
        assertTrue(HiCarHost.SENT_EVENTS.isEmpty());
        setHiCarStatus(1);
        CommonUtils.sendNavigationStateToHiCar(app, 2);
        assertEquals(1, HiCarHost.SENT_EVENTS.size());
        assertEquals(201001, HiCarHost.SENT_EVENTS.get(0).type);
        assertEquals(2, HiCarHost.SENT_EVENTS.get(0).data.getInt("Navigation"));
    }

    @Test
    public void displayHelpers() {
        // 15 dp at density 240 is 22.5 px against the 160 baseline and comes back as 23; a density
        // of 0 returns the dp value unchanged, as 10.
        assertEquals(23, CommonUtils.getDpToPx(15, 240));
        assertEquals(10, CommonUtils.getDpToPx(10, 0));
        // Under Robolectric the status bar height and the window mode of a plain activity both
        // read as 0.
        assertEquals(0, CommonUtils.getStatusBarHeightPx(app, 320));
        assertEquals(0, CommonUtils.getActivityWindowMode(Robolectric.buildActivity(Activity.class).setup().get()));

        // Card-window support stays false until a package named com.huawei.hicar is installed
        // whose meta-data holds the string "true" under the supportCardWindow key.
        assertFalse(CommonUtils.isHiCarSupportCardWindow(app));
        PackageInfo hiCar = new PackageInfo();
        hiCar.packageName = "com.huawei.hicar";
        hiCar.applicationInfo = new ApplicationInfo();
        hiCar.applicationInfo.packageName = hiCar.packageName;
        hiCar.applicationInfo.metaData = new Bundle();
        hiCar.applicationInfo.metaData.putString("com.huawei.hicar.map.supportCardWindow", "true");
        shadowOf(app.getPackageManager()).installPackage(hiCar);
        assertTrue(CommonUtils.isHiCarSupportCardWindow(app));
    }
}
