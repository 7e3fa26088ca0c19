/*
 * Same captcha-based phone binding screen as the plain bind flow, with two differences: the back
 * button is hidden and an action button lets the user skip. Tapping get-code validates the number
 * and requests a captcha. A successful CaptchaResultEvent starts a 60-second countdown that
 * disables get-code, and a failed one resets it. Submit validates the phone and a non-empty code
 * and then posts them with doPostMineTel. Both a successful MessageResultEvent and the skip action
 * call closeOpration to leave the screen.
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

public class MineSettingBingTwoMobile extends StepActivity {

	EditText etPhone;
	Button btnLogin;
	EditText etCode;
	TextView tvGetCode;
	/**
	 * Created in initData and started only after a captcha request reports success.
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
		// Back is hidden, so the skip action or a successful bind are the visible ways out of this
		// screen.
		hideBack();
		// The skip label is handled in onAction below.
		showActionButton("跳过");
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
		// 60 s total, ticking every second.
		countDownTimer = new CaptchaCountDownTimer(60 * 1000, 1000);
	}

	@Override
	protected void initListeners() {
		tvGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = etPhone.getText().toString();
				// Only a number accepted by PhoneUtils is sent; the countdown waits for the
				// captcha result event.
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
	 * Phone is checked before the code; the loading indicator and request happen only after both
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
				// Keys are kept sorted, so captcha comes before phone.
				Map<String, String> map = new ConcurrentSkipListMap<String, String>();
				map.put("phone", phone);
				map.put("captcha",code);
				LoginPageManager.getInstance().doPostMineTel(getActivity(), map);
			}
		}
	}

	@Override
	public void free() {
		EventBusHelper.unregister(this);
		// Releasing the screen also finishes it, right after unregistering.
		getActivity().finish();
	}

	@Override
	protected void handleMessage(Message msg) {

	}


	/**
	 * Cancels the countdown and restores the clickable label; Resources.NotFoundException from
	 * getColor is caught.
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

		// Handles every MessageResultEvent while registered, with no sender check; the server
		// message is shown before the success text.
		hideLoading();
		if(event != null){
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
			// Success focuses the code field and starts the countdown; failure restores the label
			// so another request can be made.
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
	 * Skip leaves the screen through closeOpration without binding anything.
	 */
	@Override
	public void onAction(View view) {
		super.onAction(view);
		closeOpration();
	}

	private class CaptchaCountDownTimer extends CountDownTimer {
		public CaptchaCountDownTimer (long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvGetCode.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_low));
			tvGetCode.setClickable(false);
			// Truncates to whole seconds: 7 500 ms left shows "7s".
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
