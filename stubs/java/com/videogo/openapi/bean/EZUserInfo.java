// Stand-in for the SDK's user bean.
package com.videogo.openapi.bean;

public class EZUserInfo {
    private String username;
    private String nickname;
    private String avatarUrl;
    private String areaDomain;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setAreaDomain(String areaDomain) {
        this.areaDomain = areaDomain;
    }
}
