/*
 * Plays the host app's part. It registers the host's service so a bind for ACTION resolves to it,
 * fills the host classes with a logged-in user, token, device id, build target and version, and
 * starts the game from a host screen as the host would. The tests reuse these steps, and run()
 * performs them in order and prints what the game then reads. Register the service before
 * launching, since the game binds while it starts, and log in before show, since a user who is not
 * logged in is sent to login instead.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.ks.kaishustory.KaishuApplication;
import com.ks.kaishustory.bean.MasterUser;
import com.ks.kaishustory.request.HttpRequestHelper;
import com.ks.kaishustory.service.AIDLService;
import com.ks.kaishustory.utils.DeviceUtils;
import com.ks.kaishustory.utils.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.data.GameType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The host app's part, under Robolectric: mvn test -Dtest=HostExample. Its steps serve the tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Must match the filter registered below; LaunchTest resolves the same action.
     */
    static final String ACTION = "android.intent.action.AIDLService";

    /** Makes the host's service the one that answers the action, and hands its binder to binding. */
    static AIDLService registerService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A created service, so its getPackageManager works when it answers isInstallWechat.
        AIDLService service = Robolectric.buildService(AIDLService.class).create().get();
        ComponentName name = new ComponentName(app, AIDLService.class);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        // The package manager must know the component and its filter for the game's implicit
        // action to resolve; LaunchTest shows that two matches bind nothing.
        shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(ACTION));
        // Robolectric hands this binder to any bindService for the name; a later call replaces it,
        // so the newest service answers.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(null));
        return service;
    }

    static void logIn() {
        // The values LaunchTest reads back through the game.
        KaishuApplication.setMasterUser(new MasterUser("Lily", "https://img.example/lily.png", "u42"));
        TokenUtil.setToken("token-1");
        TokenUtil.setDeviceid("dev-7");
        // Build target 1 gives publish type "dapi" in LaunchTest's table.
        HttpRequestHelper.setBuildTarget(1);
        DeviceUtils.setVersionName("6.3.0");
    }

    /** Calls show from a host screen and returns the Intent it started, or null. */
    static Intent show(int gameType) {
        // A plain, fully started Activity stands as the host screen that calls show.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CocosActivity.show(screen, gameType);
        // getNextStartedActivity takes the Intent off the screen's queue, so a second read gives
        // the next one or null.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The game, built from the Intent that show started, as Android would start it. */
    static ActivityController<CocosActivity> launch(int gameType) {
        // Returned unstarted; callers choose create() or setup(), and ReportTest relies on
        // create() alone not binding yet.
        return Robolectric.buildActivity(CocosActivity.class, show(gameType));
    }

    /** What the host's service was told, in order. */
    static List<String> hostLog() {
        List<String> calls = new ArrayList<>();
        // Robolectric resets its log between tests, so this is per test; entries read "method
        // args".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AIDLService")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void run() throws Exception {
        // Sends all Log output to the console so a run shows the host's log lines.
        ShadowLog.stream = System.out;
        registerService();
        logIn();
        launch(GameType.TYPE_POETRY).setup();
        // Delivers the binding, so the service's log lines appear too.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("user " + CocosActivity.getUserName() + " (" + CocosActivity.getUserId()
                + "), publish type " + CocosActivity.getPublishType() + ", game type "
                + CocosActivity.appChooseGameType() + ", entrance " + CocosActivity.getEnterKSTaskSceneType()
                + ", app version " + CocosActivity.getAppVersion());
    }
}
