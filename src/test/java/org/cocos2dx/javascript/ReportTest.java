/*
 * Checks that reports made before the binding completes are held and then sent in order once the
 * service connects, and that later reports go straight through.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;

import org.cocos2dx.data.GameType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game reports to the host before and after the service connects. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    @Test
    public void reportsWaitForTheServiceThenGoStraightThrough() throws Exception {
        HostExample.registerService();
        HostExample.logIn();
        // create() alone leaves the connection undelivered until the looper idles.
        HostExample.launch(GameType.TYPE_TASK).create();
        CocosActivity.setGameCurrentVersion("2.0");
        CocosActivity.gameLaunchComplete(1);
        // Both reports are held, so the host has seen nothing yet.
        assertTrue(HostExample.hostLog().isEmpty());

        // Delivers the connection; the two held reports are sent in order before the direct one,
        // giving the list below.
        shadowOf(Looper.getMainLooper()).idle();
        CocosActivity.gameLaunchComplete(3);
        assertEquals(List.of("setGameCurrentVersion 2.0", "gameLaunchComplete 1", "gameLaunchComplete 3"),
                HostExample.hostLog());
    }
}
