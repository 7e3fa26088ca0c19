// Stand-in for Umeng push's com.umeng.message.PushAgent, written from the app's calls only. The push
// service is not served by the registry.
// register() answers at once with a generated device token (getRegistrationId() returns it).
// Hook for tests and the start command: deliverMessage(json) hands a push message to the service
// class set with setPushIntentServiceClass, as the SDK does when a message arrives.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private Class<? extends UmengMessageService> serviceClass;
    private UmengMessageService service;
    private String registrationId;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        // The app's base activity asks before its own activity field is set, so null means "the current agent".
        Context app = context == null || context.getApplicationContext() == null ? context : context.getApplicationContext();
        // A new application (as in each test) gets a new agent.
        if (instance == null || (app != null && instance.context != app)) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        this.serviceClass = serviceClass;
        service = null;
    }

    public void register(IUmengRegisterCallback callback) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        if (callback != null) {
            callback.onSuccess(registrationId);
        }
    }

    public String getRegistrationId() {
        return registrationId;
    }

    /**
     * Delivers one push message (the Umeng message JSON) on the calling thread: the service gets
     * onMessage(service, intent) with the JSON in the "body" extra.
     */
    public synchronized void deliverMessage(String json) throws Exception {
        if (serviceClass == null) {
            return;
        }
        if (service == null) {
            // Built and attached directly, not started by Android, so the service's onCreate never
            // runs, as it would when the SDK starts it.
            service = serviceClass.newInstance();
            service.attach(context);
        }
        Intent intent = new Intent();
        intent.putExtra("body", json);
        service.onMessage(service, intent);
    }
}
