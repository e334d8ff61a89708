// Stand-in for the host app: the user's token and the device id.
package com.ks.kaishustory.utils;

public class TokenUtil {
    private static String token;
    private static String deviceid;

    public static String getToken() {
        return token;
    }

    public static String getDeviceid() {
        return deviceid;
    }

    public static void setToken(String value) {
        token = value;
    }

    public static void setDeviceid(String value) {
        deviceid = value;
    }
}
