/*
 * Forwards a runnable to View.postOnAnimation so it runs on the next animation frame.
 */
package app.util2;

import android.view.View;

public class JellyBeanAnimationCompat {

    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
