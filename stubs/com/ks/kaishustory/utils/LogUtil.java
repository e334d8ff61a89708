// Stand-in for the host app's logger: writes to android.util.Log.
package com.ks.kaishustory.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String msg) {
        Log.e("LogUtil", msg);
    }
}
