/*
 * Checks how the host starts the game and what the game reads before any host service connects.
 * show must open the game for a logged-in user, tagging the entrance, and send a user who is not
 * logged in to phone login instead. The game must read the host's user, token, device id, version
 * and build target. With no bound service, calls must answer with defaults, and a bind happens
 * only when exactly one service answers the action.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.ks.kaishustory.KaishuApplication;
import com.ks.kaishustory.pages.login.activity.LoginByPhoneActivity;
import com.ks.kaishustory.request.HttpRequestHelper;
import com.ks.kaishustory.service.AIDLService;

import org.cocos2dx.data.GameType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The launch and what the game reads, before any host service connects. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void loggedInUserStartsTheGame() {
        HostExample.logIn();
        Intent intent = HostExample.show(GameType.TYPE_LEGEND);
        assertEquals(CocosActivity.class.getName(), intent.getComponent().getClassName());
        // show tags the entrance as a task, while showFromPortrait below must tag it as the
        // user's.
        assertEquals(CocosActivity.ENTER_GAME_TYPE_TASK, intent.getIntExtra("enterGameType", -1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Each log tag is checked once, so show must pause the player and record the click exactly
        // once.
        assertEquals(1, ShadowLog.getLogsForTag("MusicServiceUtil").size());
        assertEquals(1, ShadowLog.getLogsForTag("AnalysisBehaviorPointRecoder").size());

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CocosActivity.showFromPortrait(screen, GameType.TYPE_POETRY);
        Intent portrait = shadowOf(screen).getNextStartedActivity();
        assertEquals(CocosActivity.ENTER_GAME_TYPE_USER, portrait.getIntExtra("enterGameType", -1));
    }

    @Test
    public void userNotLoggedInGoesToPhoneLogin() {
        // With no user held, isLogined is false.
        KaishuApplication.setMasterUser(null);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CocosActivity.show(screen, GameType.TYPE_TASK);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginByPhoneActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is the only thing started; the game must not start as well.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void gameReadsWhatTheHostPassed() {
        HostExample.logIn();
        HostExample.launch(GameType.TYPE_LEGEND).setup();
        assertEquals("token-1", CocosActivity.getHttpRequestToken());
        assertEquals("Lily", CocosActivity.getUserName());
        assertEquals("https://img.example/lily.png", CocosActivity.getUserPicURL());
        assertEquals("u42", CocosActivity.getUserId());
        assertEquals("dev-7", CocosActivity.getDeviceId());
        assertEquals(GameType.TYPE_LEGEND, CocosActivity.appChooseGameType());
        assertEquals(CocosActivity.ENTER_GAME_TYPE_TASK, CocosActivity.getEnterKSTaskSceneType());
        assertEquals("6.3.0", CocosActivity.getAppVersion());

        String[] publishTypes = {"tapi", "dapi", "gapi", "api", "testapi", "api"};
        // Build target i must give publishTypes[i]; 5 lies past 0 to 4 and must still give "api",
        // as 3 does.
        for (int target = 0; target < publishTypes.length; target++) {
            HttpRequestHelper.setBuildTarget(target);
            // Each create() sets the publish type again, so each assertion reads that launch's
            // value.
            HostExample.launch(GameType.TYPE_TASK).create();
            assertEquals(publishTypes[target], CocosActivity.getPublishType());
        }
        // From "tapi", a start with no extras (no app_env) must itself give "api".
        HttpRequestHelper.setBuildTarget(0);
        // Sets "tapi" first, so "api" below can only come from the start with no Intent.
        HostExample.launch(GameType.TYPE_TASK).create();
        Robolectric.buildActivity(CocosActivity.class).create();
        assertEquals("api", CocosActivity.getPublishType());
    }

    @Test
    public void callsBeforeTheHostConnectsShareNothingAndAnswerEmpty() {
        HostExample.logIn();
        // No service registered, so the game never binds.
        HostExample.launch(GameType.TYPE_TASK).setup();
        CocosActivity.shareWechat("a.png");
        CocosActivity.shareTimeline("b.png");
        CocosActivity.capturePicAndSave("c.png");
        // With no host, the answer is an empty string and the lookup is false.
        assertEquals("", CocosActivity.getAppToGameAnswerQuestionInfo());
        assertFalse(CocosActivity.isInstallWechat());
    }

    @Test
    public void serviceIsBoundOnlyWhenExactlyOneMatches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent action = new Intent(HostExample.ACTION);
        // null while no service answers the action.
        assertNull(CocosActivity.getExplicitIntent(app, action));
        HostExample.registerService();
        Intent explicit = CocosActivity.getExplicitIntent(app, action);
        // With exactly one match, the component is set and the action is kept.
        assertEquals(new ComponentName(app, AIDLService.class), explicit.getComponent());
        assertEquals(HostExample.ACTION, explicit.getAction());

        ComponentName other = new ComponentName(app, "com.ks.kaishustory.service.OtherService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(other);
        shadowOf(app.getPackageManager()).addIntentFilterForService(other, new IntentFilter(HostExample.ACTION));
        // A second service with the same filter makes two matches, and the lookup gives null
        // again.
        assertNull(CocosActivity.getExplicitIntent(app, action));
        HostExample.logIn();
        HostExample.launch(GameType.TYPE_TASK).setup();
        CocosActivity.setGameCurrentVersion("1.0");
        shadowOf(Looper.getMainLooper()).idle();
        // Even after idling, the game bound nothing, and its report reached no service.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertTrue(HostExample.hostLog().isEmpty());
    }
}
