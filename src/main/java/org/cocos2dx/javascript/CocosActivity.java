/*
 * Runs a Cocos2d-x game as an activity and bridges it to a bound AIDL service through static
 * methods. show() checks login and packs the user, token, game type and build target into the
 * launch intent. onCreate copies these into static fields that the getters return, and turns
 * app_env into an environment name. Creating the GL view binds the service; setGameCurrentVersion
 * and gameLaunchComplete calls made before the binder arrives wait in a BinderAction queue, which
 * is replayed in order on connect. Calls that leave the game forward their request, then end the
 * process through backToNative.
 */
package org.cocos2dx.javascript;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.ks.kaishustory.IMyCocosInterface;
import com.ks.kaishustory.KaishuApplication;
import com.ks.kaishustory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.ks.kaishustory.bean.MasterUser;
import com.ks.kaishustory.pages.login.activity.LoginByPhoneActivity;
import com.ks.kaishustory.request.HttpRequestHelper;
import com.ks.kaishustory.storyaudioservice.MusicServiceUtil;
import com.ks.kaishustory.utils.DeviceUtils;
import com.ks.kaishustory.utils.LoadingDialogUtil;
import com.ks.kaishustory.utils.LogUtil;
import com.ks.kaishustory.utils.TokenUtil;

import java.util.LinkedList;
import java.util.List;

