// Stand-in for Umeng push's com.umeng.message.UmengMessageService, written from the app's calls
// only. The push service is not served by the registry; PushAgent.deliverMessage hands messages
// to the registered subclass.
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's push receiver: each delivered message arrives in onMessage, as an intent whose
 * "body" extra is the message JSON.
 */
public abstract class UmengMessageService extends Service {

    public abstract void onMessage(Context context, Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void attach(Context context) {
        attachBaseContext(context);
    }
}
