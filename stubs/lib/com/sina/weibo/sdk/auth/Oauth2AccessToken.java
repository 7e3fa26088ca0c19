// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken, written from the calls of the app
// (SinaLoginHelper, WeiboTokenHelper, LoginFragment). The Weibo SDK is not served by the registry.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * A Weibo sign-in: the user's uid and the access token.
 */
public class Oauth2AccessToken {

    private String uid = "";
    private String token = "";

    public Oauth2AccessToken() {
    }

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (values != null) {
            accessToken.setUid(values.getString("uid", ""));
            accessToken.setToken(values.getString("access_token", ""));
        }
        return accessToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
