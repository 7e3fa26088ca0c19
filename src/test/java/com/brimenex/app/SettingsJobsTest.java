/*
 * Robolectric tests for the screens opened from the Mine tab (tab 3): settings, feedback and
 * contact-us. Each settings test changes a value, finishes the screen and opens it again, which
 * checks that the value is kept, then checks the effect elsewhere: whether a push is shown, the
 * state of a queued download, the image quality in reader requests, and the cache files on disk.
 * Switch states are read from the resource id their drawable was created from. Server-side effects
 * are read from the BackendServer stub's request log. The rules test reads the ActivityNavigator
 * checks and BuildConfig.ISNETCANDOWN directly.
 */
package com.brimenex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brimenex.app.mainpage.activity.main.MainActivity;
import com.brimenex.app.mainpage.bean.ChapterBean;
import com.brimenex.app.mainpage.down.CartoonDownLoadService;
import com.brimenex.app.mainpage.down.DownCartoonBeanUtil;
import com.brimenex.app.mainpage.down.DownloadConfig;
import com.brimenex.app.webview.UserH5Activity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util2.ActivityNavigator;
import app.util2.FileUtil;
import netstate.BuildConfig;
import storage.StorageUtils;
import stubserver.BackendServer;

import static com.brimenex.app.AppSupport.asked;
import static com.brimenex.app.AppSupport.home;
import static com.brimenex.app.AppSupport.network;
import static com.brimenex.app.AppSupport.notifications;
import static com.brimenex.app.AppSupport.push;
import static com.brimenex.app.AppSupport.settleUntil;
import static com.brimenex.app.AppSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 16, jobs J50-J57: the settings, feedback and contact-us screens reached from the Mine tab. */
@RunWith(AppTestRunner.class)
public class SettingsJobsTest {

    @Test
    public void j50_pushSwitchIsKeptAndAPushIsNotShownWhileOff() throws Exception {
        MainActivity home = home();
        Activity settings = fromMine(home, R.id.rl_mine_setting);
        // Both switches start on.
        assertEquals(R.drawable.switch_on, switchImage(settings, R.id.iv_setting_get_message));
        AppSupport.click(settings.findViewById(R.id.iv_setting_get_message));
        // Finishing and reopening the screen makes the new value come from what was stored, not
        // from the old view.
        settings.finish();

        Activity again = fromMine(home, R.id.rl_mine_setting);
        assertEquals(R.drawable.switch_off, switchImage(again, R.id.iv_setting_get_message));
        // With the message switch off, a delivered push posts no notification at all.
        push("新章节", "第2话已更新", "{}");
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void j51_mobileDataSwitchIsKeptAndTheDownloadServiceFollowsIt() {
        MainActivity home = home();
        Activity settings = fromMine(home, R.id.rl_mine_setting);
        assertEquals(R.drawable.switch_on, switchImage(settings, R.id.iv_settings_net_down));
        AppSupport.click(settings.findViewById(R.id.iv_settings_net_down));
        settings.finish();
        Activity again = fromMine(home, R.id.rl_mine_setting);
        assertEquals(R.drawable.switch_off, switchImage(again, R.id.iv_settings_net_down));

        // the app opened again on Wi-Fi, then the phone moves to mobile data:
        // a chapter queued for download is paused at once
        network(ConnectivityManager.TYPE_WIFI);
        home();
        network(ConnectivityManager.TYPE_MOBILE);
        // The chapter is queued after the move to mobile data, with mobile downloads switched off.
        startDownload(101);
        // The expected state is 3; the download row is looked up by its chapter id as a string.
        assertEquals(3, DownCartoonBeanUtil.queryForChapterIdIdDownCartoonOneBean("101").getDownloadState());
    }

    @Test
    public void j52_imageQualityIsKeptAndTheReaderAsksForIt() {
        MainActivity home = home();
        Activity settings = fromMine(home, R.id.rl_mine_setting);
        // The default quality is "高清". The quality dialog's centre option is "普清", and tapping it
        // saves that choice.
        assertTrue(AppSupport.texts(settings.findViewById(R.id.tv_settings_net_quality)).contains("高清"));
        AppSupport.click(settings.findViewById(R.id.rl_settings_net_quality));
        Dialog quality = ShadowDialog.getLatestDialog();
        assertEquals("普清", AppSupport.text(quality.getWindow().getDecorView(), R.id.tv_cartoon_centre));
        AppSupport.click(quality.findViewById(R.id.tv_cartoon_centre));
        settings.finish();
        Activity again = fromMine(home, R.id.rl_mine_setting);
        assertTrue(AppSupport.texts(again.findViewById(R.id.tv_settings_net_quality)).contains("普清"));

        // the details screen opens the reader this way
        int before = BackendServer.get().requests().size();
        ActivityNavigator.toReadingActivity(again, "101", "1", false);
        ListView pages = AppSupport.next(again).findViewById(R.id.v_listview);
        // populateItems makes the ListView create its rows, which is when page images are
        // requested.
        shadowOf(pages).populateItems();
        settleUntil(() -> requestedSince(before, "GET /img/page/101/1.pngwp1"));
        assertTrue(requestedSince(before, "GET /img/page/101/1.pngwp1"));
        // The chosen quality shows in the image request: wp1 must appear and wp0 must not,
        // counting only requests since the reader opened.
        assertFalse(requestedSince(before, "wp0"));
    }

    @Test
    public void j53_clearCacheShowsTheSizeThenEmptiesTheCaches() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity home = home();
        File pic = fill(new File(StorageUtils.getPicDir(), "p.jpg"), 600 * 1024);
        File cache = fill(new File(StorageUtils.getCacheDir(), "c.dat"), 600 * 1024);
        // The files total 600 + 600 + 300 = 1500 KiB, and 1500 / 1024 = 1.46 MB. Glide's own cache
        // from the home screen may push the total up to 1.49.
        File glide = fill(new File(app.getCacheDir(), "image_manager_disk_cache/g.0"), 300 * 1024);
        Activity settings = fromMine(home, R.id.rl_mine_setting);
        // The size appears later, so the test waits for the text instead of reading it at once.
        settleUntil(() -> AppSupport.screen(settings).contains("1.4"));
        String size = AppSupport.texts(settings.findViewById(R.id.tv_setting_show_cache)).get(0);
        assertTrue(size, size.matches("1\\.4[6-9]MB")); // 1.46 MB put here, plus what Glide cached from the home screen

        AppSupport.click(settings.findViewById(R.id.rl_setting_show_cache));
        // Confirming the dialog clears the caches. All three files must be gone, and the size must
        // read "0.00 MB".
        AppSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        settleUntil(() -> AppSupport.screen(settings).contains("0.00 MB"));
        assertEquals("0.00 MB", AppSupport.texts(settings.findViewById(R.id.tv_setting_show_cache)).get(0));
        assertFalse(pic.exists() || cache.exists() || glide.exists());

        // measured while Glide's folder is missing, as before its first image, it stays missing
        File disk = glide.getParentFile();
        // deleteFile removes the Glide folder itself. Opening settings again measures the caches
        // and must not create it again.
        FileUtil.deleteFile(disk);
        assertFalse(disk.exists());
        Activity again = fromMine(home, R.id.rl_mine_setting);
        settleUntil(() -> AppSupport.screen(again).contains("0.00 MB"));
        assertFalse(disk.exists());
    }

