// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboShareAPI, written from the calls of the app
// (ShareActivity, SinaLoginHelper). The Weibo SDK is not served by the registry.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {

    boolean registerApp();

    /**
     * Passes the answer carried by an intent coming back from Weibo to the handler.
     */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                        WeiboAuthListener listener);
}
