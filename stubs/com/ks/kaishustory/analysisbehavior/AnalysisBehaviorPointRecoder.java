// Stand-in for the host app's analytics: it only logs the event.
package com.ks.kaishustory.analysisbehavior;

import android.util.Log;

public class AnalysisBehaviorPointRecoder {
    public static void my_kstask_taskbuttonclick() {
        Log.i("AnalysisBehaviorPointRecoder", "my_kstask_taskbuttonclick");
    }
}
