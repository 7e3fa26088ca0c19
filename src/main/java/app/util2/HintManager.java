/*
 * Shows short toast hints through a lazily created singleton that all callers share.
 */
package app.util2;

import android.content.Context;
import android.widget.Toast;

/**
 * Short hints shown as toasts.
 */
public class HintManager {

    public enum HintType {
        HT_SUCCESS
    }

    private static HintManager instance;

    /**
     * Synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized HintManager getInstance() {
        if (instance == null) {
            instance = new HintManager();
        }
        return instance;
    }

    public void showHint(Context context, HintType type, String hint) {
        // With a null context nothing is shown and no error is raised.
        if (context != null) {
            Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
        }
    }
}