import org.cocos2dx.data.BinderAction;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CocosActivity extends Cocos2dxActivity {
    /**
     * Default for the gameType extra when the launch intent has none; it has the same value as
     * GameType.TYPE_TASK.
     */
    public static final int GAME_TYPE_TASK = 0;
    public static final int ENTER_GAME_TYPE_TASK = 0;  //进入游戏入口：任务中心
    public static final int ENTER_GAME_TYPE_USER = 1;  //进入游戏入口：根据游戏类型进入（古诗、历史那个）

    /**
     * Filled from the launch intent in onCreate and returned as-is by the getters; each one is
     * null when its extra is missing.
     */
    private static String s_HttpToken;
    private static String s_UserName;
    private static String s_UserPicURL;
    private static String s_UserId;
    private static String s_DevId;
    private static int mGameType;
    private static int mEnterGameType;
    /**
     * Null until onServiceConnected, and null again after onDestroy or backToNative. The
     * forwarding methods that don't check it hit a NullPointerException, which their catch blocks
     * log, and the request is dropped.
     */
    private static IMyCocosInterface myBinder;
    /**
     * A single static connection shared by every instance; it is built in the static block and set
     * to null by backToNative.
     */
    private static ServiceConnection connection;
    private static CocosActivity s_AppActivity;
    private static Context cocosContext;
    /**
     * Holds the daily name from static init until onCreate overwrites it from the app_env extra.
     */
    private static String game_env;
    private static final String GAME_ENV_DAPI = "dapi";  //daily环境  app_env == 1
    private static final String GAME_ENV_TAPI = "tapi";  //test发布环境  app_env == 0
    private static final String GAME_ENV_GAPI = "gapi";  //greyRelease灰度测发布环境 app_env == 2
    private static final String GAME_ENV_API = "api";    //正式发布环境  app_env == 3
    private static final String GAME_ENV_TESTAPI = "testapi";    //自动化测试测发布环境  app_env == 4

    /**
     * Null until onCreate creates it, so an action queued before then is dropped by
     * queueBinderAction. It is drained on connect and cleared by backToNative.
     */
    private static LinkedList<BinderAction> mBinderQueue = null;

    static {
        game_env = GAME_ENV_DAPI;
        connection = new ServiceConnection() {
            // Empties the queue front to back (pop removes the head), so calls replay in the order
            // they were made. Each action carries its one argument as params[0]; for launch
            // complete the string is parsed back to the int it came from, e.g. "200" becomes 200.
            // A failing call is logged and the loop moves on to the next item.
            private void checkBinderQueue() {
                if (mBinderQueue != null) {
                    while (mBinderQueue.size() > 0) {
                        BinderAction action = mBinderQueue.pop();
                        if (action != null) {
                            LogUtil.e("checkBinderQueue " + action.getAction());
                            switch (action.getAction()) {
                                case BinderAction.ACTION_SET_GAME_VERSION:
                                    try {
                                        myBinder.setGameCurrentVersion(action.getParams()[0]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case BinderAction.ACTION_GAME_LAUNCH_COMPLETE:
                                    try {
                                        myBinder.gameLaunchComplete(Integer.parseInt(action.getParams()[0]));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:

                                    break;

                            }
                        }
                    }
                }
            }

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // This is the same lock the static synchronized setters hold. A setter therefore
                // either queues before this drain or sees myBinder set and calls directly
                // afterwards, so no queued item is overtaken or left behind.
                synchronized (CocosActivity.class) {
                    myBinder = IMyCocosInterface.Stub.asInterface(iBinder);
                    if (myBinder != null) {
                        LogUtil.e("游戏通信服务成功");
                        checkBinderQueue();
                    } else {
                        // asInterface returns null when no binder was passed; in that case the
                        // queue keeps its items.
                        LogUtil.e("游戏通信服务失败");
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };
    }

    /**
     * Set only after bindService is called, so onDestroy unbinds only a connection this instance
     * started.
     */
    private boolean mServiceBound;

    /**
     * Runs from onCreateView, which runs inside super.onCreate. If no explicit intent resolves,
     * nothing is bound, myBinder stays null and host calls stay queued. onDestroy unbinds.
     */
    private void bindMainService() {
        try {
            Intent serviceIntent = new Intent();
            // bindService rejects implicit service intents on current Android, which is why the
            // action is resolved to an explicit component below.
            serviceIntent.setAction("android.intent.action.AIDLService");
            Intent explicitIntent = getExplicitIntent(this, serviceIntent);
            if (explicitIntent != null) {
                // BIND_AUTO_CREATE starts the service if it isn't running. The connection callback
                // arrives later on the main thread, not during this call.
                bindService(explicitIntent, connection, Context.BIND_AUTO_CREATE);
                mServiceBound = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取拉起服务所用组件的显式Intent，仅当恰好有一个服务匹配时返回，否则返回null
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(implicitIntent, 0);

        // Both zero and several matches give null, e.g. when two installed packages declare the
        // same service action.
        if (resolveInfos == null || resolveInfos.size() != 1) {
            return null;
        }

        ResolveInfo resolveInfo = resolveInfos.get(0);
        String packageName = resolveInfo.serviceInfo.packageName;
        String className = resolveInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // The copy keeps the action and any extras; only the component is added.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);

        return explicitIntent;
    }

    /**
     * Tells the service the game is exiting, drops the static references and then kills the
     * current process, so no static value carries over to a later launch. If beforeExitGame
     * throws, the catch skips the cleanup and the kill, and the game stays open.
     */
    public static void backToNative() {
        try {
            if (myBinder != null) {
                myBinder.beforeExitGame();
            }
            if (mBinderQueue != null) {
                mBinderQueue.clear();
            }
            cocosContext = null;
            s_AppActivity = null;
            myBinder = null;
            connection = null;
            Log.e("CocosActivity", "backToNative: ");
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static native void closeCocos();

    /**
     * The share and save calls go straight to the binder and are never queued, so a call made
     * before the service connects is lost.
     */
    public static void shareWechat(String picUrl) {
        LogUtil.e("分享微信好友,图片地址:" + picUrl);
        try {
            myBinder.shareWechat(picUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like shareWechat, but sends to the timeline target.
     */
    public static void shareTimeline(String picUrl) {
        LogUtil.e("分享朋友圈,图片地址:" + picUrl);
        try {
            myBinder.shareTimeline(picUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void capturePicAndSave(String picUrl) {
        LogUtil.e("保存图片地址然后保存:" + picUrl);
        try {
            myBinder.capturePicAndSave(picUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the request, then leaves the game. If the binder call throws, the catch also skips
     * backToNative, so the game stays on screen.
     */
    public static void playStoryById(String storyId) {
        LogUtil.e("播放故事");
        try {
            myBinder.showStoryPlay(storyId);
            backToNative();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same forward-then-exit pattern as playStoryById, passing both arguments through unchanged.
     */
    public static void showStoryPlayListWithAlreadyStoryNum(String storyId, String alreadyStoryNum) {
        LogUtil.e("播放故事列表");
        try {
            myBinder.showStoryPlayListWithAlreadyStoryNum(storyId, alreadyStoryNum);
            backToNative();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same forward-then-exit pattern; a failed call leaves the game open.
     */
    public static void addStoryToPlayList(String storyId) {
        try {
            myBinder.addStoryToPlayList(storyId);
            backToNative();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same forward-then-exit pattern, for a product page.
     */
    public static void jumpToProductDetailPage(String productId) {
        try {
            myBinder.jumpToProductDetailPage(productId);
            backToNative();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the service's string, or an empty string when the binder is missing or the call
     * fails.
     */
    public static String getAppToGameAnswerQuestionInfo() {
        try {
            return myBinder.getAppToGameAnswerQuestionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reports false whenever the service can't be asked, as well as when it answers no.
     */
    public static boolean isInstallWechat() {
        try {
            return myBinder.isInstallWechat();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Read locally rather than through the binder, so it works before the service connects.
     */
    public static String getAppVersion() {
        return DeviceUtils.getVersionName();
    }

    /**
     * Before any onCreate these are 0; afterwards they hold the intent's values, or 0 when the
     * extras are absent.
     */
    public static int appChooseGameType() {
        return mGameType;
    }

    public static int getEnterKSTaskSceneType() {
        return mEnterGameType;
    }

    public static String getHttpRequestToken() {
        return s_HttpToken;
    }

    public static String getUserName() {
        return s_UserName;
    }

    public static String getUserPicURL() {
        return s_UserPicURL;
    }

    public static String getUserId() {
        return s_UserId;
    }

    public static String getDeviceId() {
        return s_DevId;
    }

    /**
     * Returns one of the five environment names. If read before onCreate, it gives the daily name
     * set in static init.
     */
    public static String getPublishType() {
        LogUtil.e("环境forGame" + game_env);
        return game_env;
    }

    /**
     * Called only from the static synchronized setters, so it runs under the class lock.
     * Duplicates are kept: two version calls made before connect both replay.
     */
    private static void queueBinderAction(int action, String... params) {
        BinderAction binderAction = new BinderAction();
        binderAction.setAction(action);
        binderAction.setParams(params);
        if (mBinderQueue != null) {
            mBinderQueue.add(binderAction);
        }
    }

    /**
     * Queues the call when the binder is not connected yet, and calls straight through once it is.
     * The game thread calls it while the main thread may be connecting, so both hold the class lock.
     */
    public static synchronized void setGameCurrentVersion(String version) {
        LogUtil.e("setGameCurrentVersion:" + version);
        if (myBinder == null) {
            queueBinderAction(BinderAction.ACTION_SET_GAME_VERSION, version);
            return;
        }
        try {
            myBinder.setGameCurrentVersion(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same queue-or-call rule as setGameCurrentVersion. The code is queued as its
     * decimal string, e.g. 1 becomes "1", and parsed back on replay.
     */
    public static synchronized void gameLaunchComplete(int code) {
        LogUtil.e("gameLaunchComplete:" + code);
        if (myBinder == null) {
            queueBinderAction(BinderAction.ACTION_GAME_LAUNCH_COMPLETE, String.valueOf(code));
            return;
        }
        try {
            myBinder.gameLaunchComplete(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A new queue on every onCreate discards anything left from an earlier instance. It has to
        // exist before super.onCreate, where the binding begins.
        mBinderQueue = new LinkedList<>();
        Intent intent = getIntent();
        s_HttpToken = intent.getStringExtra("httpToken");
        s_UserName = intent.getStringExtra("userName");
        s_UserPicURL = intent.getStringExtra("userPicURL");
        s_UserId = intent.getStringExtra("userId");
        s_DevId = intent.getStringExtra("devId");
        // Both default to 0, the task-center game and entry.
        mGameType = intent.getIntExtra("gameType", GAME_TYPE_TASK);
        mEnterGameType = intent.getIntExtra("enterGameType", ENTER_GAME_TYPE_TASK);
        // A missing app_env means 3, the production name "api".
        int app_env = intent.getIntExtra("app_env", 3);
        LogUtil.e("get app_env=" + app_env + "   " + s_DevId);
        s_AppActivity = this;
        cocosContext = this;
        // Pre-set to production, so a value outside 0 to 4, e.g. 7, also ends up as "api"; the
        // app_env == 3 branch only restates this.
        game_env = GAME_ENV_API;
        if (app_env == 0) {
            game_env = GAME_ENV_TAPI;
        } else if (app_env == 1) {
            game_env = GAME_ENV_DAPI;
        } else if (app_env == 2) {
            game_env = GAME_ENV_GAPI;
        } else if (app_env == 3) {
            game_env = GAME_ENV_API;
        } else if (app_env == 4) {
            game_env = GAME_ENV_TESTAPI;
        }

        // Called last so that every static above is in place before the engine starts.
        super.onCreate(savedInstanceState);
    }

    /**
     * Task-center entry (ENTER_GAME_TYPE_TASK).
     */
    public static void show(Context activity, int gameType) {
        show(activity, gameType, ENTER_GAME_TYPE_TASK);
    }

    /**
     * Entry that selects the game by its type (ENTER_GAME_TYPE_USER).
     */
    public static void showFromPortrait(Context activity, int gameType) {
        show(activity, gameType, ENTER_GAME_TYPE_USER);
    }

    /**
     * Without a login this opens phone login and never starts the game. Otherwise it shows a
     * loading dialog and pauses story playback, ignoring any failure there. It then launches with
     * the same extra keys onCreate reads; app_env comes from the build target, so the game uses
     * the app's environment.
     */
    public static void show(Context activity, int gameType, int enterGameType) {
        if (!KaishuApplication.isLogined()) {
            LoginByPhoneActivity.startActivity(activity, 0);
        } else {
            LoadingDialogUtil.get().showLoadingDialog(activity);
            try {
                MusicServiceUtil.pausePlay(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(activity, CocosActivity.class);
            Bundle bundle = new Bundle();
            MasterUser masterUser = KaishuApplication.getMasterUser();
            bundle.putString("httpToken", TokenUtil.getToken());
            bundle.putString("userName", masterUser.getNickname());
            bundle.putString("userPicURL", masterUser.getHeadimgurl());
            bundle.putString("userId", masterUser.getUserid());
            bundle.putString("devId", TokenUtil.getDeviceid());
            bundle.putInt("app_env", HttpRequestHelper.getBuildTarget());
            bundle.putInt("gameType", gameType);
            bundle.putInt("enterGameType", enterGameType);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            AnalysisBehaviorPointRecoder.my_kstask_taskbuttonclick();
        }
    }

    /**
     * These lifecycle overrides only defer to the engine base class.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unbinds only if this instance bound. Clearing myBinder makes later version and launch
        // calls queue again instead of reaching a released proxy.
        if (mServiceBound) {
            unbindService(connection);
            myBinder = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        bindMainService();
        return glSurfaceView;
    }

}
