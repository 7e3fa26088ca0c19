/*
 * Saves and loads the WeChat openid and access_token in the "wechat_access_token" preferences file
 * through OpenAccessToken, apart from the QQ file.
 */
package com.brimenex.app.openapi;

import android.content.Context;

import org.json.JSONObject;

/**
 * 微信授权信息的保存与读取
 */
public class WeChatTokenHelper {

    private static final String PREFS_NAME = "wechat_access_token";

    /**
     * A field missing from json is saved as an empty string.
     */
    public static void writeAccessToken(Context context, JSONObject json) {
        OpenAccessToken.write(context, PREFS_NAME, json);
    }

    public static OpenAccessToken readAccessToken(Context context) {
        return OpenAccessToken.read(context, PREFS_NAME);
    }
}
