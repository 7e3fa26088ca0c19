/*
 * Dialog that remembers the Activity it was built with. It lets one listener take over key
 * handling, and when shown through show() it resizes its window to the display width and full
 * height. showDialog() opens it without that resize.
 */
package ui.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.WindowManager;

public class FullWidthDialog extends Dialog {
    private Activity activity;
    private KeyDownListener keyDownListener;

    public Activity getActivity() {
        return activity;
    }

    public void setOnKeyDownListener(KeyDownListener listener) {
        this.keyDownListener = listener;
    }

    public FullWidthDialog(Activity activity, int theme) {
        super(activity, theme);
        attachActivity(activity);
    }

    protected FullWidthDialog(Activity activity, boolean flag, DialogInterface.OnCancelListener cancelListener) {
        super(activity, flag, cancelListener);
        attachActivity(activity);
    }

    public FullWidthDialog(Activity activity) {
        super(activity);
        attachActivity(activity);
    }

    private void attachActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a listener is set, its return value alone decides whether the key is consumed and
        // the default Dialog handling, including back-to-cancel, is skipped.
        return keyDownListener != null ? keyDownListener.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
        // The layout is applied after super.show() so the window is resized once it is shown;
        // width comes from the activity's default display.
        getWindow().setLayout(activity.getWindowManager().getDefaultDisplay().getWidth(), WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Shows the dialog without applying the full-width layout that show() sets.
     */
    public void showDialog() {
        super.show();
    }

    public static interface KeyDownListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }
}
