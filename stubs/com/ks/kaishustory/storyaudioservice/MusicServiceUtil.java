// Stand-in for the host app's story player: it only logs the pause.
package com.ks.kaishustory.storyaudioservice;

import android.content.Context;
import android.util.Log;

public class MusicServiceUtil {
    public static void pausePlay(Context context) {
        Log.i("MusicServiceUtil", "pausePlay");
    }
}
