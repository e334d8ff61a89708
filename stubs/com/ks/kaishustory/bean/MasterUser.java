// Stand-in for the host app's logged-in user.
package com.ks.kaishustory.bean;

public class MasterUser {
    private final String nickname;
    private final String headimgurl;
    private final String userid;

    public MasterUser(String nickname, String headimgurl, String userid) {
        this.nickname = nickname;
        this.headimgurl = headimgurl;
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUserid() {
        return userid;
    }
}
