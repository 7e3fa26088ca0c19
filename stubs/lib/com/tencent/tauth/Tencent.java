// Stand-in for the QQ SDK's com.tencent.tauth.Tencent, written from the calls of the app's
// QQShareHelper. The QQ SDK is not served by the registry.
// Sign-in and share answer on the main thread, as QQ does when the user comes back: sign-in with
// Hook for tests: setAnswerForTest(code): 0 complete (the default), -2 cancelled, anything else an
// error with that code.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    private static volatile int answer = 0;

    private Tencent() {
    }

    /**
     * Arguments ignored; the QQ SDK binds the instance to the app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * For tests only: how sign-in and share requests are answered.
     */
    public static void setAnswerForTest(int code) {
        answer = code;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        answer(listener, response);
        return 0;
    }

    /**
     * Params ignored and QQ never opened, unlike the SDK.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, new JSONObject());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, new JSONObject());
    }

    private static void answer(final IUiListener listener, final JSONObject response) {
        final int code = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    listener.onComplete(response);
                } else if (code == -2) {
                    listener.onCancel();
                } else {
                    listener.onError(new UiError(code, "error", null));
                }
            }
        });
    }
}
