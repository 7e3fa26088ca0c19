/*
 * Runs the login page: a phone number and SMS code form, plus third-party login through WeChat, QQ
 * and Weibo helpers. Form actions go to the LoginPageManager singleton, and its results return as
 * LoginResultEvent and CaptchaResultEvent on the event bus; a successful captcha starts a
 * 60-second countdown on the code button. The helpers get the default handler, and processMessage
 * reacts to message codes by reading the stored token for a platform and posting a third-party
 * login, while the WeChat code arrives by broadcast in WechatCodeReceiver. A successful login
 * calls free(), which unregisters from the bus and finishes the host activity.
 */
package com.brimenex.app.loginpage.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimenex.app.R;
import com.brimenex.app.base.StepFragment;
import com.brimenex.app.loginpage.manager.LoginPageManager;
import com.brimenex.app.openapi.QQShareHelper;
import com.brimenex.app.openapi.QqTokenHelper;
import com.brimenex.app.openapi.SinaLoginHelper;
import com.brimenex.app.openapi.WeChatHelper;
import com.brimenex.app.openapi.WeChatTokenHelper;
import com.brimenex.app.openapi.WeiboTokenHelper;

import app.util2.LoadingDialog;
import app.util2.PhoneUtils;

import app.event.CaptchaResultEvent;
import app.event.LoginResultEvent;

import app.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.AppUtils;
import app.util.DateUtil;

public class LoginFragment extends StepFragment {
    View rootView;
    EditText telEdit;
    Button btnLogin;
    TextView wxLoginView;
    TextView qqLoginView;
    TextView sinaLoginView;
    LinearLayout rootLayout;

    private LoadingDialog loadingDialog;
    private WeChatHelper wechatLoginHelper;
    private WechatCodeReceiver wechatReceiver;
    private SinaLoginHelper sinaLoginHelper;
    private QQShareHelper qqLoginHelper;
    EditText codeEdit;
    TextView codeButton;
    /**
     * Built in initData with 60000 ms in total and 1000 ms ticks; started only by a successful
     * CaptchaResultEvent.
     */
    CodeCountDownTimer countDownTimer;
    /**
     * DateUtil.getNowSecondNumberTwo() value at the last accepted third-party login click; 0 means
     * no click yet, and free() sets it back to 0.
     */
    long lastClickTime = 0;

