package com.bririrex.app.sdk.bz.usermgr;

/** The server settings read from config.info; null where the file gives none. */
public class ServerApiPre {
    public static String  httpPre;
    public static String  httpsPre;
    public static String  httpPort;
    public static String  httpsPort;
    public static String  micHttpPre;
    public static String  micHttpsPre;
    public static String  sharePre;
    public static String  shoppingPre;
    public static boolean isAbroad;
    public static boolean isInnerTest;

    /**
     * Every field is replaced on each call. An argument of null or false is stored as is, so a
     * setting absent from a later file clears the earlier value.
     */
    public static void init(String http, String https, String portHttp, String portHttps, String micHttp, String micHttps,
            String share, String shopping, boolean abroad, boolean innerTest) {
        httpPre = http;
        httpsPre = https;
        httpPort = portHttp;
        httpsPort = portHttps;
        micHttpPre = micHttp;
        micHttpsPre = micHttps;
        sharePre = share;
        shoppingPre = shopping;
        isAbroad = abroad;
        isInnerTest = innerTest;
    }
}
