/*
 * Wraps the WeChat SDK for login requests and web-page shares. One IWXAPI is created and
 * registered in the constructor, and every request is sent through it. Each method only sends a
 * request and returns; replies are not handled in this class.
 */
package com.brimenex.app.openapi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录与分享。结果由微信回调页面以广播送回（登录 code、分享结果）
 */
public class WeChatHelper {

    // LoginPageManager exchanges the code with this same id.
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private final IWXAPI api;

    public WeChatHelper(Activity activity, Handler handler) {
        // Created once per helper and registered with the same APP_ID before any request is sent.
        api = WXAPIFactory.createWXAPI(activity, APP_ID);
        api.registerApp(APP_ID);
    }

    public boolean isWeChatAppInstalled(Context context) {
        return api.isWXAppInstalled();
    }

    /**
     * 微信登录
     */
    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope for the login.
        req.scope = "snsapi_userinfo";
        // Each request gets a fresh state value taken from the current time.
        req.state = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }

    /**
     * 分享网页到微信好友（timeline 为 false）或朋友圈（timeline 为 true）
     */
    public void share2Weixin(boolean timeline, Activity activity, String title, String imgUrl, String url,
                             String text, ShareCallback callback) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        // The page URL is wrapped in a media message whose title and description come from title
        // and text.
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        // WXSceneTimeline posts to Moments and WXSceneSession to a chat.
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
