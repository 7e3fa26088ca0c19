// Stand-in for appcompat-v7's android.support.v7.app.NotificationCompat, written from the app's calls
// only. The class was removed from appcompat-v7 (it is absent from the served 28.0.0 aar's
// classes.jar), so it is rebuilt here on support-compat's android.support.v4.app.NotificationCompat,
// whose Builder does the work.
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
