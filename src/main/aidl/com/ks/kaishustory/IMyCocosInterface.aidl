// The game's calls to the host app, which implements this service.
package com.ks.kaishustory;

interface IMyCocosInterface {
    void setGameCurrentVersion(String version);
    void gameLaunchComplete(int code);
    void beforeExitGame();
    void shareWechat(String picUrl);
    void shareTimeline(String picUrl);
    void capturePicAndSave(String picUrl);
    void showStoryPlay(String storyId);
    void showStoryPlayListWithAlreadyStoryNum(String storyId, String alreadyStoryNum);
    void addStoryToPlayList(String storyId);
    void jumpToProductDetailPage(String productId);
    String getAppToGameAnswerQuestionInfo();
    boolean isInstallWechat();
}
