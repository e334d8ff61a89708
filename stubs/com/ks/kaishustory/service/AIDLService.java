// Stand-in for the host app's service that answers the game: it logs each call it gets. The
// share, the story player and the product page are the host's own screens and are not here.
package com.ks.kaishustory.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import com.ks.kaishustory.IMyCocosInterface;

public class AIDLService extends Service {
    private static final String TAG = "AIDLService";
    private String answerQuestionInfo = "";

    private final IMyCocosInterface.Stub binder = new IMyCocosInterface.Stub() {
        public void setGameCurrentVersion(String version) {
            Log.i(TAG, "setGameCurrentVersion " + version);
        }

        public void gameLaunchComplete(int code) {
            Log.i(TAG, "gameLaunchComplete " + code);
        }

        public void beforeExitGame() {
            Log.i(TAG, "beforeExitGame");
        }

        public void shareWechat(String picUrl) {
            Log.i(TAG, "shareWechat " + picUrl);
        }

        public void shareTimeline(String picUrl) {
            Log.i(TAG, "shareTimeline " + picUrl);
        }

        public void capturePicAndSave(String picUrl) {
            Log.i(TAG, "capturePicAndSave " + picUrl);
        }

        public void showStoryPlay(String storyId) {
            Log.i(TAG, "showStoryPlay " + storyId);
        }

        public void showStoryPlayListWithAlreadyStoryNum(String storyId, String alreadyStoryNum) {
            Log.i(TAG, "showStoryPlayListWithAlreadyStoryNum " + storyId + " " + alreadyStoryNum);
        }

        public void addStoryToPlayList(String storyId) {
            Log.i(TAG, "addStoryToPlayList " + storyId);
        }

        public void jumpToProductDetailPage(String productId) {
            Log.i(TAG, "jumpToProductDetailPage " + productId);
        }

        public String getAppToGameAnswerQuestionInfo() {
            Log.i(TAG, "getAppToGameAnswerQuestionInfo");
            return answerQuestionInfo;
        }

        public boolean isInstallWechat() {
            Log.i(TAG, "isInstallWechat");
            try {
                getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    };

    public void setAppToGameAnswerQuestionInfo(String info) {
        answerQuestionInfo = info;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
