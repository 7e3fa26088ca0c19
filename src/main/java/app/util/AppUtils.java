/*
 * Static Android helpers for building image URLs, showing and hiding the soft keyboard, and
 * reading or applying screen brightness. The brightness methods work on one scale given by max:
 * getSystemBrightnessTwo caps the system value at max, and changeAppBrightness turns value/max
 * into the window's 0 to 1 brightness.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.bumptech.glide.load.model.GlideUrl;

public class AppUtils {

    /**
     * A GlideUrl for a web address; null for anything else (e.g. a downloaded page's file path),
     * which callers then load as a plain string.
     */
    public static GlideUrl buildGlideUrl(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        return new GlideUrl(url);
    }

    public static void hiddenInputMethod(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // getSystemService can return null, so the hide call is guarded instead of risking a
        // NullPointerException.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showInputMethod(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        // The view must hold focus for showSoftInput to attach the keyboard to it, so focus is
        // requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The highest system brightness value.
     */
    public static int getSystemBrightness(Activity activity) {
        // A fixed 255 whatever activity is passed.
        return 255;
    }

    /**
     * The current system brightness, at most max.
     */
    public static int getSystemBrightnessTwo(Activity activity, int max) {
        // If the setting is missing, the exception is logged and value stays at max, so the method
        // returns max.
        int value = max;
        try {
            value = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Caps the setting at max, e.g. a system value of 200 with max 100 returns 100.
        return Math.min(value, max);
    }

    /**
     * Sets this window's brightness to value/max.
     */
    public static void changeAppBrightness(Activity activity, int value, int max) {
        // A zero or negative max would divide by zero or flip the sign, so the call does nothing
        // in that case.
        if (activity == null || max <= 0) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The float cast avoids integer division, e.g. value 128 with max 255 gives about 0.502
        // instead of 0.
        lp.screenBrightness = value / (float) max;
        activity.getWindow().setAttributes(lp);
    }
}
