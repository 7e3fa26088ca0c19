/*
 * Shows a bottom-anchored, full-width dialog where the user picks one member attribute: a gender,
 * blood type or constellation from a string-array resource, or a date from a DatePicker. The
 * constructor loads the stored user once through UserDao and builds the content for the given
 * type, and showDialog plays a slide-and-fade entrance. The back key, the outside area, cancel and
 * every pick all go through dismissWithAnimation, which closes the dialog only when its exit
 * animation ends. Picks reach OnSelectedListener as the type code plus, for list types, a Bundle
 * with key "data".
 */
package com.brimenex.app.mainpage.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.loginpage.bean.LoginUserBean;

import dao.UserDao;
import ui.photo.FullWidthDialog;
import app.util2.DisplayUtil;

import java.util.Calendar;

public class MemberInfoDialog {
	private Activity activity;
	private FullWidthDialog dialog;
	private OnSelectedListener listener;

	/**
	 * Type codes passed to the constructor choose the content: BIRTH builds the date picker, and
	 * the other three build an option list.
	 */
	public static final int INTENT_EXTRA_TYPE_GENDER = 0;
	public static final int INTENT_EXTRA_TYPE_BLOOD = 1;
	public static final int INTENT_EXTRA_TYPE_CONSTELLATION = 2;
	public static final int INTENT_EXTRA_TYPE_BIRTH = 3;
	public static final String INTENT_EXTRA_TYPE = "intent_extra_type";

	private int type = 0;
	private RelativeLayout container;

	private DatePicker datePicker;

	/**
	 * True while the exit animation runs, so repeated taps or back presses start only one
	 * dismissal.
	 */
	private boolean dismissing = false;

	/**
	 * For gender and blood the bundle holds the one-based option position as a string, for
	 * constellation it holds the option text, and for birth the bundle is null.
	 */
	public interface OnSelectedListener {
		void onSelected(int type, Bundle bundle);
	}

	public MemberInfoDialog(Activity activity, int type, OnSelectedListener listener) {
		this.activity = activity;
		this.type = type;
		this.listener = listener;
		initDialog();
	}

	private LoginUserBean user;