    @Test
    public void j54_notificationPromptOpensSystemSettingsAndCancelIsRemembered() {
        // With notifications blocked, the home screen opens with a prompt.
        shadowOf(notifications()).setNotificationsEnabled(false);
        MainActivity home = home();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(AppSupport.texts(prompt.getWindow().getDecorView()).contains("检测到您没有打开通知权限，是否去打开"));
        AppSupport.click(prompt.findViewById(R.id.btn_confirm));
        Intent system = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        // Confirming opens the system's details page for this package.
        assertEquals(Uri.fromParts("package", home.getPackageName(), null), system.getData());

        home();
        Dialog again = ShadowDialog.getLatestDialog();
        // Confirming is not stored as an answer, so the next home screen asks again with a new
        // dialog.
        assertTrue("not answered yet, so it asks again", again != prompt && again.isShowing());
        AppSupport.click(again.findViewById(R.id.btn_cancel));
        assertFalse(again.isShowing());
        home();
        // No new dialog was created, so the latest dialog is still the cancelled one.
        assertTrue("cancel is remembered", ShadowDialog.getLatestDialog() == again);
    }

    @Test
    public void j55_feedbackTextIsSentAndAnEmptyOneRefused() {
        AppSupport.login("13807070551");
        Activity feedback = fromMine(home(), R.id.rl_mine_feedback);
        int posts = asked("POST /feedback");
        // An empty feedback is refused with a toast, and no POST reaches the server.
        AppSupport.click(feedback.findViewById(R.id.btn_post_feed));
        assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(posts, asked("POST /feedback"));

        ((EditText) feedback.findViewById(R.id.et_push_feed)).setText("阅读页偶尔白屏");
        AppSupport.click(feedback.findViewById(R.id.btn_post_feed));
        assertEquals(posts + 1, asked("POST /feedback"));
        // The radio button switches to the user's own list, which must hold the feedback just
        // sent.
        AppSupport.click(feedback.findViewById(R.id.rb_feedback_list));
        assertTrue(shown(feedback.findViewById(R.id.lv_discover_content)).contains("阅读页偶尔白屏"));
    }

