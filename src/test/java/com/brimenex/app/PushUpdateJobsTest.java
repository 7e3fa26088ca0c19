/*
 * Robolectric tests for delivered push messages, the screen a tapped push leads to, the app update
 * offer and the double-back exit. A push always lands on MessageDetailActivity. That screen starts
 * MainActivity on a page chosen by the push, starts a further screen when the push's extra names
 * one, and then finishes. Update tests set the version on the BackendServer stub and restore 1
 * "1.0" unforced in finally, because the stub is shared by later tests. Results are read from
 * Robolectric's shadows: notifications, started intents, the latest dialog and the latest toast.
 */
package com.brimenex.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.view.View;

import com.brimenex.app.mainpage.activity.cartoon.CartoonDetailsActivity;
import com.brimenex.app.mainpage.activity.cartoon.CartoonReadActivity;
import com.brimenex.app.mainpage.activity.main.MainActivity;
import com.brimenex.app.mainpage.activity.mine.MineAllTaskActivity;
import com.brimenex.app.umeng.MessageDetailActivity;
import com.brimenex.app.umeng.MessageItem;
import com.brimenex.app.webview.UserH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import netstate.BuildConfig;
import stubserver.BackendServer;

import static com.brimenex.app.AppSupport.back;
import static com.brimenex.app.AppSupport.home;
import static com.brimenex.app.AppSupport.notifications;
import static com.brimenex.app.AppSupport.push;
import static com.brimenex.app.AppSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 16, jobs J58-J61: push messages, the app update and leaving the app. */
@RunWith(AppTestRunner.class)
public class PushUpdateJobsTest {

    @Test
    public void j58_aDeliveredPushShowsItsNotification() throws Exception {
        home();
        // The push carries a title, a body and a JSON extra.
        push("新章节上线", "星河旅人 第2话已更新", "{\"chapterid\":\"102\"}");
        Notification shown = shadowOf(notifications()).getNotification(103);
        // The notification's custom view is inflated with the application context so its texts can
        // be read: title first, then body.
        View content = shown.contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("[新章节上线, 星河旅人 第2话已更新]", AppSupport.texts(content).toString());
    }

