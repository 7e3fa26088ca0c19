/*
 * Shows a small reward popup with the coin and experience amounts passed in the intent and plays a
 * frame animation. The popup closes itself after three seconds or when the user taps it. onCreate
 * sizes the window to full width and content height.
 */
package com.brimenex.app.mainpage.activity.mine;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.StepNoSlidingActivity;

public class TaskDialogActivity extends StepNoSlidingActivity {

	/**
	 * Intent extra keys for the amounts; a missing extra reads as 0, so the popup then shows
	 * "金币0".
	 */
	public static final String COIN = "to_coin";
	public static final String EXP = "to_exp";

	TextView titleCoinText, expText, taskThreeText;

	ImageView taskIcon;

	RelativeLayout rootLayout;
	/**
	 * Kept in a field so free can stop the animation if it is still running.
	 */
	private AnimationDrawable taskAnimation;

	int coinCount = 0;
	int expCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.dialog_task_zoom);
	}

	@Override
	protected void initViews() {
		rootLayout = (RelativeLayout) findView(R.id.dia_all);
		taskIcon = (ImageView) findView(R.id.iv_task);
		titleCoinText = (TextView) findView(R.id.tv_task_one);
		expText = (TextView) findView(R.id.tv_task_two);
		taskThreeText = (TextView) findView(R.id.tv_task_three);
	}

	@Override
	protected void initData() {
		try {

			coinCount = getIntent().getIntExtra(COIN, 0);
			expCount = getIntent().getIntExtra(EXP, 0);

			titleCoinText.setText("金币" + coinCount);
			expText.setText("经验" + expCount);

			taskIcon.setImageResource(R.drawable.anim_pull_task);
			// The cast expects anim_pull_task to inflate to an AnimationDrawable. If it does not,
			// the exception is caught below and the countdown that closes the popup is never
			// started.
			taskAnimation = (AnimationDrawable) taskIcon.getDrawable();
			taskAnimation.start();

			// 3秒后关闭动画
			new CountDownTimer(3 * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					// Called once when the 3000 ms countdown ends; onTick fires every 1000 ms and
					// does nothing.
					closeOpration();
				}
			}.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initListeners() {
		rootLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeOpration();
			}
		});

	}

	@Override
	public void free() {
		// Stops the animation only when it is running, so free also works when initData failed
		// before it started.
		if (taskAnimation != null && taskAnimation.isRunning()) {
			taskAnimation.stop();
		}

	}

	@Override
	protected void handleMessage(Message msg) {

	}

}
