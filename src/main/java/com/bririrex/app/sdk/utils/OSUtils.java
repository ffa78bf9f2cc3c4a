/*
 * Detects vendor ROMs by reading system properties through reflection on
 * android.os.SystemProperties, and adds helpers for process state, log masking and Wi-Fi SSID
 * matching. Every property read goes through getSystemProperty, which falls back to "" on failure,
 * so each is/get pair treats an empty value as "not this ROM". getAnonymityLog masks strings
 * unless GlobalConfig.isShowMoreLog is set; the Wi-Fi check uses it when it logs the SSID, then
 * matches the SSID against GlobalConfig.ALL_KNOW_WIFI_HEAD.
 */
package com.bririrex.app.sdk.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.bririrex.app.sdk.GlobalConfig;

import java.lang.reflect.Method;
import java.util.List;

public class OSUtils {
    private static final String TAG = "OSUtils";

    private static final double EMUI_VERSION_11 = 11.0;
    /**
     * True whenever the KEY_MIUI_VERSION_NAME property is non-empty.
     */
    public static  boolean isMIUI(){
        return !TextUtils.isEmpty(OSUtils.getSystemProperty(KEY_MIUI_VERSION_NAME, ""));
    }
    /**
     * Drops the first character and parses the rest, so "V12" gives 12 and returns true. The rest
     * must be all digits, or Integer.parseInt throws NumberFormatException to the caller.
     */
    public static boolean isMIUI6Later(){
        String str = OSUtils.getMIUIVersion();
        if (!str.isEmpty()){
            int version = Integer.parseInt(str.substring(1));
            if (version >= 6){
                return true;
            }

        }
        return false;
    }
    /**
     * 返回手机的操作系统版本号
     */
    public static String getMIUIVersion(){
        // The property is read twice: once in the check and once for the value.
        return isMIUI()?OSUtils.getSystemProperty(KEY_MIUI_VERSION_NAME, ""):"";
    }

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_EMUI_VERSION_NAME = "ro.build.version.emui";
    public static  boolean isEMUI(){
        return !TextUtils.isEmpty(OSUtils.getSystemProperty(KEY_EMUI_VERSION_NAME, ""));
    }

    /**
     * 返回手机的操作系统版本号
     */
    public static String getEMUIVersion(){
        return isEMUI()?OSUtils.getSystemProperty(KEY_EMUI_VERSION_NAME, ""):"";
    }
    public static boolean isUnSupportHicarChannelMode(Context context){
        // Delegates with isP2p false.
        return isUnSupportHicarChannelMode(context,false);
    }
    public static boolean isUnSupportHicarChannelMode(Context context,boolean isP2p){
        // Returns false whatever context and isP2p are.
        return false;
    }

    /**
     * 判断是否是EMUI3.0或者3.1
     *
     */
    public static boolean isEMUI3_1() {
        String emuiver = getEMUIVersion();
        // An empty version, meaning another ROM, matches neither literal.
        return "EmotionUI 3".equals(emuiver) || emuiver.contains("EmotionUI_3.1");
    }
    public static boolean isEMUIVer11Below(){
        // Returns false on every device.
        return false;
    }
    /**
     * 取EMUI版本名称的前两段,如 "x.y"
     *
     * @param string
     * @return
     */
    private static String getEMUIVersion(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        // Keeps the first two dot-separated parts: "11.0.1" gives "11.0". A trailing dot such as
        // "11." splits into one part and gives "".
        if (string.contains(".")) {
            String[] emuiVerArr = string.split("\\.");
            if (emuiVerArr.length >= 2) {
                return emuiVerArr[0] + "." + emuiVerArr[1];
            }
        }
        return "";

    }
    //判断是否为Flyme系统的方法
    public static boolean isFlymeOS() {
        // Checks the display id, lowercased, rather than a dedicated version property.
        return getFlymeOSFlag().toLowerCase().contains("flyme");
    }

    /**
     * 判断是否为Flyme4以上版本的系统
     *
     */
    public static boolean isFlymeOS4Later() {
        String flymeOSVersion = getFlymeOSVersion();
        if (!flymeOSVersion.isEmpty()){
            int column = 6;
            if (flymeOSVersion.toLowerCase().contains("os")){
                column  = 9;
            }
            // Skips six characters, or nine when "os" appears in any case, then keeps the digits
            // before the first non-digit. For example, a remainder of "8.1.0" gives "8", and 8 ≥ 4
            // returns true. A string shorter than the offset throws
            // StringIndexOutOfBoundsException, and a remainder with no leading digit makes
            // parseInt throw.
            int version = Integer.parseInt(flymeOSVersion.substring(column).split("\\D")[0]);
            if (version >= 4){
                return true;
            }
        }
        return false;
    }

    /**
     * 返回手机的操作系统版本号
     */
    public static String getFlymeOSVersion(){
        // Returns the whole display id, not just a version number.
        return isFlymeOS()?OSUtils.getSystemProperty(KEY_DISPLAY, ""):"";
    }

    private static String getFlymeOSFlag(){
        return OSUtils.getSystemProperty(KEY_DISPLAY, "");
    }
    private static final String KEY_DISPLAY = "ro.build.display.id";

    // 获取属性值
    private static String getSystemProperty(String propName,String defaultV) {
        // SystemProperties.get is a static hidden method, so the receiver passed to invoke is
        // ignored. Any reflection failure is printed and the default is returned.
        String line = defaultV;
        try{
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get",String.class,String.class);
            line = (String) getMethod.invoke(clazz,propName,defaultV);
        }catch (Exception e){
            e.printStackTrace();
        }
        return line;
    }

