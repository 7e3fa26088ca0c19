// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory, written from the app's calls
// only. The WeChat SDK is not served by the registry.
// It also stands in for the WeChat app and for the app's wxapi entry activities (WXEntryActivity,
// WXPayEntryActivity, not in the first commit): each request is answered at once by the broadcast
// those activities send, with the actions the app's screens listen for (LoginFragment,
// SettingMineContentActivity, ShareActivity, PayingDialogActivity):
//   sign-in  ok: the code action with String "intent_extra_code" (a generated code); otherwise
//            the share cancle / error action;
//   share    the share action + success | cancle | error;
//   payment  the code action + ".buy" with int "intent_extra_code_buy".
// Billing: payments answer -2 (user cancelled, unpaid). Only a test may call
// setPayAnswerForTest(0) to get the paid answer.
// Other hooks for tests: setAnswerForTest(errCode) for sign-in and share (0 ok, the default;
// -2 cancelled; anything else an error), setInstalledForTest(boolean) (default installed).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.UUID;

public class WXAPIFactory {

    private static final String ACTION_CODE = "com.dmzj.manhua.api.openapi.wechat.getcode";
    private static final String ACTION_SHARE = "com.yizhikan.app.mainpage.activity.share.";
    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;

    private static volatile boolean installed = true;
    private static volatile int answer = ERR_OK;
    private static volatile int payAnswer = ERR_USER_CANCEL;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    /**
     * For tests only: the errCode that sign-in and share requests answer with.
     */
    public static void setAnswerForTest(int errCode) {
        answer = errCode;
    }

    /**
     * For tests only: the errCode that payments answer with; 0 is paid.
     */
    public static void setPayAnswerForTest(int errCode) {
        payAnswer = errCode;
    }

    /**
     * For tests only: whether WeChat counts as installed.
     */
    public static void setInstalledForTest(boolean isInstalled) {
        installed = isInstalled;
    }

    private static class StandInApi implements IWXAPI {

        private final Context context;

        StandInApi(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return installed;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!installed) {
                return false;
            }
            Intent intent = new Intent();
            if (req instanceof PayReq) {
                intent.setAction(ACTION_CODE + ".buy");
                intent.putExtra("intent_extra_code_buy", payAnswer);
            } else if (req instanceof SendAuth.Req && answer == ERR_OK) {
                intent.setAction(ACTION_CODE);
                intent.putExtra("intent_extra_code", "wx" + UUID.randomUUID().toString().replace("-", ""));
            } else if (req instanceof SendAuth.Req || req instanceof SendMessageToWX.Req) {
                intent.setAction(ACTION_SHARE + (answer == ERR_OK ? "success" : answer == ERR_USER_CANCEL ? "cancle" : "error"));
            } else {
                return false;
            }
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            return true;
        }
    }
}
