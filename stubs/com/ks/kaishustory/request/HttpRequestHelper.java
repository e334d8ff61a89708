// Stand-in for the host app: its build target, 0 to 4.
package com.ks.kaishustory.request;

public class HttpRequestHelper {
    private static int buildTarget;

    public static int getBuildTarget() {
        return buildTarget;
    }

    public static void setBuildTarget(int target) {
        buildTarget = target;
    }
}
