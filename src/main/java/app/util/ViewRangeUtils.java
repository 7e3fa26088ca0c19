/*
 * Tests whether a point in window coordinates lies within a view's on-screen rectangle, using the
 * view's window position and size.
 */
package app.util;

import android.app.Activity;
import android.view.View;

public class ViewRangeUtils {

    /**
     * Whether the window point (x, y) falls inside the view.
     */
    public static boolean isInRange(Activity activity, View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Both edges are inclusive, e.g. a view at x 10 that is 50 wide accepts x from 10 through
        // 60.
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }
}
