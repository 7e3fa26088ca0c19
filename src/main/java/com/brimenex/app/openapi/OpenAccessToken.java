/*
 * Holds an openid and access_token pair and moves it between a JSON authorization reply and a
 * named private SharedPreferences file. The per-platform helpers pass their own file name to write
 * and read, which keeps the QQ and WeChat values apart under the same two keys.
 */
package com.brimenex.app.openapi;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * QQ、微信授权后保存的 openid 与 access_token
 */
public class OpenAccessToken {

    /**
     * The same key names serve as the JSON field names and the stored preference keys.
     */
    private static final String KEY_OPENID = "openid";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    private final String openid;
    private final String access_token;

    /**
     * Private, so instances come only from read.
     */
    private OpenAccessToken(String openid, String access_token) {
        this.openid = openid;
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    /**
     * optString stores a missing field as an empty string rather than throwing; apply updates the
     * in-memory preferences at once and writes to disk later, so an immediate read sees the new
     * values.
     */
    static void write(Context context, String prefsName, JSONObject json) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                .putString(KEY_OPENID, json.optString(KEY_OPENID))
                .putString(KEY_ACCESS_TOKEN, json.optString(KEY_ACCESS_TOKEN))
                .apply();
    }

    static OpenAccessToken read(Context context, String prefsName) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Before any write, both fields come back as empty strings.
        return new OpenAccessToken(prefs.getString(KEY_OPENID, ""), prefs.getString(KEY_ACCESS_TOKEN, ""));
    }
}
