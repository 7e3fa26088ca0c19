// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo, written from the calls of the app
// (SinaLoginHelper). The Weibo SDK is not served by the registry.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * The app's Weibo registration (app key, redirect url, scope).
 */
public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
