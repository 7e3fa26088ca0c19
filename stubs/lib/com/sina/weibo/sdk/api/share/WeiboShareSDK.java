// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.WeiboShareSDK, written from the calls of the app
// (SinaLoginHelper). The Weibo SDK is not served by the registry.
// A share answers on the main thread through the listener given to sendRequest.
// handleWeiboResponse answers when the intent carries the "_weibo_resp_errcode" extra (a test can
// send such an intent to the sharing screen's onNewIntent).
// Hook for tests: setAnswerForTest(errCode): 0 ok (the default), 1 cancelled, 2 failed.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {

    private static volatile int answer = 0;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new StandInApi();
    }

    /**
     * For tests only: how shares are answered.
     */
    public static void setAnswerForTest(int errCode) {
        answer = errCode;
    }

    private static class StandInApi implements IWeiboShareAPI {

        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
            handler.onResponse(response);
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                   final WeiboAuthListener listener) {
            final int code = answer;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        listener.onComplete(new Bundle());
                    } else if (code == 1) {
                        listener.onCancel();
                    } else {
                        listener.onWeiboException(new WeiboException("share failed"));
                    }
                }
            });
            return true;
        }
    }
}
