/*
 * Checks the calls that leave the game. Each host page call must reach the host, followed by
 * beforeExitGame and System.exit(0). exitStatusOf traps the exit with a security manager so the
 * JVM keeps running. connect binds the game once, and on later calls hands a fresh service's
 * binder to the connection saved from that first binding, since leaving drops it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ServiceConnection;
import android.os.Looper;
import android.os.Process;

import com.ks.kaishustory.service.AIDLService;

import java.security.Permission;
import java.util.List;

import org.cocos2dx.data.GameType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** Leaving the game for the host. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    /**
     * The game's connection from its first binding. backToNative drops it for good, so later the
     * host's service is handed back to it, as Android does when a service comes back.
     */
    private static ServiceConnection connection;

    /**
     * Each call registers a new service; Robolectric's log keeps entries from earlier services in
     * the same test, which is why callers read the tail of hostLog.
     */
    private static void connect() throws Exception {
        AIDLService host = HostExample.registerService();
        if (connection != null) {
            // Reconnects without relaunching the game; the ComponentName is null, so only the
            // binder carries anything.
            connection.onServiceConnected(null, host.onBind(null));
            return;
        }
        HostExample.logIn();
        // Only create(), then the idle below, which delivers the binding before the connection is
        // read back.
        HostExample.launch(GameType.TYPE_TASK).create();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first connection Robolectric recorded for a bindService call.
        connection = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0);
    }

    /** Runs call and returns the status it passed to System.exit, or null when it did not exit. */
    private static Integer exitStatusOf(Runnable call) {
        // A one-slot array, because the anonymous manager cannot assign a local variable.
        Integer[] status = {null};
        System.setSecurityManager(new SecurityManager() {
            // Allows every other check, so only exits are affected; this includes the reset in the
            // finally block.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                // Records the code, then throws so the exit never ends the JVM. exitStatusOf
                // returns only if that exception does not escape call; otherwise it propagates
                // after the manager is reset.
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            call.run();
        } finally {
            // Reset even when call throws, so later code runs with no manager.
            System.setSecurityManager(null);
        }
        // Stays null when checkExit never ran, meaning the call did not try to exit.
        return status[0];
    }

    @Test
    public void hostPagesGetTheirArgumentsThenTheGameExits() throws Exception {
        // The host's entry expected for each leave at the same index; playStoryById must reach the
        // host as showStoryPlay.
        String[] hostCalls = {"showStoryPlay s1", "showStoryPlayListWithAlreadyStoryNum s2 5",
                "addStoryToPlayList s3", "jumpToProductDetailPage p4"};
        Runnable[] leaves = {() -> CocosActivity.playStoryById("s1"),
                () -> CocosActivity.showStoryPlayListWithAlreadyStoryNum("s2", "5"),
                () -> CocosActivity.addStoryToPlayList("s3"), () -> CocosActivity.jumpToProductDetailPage("p4")};
        for (int i = 0; i < leaves.length; i++) {
            // Reconnect every round, because each leave drops the game's binding.
            connect();
            assertEquals(Integer.valueOf(0), exitStatusOf(leaves[i]));
            List<String> log = HostExample.hostLog();
            // Checks only the last two entries, since the log grows over the rounds; for i = 1
            // they are "showStoryPlayListWithAlreadyStoryNum s2 5" then "beforeExitGame".
            assertEquals(List.of(hostCalls[i], "beforeExitGame"), log.subList(log.size() - 2, log.size()));
        }
    }

    @Test
    public void gameStaysWhenTheHostCallFails() {
        // No connect here, so the host call cannot be made, and the game must then not exit at
        // all.
        assertNull(exitStatusOf(() -> CocosActivity.playStoryById("s1")));
    }

    @Test
    public void backToNativeTellsTheHostDropsQueuedCallsAndEndsTheProcess() throws Exception {
        connect();
        assertEquals(Integer.valueOf(0), exitStatusOf(CocosActivity::backToNative));
        // Robolectric records the kill of the game's own pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Both calls are made while unbound; the second exit's status is not checked.
        CocosActivity.setGameCurrentVersion("2.0");
        exitStatusOf(CocosActivity::backToNative);
        connect();
        // After reconnecting, the log holds only the first beforeExitGame, so neither call made
        // while unbound was delivered later.
        assertEquals(List.of("beforeExitGame"), HostExample.hostLog());
    }
}
