package com.brimenex.app;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brimenex.app.mainpage.activity.cartoon.CartoonReadActivity;
import com.brimenex.app.mainpage.activity.main.MainActivity;
import com.brimenex.app.mainpage.activity.mine.SoftwareSettingActivity;
import com.brimenex.app.mainpage.bean.ReadModel;
import com.brimenex.app.mainpage.down.CartoonDownLoadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import netstate.BuildConfig;
import stubserver.BackendServer;

import static com.brimenex.app.AppSupport.bound;
import static com.brimenex.app.AppSupport.click;
import static com.brimenex.app.AppSupport.login;
import static com.brimenex.app.AppSupport.network;
import static com.brimenex.app.AppSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloading chapters and managing them (J25, J26), with the download service run as Android runs it. */
@RunWith(AppTestRunner.class)
public class DownloadJobsTest {

    /** The one running download service, fed the intents the app starts it with. */
    private CartoonDownLoadService service;

    /**
     * Every test starts on wifi with a newly created service. Robolectric only records the intents
     * the app starts the service with, so runService and deliver hand them to this one instance.
     */
    @Before
    public void onWifi() {
        network(ConnectivityManager.TYPE_WIFI);
        service = Robolectric.buildService(CartoonDownLoadService.class).create().get();
    }

    @Test
    public void downloadChosenChaptersIntoTheDownloadFolder() {
        login("13804040001");
        Activity choose = chooser("2");
        click(choose.findViewById(R.id.tv_all));
        // chapters 3 and 4 are paid and not bought, so "all" is the two free ones
        assertTrue(AppSupport.screen(choose), AppSupport.screen(choose).contains("已选择2话"));
        click(choose.findViewById(R.id.tv_all_start));
        runService();
        Activity list = AppSupport.next(choose);

        assertEquals(Arrays.asList("[第1话, 4/4 完成]", "[第2话, 4/4 完成]"), rows(list));
        // Each chapter is saved as four page files in a folder named by chapter id under the
        // download folder.
        assertEquals(4, pages("201"));
        assertEquals(4, pages("202"));
        // The paid chapter 203 must not get a folder at all.
        assertFalse(new File(BuildConfig.DOWNFILE(), "203").exists());
    }

    @Test
    public void deleteADownloadAndReadADoneOneOffline() {
        login("13804040002");
        Activity list = download("6");
        click(list.findViewById(R.id.action_all));
        click(row(list, 1).findViewById(R.id.ll_cartoon_down_item));
        click(list.findViewById(R.id.tv_book_rack_del));
        // Hands over whatever intents the delete started before the rows are checked.
        runService();

        assertEquals(Arrays.asList("[第1话, 4/4 完成]"), rows(list));
        assertFalse(new File(BuildConfig.DOWNFILE(), "602").exists());
        assertEquals(4, pages("601"));

        // A second click leaves the mode the first one entered, so the row click below opens the
        // chapter instead of choosing it.
        click(list.findViewById(R.id.action_all));
        // With no connection the reader can only show what is on disk.
        network(-1);
        // Only requests made after this point are checked for chapter fetches.
        int asked = BackendServer.get().requests().size();
        click(row(list, 0).findViewById(R.id.ll_cartoon_down_item));
        Activity reader = AppSupport.next(list);

        assertTrue(reader instanceof CartoonReadActivity);
        ListAdapter shown = ((ListView) reader.findViewById(R.id.v_listview)).getAdapter();
        // The first page's name must be a path inside the chapter's download folder.
        assertTrue(((ReadModel) shown.getItem(0)).getName().startsWith(new File(BuildConfig.DOWNFILE(), "601").getPath()));
        assertFalse(BackendServer.get().requests().subList(asked, BackendServer.get().requests().size()).toString().contains("/chapter/"));
    }

