// Stand-in for the host app: its version name.
package com.ks.kaishustory.utils;

public class DeviceUtils {
    private static String versionName;

    public static String getVersionName() {
        return versionName;
    }

    public static void setVersionName(String name) {
        versionName = name;
    }
}