	/**
	 * The switch reads type, so this runs after the constructor sets the fields. findViews must
	 * follow setContentView because it looks views up in that layout, and str is the current value
	 * used to tick a list option.
	 */
	private void initDialog() {
		user = UserDao.queryUserOne();
		dialog = new FullWidthDialog(activity, R.style.half_transbac);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		// Back consumes the key and starts the animated dismissal instead of closing at once;
		// other keys return false and keep their default handling.
		dialog.setOnKeyDownListener(new FullWidthDialog.KeyDownListener() {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismissWithAnimation();
					flag = true;
				}
				return flag;
			}
		});

		dialog.setContentView(R.layout.dialogue_select_memberinfo);
		findViews();
		String[] arrays = null;
		String str = "";
		switch (type) {
			case INTENT_EXTRA_TYPE_GENDER:
				arrays = activity.getResources().getStringArray(R.array.arr_gender);
				if (user != null) {
					str = user.getGender() + "";
				}
				break;
			case INTENT_EXTRA_TYPE_BLOOD:
				arrays = activity.getResources().getStringArray(R.array.arr_blood_type);
				if (user != null) {
					str = user.getGender() + "";
				}
				break;
			case INTENT_EXTRA_TYPE_CONSTELLATION:
				arrays = activity.getResources().getStringArray(R.array.arr_constellation);
				if (user != null) {
					str = user.getCreated_at();
				}
				break;
			default:
				break;
		}
		// options stays null for the birth type, which never reaches addOptions.
		options = arrays;
		if (type == INTENT_EXTRA_TYPE_BIRTH) {
			addDatePicker();
		} else {
			addOptions(str);
		}
	}

	/**
	 * Expects created_at as year-month-day separated by hyphens, so "1990-5-17" gives
	 * updateDate(1990, 4, 17). A null user, too few parts or a non-numeric part throws, and the
	 * catch shows today instead.
	 */
	@SuppressLint("NewApi")
	private void addDatePicker() {
		datePicker = new DatePicker(activity);
		datePicker.setId(R.id.id01);
		String[] dates = new String[] {};
		String choiceDate = "";
		if (user != null) {
			choiceDate = user.getCreated_at();
			dates = choiceDate.split("-");
		}

		try {
			datePicker.updateDate(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));
		} catch (Exception p) {
			p.printStackTrace();
			// fall back to today's date; DatePicker months are zero-based
			Calendar calendar = Calendar.getInstance();
			int y = calendar.get(Calendar.YEAR);
			int m = calendar.get(Calendar.MONTH);
			int d = calendar.get(Calendar.DAY_OF_MONTH);
			datePicker.updateDate(y, m, d);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			datePicker.setCalendarViewShown(false);
		}
		// Keeps the picker's inner fields from taking focus, so values are changed by scrolling
		// rather than typing.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = DisplayUtil.dip2px(activity, 10);
		lp.rightMargin = DisplayUtil.dip2px(activity, 10);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		container.setBackgroundColor(Color.WHITE);
		LinearLayout ll = createButtonRow();
		LayoutParams llLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The button row is placed under the view with id01, which is the date picker. The picker
		// must keep that id even though it is added to the container after the row.
		llLp.addRule(RelativeLayout.BELOW, R.id.id01);
		container.addView(ll, llLp);
		container.addView(datePicker, lp);
	}

	/**
	 * Builds a centred text button with the given background and label; both buttons in the date
	 * row use it.
	 */
	private TextView createTextButton(int resId, int stringId) {
		TextView btn = new TextView(activity);
		btn.setText(activity.getString(stringId));
		btn.setTextColor(activity.getResources().getColor(R.color.comm_gray_high));
		btn.setGravity(Gravity.CENTER);
		btn.setBackgroundResource(resId);
		return btn;
	}

	/**
	 * Only the date picker uses this row. Both buttons have weight 1 with WRAP_CONTENT width, so
	 * they share the row's spare width equally, with cancel on the left.
	 */
	private LinearLayout createButtonRow() {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		final TextView ok = createTextButton(R.drawable.selector_comm_btn_blue, R.string.txt_confirm);
		final TextView cancel = createTextButton(R.drawable.selector_comm_btn_gray, R.string.txt_cancel);
		int height = DisplayUtil.dip2px(activity, 40);
		final LinearLayout.LayoutParams llOK = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
		final LinearLayout.LayoutParams llCancel = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
		llOK.weight = 1;
		llCancel.weight = 1;
		llOK.leftMargin = DisplayUtil.dip2px(activity, 5);
		llOK.rightMargin = DisplayUtil.dip2px(activity, 20);
		llOK.bottomMargin = DisplayUtil.dip2px(activity, 5);
		llCancel.leftMargin = DisplayUtil.dip2px(activity, 20);
		llCancel.rightMargin = DisplayUtil.dip2px(activity, 5);
		llCancel.bottomMargin = DisplayUtil.dip2px(activity, 5);
		layout.addView(cancel, llCancel);
		layout.addView(ok, llOK);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissWithAnimation();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months are zero-based and the parts are not padded, so year 2001,
				// month 0, day 9 gives "2001-1-9". The date goes into the user object and the
				// listener gets a null bundle, so callers read it from there.
				String date = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
				if (user != null) {
					user.setCreated_at(date);
				}
				if (listener != null) {
					listener.onSelected(INTENT_EXTRA_TYPE_BIRTH, null);
				}
				dismissWithAnimation();
			}
		});
		return layout;
	}

	private String[] options;

	/**
	 * str decides which option gets a tick drawable on its right.
	 */
	private void addOptions(String str) {
		final LinearLayout result = new LinearLayout(activity);
		result.setOrientation(LinearLayout.VERTICAL);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < options.length; i++) {
			int h = (int) activity.getResources().getDimension(R.dimen.view_common_btn_hei);
			final LinearLayout.LayoutParams optionLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
			TextView option = new TextView(activity);
			option.setTextColor(activity.getResources().getColor(R.color.comm_gray_high));
			option.setTextSize(0, activity.getResources().getDimensionPixelSize(R.dimen.txt_size_thirteen));
			option.setGravity(Gravity.CENTER_VERTICAL);
			option.setClickable(true);
			option.setBackgroundResource(R.drawable.common_white_gray_low_selector);
			option.setPadding(DisplayUtil.dip2px(activity, 10), 0, DisplayUtil.dip2px(activity, 10), 0);
			option.setText(options[i]);
			Drawable drawable = null;
			// Constellation matches by text. The other list types parse str as a one-based
			// position, so "2" ticks the option at i = 1.
			if (type == INTENT_EXTRA_TYPE_CONSTELLATION) {
				if (options[i].equals(str)) {
					drawable = activity.getResources().getDrawable(R.drawable.img_tick);
				}
			} else {
				if (Integer.parseInt(str) - 1 == i) {
					drawable = activity.getResources().getDrawable(R.drawable.img_tick);
				}
			}
			if (drawable != null) {
				// setCompoundDrawables uses the drawable's own bounds, so they are set to its
				// minimum size; a null drawable leaves the right slot empty.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
			option.setCompoundDrawables(null, null, drawable, null);
			result.addView(option, optionLp);
			// Copied into a final local so each click listener captures its own row's position.
			final int index = i;
			option.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// listener is null while a dismissal runs, so a tap during the exit animation
					// sends nothing.
					if (listener != null) {
						if (type == INTENT_EXTRA_TYPE_BLOOD || type == INTENT_EXTRA_TYPE_GENDER) {
							Bundle bundle = new Bundle();
							bundle.putString("data", String.valueOf(index + 1));
							listener.onSelected(type, bundle);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("data", options[index]);
							listener.onSelected(type, bundle);
						}
					}
					dismissWithAnimation();
				}
			});
		}
		if (options.length > 4) {
			// longer lists scroll inside a fixed-height area
			final ScrollView scrollView = new ScrollView(activity);
			scrollView.addView(result);
			// The scroll area is fixed at 220dp tall, while four or fewer options are shown at
			// their natural height.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(activity, 220));
			container.addView(scrollView, lp);
		} else {
			container.addView(result, params);
		}
	}

	/**
	 * container receives the type-specific content; the "others" view is the area around it, and
	 * tapping it dismisses the dialog like cancel does.
	 */
	private void findViews() {
		container = (RelativeLayout) dialog.findViewById(R.id.gp_summary_action_layout);
		dialog.findViewById(R.id.others).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissWithAnimation();
			}
		});
	}

	/**
	 * The entrance animation is started on the content view before show, and the window also gets
	 * the dialogWindowAnim style.
	 */
	public void showDialog() {
		playEnterAnimation();
		dialog.show();
	}

	private void playEnterAnimation() {
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		Animation animTranslate = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom);
		AlphaAnimation animAlpha = new AlphaAnimation(0, 1);
		animAlpha.setDuration(500);
		// AnimationSet(true) makes the slide and the 500 ms fade share one interpolator.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(animTranslate);
		set.addAnimation(animAlpha);
		dialog.findViewById(R.id.summery_layout).startAnimation(set);
	}

	/**
	 * The listener moves into savedListener and stays cleared for the whole animation. When the
	 * slide-out ends, it is restored and the dialog is dismissed; dialog.dismiss runs only from
	 * that callback.
	 */
	private void dismissWithAnimation() {
		if (!dismissing) {
			final OnSelectedListener savedListener = listener;
			listener = null;
			dismissing = true;
			Animation animTranslate = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_bottom);
			AlphaAnimation animAlpha = new AlphaAnimation(1, 0);
			animAlpha.setDuration(500);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(animTranslate);
			set.addAnimation(animAlpha);
			dialog.findViewById(R.id.summery_layout).startAnimation(set);
			// The end callback is attached to the slide animation, so the dialog closes when the
			// slide resource finishes, whatever the fade's timing.
			animTranslate.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					dismissing = false;
					listener = savedListener;
					dialog.dismiss();
				}
			});
		}
	}
}
