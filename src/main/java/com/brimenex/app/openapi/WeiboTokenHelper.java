/*
 * Saves and restores a Weibo uid and token in the "weibo_access_token" preferences file. Unlike
 * the QQ and WeChat helpers, it stores the SDK's Oauth2AccessToken directly rather than going
 * through OpenAccessToken.
 */
package com.brimenex.app.openapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博授权信息的保存与读取
 */
public class WeiboTokenHelper {

    private static final String PREFS_NAME = "weibo_access_token";
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "access_token";

    /**
     * Only uid and token are kept; the token's other fields, such as expiry, are not saved.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_TOKEN, token.getToken())
                .apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Rebuilt with only uid and token set; before any write, both are empty strings.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(prefs.getString(KEY_UID, ""));
        token.setToken(prefs.getString(KEY_TOKEN, ""));
        return token;
    }
}
