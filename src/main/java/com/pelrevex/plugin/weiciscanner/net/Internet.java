package com.pelrevex.plugin.weiciscanner.net;

/**
 * The session iniSDK sets: the server's base URL (ending in "/", paths are appended to it), token,
 * uid, city and the agent's tel.
 */
public class Internet {
    private static String baseUrl;
    private static String token;
    private static String auid;
    private static String city;
    private static String tel;

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        Internet.baseUrl = baseUrl;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        Internet.token = token;
    }

    public static String getAuid() {
        return auid;
    }

    public static void setAuid(String auid) {
        Internet.auid = auid;
    }

    public static String getCity() {
        return city;
    }

    public static void setCity(String city) {
        Internet.city = city;
    }

    public static String getTel() {
        return tel;
    }

    public static void setTel(String tel) {
        Internet.tel = tel;
    }
}