    @Override
    protected void processMessage(Message msg) {
        // Each case reads the stored token twice, once for the id and once for the token, and
        // passes the platform type that loginThirdParty documents (1 WeChat, 2 QQ, 3 Weibo).
        switch (msg.what) {

            case 33:
                loginThirdParty(2,
                        QqTokenHelper.readAccessToken(getStepActivity()).getOpenid(),
                        QqTokenHelper.readAccessToken(getStepActivity()).getAccess_token(), "YOUR_QQ_APP_ID", "");

                break;
            case 8449:

                loginThirdParty(1,
                        WeChatTokenHelper.readAccessToken(getStepActivity()).getOpenid(),
                        WeChatTokenHelper.readAccessToken(getStepActivity()).getAccess_token(), "", "");
                break;
            // Weibo supplies a uid and a token, where QQ and WeChat supply an openid and an
            // access_token.
            case 49:
                loginThirdParty(3,
                        WeiboTokenHelper.readAccessToken(getStepActivity()).getUid(),
                        WeiboTokenHelper.readAccessToken(getStepActivity()).getToken(), "", "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // The inflated view is kept, so a later createView returns the same hierarchy and the
        // fields found in initViews stay valid.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login, null);
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        // Every lookup goes through rootView, so createView must have run first.
        telEdit = (EditText) rootView.findViewById(R.id.edit_tel);
        btnLogin = (Button) rootView.findViewById(R.id.btn_login);
        wxLoginView = (TextView) rootView.findViewById(R.id.iv_wxlogin);
        qqLoginView = (TextView) rootView.findViewById(R.id.iv_qqlogin);
        sinaLoginView = (TextView) rootView.findViewById(R.id.iv_sinalogin);

        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_all);
        codeEdit = (EditText) rootView.findViewById(R.id.edit_set_verification_code);
        codeButton = (TextView) rootView.findViewById(R.id.edit_get_verification_code);
    }

    @Override
    protected void initData() {
        // An exception is printed and the remaining steps are skipped, so any field assigned after
        // the failing line stays null.
        try {
            qqLoginHelper = new QQShareHelper(getStepActivity(), getDefaultHandler());
            sinaLoginHelper = new SinaLoginHelper(getStepActivity(), getDefaultHandler());
            wechatLoginHelper = new WeChatHelper(getStepActivity(), getDefaultHandler());
            wechatReceiver = new WechatCodeReceiver();
            if (wechatReceiver != null) {
                IntentFilter intentToReceiveFilter = new IntentFilter();
                // Three actions: the first carries the WeChat code, and the other two only dismiss
                // the loading dialog in WechatCodeReceiver.
                intentToReceiveFilter.addAction("com.dmzj.manhua.api.openapi.wechat.getcode");
                intentToReceiveFilter.addAction("com.yizhikan.app.mainpage.activity.share.error");
                intentToReceiveFilter.addAction("com.yizhikan.app.mainpage.activity.share.cancle");
                // The RECEIVER_NOT_EXPORTED constant exists only from TIRAMISU; with it,
                // broadcasts from other apps do not reach the receiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getStepActivity().registerReceiver(wechatReceiver, intentToReceiveFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    getStepActivity().registerReceiver(wechatReceiver, intentToReceiveFilter);
                }
            }
            // Counts down 60 seconds, one tick per second; onTick shows the whole seconds left on
            // the code button.
            countDownTimer = new CodeCountDownTimer(60000, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLoadingState(boolean isLoading) {

    }

    /**
     * True only when a click was recorded and the current value is at most 1500 past it: last
     * 1000, now 2200 gives 1200, throttled; now 2600 gives 1600, allowed. With lastClickTime 0 the
     * click always passes, and an exception counts as not too frequent.
     */
    private boolean isClickTooFrequent() {
        boolean flag = false;
        try {
            if (lastClickTime != 0 &&
                    DateUtil.getNowSecondNumberTwo() - lastClickTime <= 1500) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    protected void initListeners() {
        // Tapping the background hides the keyboard for both input fields.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppUtils.hiddenInputMethod(getStepActivity(), codeEdit);
                    AppUtils.hiddenInputMethod(getStepActivity(), telEdit);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        wxLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three third-party buttons share lastClickTime, so a click on one also
                // throttles the other two.
                if (!isClickTooFrequent()) {
                    lastClickTime = DateUtil.getNowSecondNumberTwo();
                    loginByWechat();
                }
            }
        });

        qqLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isClickTooFrequent()) {
                    lastClickTime = DateUtil.getNowSecondNumberTwo();
                    loginByQq();
                }
            }
        });

        sinaLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isClickTooFrequent()) {
                    lastClickTime = DateUtil.getNowSecondNumberTwo();
                    loginBySina();
                }
            }
        });

        // Phone login has no throttle; submitLogin checks the input instead.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitLogin();
            }
        });

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes out only for a number PhoneUtils accepts; the countdown starts
                // later, on a successful CaptchaResultEvent, so the button stays clickable while
                // the request is pending.
                String mobile = telEdit.getText().toString();
                if (PhoneUtils.isPhoneNumber(mobile)) {
                    LoginPageManager.getInstance().doCaptcha(getStepActivity(), mobile, 1);
                } else {
                    Toast.makeText(getStepActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Focus swaps the background between the focused and unfocused shapes; codeEdit below uses
        // the same pair.
        telEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.shape_login_tel_bg);
                } else {
                    v.setBackgroundResource(R.drawable.shape_login_no_tel_bg);
                }
            }
        });

        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.shape_login_tel_bg);
                } else {
                    v.setBackgroundResource(R.drawable.shape_login_no_tel_bg);
                }
            }
        });
    }

    /**
     * Checks the phone number first, then that the code is not empty, showing a toast and
     * returning at the first failure; only then it shows the operation dialog, which the
     * LoginResultEvent handler closes, and posts the login.
     */
    private void submitLogin() {
        String mobile = telEdit.getText().toString();
        if (!PhoneUtils.isPhoneNumber(mobile)) {
            Toast.makeText(getStepActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getStepActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        showOprationDialogFragment("");
        LoginPageManager.getInstance().doLoginPost(getStepActivity(), mobile, code);
    }

    /**
     * Called by the LoginResultEvent handler after a successful login; finishing the host activity
     * closes the login screen, and resetting lastClickTime lets the next click pass the throttle.
     */
    @Override
    public void free() {
        EventBusHelper.unregister(this);
        if (getStepActivity() != null) {
            getStepActivity().finish();
        }
        lastClickTime = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Only starts the helper's flow; onActivityResult passes activity results on to this helper.
     */
    private void loginBySina() {
        sinaLoginHelper.getAccessToken();
    }

    private void loginByQq() {
        qqLoginHelper.getAccessToken();
    }

    /**
     * 微信登陆
     */
    private void loginByWechat() {
        try {
            // Runs only when WeChat is installed; the loading dialog is built once, reused and
            // shown before login starts, and WechatCodeReceiver dismisses it on the error and
            // cancel actions.
            if (wechatLoginHelper.isWeChatAppInstalled(getStepActivity())) {
                if (null == loadingDialog && getStepActivity() != null) {
                    loadingDialog = LoadingDialog.getDector(getStepActivity(), LoadingDialog.LoadingStyle.NO_CLOSE_TXT);
                }
                loadingDialog.show();
                wechatLoginHelper.login();
            } else {
                showMsg("请您先安装微信客户端");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Always closes the operation dialog and shows the event message; only on success does it call
     * free(), which ends the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginResultEvent event) {
        cancelOprationDialogFragment();
        if (event != null) {
            showMsg(event.getMessage());
            if (event != null && event.isSuccess()) {
                event.getLoginUserBean();

                free();
            }
        }
    }

    /**
     * On success it shows the message, moves focus to the code field and starts the countdown; on
     * failure it restores the code button at once so a new code can be asked for.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CaptchaResultEvent event) {
        if (event != null) {
            if (event.isSuccess()) {
                showMsg(event.getMessage());
                if (codeEdit != null) {
                    codeEdit.setFocusable(true);
                    codeEdit.setFocusableInTouchMode(true);
                    codeEdit.requestFocus();
                }
                if (countDownTimer != null) {
                    countDownTimer.start();
                }
            } else {
                if (countDownTimer != null) {
                    resetCodeButton();
                }
            }
        }
    }

    /**
     * 第三方登录
     *
     * @param type    平台类型 1微信 2qq 3微博
     * @param appid   开放平台id
     * @param wxcode  微信code
     */
    private void loginThirdParty(int type, String uid, String token, String appid, String wxcode) {
        // Passes appid before uid and token, the order doOtherLoginPost takes; WeChat code login
        // sends an empty uid and token with the code, while token logins send an empty code.
        LoginPageManager.getInstance().doOtherLoginPost(getStepActivity(), appid, uid, token, type,
                wxcode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both helpers see every result, and the base class handles it after them.
        if (qqLoginHelper != null) {
            qqLoginHelper.onActivityResult(requestCode, resultCode, data);
        }

        if (sinaLoginHelper != null) {
            sinaLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is greyed and disabled on every tick, so it stays unclickable for the
            // whole countdown.
            if (getStepActivity() != null) {
                codeButton.setTextColor(getStepActivity().getResources().getColor(R.color.comm_gray_low));
            }

            codeButton.setClickable(false);
            // Integer division drops the fraction: 59400 ms left shows "59s".
            codeButton.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Restores the colour, shows the retry text and makes the button clickable again.
            if (getStepActivity() != null) {
                codeButton.setTextColor(getStepActivity().getResources().getColor(R.color.game_blue));
            }
            codeButton.setText("重新获取验证码");
            codeButton.setClickable(true);
        }
    }

    /**
     * Cancels a running countdown and puts the button back to its first text and colour; only a
     * missing colour resource is caught.
     */
    private void resetCodeButton() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (getStepActivity() != null) {
                codeButton.setTextColor(getStepActivity().getResources().getColor(R.color.game_blue));
            }
            codeButton.setText("获取验证码");
            codeButton.setClickable(true);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered in initData for three actions; only the code action starts a login.
     */
    class WechatCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // 微信code结果
                if (intent.getAction().equals(
                        "com.dmzj.manhua.api.openapi.wechat.getcode")) {
                    // The code goes out as wxcode with type 1 and an empty uid, token and appid.
                    String wxcode = intent
                            .getStringExtra("intent_extra_code");
                    loginThirdParty(1, "", "", "", wxcode);
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
                // The receiver unregisters itself after its first broadcast, whichever of the
                // three actions it was.
                getActivity().unregisterReceiver(wechatReceiver);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
