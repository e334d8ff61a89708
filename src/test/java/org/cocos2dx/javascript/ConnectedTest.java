/*
 * Checks the game's calls to the host once the host's service is bound. Before each test the
 * service is registered, a user is logged in, the game is launched as a task and the main looper
 * is idled so the binding completes. Share calls must then reach the service in the order made,
 * and answers held by the service must come back to the game.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ks.kaishustory.service.AIDLService;

import java.util.List;

import org.cocos2dx.data.GameType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calls to the host once its service is connected. */
@RunWith(RobolectricTestRunner.class)
public class ConnectedTest {
    /**
     * The service object whose binder the game gets; tests change its state directly, not through
     * the binder.
     */
    private AIDLService host;

    @Before
    public void connect() throws Exception {
        host = HostExample.registerService();
        HostExample.logIn();
        HostExample.launch(GameType.TYPE_TASK).setup();
        // Robolectric delivers the service connection through the main looper, so without this
        // idle the game would not yet hold the binder and, as LaunchTest shows, shares would go
        // nowhere and answers would be empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharesHandThePictureToTheHost() {
        CocosActivity.shareWechat("a.png");
        CocosActivity.shareTimeline("b.png");
        CocosActivity.capturePicAndSave("c.png");
        // hostLog holds only the service's own log lines, so order and content here are exactly
        // what reached the host.
        assertEquals(List.of("shareWechat a.png", "shareTimeline b.png", "capturePicAndSave c.png"),
                HostExample.hostLog());
    }

    @Test
    public void gameGetsTheHostsAnswers() {
        // The game must read this back by asking the service through the binder, which returns the
        // stored string.
        host.setAppToGameAnswerQuestionInfo("{\"question\":3}");
        assertEquals("{\"question\":3}", CocosActivity.getAppToGameAnswerQuestionInfo());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The service's isInstallWechat looks this package up in the package manager; installing
        // it makes the lookup succeed, so it answers true.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        assertTrue(CocosActivity.isInstallWechat());
    }
}
