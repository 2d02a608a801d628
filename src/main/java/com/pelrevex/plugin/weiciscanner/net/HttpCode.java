package com.pelrevex.plugin.weiciscanner.net;

/**
 * The key pair the server signs with; set by ScannerModule.iniSDK.
 */
public class HttpCode {
    public static String APIID;
    public static String APIKEY;
}
