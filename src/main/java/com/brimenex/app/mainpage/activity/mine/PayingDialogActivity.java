/*
 * Takes payment for a top-up by Alipay or WeChat and shows the result in the same dialog. initData
 * reads the amounts and item id from the intent and shows the choice panel. For Alipay, the server
 * returns an order string and PayTask runs on a background thread; payHandler then handles the
 * result on the main thread. For WeChat, the server returns prepay fields that are sent to the
 * WeChat app as a PayReq, and the outcome comes back as a broadcast to WxPayReceiver. Both paths
 * end in showPaying(false) and showResult, which set the paySuccess and payed flags that the close
 * action and the back key report through EventBus.
 */
package com.brimenex.app.mainpage.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.loginpage.manager.LoginPageManager;
import com.brimenex.app.mainpage.view.ConfirmDialog;
import com.brimenex.app.openapi.WeChatHelper;
import com.brimenex.app.publichttp.OkhttpHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import app.config.AppConfig;

import dao.UserDao;

import app.eventbus.EventBusHelper;

import app.event2.ChapterNextResult;
import app.event2.ChapterNextStatusResult;

import app.event.LogoutEvent;

import pay.AlipayPayResult;
import pay.AlipayAuthResult;

import app.util2.ActivityNavigator;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PayingDialogActivity extends StepActivity {
    public static final String TAG = "PayingDialogActivity";
    /**
     * Intent extra keys. PAY_MONEY is text shown in showMoneyText, SHOW_MONEY is an integer amount
     * shown in payMoneyText, and SHOW_ID is the id sent with each order request.
     */
    public static final String PAY_MONEY = "pay_money";
    public static final String SHOW_MONEY = "show_money";
    public static final String SHOW_ID = "show_id";

    TextView closePayButton;
    TextView payMoneyText;
    TextView showMoneyText;
    LinearLayout zfbPayLayout;
    LinearLayout wxPayLayout;
    RelativeLayout dialogAll;

    private WxPayReceiver wxPayReceiver;
    private WeChatHelper wxApiHelper;

    private RelativeLayout chooseLayout;
    private RelativeLayout showLayout;
    private ImageView statusImage;
    private TextView titleText;
    private TextView contentText;
    private TextView closeText;
    /**
     * Read from the intent with a default of 1 and passed back unchanged in every
     * ChapterNextResult and ChapterNextStatusResult this class posts.
     */
    int cartoonStatus;
    String payMoney = "";
    int showMoney = 0;
    int showId = 0;
    /**
     * paySuccess becomes true whenever the result panel is shown, whether the payment succeeded or
     * failed; payed becomes true only on a successful result.
     */
    boolean paySuccess = false;
    boolean payed = false;
    /**
     * Message codes for payHandler; MSG_ALIPAY_PAY carries the result map produced by startAlipay.
     */
    private static final int MSG_ALIPAY_PAY = 1;        //支付宝支付
    private static final int MSG_ALIPAY_AUTH = 2;
    String payTip = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBusHelper.register(this);

        // Outside release builds, Alipay is switched to its sandbox environment before any payment
        // starts.
        if (!AppConfig.RELEASE) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_dialog_pay);
    }

    /**
     * true shows the method-choice panel and hides the result panel, and false does the reverse.
     * paySuccess always ends up as the opposite of flag.
     */
    private void showPaying(boolean flag) {
        try {
            chooseLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
            showLayout.setVisibility(!flag ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        paySuccess = !flag ? true : false;
    }

    @Override
    protected void initViews() {
        titleText = findView(R.id.tv_pay_title);
        statusImage = findView(R.id.tv_show_status);
        showMoneyText = findView(R.id.tv_dialog_show_money);
        payMoneyText = findView(R.id.tv_dialog_pay_money);
        closePayButton = findView(R.id.tv_dialog_pay_close);
        wxPayLayout = findView(R.id.ll_dialog_wx_pay_push);
        zfbPayLayout = findView(R.id.ll_dialog_zfb_pay_push);

        chooseLayout = findView(R.id.rl_pay_dialog_choose);
        showLayout = findView(R.id.rl_pay_dialog_show);
        closeText = findView(R.id.tv_pay_close);
        contentText = findView(R.id.tv_pay_content);
        dialogAll = findView(R.id.dialog_all);

    }

    /**
     * On success, sets payed, fills the success texts using payMoney and posts a ChapterNextResult
     * with success true. On failure, clears payed and shows the failure texts.
     */
    private void showResult(boolean flag) {
        try {
            if (flag) {
                payed = true;
                statusImage.setImageResource(R.drawable.icon_tank);
                titleText.setText("充值成功");
                contentText.setText("已成功充值" + payMoney);
                //发送成功通知
                EventBusHelper.post(ChapterNextResult.pullSuccess(cartoonStatus, true, TAG));

            } else {
                payed = false;
                statusImage.setImageResource(R.drawable.icon_tank_two);
                titleText.setText("支付失败");
                contentText.setText("支付失败" + "失败" + "失败" + "失败" + "失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        cartoonStatus = getIntent().getIntExtra("CartoonReadBeanStatus", 1);

        payMoney = getIntent().getStringExtra(PAY_MONEY);
        showMoney = getIntent().getIntExtra(SHOW_MONEY, 0);
        showId = getIntent().getIntExtra(SHOW_ID, 0);

        showMoneyText.setText(payMoney);
        // showMoney is shown as whole units, so 30 becomes "¥ 30.00".
        payMoneyText.setText("¥ " + showMoney + ".00");

        // Each payment starts on the choice panel, which also resets paySuccess to false.
        showPaying(true);


        //微信apihelper
        wxApiHelper = new WeChatHelper(getActivity(), getDefaultHandler());
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dmzj.manhua.api.openapi.wechat.getcode.buy");
        // On Android 13 (TIRAMISU) and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts
        // from this app; older versions use the two-argument form. The receiver is unregistered in
        // onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(wxPayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(wxPayReceiver, filter);
        }
    }

    @Override
    protected void initListeners() {

        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A status event is posted only after a successful payment; the dialog closes
                // either way.
                if (payed) {
                    EventBusHelper.post(ChapterNextStatusResult.pullSuccess(cartoonStatus, payed, TAG));
                }
                closeOpration();
            }
        });

        closePayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing from the choice panel finishes without posting any event, unlike
                // closeText and the back key.
                finish();
            }
        });

        wxPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payByWechat();
            }
        });

        zfbPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payByAlipay();
            }
        });

    }

    private void payByAlipay() {
        // showId identifies the item. The reply is JSON whose code 0 means that data holds the
        // Alipay order string.
        LoginPageManager.getInstance().doPostZFBPay(getActivity(), showId, new OkhttpHelper.HttpCallback() {
            @Override
            public void success(Call call, Response response) throws IOException {
                try {
                    final String respStr = response.body().string();
                    JSONObject json = new JSONObject(respStr);
                    int ret = json.optInt("code", -1);
                    // A non-zero or missing code ends here with no message shown.
                    if (ret == 0) {
                        String param = json.optString("data");
                        if (!AppConfig.RELEASE) {
                            param = param.replace("+", "%20");
                        }
                        param = param.replace("+", "%20");
                        startAlipay(param);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Call call, int code) throws IOException {
                // A non-success HTTP status goes to showMsg below, which chooses a reaction by
                // code.
                showMsg(getActivity(), code);
            }

            @Override
            public void failed(Call call, IOException e) {
                // A network failure shows a fixed order-failed message.
                showMsg("下单失败");
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALIPAY_PAY:
                    try {
                        AlipayPayResult alipayResult = new AlipayPayResult((Map<String, String>) msg.obj);
                        if (alipayResult == null) {
                            Toast.makeText(PayingDialogActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        String tradeId = alipayResult.getResult();
                        String resultStatus = alipayResult.getResultStatus();
                        String resultMsg = alipayResult.getMemo();
                        // Status 9000 counts as paid. Any other status, such as a cancelled
                        // payment, switches to the failure panel.
                        if (TextUtils.equals(resultStatus, "9000")) {

                            try {
                                // With status 9000 but an empty result string, neither panel
                                // changes and the dialog stays on the choice panel.
                                if (!TextUtils.isEmpty(tradeId)) {
                                    // The result string is JSON. A parse error, or a missing
                                    // alipay_trade_app_pay_response object, is printed and also
                                    // leaves the panels unchanged.
                                    JSONObject jsonObjectTradeId = new JSONObject(tradeId);
                                    String orderno = jsonObjectTradeId.getJSONObject("alipay_trade_app_pay_response").optString("out_trade_no");
                                    if (!TextUtils.isEmpty(orderno)) {

                                    }
                                    showPaying(false);
                                    showResult(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showPaying(false);
                            showResult(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Only shows a toast with the auth code; no payment state changes.
                case MSG_ALIPAY_AUTH:
                    @SuppressWarnings("unchecked")
                    AlipayAuthResult authResult = new AlipayAuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且 result_code 为“200”代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(PayingDialogActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(PayingDialogActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The data object in the server reply supplies the PayReq fields. The WeChat app then handles
     * the payment, and its outcome arrives later through WxPayReceiver rather than in this
     * callback.
     */
    private void payByWechat() {
        LoginPageManager.getInstance().doPostWXPay(getActivity(), showId, new OkhttpHelper.HttpCallback() {
            @Override
            public void success(Call call, Response response) throws IOException {
                try {
                    final String respStr = response.body().string();

                    JSONObject jsonObject = new JSONObject(respStr);
                    int flag = jsonObject.optInt("code", -1);
                    if (flag == 0) {
                        JSONObject json = jsonObject.optJSONObject("data");
                        PayReq req = new PayReq();
                        req.appId = json.optString("appid");
                        req.partnerId = json.optString("partnerid");
                        req.prepayId = json.optString("prepayid");
                        req.nonceStr = json.optString("noncestr");
                        // The timestamp is read as a number and sent as its decimal string; a
                        // missing value gives "0".
                        req.timeStamp = json.optLong("timestamp") + "";
                        req.packageValue = json.optString("package");
                        req.sign = json.optString("sign");
                        // An empty appid means there is no usable order, so a toast is shown
                        // instead of calling WeChat.
                        if (!req.appId.isEmpty()) {
                            IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), req.appId);
                            api.sendReq(req);
                        } else {
                            Toast.makeText(getActivity(), "获取订单失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailed(Call call, int code) throws IOException {
                showMsg(getActivity(), code);
            }

            @Override
            public void failed(Call call, IOException e) {
                showMsg("下单失败");
            }
        });
    }

    @Override
    public void free() {
        EventBusHelper.unregister(this);
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChapterNextResult event) {

    }

    /**
     * Receives the WeChat payment outcome. Extra code 0 means success; any other value is a
     * failure, including a missing extra, which reads as -1. Either way the dialog switches to the
     * result panel.
     */
    class WxPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, intent.getAction().toString());
            if (intent.getAction().equals("com.dmzj.manhua.api.openapi.wechat.getcode.buy")) {

                int code = intent.getIntExtra("intent_extra_code_buy", -1);
                if (code == 0) {
                    showPaying(false);
                    showResult(true);
                } else {
                    showPaying(false);
                    showResult(false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the receiver does not outlive the activity.
        unregisterReceiver(wxPayReceiver);
    }

    private void startAlipay(final String orderInfo) {
        // payV2 blocks until the Alipay flow finishes, so it runs on a new thread. The result map
        // goes to payHandler, which updates the views on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(PayingDialogActivity.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = MSG_ALIPAY_PAY;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed here and closes the dialog after posting its events; other keys
        // go to the base class.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Posted on every back press with an empty name. paySuccess is true here even when the
            // result shown was a failure.
            EventBusHelper.post(ChapterNextResult.pullSuccess(cartoonStatus, paySuccess, ""));
            if (payed) {
                EventBusHelper.post(ChapterNextStatusResult.pullSuccess(cartoonStatus, payed, TAG));
            }
            closeOpration();
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }


    /**
     * Runs on the UI thread through the application helper. Codes 500-509 and 403-406 or 409 show
     * a toast only outside release builds. 401 clears stored users, posts a LogoutEvent and asks
     * whether to open login. Any other code, such as 400, shows the code with an error suffix,
     * again only outside release builds.
     */
    public void showMsg(Activity activity, int code) {
        try {
            BaseYZKApplication.getInstance().runOnUiTread(() -> {
                try {
                    switch (code) {
                        case 500:
                        case 501:
                        case 502:
                        case 503:
                        case 504:
                        case 505:
                        case 506:
                        case 507:
                        case 508:
                        case 509:
                            String serverErrorMsg = "服务器错误";
                            if (!TextUtils.isEmpty(serverErrorMsg) && activity != null && !AppConfig.RELEASE) {
                                Toast.makeText(activity, serverErrorMsg, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 403:
                        case 404:
                        case 405:
                        case 406:
                        case 409:
                            String pageErrorMsg = "页面错误";
                            if (!TextUtils.isEmpty(pageErrorMsg) && activity != null && !AppConfig.RELEASE) {
                                Toast.makeText(activity, pageErrorMsg, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 401:
                            // Stored users are deleted before the dialog appears, so the user is
                            // logged out whichever button is pressed.
                            UserDao.deleteAll();
                            EventBus.getDefault().post(LogoutEvent.pullSuccess(true, "", null));
                            final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                            confirmDialog.setTitle(activity.getString(R.string.txt_warning)).setMessage(activity.getString(R.string.login_login_confirms_logout)).setOnCinfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    ActivityNavigator.toLoginActivity(activity);
                                }
                            }).setOnCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                }
                            }).show();
                            break;
                        default:
                            String errorMsg = code + "错误";
                            if (!TextUtils.isEmpty(errorMsg) && activity != null) {
                                if (!AppConfig.RELEASE) {
                                    Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