    /**
     * Returns false when the process list is null or empty, or when no process matches.
     */
    public static boolean isBgRun(Context context){
        String packName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if(appProcesses==null || appProcesses.isEmpty())return false;
        for (ActivityManager.RunningAppProcessInfo process : appProcesses) {
            // The first process whose name starts with the package name decides. A prefix match
            // also catches processes named with a ":" suffix.
            if (process.processName.startsWith(packName)) {
                /*
                 BACKGROUND=400 EMPTY=500 FOREGROUND=100 GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
                 */
                boolean isBackground = process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                boolean isLockedState = keyguardManager.inKeyguardRestrictedInputMode();
                VLog.i(TAG,"process.importance: "+process.importance+"  RestrictedInputMode: "+isLockedState);
                // A locked or keyguard-restricted screen counts as background even when the
                // importance is foreground.
                return isBackground || isLockedState;
            }
        }
        return false;
    }

    public static String removeDoubleQue(String target){
        if(StringUtils.isEmpty(target)){
            return "";
        }
        // Strips the first and last character whenever the string starts with a quote and is
        // longer than two characters; the last character is not checked. "\"AB\"" gives "AB", and
        // "\"\"" stays unchanged.
        if(target.startsWith("\"") && target.length()>2){
            target = target.substring(1,target.length()-1);
        }
        return target;
    }
    public static String getAnonymityLog(String initStr){
        // Uses six characters at both the head and the end.
        return getAnonymityLog(initStr,6);
    }
    public static String getAnonymityLog(String initStr,int endSize){
        // The head is always six here; only the end size can be chosen.
        return getAnonymityLog(initStr,6,endSize);
    }

    public static String getAnonymityLog(String initStr,int headSize,int endSize){
        if (GlobalConfig.isShowMoreLog){
            return initStr;
        }
        if (TextUtils.isEmpty(initStr)){
            return initStr;
        }
        int len = initStr.length();
        // Strings shorter than six characters, or shorter than the head, are returned unmasked.
        if (len < 6 || len < headSize){
            return initStr;
        }
        // When head and end would overlap, the smaller size, at most a third of the length, is kept
        // at both ends: head 6, end 2, length 7 gives 2 chars, 3 stars, 2 chars; length 8 with the
        // default sizes gives 2 chars, 4 stars, 2 chars.
        if (len < headSize + endSize){
            headSize = Math.min(headSize, len / 3);
            endSize = Math.min(endSize, len / 3);
            if (headSize >= endSize){
                return initStr.substring(0,endSize) + getStarLog(len - 2 * endSize) + initStr.substring(len - endSize);
            } else {
                return initStr.substring(0,headSize) + getStarLog(len - 2 * headSize)
                        + initStr.substring(len - headSize);
            }

        } else if (len == headSize + endSize){
            // The end is fully masked: a 12-character string with sizes 6 and 6 gives six
            // characters followed by six stars.
            return initStr.substring(0,headSize)+getStarLog(len-headSize);
        } else {
            // A 15-character string with the default sizes gives six characters, three stars, six
            // characters.
            return initStr.substring(0,headSize)+getStarLog(len-headSize-endSize)+
                    initStr.substring(len - endSize);
        }
    }

    /**
     * Caps the mask at 50 stars, so output can be shorter than the input: 70 characters with the
     * default sizes give 6 + 50 + 6 = 62.
     */
    private static String getStarLog(int len){
        String temp = "";
        if(len>50){len=50;}
        for (int i=0;i<len;i++){
            temp+="*";
        }
        return temp;
    }
    public static boolean isConnectDDPaiWifi(WifiManager wifiManager){
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if(wifiInfo!=null && wifiInfo.getSSID()!=null){
            VLog.i(TAG,"isConnectDDPaiWifi:"+getAnonymityLog(wifiInfo.getSSID()));
            for(int i=0;i<GlobalConfig.ALL_KNOW_WIFI_HEAD.length;i++){
                // Quotes are stripped and the SSID is lowercased before the prefix test, so only
                // lowercase prefixes in ALL_KNOW_WIFI_HEAD can match. The first match returns
                // true.
                if(OSUtils.removeDoubleQue(wifiInfo.getSSID()).toLowerCase().startsWith(GlobalConfig.ALL_KNOW_WIFI_HEAD[i])){
                    VLog.i(TAG,"isConnectDDPaiWifi:"+true);
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Looks up the vendor BuildEx class by reflection and trusts its brand only when the class
     * loader has no parent, meaning the boot loader; a class with that name loaded any other way
     * gives false. Every exception also gives false.
     */
    public static boolean isHarmonyOS() {
        try {
            final Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            final Method getOsBrand = buildExClass.getMethod("getOsBrand");
            ClassLoader classLoader = buildExClass.getClassLoader();
            System.out.println("classLoader: " + classLoader);
            if(classLoader!= null && classLoader.getParent() == null){
                return HARMONY_OS.equals(getOsBrand.invoke(buildExClass));
            }
        } catch (Exception ignored) {

        }
        return false;
    }
    private static final String HARMONY_OS = "harmony";
    private static boolean isUnSupportHicarChannelMode;
    private static boolean isCheckHicarChannelMode;
}