    @Test
    public void j56_myFeedbackListShowsTheReplies() {
        AppSupport.login("13807070561");
        Activity feedback = fromMine(home(), R.id.rl_mine_feedback);
        ((EditText) feedback.findViewById(R.id.et_push_feed)).setText("希望增加夜间模式");
        AppSupport.click(feedback.findViewById(R.id.btn_post_feed));
        // The stub server answers that user's feedback, and the reopened screen fetches the list
        // with the reply.
        BackendServer.get().replyFeedback("13807070561", "已记录, 下个版本加入");

        Activity reopened = fromMine(home(), R.id.rl_mine_feedback);
        AppSupport.click(reopened.findViewById(R.id.rb_feedback_list));
        String rows = shown(reopened.findViewById(R.id.lv_discover_content)).toString();
        assertTrue(rows, rows.contains("希望增加夜间模式") && rows.contains("已记录, 下个版本加入"));
    }

    @Test
    public void j57_contactUsOpensItsPage() {
        Activity page = fromMine(home(), R.id.rl_mine_contact);
        assertTrue(page instanceof UserH5Activity);
        assertTrue(AppSupport.screen(page).contains("联系我们"));
        WebView web = page.findViewById(R.id.wv_h5);
        // The web view loads the contact URL from BuildConfig.
        assertEquals(BuildConfig.API_WEB_CONTACTUS_URL, shadowOf(web).getLastLoadedUrl());
    }

    // ---- rules ----------------------------------------------------------------------------------

    @Test
    public void settingSwitchesDecideMessagesAndMobileDownloads() {
        MainActivity home = home();
        // Both checks start true, and ISNETCANDOWN starts true.
        assertTrue("rows start open", ActivityNavigator.isCanGetMessage() && ActivityNavigator.isCanMobileNetDownTwo(home));
        assertTrue(BuildConfig.ISNETCANDOWN);
        Activity settings = fromMine(home, R.id.rl_mine_setting);
        AppSupport.click(settings.findViewById(R.id.iv_setting_get_message));
        AppSupport.click(settings.findViewById(R.id.iv_settings_net_down));
        assertFalse(ActivityNavigator.isCanGetMessage());
        assertFalse(BuildConfig.ISNETCANDOWN);
        assertFalse(ActivityNavigator.isCanMobileNetDownTwo(home));
        // isCanMobileNetDown also leaves toasts: the mobile-download one and, because no one is
        // logged in, the login one.
        assertFalse(ActivityNavigator.isCanMobileNetDown(home));
        assertTrue(ShadowToast.showedToast("您设置了移动网络不能下载") && ShadowToast.showedToast("登录之后才能下载"));

        // Turning the mobile switch on again sets both checks back to true.
        AppSupport.click(settings.findViewById(R.id.iv_settings_net_down));
        assertTrue(BuildConfig.ISNETCANDOWN);
        assertTrue(ActivityNavigator.isCanMobileNetDownTwo(home));
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Opens the Mine tab and taps one of its rows; returns the screen it opened. */
    private static Activity fromMine(MainActivity home, int row) {
        // Tab 3 is Mine; open taps the row with this id and returns the screen it started.
        AppSupport.click(AppSupport.tab(home, 3));
        return AppSupport.open(home, row);
    }

    private static int switchImage(Activity settings, int id) {
        // getCreatedFromResId tells on from off by the drawable resource the image was made from.
        return shadowOf(((ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** What the download screen sends the service for one chapter (DownloadServiceHelper.addBean). */
    private static void startDownload(int chapterId) {
        // Gson accepts the unquoted keys. The comic id is chapterId / 100, so chapter 101 belongs
        // to comic 1, also sent as the book id "1".
        ChapterBean chapter = new Gson().fromJson("{id:" + chapterId + ", comicid:" + chapterId / 100 + "}", ChapterBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonDownLoadService.class);
        intent.setAction(DownloadConfig.getConfig().getAction());
        intent.putExtra(DownloadConfig.KEY_BOOK_ALL_BEAN, (Serializable) new ArrayList<>(Collections.singletonList(chapter)));
        intent.putExtra(DownloadConfig.KEY_BOOK_ID, "" + chapterId / 100);
        intent.putExtra(DownloadConfig.KEY_OPERATING_STATE, -1);
        // The service is created and started once with flags 0 and start id 1, as the system would
        // do for this intent.
        Robolectric.buildService(CartoonDownLoadService.class, intent).create().startCommand(0, 1);
        AppSupport.settle();
    }

    private static File fill(File file, int bytes) throws IOException {
        // The parent folders are made first, since the Glide folder may not exist yet. The file is
        // filled with zero bytes of the given length.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private static boolean requestedSince(int from, String part) {
        List<String> all = BackendServer.get().requests();
        // Only requests logged from index from onward are searched, and any request containing the
        // part counts.
        for (String request : all.subList(from, all.size())) {
            if (request.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
