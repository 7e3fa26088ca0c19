/*
 * Wraps the Sina Weibo SDK for SSO login and text shares. The AuthInfo built in the constructor is
 * reused by both login and sharing, while the share API is created and registered lazily by
 * prepareShare. Login parses the returned token, saves it through WeiboTokenHelper and then posts
 * MSG_WEIBO_AUTHORIZED to the handler. A share sends the stored token with its request and reports
 * back through ShareCallback.
 */
package com.brimenex.app.openapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博登录与分享。登录成功后保存授权信息，并向 handler 发送 {@link #MSG_WEIBO_AUTHORIZED}
 */
public class SinaLoginHelper {

    /**
     * Differs from QQ's 33, so a single Handler can tell the two logins apart.
     */
    public static final int MSG_WEIBO_AUTHORIZED = 49;
    private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String REDIRECT_URL = "YOUR_WEIBO_REDIRECT_URL";
    private static final String SCOPE = "all";

    private final Activity activity;
    private final Handler handler;
    /**
     * Built once from the app key, redirect URL and scope, and shared by SSO login and
     * sendRequest.
     */
    private final AuthInfo authInfo;
    /**
     * Null until prepareShare runs.
     */
    private IWeiboShareAPI weiboShareAPI;

    public SinaLoginHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        this.authInfo = new AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE);
    }

    public void prepareShare() {
        if (weiboShareAPI == null) {
            weiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, APP_KEY);
            // registerApp runs once, only when the API is first created.
            weiboShareAPI.registerApp();
        }
    }

    /**
     * Returns null if prepareShare has not run yet.
     */
    public IWeiboShareAPI getIWeiboShareAPI() {
        return weiboShareAPI;
    }

    /**
     * 微博登录
     */
    public void getAccessToken() {
        // Each login attempt creates a new SsoHandler.
        new SsoHandler(activity, authInfo).authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                // Reads the token fields from the SDK's reply Bundle.
                Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
                // Saved before the message is sent, so a handler that reads WeiboTokenHelper gets
                // this token.
                WeiboTokenHelper.writeAccessToken(activity, token);
                handler.sendEmptyMessage(MSG_WEIBO_AUTHORIZED);
            }

            @Override
            public void onWeiboException(WeiboException e) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Weibo answers through the listeners given with each request, so nothing is read here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void share2Weibo(Activity activity, String title, String imgUrl, String url, String text,
                            final ShareCallback callback) {
        prepareShare();
        TextObject textObject = new TextObject();
        // The share is plain text with single spaces between the parts, e.g. title "News", text
        // "Read this", url "u" gives "News Read this u".
        textObject.text = title + " " + text + " " + url;
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = textObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        // Only the url is returned to the callback, with "error" added on failure.
        final Bundle data = new Bundle();
        data.putString("url", url);
        weiboShareAPI.sendRequest(activity, request, authInfo,
                WeiboTokenHelper.readAccessToken(activity).getToken(), new WeiboAuthListener() {
                    @Override
                    public void onComplete(Bundle values) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        if (callback != null) {
                            data.putString("error", e.getMessage());
                            callback.onError(data);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel(data);
                        }
                    }
                });
    }
}
