package com.brimenex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brimenex.app.loginpage.activity.LoginActivity;
import com.brimenex.app.publichttp.OkhttpHelper;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app the way a user does under Robolectric: starts screens, lets the app's
 * background requests and the main thread settle, taps views and reads what the screen shows.
 */
public final class AppSupport {

    private AppSupport() {
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        settle();
        return started;
    }

    /** Opens the screen that {@code from} asked to start last. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen was opened");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the app's thread pool, its HTTP calls (answered on OkHttp's own
     * threads) and the main thread have nothing left to do.
     */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BaseYZKApplication.getThreadPool();
        Dispatcher http = http();
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && http.runningCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Logs in by phone as a user does: number, ask for the code, read it from the SMS, log in. */
    public static LoginActivity login(String mobile) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edit_tel)).setText(mobile);
        click(login.findViewById(R.id.edit_get_verification_code));
        ((EditText) login.findViewById(R.id.edit_set_verification_code)).setText(BackendServer.get().smsCode(mobile));
        click(login.findViewById(R.id.btn_login));
        return login;
    }

    private static Dispatcher http() {
        try {
            Field client = OkhttpHelper.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(OkhttpHelper.getInstance())).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }

    /** The texts of the shown text views under {@code root}, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static String screen(Activity activity) {
        return String.join(" | ", texts(activity.getWindow().getDecorView()));
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