    @Test
    public void j59_tappingAChapterPushOpensTheReader() throws Exception {
        home();
        push("新章节上线", "星河旅人 第2话已更新", "{\"chapterid\":\"102\"}");
        // The intent saved in the notification's PendingIntent is what a tap would send. Starting
        // it directly stands in for the tap.
        Intent tap = shadowOf(shadowOf(notifications()).getNotification(103).contentIntent).getSavedIntent();
        Activity detail = AppSupport.start(MessageDetailActivity.class, tap);
        Activity reader = AppSupport.next(detail);
        assertTrue(reader instanceof CartoonReadActivity);
        assertEquals("102", reader.getIntent().getStringExtra("to_chapter_id"));
        // After the reader, the remaining started intent is MainActivity on page 1. The push
        // screen then finishes, so back from the reader leads to the main screen.
        Intent under = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), under.getComponent().getClassName());
        assertEquals(1, under.getIntExtra(MainActivity.TO_PAGE, -1));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void j60_homeOffersANewerVersionAndInstallsTheDownload() {
        // The request count taken before home() limits the check to requests made while the home
        // screen opens.
        int before = BackendServer.get().requests().size();
        MainActivity same = home();
        assertTrue(BackendServer.get().requests().subList(before, BackendServer.get().requests().size()).contains("GET /app/update"));
        // The default server version matches the app's, so no dialog is shown.
        assertNull("no newer version, no dialog", ShadowDialog.getLatestDialog());
        same.finish();

        // The arguments are version code, version name and whether the update is forced. Code 0 is
        // lower than the app's, so even a forced update is not offered.
        BackendServer.get().setAppVersion(0, "0.9", true);
        try {
            home().finish();
            assertNull("an older version on the server asks for nothing", ShadowDialog.getLatestDialog());
            BackendServer.get().setAppVersion(2, "1.1", false);
            MainActivity home = home();
            Dialog offer = ShadowDialog.getLatestDialog();
            String texts = AppSupport.texts(offer.getWindow().getDecorView()).toString();
            // An unforced offer has "以后再说" to decline, and it lists the release notes.
            assertTrue(texts, texts.contains("发现新版本") && texts.contains("以后再说") && texts.contains("1. 修复已知问题\n2. 优化阅读体验"));
            // Confirming replaces the offer with a separate download dialog.
            AppSupport.click(offer.findViewById(R.id.btn_confirm));
            Dialog download = ShadowDialog.getLatestDialog();
            assertTrue(download.isShowing() && download != offer);
            download.onWindowFocusChanged(true); // the system focuses the shown dialog; its download starts then
            // The download and install run asynchronously, so the test settles until home has
            // started an activity.
            AppSupport.settleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
            assertTrue(BackendServer.get().requests().contains("GET /app/download/app-1.1.apk"));
            Intent install = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // The install intent views the downloaded file with the APK MIME type. The file must
            // exist and hold data.
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(install.getData().getPath());
            assertTrue(apk.getName().equals("yzk.apk") && apk.length() > 0);
        } finally {
            // Restores the default so later tests see no offer.
            BackendServer.get().setAppVersion(1, "1.0", false);
        }
    }

    @Test
    public void j61_backOnceWarnsAndTwiceLeaves() {
        MainActivity home = home();
        back(home);
        // The first back only shows a toast, and the home screen stays open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        // A second back within the time window closes the home screen.
        assertTrue(home.isFinishing());
    }

    // ---- rules ----------------------------------------------------------------------------------

    @Test
    public void aPushRoutesByItsExtra() {
        // When both chapterid and comicid are set, the chapter wins and the reader opens. A
        // comicid alone opens the details screen.
        assertRoute(extra("chapterid", "102", "comicid", "1"), 1, CartoonReadActivity.class, "to_chapter_id", "102");
        assertRoute(extra("comicid", "2"), 1, CartoonDetailsActivity.class, "to_cartoon_id", "2");
        assertRoute(extra("subscribe", "1"), 1, null, null, null);
        // A system notice opens the web page: the web base URL from BuildConfig with the notice id
        // appended.
        assertRoute(extra("sysnotice", "1"), 1, UserH5Activity.class, "intent_extra_url", BuildConfig.API_WEB_SYSMESSAGE_URL + "1");
        // With no extra, or a subscribe push while logged out, only MainActivity starts, on page
        // 1.
        assertRoute(null, 1, null, null, null);
        // An extra with no known key starts nothing, not even MainActivity.
        assertNull("an unknown extra opens nothing", route(extra("other", "x")).getNextStartedActivity());

        AppSupport.login("13807070591");
        // Logged in, a subscribe push sends the main screen to page 3 instead of page 1.
        assertRoute(extra("subscribe", "1"), 3, null, null, null);
        // A task push opens the task screen, with to_page set to 0.
        assertRoute(extra("task", "new"), 1, MineAllTaskActivity.class, "to_page", "0");
    }

    @Test
    public void aForcedUpdateCannotBeDeclined() {
        BackendServer.get().setAppVersion(3, "1.2", true);
        try {
            home();
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(AppSupport.texts(offer.getWindow().getDecorView()).contains("立即更新"));
            assertFalse(AppSupport.texts(offer.getWindow().getDecorView()).contains("以后再说"));
            // A forced offer shows only "立即更新", with no way to decline, and the dialog is not
            // cancelable.
            assertFalse(shadowOf(offer).isCancelable());
        } finally {
            BackendServer.get().setAppVersion(1, "1.0", false);
        }
    }

    @Test
    public void backAfterTheWindowOnlyWarnsAgain() throws InterruptedException {
        MainActivity home = home();
        back(home);
        Thread.sleep(2100); // ExitHandler reads the wall clock
        back(home);
        assertFalse(home.isFinishing());
        // After the window, the second back is treated as a first one again: a second toast, and
        // the screen stays open.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static Map<String, String> extra(String... pairs) {
        Map<String, String> map = new HashMap<>();
        // Arguments are read two at a time as key then value. A repeated key keeps the later
        // value, and an odd count throws when it reads past the end.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Opens the push's landing screen as a tap on its notification does. */
    private static org.robolectric.shadows.ShadowActivity route(Map<String, String> extra) {
        started(); // screens opened before (the login's own) are not the push's
        // The MessageItem is given under the key MessageDetailActivity reads, as a notification
        // tap would send it.
        MessageItem item = new MessageItem();
        item.setTitle("通知");
        item.setExtra(extra);
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class);
        tap.putExtra(MessageDetailActivity.MESSAGEITEM, item);
        return shadowOf(AppSupport.start(MessageDetailActivity.class, tap));
    }

    private static void assertRoute(Map<String, String> extra, int page, Class<?> then, String key, String value) {
        // Robolectric hands back the screens last-started first
        org.robolectric.shadows.ShadowActivity from = route(extra);
        // When a landing screen is expected, its intent is popped first, then MainActivity's.
        Intent next = then == null ? null : from.getNextStartedActivity();
        Intent main = from.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(page, main.getIntExtra(MainActivity.TO_PAGE, -1));
        // No third screen may have been started.
        assertNull(from.getNextStartedActivity());
        if (then != null) {
            assertEquals(then.getName(), next.getComponent().getClassName());
            // String.valueOf lets int and String extras be compared as text; for example, an int 0
            // matches "0".
            assertEquals(value, String.valueOf(next.getExtras().get(key)));
        }
    }
}
