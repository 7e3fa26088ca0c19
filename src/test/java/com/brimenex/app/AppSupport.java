package com.brimenex.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.brimenex.app.loginpage.activity.LoginActivity;
import com.brimenex.app.mainpage.activity.cartoon.CartoonDetailsActivity;
import com.brimenex.app.mainpage.activity.main.MainActivity;
import com.brimenex.app.mainpage.fragment.recomment.MainRecommendFragment;
import com.brimenex.app.publichttp.OkhttpHelper;
import com.umeng.message.PushAgent;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import dao.UserDao;
import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app the way a user does under Robolectric: starts screens, lets the app's
 * background requests and the main thread settle, taps views and reads what the screen shows.
 */
public final class AppSupport {

    private AppSupport() {
    }

    // ---- screens ------------------------------------------------------------------------------

    /** Starts the screen as Android does (created, started, resumed, shown) and lets it settle. */
    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible in order; settling after it
        // lets the requests those callbacks fire be answered before the caller reads the screen.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        settle();
        return started;
    }

    /** The home screen as the launcher opens it. */
    public static MainActivity home() {
        return start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /** The home screen opened on this bottom-bar page (0 更新, 1 推荐, 2 书架, 3 我的). */
    public static MainActivity home(int page) {
        return start(MainActivity.class, new Intent().putExtra(MainActivity.TO_PAGE, page));
    }

    /** The comic's detail screen. */
    public static CartoonDetailsActivity detail(String comicId) {
        return start(CartoonDetailsActivity.class, new Intent().putExtra("to_cartoon_id", comicId));
    }

    /** Opens the screen that {@code from} asked to start last. */
    public static Activity next(Activity from) {
        // Taking the intent removes it from the queue, so a second call for the same tap finds
        // nothing.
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

    /** Taps the view and opens the screen the tap asked for (screens asked for before are dropped). */
    public static Activity open(Activity from, View tap) {
        // Emptying the queue first keeps next() from opening a screen that an earlier step asked
        // for.
        started();
        click(tap);
        return next(from);
    }

    /** Taps the view with this id on {@code from} and opens the screen the tap asked for. */
    public static Activity open(Activity from, int viewId) {
        return open(from, from.findViewById(viewId));
    }

    /** Empties the app's queue of screens asked to open: their simple class names (or actions), oldest first. */
    public static List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Each intent taken goes in front of those already taken, so the last one taken comes
            // first. The regex keeps what follows the last dot, so
            // ".mainpage.activity.main.MainActivity" becomes "MainActivity".
            names.add(0, i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        return names;
    }

    /** The comic id of the detail screen asked for last (taken off the queue). */
    public static String openedComic() {
        // Only one intent is taken; if the last screen asked for is not the detail screen, it is
        // gone from the queue when this fails.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (opened == null || opened.getComponent() == null
                || !CartoonDetailsActivity.class.getName().equals(opened.getComponent().getClassName())) {
            throw new AssertionError("no comic details opened: " + opened);
        }
        return opened.getStringExtra("to_cartoon_id");
    }

    // ---- the main thread and the app's work ---------------------------------------------------

    /**
     * Runs the main looper until the app's thread pool, its HTTP calls (running or queued on
     * OkHttp's dispatcher, answered on OkHttp's own threads) and the main thread have nothing left to do.
     */
    public static void settle() {
        // Assumes the app's pool is a ThreadPoolExecutor; any other executor fails here with a
        // ClassCastException.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BaseYZKApplication.getThreadPool();
        Dispatcher http = http();
        // After 10 s this returns without failing, even if work is still pending, so callers may
        // then read a half-loaded screen.
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        // Three quiet rounds in a row are needed because an OkHttp thread can finish a call and
        // only then post its callback to the main looper. A single quiet check could fall between
        // the two. Even with nothing pending, this takes at least 3 × 40 ms = 120 ms.
        while (quiet < 3 && System.currentTimeMillis() < end) {
            // Runs what is queued on the main thread, including callbacks posted by the pool and
            // OkHttp threads since the last round.
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && http.runningCallsCount() + http.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                // Gives the pool and OkHttp threads time to move on before the next check.
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static Dispatcher http() {
        try {
            // Reads OkhttpHelper's private field "client" by name; renaming that field makes every
            // settle() fail with an AssertionError.
            Field client = OkhttpHelper.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(OkhttpHelper.getInstance())).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Settles until {@code cond} holds (work on threads settle() does not watch) or 10 s pass. */
    public static void settleUntil(BooleanSupplier cond) {
        // cond is checked before any settling, so this returns at once if it already holds.
        // Because one settle() can itself take 10 s, the wait can reach about 20 s. It never fails
        // when cond stays false.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            settle();
        }
    }

    /** Taps the view and lets the app settle. */
    public static void click(View view) {
        view.performClick();
        settle();
    }

    /** Presses and releases the back key on the screen, then lets the app finish its work. */
    public static void back(Activity activity) {
        // Activity acts on back only at the key's release, and only after it has seen the press,
        // so both events are needed.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    // ---- the user -----------------------------------------------------------------------------

    /**
     * Logs in by phone as a user does: number, ask for the code, read it from the SMS, log in.
     * The finished login screen goes away as on a device (destroyed, and the receivers it left
     * registered dropped); the screens the login asked to open stay queued.
     */
    public static LoginActivity phoneLogin(String mobile) {
        // The controller is kept so this screen can be paused, stopped and destroyed once the
        // login is done.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        settle();
        LoginActivity login = screen.get();
        ((EditText) login.findViewById(R.id.edit_tel)).setText(mobile);
        // Asking for the code is what makes the server issue it; smsCode reads that code instead
        // of an SMS.
        click(login.findViewById(R.id.edit_get_verification_code));
        ((EditText) login.findViewById(R.id.edit_set_verification_code)).setText(BackendServer.get().smsCode(mobile));
        click(login.findViewById(R.id.btn_login));
        // Success needs both a stored user and the login screen finishing itself.
        if (UserDao.queryUserOne() == null || !login.isFinishing()) {
            throw new AssertionError(mobile + " was not logged in");
        }
        // Robolectric does not destroy a screen that called finish(), so the lifecycle is run to
        // the end here.
        screen.pause().stop().destroy();
        // Iterates over a copy because unregistering changes the registered list.
        for (ShadowApplication.Wrapper w : new ArrayList<>(shadowOf(login.getApplication()).getRegisteredReceivers())) {
            // Only receivers registered with this screen's own context are dropped; those of the
            // application stay.
            if (w.getContext() == login.getBaseContext()) {
                login.getApplication().unregisterReceiver(w.getBroadcastReceiver());
            }
        }
        settle();
        return login;
    }

    /** {@link #phoneLogin}, and the screens the login asked to open (the new-user bonus) go by unopened. */
    public static LoginActivity login(String mobile) {
        LoginActivity login = phoneLogin(mobile);
        // Drains the queue so the bonus screen does not turn up in a later check.
        started();
        return login;
    }

    /** Logs in when a phone is given, opens the home screen and taps its 我的 tab. */
    public static MainActivity mineTab(String mobile) {
        // A null phone means the 我的 tab is shown logged out.
        if (mobile != null) {
            login(mobile);
        }
        MainActivity home = home();
        click(tab(home, 3));
        return home;
    }

    // ---- what the screen shows ----------------------------------------------------------------

    /** The bottom bar's tab at this index (0 更新, 1 推荐, 2 书架, 3 我的). */
    public static View tab(MainActivity home, int index) {
        ViewGroup bar = home.findViewById(R.id.main_tab);
        // The tabs are the children of main_tab's first child, in layout order; a change to that
        // layout changes the indexes.
        return ((ViewGroup) bar.getChildAt(0)).getChildAt(index);
    }

    /** The unread-message dot on the 我的 tab. */
    public static View mineDot(MainActivity home) {
        // The dot is the tab's second child; this depends on the tab layout.
        return ((ViewGroup) tab(home, 3)).getChildAt(1);
    }

    /** The list of the home screen's 推荐 page. */
    public static ListView recommendList(MainActivity home) {
        // getView() is null until the fragment has created its view, so the 推荐 page must have been
        // shown.
        return fragment(home, MainRecommendFragment.class).getView().findViewById(R.id.lv_content);
    }

    /** The activity's fragment of this type. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Only the activity's own fragments are searched, not nested ones; the first of the type
        // wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The text of the text view with this id under {@code root}. */
    public static String text(View root, int id) {
        // Fails with a ClassCastException when the view is not a TextView, and with a
        // NullPointerException when no view has the id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the activity's text view with this id. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts of the shown text views under {@code root}, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The texts the activity shows, joined by " | ". */
    public static String screen(Activity activity) {
        return String.join(" | ", texts(activity.getWindow().getDecorView()));
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so none of its children's texts are
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed and blank ones dropped. Buttons and edit fields are TextViews, so
            // their text counts as well.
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

    /** The texts of the list's rows as a screen lays them out. */
    public static List<String> shown(ListView list) {
        // Robolectric lays out no rows by itself; this makes the list create its row views so that
        // their texts can be read.
        shadowOf(list).populateItems();
        return texts(list);
    }

    /** The views of this type under {@code root} (itself included), in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Unlike texts(), this includes views that are not visible. The order is depth-first, with
        // each parent before its children.
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The first shown text view under {@code root} that reads {@code text}, or null. */
    public static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match exactly once trimmed; the first match in depth-first order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * What a tap on the text shown on screen reaches: the tappable view around it (a list row),
     * else the nearest one beside it (the cover above a title).
     */
    public static View tappable(Activity activity, String text) {
        View found = findText(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no " + text + " on " + screen(activity));
        }
        // A tap on the text reaches the nearest ancestor that has a click listener, so the parents
        // are tried first.
        for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                return v;
            }
        }
        // With no such ancestor, each ancestor's subtree is searched for the first view with a
        // listener, so a title finds the cover in the same card.
        for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View c = clickable(v);
            if (c != null) {
                return c;
            }
        }
        throw new AssertionError(text + " can't be tapped");
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    /** The list's own adapter (without the wrapper that header rows add). */
    public static ListAdapter items(AdapterView<?> list) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // Header and footer rows wrap the adapter, and the wrapper's positions count them. The
        // unwrapped adapter's position 0 is the first real item.
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Row {@code position} of the list as its adapter binds it. */
    public static View bound(AdapterView<?> list, int position) {
        // The adapter makes a new view on each call, with no view to reuse; it is not one of the
        // list's children.
        return items(list).getView(position, null, list);
    }

    /** The text of view {@code textId} in every row of the list, as its adapter binds them. */
    public static List<String> names(AdapterView<?> list, int textId) {
        List<String> out = new ArrayList<>();
        // Each row is bound afresh, so this reflects the adapter's data even when the list has
        // laid out nothing.
        for (int i = 0; i < items(list).getCount(); i++) {
            out.add(text(bound(list, i), textId));
        }
        return out;
    }

    /** The device's active network: a ConnectivityManager type, or none for a negative value. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the device is offline. Otherwise the network is connected
        // and available, with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** The phone's notification manager. */
    public static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // ---- the backend stand-in -----------------------------------------------------------------

    /**
     * A call straight to the stand-in server (state a test needs first, or a change made
     * elsewhere): a GET, or a POST of the form when one is given. Fails unless answered 200; the body.
     */
    public static String call(String pathAndQuery, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.get().host() + pathAndQuery).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            // The form must already be URL-encoded, as in "a=1&b=x%20y".
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // Reading the response code is what sends the request and waits for the answer.
        if (c.getResponseCode() != 200) {
            throw new AssertionError(pathAndQuery + " answered " + c.getResponseCode());
        }
        // The "\\A" delimiter makes the whole body one token; an empty body gives "".
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** How many requests the stand-in has had whose "METHOD /path" contains {@code request}. */
    public static int asked(String request) {
        int n = 0;
        for (String r : BackendServer.get().requests()) {
            // This is a substring match, so "GET /shelf/list" also counts requests to that path
            // that carry a query string.
            if (r.contains(request)) {
                n++;
            }
        }
        return n;
    }

    /** A push notification arrives as the push service delivers it; the app settles. */
    public static void push(String title, String text, String extra) throws Exception {
        // extra is inserted as raw JSON, so it must be a JSON value such as {}.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliverMessage("{\"msg_id\":\"m1\",\"display_type\":\"notification\","
                + "\"body\":{\"title\":\"" + title + "\",\"text\":\"" + text + "\",\"ticker\":\"" + title + "\"},\"extra\":" + extra + "}");
        settle();
    }
}
