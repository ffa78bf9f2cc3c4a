/*
 * Checks OSUtils under Robolectric by setting shadowed system state and asserting what OSUtils
 * reports for it. ROM detection is driven by overridden system properties. Background detection is
 * driven by the shadowed ActivityManager process list and the keyguard's restricted input mode.
 * The static GlobalConfig.isShowMoreLog switch is turned on only around one assertion and then
 * restored. Wi-Fi recognition is driven by the SSID of the shadowed connection info.
 */
package com.bririrex.app.sdk.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bririrex.app.sdk.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OSUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void romDetection() {
        // With the default Robolectric properties no ROM check holds, and the EMUI version reads
        // as an empty string.
        assertFalse(OSUtils.isMIUI() || OSUtils.isEMUI() || OSUtils.isFlymeOS() || OSUtils.isHarmonyOS());
        assertFalse(OSUtils.isMIUI6Later());
        assertEquals("", OSUtils.getEMUIVersion());

        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_3.1.0");
        // Once the properties are overridden, a MIUI name of V12 must count as MIUI 6 or later,
        // and the EMUI version must be the raw property value.
        assertTrue(OSUtils.isMIUI6Later());
        assertEquals("EmotionUI_3.1.0", OSUtils.getEMUIVersion());
        assertTrue(OSUtils.isEMUI3_1());

        ShadowSystemProperties.override("ro.build.display.id", "Flyme OS 4.1.3");
        assertTrue(OSUtils.isFlymeOS4Later());
        // A two-digit major version such as 10 must still count as 4 or later, so the version
        // cannot be compared by its first character alone; 3.5 then checks the lower side.
        ShadowSystemProperties.override("ro.build.display.id", "Flyme 10.0.0.0A");
        assertTrue(OSUtils.isFlymeOS4Later());
        ShadowSystemProperties.override("ro.build.display.id", "Flyme 3.5");
        assertFalse(OSUtils.isFlymeOS4Later());
    }

    /**
     * Replaces the shadowed ActivityManager's process list with a single "<package>:remote"
     * process of the given importance, so that process is the only one the shadow reports.
     */
    private void setProcess(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":remote", 1, null);
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void backgroundRun() {
        setProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        assertFalse(OSUtils.isBgRun(app));
        // A locked keyguard (restricted input mode) must make the app count as in background even
        // while its process is foreground.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        assertTrue(OSUtils.isBgRun(app));
        // The keyguard is reset first so that the next assertion depends on process importance
        // alone.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(false);
        setProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE);
        assertTrue(OSUtils.isBgRun(app));
    }

    @Test
    public void logMasking() {
        // 20 characters keep the first and last 6 with 8 stars between; 7 characters with a keep
        // of 2 give 2, 3 stars and 2; 8 characters keep 2 at each end; 12 characters keep the
        // first 6 and mask the last 6; 5 characters pass unchanged.
        assertEquals("123456********567890", OSUtils.getAnonymityLog("12345678901234567890"));
        assertEquals("12***67", OSUtils.getAnonymityLog("1234567", 2));
        assertEquals("12****78", OSUtils.getAnonymityLog("12345678"));
        assertEquals("123456******", OSUtils.getAnonymityLog("123456789012"));
        assertEquals("12345", OSUtils.getAnonymityLog("12345"));
        // With isShowMoreLog set, masking is skipped; the flag is static, so the finally block
        // puts it back to false for later tests even if the assertion fails.
        GlobalConfig.isShowMoreLog = true;
        try {
            assertEquals("12345678901234567890", OSUtils.getAnonymityLog("12345678901234567890"));
        } finally {
            GlobalConfig.isShowMoreLog = false;
        }
        assertEquals("abc", OSUtils.removeDoubleQue("\"abc\""));
        // A string made only of two quotes comes back as is, and null gives an empty string rather
        // than null.
        assertEquals("\"\"", OSUtils.removeDoubleQue("\"\""));
        assertEquals("", OSUtils.removeDoubleQue(null));
    }

    @Test
    public void cameraWifi() {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The same WifiInfo is updated and set again as the connection info before each check.
        shadowOf(info).setSSID("DDPAI_MINI5_1234");
        shadowOf(wifiManager).setConnectionInfo(info);
        assertTrue(OSUtils.isConnectDDPaiWifi(wifiManager));

        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifiManager).setConnectionInfo(info);
        assertFalse(OSUtils.isConnectDDPaiWifi(wifiManager));
    }
}
