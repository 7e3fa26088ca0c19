/*
 * Wraps the Tencent QQ SDK for login and for sharing web links to QQ or Qzone. A single Tencent
 * instance is created lazily by prepareShare and reused, and each entry point calls prepareShare
 * first, so callers need no setup order. A successful login reply is saved through QqTokenHelper
 * and then signalled to the owner's Handler with MSG_QQ_AUTHORIZED. Share outcomes are reported
 * per request through a ShareCallback.
 */
package com.brimenex.app.openapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 登录与分享。登录成功后保存授权信息，并向 handler 发送 {@link #MSG_QQ_AUTHORIZED}
 */
public class QQShareHelper {

    /**
     * The Handler message id posted after a login reply has been saved; receivers can then load it
     * with QqTokenHelper.readAccessToken.
     */
    public static final int MSG_QQ_AUTHORIZED = 33;
    // The QQ branch of LoginFragment sends this same id to the server.
    private static final String APP_ID = "YOUR_QQ_APP_ID";

    private final Activity activity;
    private final Handler handler;
    /**
     * Null until the first prepareShare call.
     */
    private Tencent tencent;

    public QQShareHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void prepareShare() {
        if (tencent == null) {
            tencent = Tencent.createInstance(APP_ID, activity.getApplicationContext());
        }
    }

    /**
     * QQ 登录
     */
    public void getAccessToken() {
        prepareShare();
        // "all" is the permission scope requested at login.
        tencent.login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // A reply that is not a JSONObject is ignored: nothing is saved and no message is
                // sent.
                if (response instanceof JSONObject) {
                    QqTokenHelper.writeAccessToken(activity, (JSONObject) response);
                    // Sent only after writeAccessToken, so a receiver reading the preferences gets
                    // the new values.
                    handler.sendEmptyMessage(MSG_QQ_AUTHORIZED);
                }
            }

            @Override
            public void onError(UiError error) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * QQ answers through the listeners given with each request, so nothing is read here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The activity passed here, not the one held by the helper, hosts the share screen.
     */
    public void share2QQ(Activity activity, String title, String imgUrl, String url, String text, ShareCallback callback) {
        prepareShare();
        Bundle params = buildParams(title, imgUrl, url, text);
        // The same Bundle goes to the SDK and to the listener, so the callback gets back the
        // shared title, image, url and summary.
        tencent.shareToQQ(activity, params, new ShareListener(params, callback));
    }

    public void share2QQZone(Activity activity, String title, String imgUrl, String url, String text, ShareCallback callback) {
        prepareShare();
        Bundle params = buildParams(title, imgUrl, url, text);
        tencent.shareToQzone(activity, params, new ShareListener(params, callback));
    }

    /**
     * The four keys carry the link's title, image address, target address and summary text.
     */
    private Bundle buildParams(String title, String imgUrl, String url, String text) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("imageUrl", imgUrl);
        params.putString("targetUrl", url);
        params.putString("summary", text);
        return params;
    }

    /**
     * Adapts IUiListener to ShareCallback and hands back the request's own Bundle; with a null
     * callback every event does nothing.
     */
    private static class ShareListener implements IUiListener {

        private final Bundle data;
        private final ShareCallback callback;

        ShareListener(Bundle data, ShareCallback callback) {
            this.data = data;
            this.callback = callback;
        }

        @Override
        public void onComplete(Object response) {
            if (callback != null) {
                callback.onSuccess(data);
            }
        }

        @Override
        public void onError(UiError error) {
            if (callback != null) {
                // The error text is added to the request Bundle itself, so the callback sees the
                // original share fields plus "error".
                data.putString("error", error.errorMessage);
                callback.onError(data);
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onCancel(data);
            }
        }
    }
}
