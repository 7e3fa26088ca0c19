/*
 * Callback with a single no-argument onSure method and no result.
 */
package callback;

public interface SureListener {
    public void onSure();
}