    @Test
    public void pauseAndResumeAllOrOne() {
        login("13804040003");
        AppSupport.start(MainActivity.class, new Intent());
        // downloads only on wifi
        click(AppSupport.start(SoftwareSettingActivity.class, new Intent()).findViewById(R.id.iv_settings_net_down));
        Activity choose = chooser("4");
        click(choose.findViewById(R.id.tv_all));
        click(choose.findViewById(R.id.tv_all_start));
        // the phone leaves wifi before the service gets to work: it pauses everything
        network(ConnectivityManager.TYPE_MOBILE);
        runService();
        Activity list = AppSupport.next(choose);
        assertEquals(Arrays.asList("[第1话, 0/4 暂停]", "[第2话, 0/4 暂停]"), rows(list));

        // back on wifi: resume one
        network(ConnectivityManager.TYPE_WIFI);
        click(row(list, 1).findViewById(R.id.ll_cartoon_down_btn));
        runService();
        assertEquals(Arrays.asList("[第1话, 0/4 暂停]", "[第2话, 4/4 完成]"), rows(list));
        assertTrue(AppSupport.screen(list).contains("全部开始"));

        // start all, and the phone leaves wifi again: the waiting one pauses, the finished one stays done
        list.findViewById(R.id.ll_start).performClick();
        network(ConnectivityManager.TYPE_MOBILE);
        runService();
        assertEquals(Arrays.asList("[第1话, 0/4 暂停]", "[第2话, 4/4 完成]"), rows(list));
        // Back on wifi, so the next start is not paused at once.
        network(ConnectivityManager.TYPE_WIFI);

        // start all, and pause all while it runs
        list.findViewById(R.id.ll_start).performClick();
        // The intents are delivered without a settle, so the download is still running and the bar
        // reads 全部暂停.
        deliver();
        assertTrue(AppSupport.screen(list).contains("全部暂停"));
        list.findViewById(R.id.ll_all).performClick();
        runService();
        assertEquals(Arrays.asList("[第1话, 0/4 暂停]", "[第2话, 4/4 完成]"), rows(list));

        click(list.findViewById(R.id.ll_start));
        runService();
        assertEquals(Arrays.asList("[第1话, 4/4 完成]", "[第2话, 4/4 完成]"), rows(list));
        assertEquals(4, pages("401"));
    }

    @Test
    public void downloadNeedsLoginAndFollowsTheMobileDataSetting() {
        Activity choose = chooser("7");
        click(choose.findViewById(R.id.tv_all));
        click(choose.findViewById(R.id.tv_all_start));
        assertEquals("登录之后才能下载", ShadowToast.getTextOfLatestToast());
        // A null here means the app queued no service start at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        login("13804040004");
        AppSupport.start(MainActivity.class, new Intent());
        network(ConnectivityManager.TYPE_MOBILE);
        // downloading on mobile data is allowed until the setting is turned off; here one chosen chapter
        choose = chooser("1");
        GridView chapters = choose.findViewById(R.id.gv_book_rack);
        // Position 1 is 第2话, the only chapter chosen, as the row check below shows.
        click(chapters.getAdapter().getView(1, null, chapters).findViewById(R.id.layout_main));
        click(choose.findViewById(R.id.tv_all_start));
        runService();
        assertEquals(Arrays.asList("[第2话, 4/4 完成]"), rows(AppSupport.next(choose)));

        // Same toggle as above; on mobile data it now blocks the download with a toast.
        click(AppSupport.start(SoftwareSettingActivity.class, new Intent()).findViewById(R.id.iv_settings_net_down));
        choose = chooser("3");
        click(choose.findViewById(R.id.tv_all));
        click(choose.findViewById(R.id.tv_all_start));
        assertEquals("您设置了移动网络不能下载", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    // ---- helpers ------------------------------------------------------------------------------------------------

    /** Chooses all chapters of the comic, starts, and opens the download list once they are done. */
    private Activity download(String comicId) {
        Activity choose = chooser(comicId);
        click(choose.findViewById(R.id.tv_all));
        click(choose.findViewById(R.id.tv_all_start));
        runService();
        Activity list = AppSupport.next(choose);
        return list;
    }

    /** The comic's detail screen, then its download button: the chapter chooser. */
    private static Activity chooser(String comicId) {
        return AppSupport.open(AppSupport.detail(comicId), R.id.tv_cartoon_detail_down);
    }

    /** Hands every intent the app started the download service with to the running service, as Android does. */
    private void runService() {
        deliver();
        settle();
    }

    private void deliver() {
        Intent intent;
        // The queue is checked again after each intent, so intents started while one is handled
        // are delivered too.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Every intent is delivered with flags 0 and start id 1.
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** The download list's rows as the user reads them. */
    private static List<String> rows(Activity list) {
        ListView view = list.findViewById(R.id.lv_content);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // A row reads like "[第1话, 4/4 完成]": chapter title, pages done out of total, then
            // state.
            out.add(AppSupport.texts(bound(view, i)).toString());
        }
        return out;
    }

    private static View row(Activity list, int index) {
        return bound((ListView) list.findViewById(R.id.lv_content), index);
    }

    /** Page files saved for the chapter. */
    private static int pages(String chapterId) {
        String[] files = new File(BuildConfig.DOWNFILE(), chapterId).list();
        // list() gives null when the folder does not exist, which counts as no pages.
        return files == null ? 0 : files.length;
    }
}
