package app.util;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Back pressed twice within two seconds closes the activity; the first press only shows a hint.
 */
public class ExitHandler {
    private static final long EXIT_INTERVAL = 2000;

    private final Activity activity;
    private long lastBackTime = 0;

    public ExitHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when the back key was used here.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns false for other keys so their default handling still runs.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = System.currentTimeMillis();
        // Presses at 0 and 1500 ms close the activity. Presses at 0 and 2500 ms only show the hint
        // again and restart the window. The first press never finishes, because lastBackTime
        // starts at 0.
        if (now - lastBackTime < EXIT_INTERVAL) {
            activity.finish();
        } else {
            lastBackTime = now;
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
