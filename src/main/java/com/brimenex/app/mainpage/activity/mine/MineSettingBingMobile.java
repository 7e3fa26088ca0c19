/*
 * Binds a phone number to the account using an SMS captcha. Tapping the get-code text checks the
 * number with PhoneUtils and sends doCaptcha. A successful CaptchaResultEvent focuses the code
 * field and starts a 60-second countdown that disables that text, and a failed one resets it.
 * Submitting checks the phone, then that the code is non-empty, and then posts both with
 * doPostMineTel. A MessageResultEvent shows the outcome and closes the screen on success. free
 * unregisters from the event bus and finishes the activity.
 */
package com.brimenex.app.mainpage.activity.mine;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.event.CaptchaResultEvent;
import app.event.MessageResultEvent;

import app.eventbus.EventBusHelper;

import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.loginpage.manager.LoginPageManager;

import app.util2.PhoneUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineSettingBingMobile extends StepActivity {
	EditText etPhone;
	Button btnLogin;
	EditText etCode;
	TextView tvGetCode;
	/**
	 * Built in initData and started only when a captcha request succeeds; it keeps the get-code
	 * text disabled until it finishes.
	 */
	CaptchaCountDownTimer countDownTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBusHelper.register(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_setting_mine_bind_mobile);
		setTitle(R.string.mine_setting_bind_mobile);
	}

	@Override
	protected void initViews() {
		etPhone  = (EditText)findView(R.id.edit_tel);
		btnLogin = (Button)findView(R.id.btn_login);
		etCode = (EditText)findView(R.id.edit_set_verification_code);
		tvGetCode = (TextView)findView(R.id.edit_get_verification_code);
	}

	@Override
	protected void initData() {
		// 60 000 ms in total with a 1 000 ms tick, so the label counts down in whole seconds.
		countDownTimer = new CaptchaCountDownTimer(60 * 1000, 1000);
	}

	@Override
	protected void initListeners() {
		tvGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = etPhone.getText().toString();
				// The number is validated before any captcha request; the countdown is not started
				// here but only after a successful CaptchaResultEvent.
				if (PhoneUtils.isPhoneNumber(phone)) {
					LoginPageManager.getInstance().doCaptcha(getActivity(), phone, 2);
				} else {

					Toast.makeText(getActivity(),"请输入正确的手机号",Toast.LENGTH_SHORT).show();

				}
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitBind();
			}
		});

		// Focused and unfocused fields use different backgrounds; the code field below uses the
		// same pair.
		etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setBackgroundResource(R.drawable.shape_login_tel_bg);
				} else {
					v.setBackgroundResource(R.drawable.shape_login_no_tel_bg);
				}
			}
		});

		etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
	 * Checks in order phone then code; the loading indicator and request happen only when both
	 * pass.
	 */
	private void submitBind() {
		String phone = etPhone.getText().toString();
		boolean isMobileNumber = PhoneUtils.isPhoneNumber(phone);


		if (!isMobileNumber) {
			Toast.makeText(getActivity(),"请输入正确的手机号",Toast.LENGTH_SHORT).show();
		} else {
			String code = etCode.getText().toString();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(getActivity(),"请输入验证码",Toast.LENGTH_SHORT).show();

			} else {
				showLoading("");
				// Sorted map, so the parameters are iterated by key name (captcha before phone).
				Map<String, String> map = new ConcurrentSkipListMap<String, String>();
				map.put("phone", phone);
				map.put("captcha",code);
				LoginPageManager.getInstance().doPostMineTel(getActivity(), map);
			}
		}
    }

	@Override
	public void free() {
		// Finishes the activity as part of releasing it, after unregistering.
		EventBusHelper.unregister(this);
		getActivity().finish();
	}

	@Override
	protected void handleMessage(Message msg) {

	}


	/**
	 * Stops any running countdown and restores the clickable get-code label; a missing color
	 * resource is caught and printed.
	 */
	private void resetCaptchaButton() {
		try {
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}

			tvGetCode.setTextColor(getActivity().getResources().getColor(R.color.game_blue));
			tvGetCode.setText("获取验证码");
			tvGetCode.setClickable(true);
		}catch (Resources.NotFoundException e){
			e.printStackTrace();
		}
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageResultEvent event){

        // Not filtered by any tag, so any MessageResultEvent posted while this screen is
        // registered hides loading and shows its message.
        hideLoading();
        if(event != null){
            // The server message is shown first; on success a fixed confirmation follows and the
            // screen closes.
            showMsg(event.getMessage());
            if(event != null && event.isSuccess()){
				showMsg("绑定成功");
                closeOpration();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CaptchaResultEvent event){
        if(event != null){
            // On success the code field takes focus and the countdown begins; on failure the label
            // is reset so the user can retry at once.
            if(event.isSuccess()){
                showMsg(event.getMessage());
                if(etCode != null){
					etCode.setFocusable(true);
					etCode.setFocusableInTouchMode(true);
					etCode.requestFocus();
                }

                if(countDownTimer != null) {
					countDownTimer.start();
				}

            } else {
                if(countDownTimer != null){
					resetCaptchaButton();
				}
            }
        }
    }

	/**
	 * Inner class so it can update the outer screen's get-code text on each tick.
	 */
	private class CaptchaCountDownTimer extends CountDownTimer {
		public CaptchaCountDownTimer (long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvGetCode.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_low));
			tvGetCode.setClickable(false);
			// Integer division truncates, e.g. 42 999 ms left shows "42s".
			tvGetCode.setText(millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {
			tvGetCode.setTextColor(getActivity().getResources().getColor(R.color.game_blue));
			tvGetCode.setText("重新获取验证码");
			tvGetCode.setClickable(true);
		}

	}
}
