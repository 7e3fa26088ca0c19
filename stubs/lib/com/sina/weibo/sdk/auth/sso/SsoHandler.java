// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler, written from the calls of the app
// (SinaLoginHelper). The Weibo SDK is not served by the registry.
// Hook for tests: setAnswerForTest(errCode): 0 ok (the default), 1 cancelled, 2 failed.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {

    private static volatile int answer = 0;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /**
     * For tests only: how sign-ins are answered.
     */
    public static void setAnswerForTest(int errCode) {
        answer = errCode;
    }

    public void authorize(final WeiboAuthListener listener) {
        final int code = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    Bundle values = new Bundle();
                    values.putString("uid", String.valueOf(1000000000L + new Random().nextInt(1000000000)));
                    values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
                    listener.onComplete(values);
                } else if (code == 1) {
                    listener.onCancel();
                } else {
                    listener.onWeiboException(new WeiboException("sign-in failed"));
                }
            }
        });
    }
}
