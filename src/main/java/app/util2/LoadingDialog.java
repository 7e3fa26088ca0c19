/*
 * Builds a borderless progress dialog entirely in code and hands it out through two factories. The
 * style decides whether hint text appears under the spinner. Back presses and outside touches
 * cannot cancel it, so it closes only when code calls dismiss or cancel, and only cancel triggers
 * the listener.
 */
package app.util2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner that the user cannot close; it goes away when the code cancels or dismisses it.
 */
public class LoadingDialog extends Dialog {

    public enum LoadingStyle {
        /**
         * Spinner with the hint text below it.
         */
        NO_CLOSE,
        /**
         * Spinner only.
         */
        NO_CLOSE_TXT
    }

    private LoadingDialog(Context context, LoadingStyle style, String hint) {
        super(context);
        // Window features have to be requested before content is set, so this call must stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp of padding, turned into pixels so the spacing looks the same at every screen
        // density.
        int padding = DisplayUtil.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        // A dark panel at about 80 percent opacity (alpha 0xCC is 204 of 255) behind the spinner.
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        // The hint appears only with NO_CLOSE and non-empty text. NO_CLOSE_TXT, or an empty hint,
        // shows the spinner alone.
        if (style == LoadingStyle.NO_CLOSE && !TextUtils.isEmpty(hint)) {
            TextView hintText = new TextView(context);
            hintText.setTextColor(Color.WHITE);
            hintText.setText(hint);
            layout.addView(hintText);
        }
        setContentView(layout);
        // Making the window background transparent leaves only the dark panel visible instead of
        // the default dialog frame.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Disables cancelling by back press and outside touch, so the cancel listener runs only
        // when code calls cancel().
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog getDector(Context context, LoadingStyle style) {
        // Has no hint and no cancel listener, so NO_CLOSE shows the same spinner-only dialog as
        // NO_CLOSE_TXT.
        return getDector(context, style, null, null);
    }

    /**
     * cancelListener (may be null) runs when the dialog is cancelled.
     */
    public static LoadingDialog getDector(Context context, LoadingStyle style, String hint,
                                          DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context, style, hint);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
