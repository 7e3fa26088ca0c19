package app.util2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import app.util.AppUtils;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The phone model, e.g. sent with feedback.
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static void hiddenInputMethod(Activity activity, View view) {
        AppUtils.hiddenInputMethod(activity, view);
    }
}
