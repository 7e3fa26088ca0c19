/*
 * Single startup hook that the app can call at launch.
 */
package app.base;

public interface AppLifecycle {
    /**
     * app初始化
     */
    void onAppStart();
}
