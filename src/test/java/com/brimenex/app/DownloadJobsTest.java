package com.brimenex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brimenex.app.loginpage.activity.LoginActivity;
import com.brimenex.app.mainpage.activity.cartoon.CartoonDetailsActivity;
import com.brimenex.app.mainpage.activity.cartoon.CartoonReadActivity;
import com.brimenex.app.mainpage.activity.main.MainActivity;
import com.brimenex.app.mainpage.activity.mine.SoftwareSettingActivity;
import com.brimenex.app.mainpage.bean.ReadModel;
import com.brimenex.app.mainpage.down.CartoonDownLoadService;
import com.brimenex.app.publichttp.OkhttpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dao.UserDao;
import netstate.BuildConfig;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.BackendServer;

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

    @Before
    public void onWifi() {
        network(ConnectivityManager.TYPE_WIFI);
        service = Robolectric.buildService(CartoonDownLoadService.class).create().get();
    }

    @Test
    public void downloadChosenChaptersIntoTheDownloadFolder() {
        login("13804040001");
        Activity choose = chooser("2");
        tap(choose.findViewById(R.id.tv_all));
        // chapters 3 and 4 are paid and not bought, so "all" is the two free ones
        assertTrue(AppSupport.screen(choose), AppSupport.screen(choose).contains("已选择2话"));
        tap(choose.findViewById(R.id.tv_all_start));
        runService();
        Activity list = AppSupport.next(choose);
        settle();

        assertEquals(Arrays.asList("[第1话, 4/4 完成]", "[第2话, 4/4 完成]"), rows(list));
        assertEquals(4, pages("201"));
        assertEquals(4, pages("202"));
        assertFalse(new File(BuildConfig.DOWNFILE(), "203").exists());
    }

    @Test
    public void deleteADownloadAndReadADoneOneOffline() {
        login("13804040002");
        Activity list = download("6");
        tap(list.findViewById(R.id.action_all));
        tap(row(list, 1).findViewById(R.id.ll_cartoon_down_item));
        tap(list.findViewById(R.id.tv_book_rack_del));
        runService();

        assertEquals(Arrays.asList("[第1话, 4/4 完成]"), rows(list));
        assertFalse(new File(BuildConfig.DOWNFILE(), "602").exists());
        assertEquals(4, pages("601"));

        tap(list.findViewById(R.id.action_all));
        network(-1);
        int asked = BackendServer.get().requests().size();
        tap(row(list, 0).findViewById(R.id.ll_cartoon_down_item));
        Activity reader = AppSupport.next(list);
        settle();

        assertTrue(reader instanceof CartoonReadActivity);
        ListAdapter shown = ((ListView) reader.findViewById(R.id.v_listview)).getAdapter();
        assertTrue(((ReadModel) shown.getItem(0)).getName().startsWith(new File(BuildConfig.DOWNFILE(), "601").getPath()));
        assertFalse(BackendServer.get().requests().subList(asked, BackendServer.get().requests().size()).toString().contains("/chapter/"));
    }

    @Test
    public void pauseAndResumeAllOrOne() {
        login("13804040003");
        AppSupport.start(MainActivity.class, new Intent());
        // downloads only on wifi
        tap(AppSupport.start(SoftwareSettingActivity.class, new Intent()).findViewById(R.id.iv_settings_net_down));
        Activity choose = chooser("4");
        tap(choose.findViewById(R.id.tv_all));
        tap(choose.findViewById(R.id.tv_all_start));
        // the phone leaves wifi before the service gets to work: it pauses everything
        network(ConnectivityManager.TYPE_MOBILE);
        runService();
        Activity list = AppSupport.next(choose);
        settle();
        assertEquals(Arrays.asList("[第1话, 0/4 暂停]", "[第2话, 0/4 暂停]"), rows(list));

        // back on wifi: resume one
        network(ConnectivityManager.TYPE_WIFI);
        tap(row(list, 1).findViewById(R.id.ll_cartoon_down_btn));
        runService();
        assertEquals(Arrays.asList("[第1话, 0/4 暂停]", "[第2话, 4/4 完成]"), rows(list));
        assertTrue(AppSupport.screen(list).contains("全部开始"));

        // start all, and pause all while it runs
        list.findViewById(R.id.ll_start).performClick();
        deliver();
        assertTrue(AppSupport.screen(list).contains("全部暂停"));
        list.findViewById(R.id.ll_all).performClick();
        runService();
        assertEquals(Arrays.asList("[第1话, 0/4 暂停]", "[第2话, 4/4 完成]"), rows(list));

        tap(list.findViewById(R.id.ll_start));
        runService();
        assertEquals(Arrays.asList("[第1话, 4/4 完成]", "[第2话, 4/4 完成]"), rows(list));
        assertEquals(4, pages("401"));
    }

    @Test
    public void downloadNeedsLoginAndFollowsTheMobileDataSetting() {
        Activity choose = chooser("7");
        tap(choose.findViewById(R.id.tv_all));
        tap(choose.findViewById(R.id.tv_all_start));
        assertEquals("登录之后才能下载", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        login("13804040004");
        AppSupport.start(MainActivity.class, new Intent());
        network(ConnectivityManager.TYPE_MOBILE);
        // downloading on mobile data is allowed until the setting is turned off; here one chosen chapter
        choose = chooser("1");
        GridView chapters = choose.findViewById(R.id.gv_book_rack);
        tap(chapters.getAdapter().getView(1, null, chapters).findViewById(R.id.layout_main));
        tap(choose.findViewById(R.id.tv_all_start));
        runService();
        assertEquals(Arrays.asList("[第2话, 4/4 完成]"), rows(AppSupport.next(choose)));

        tap(AppSupport.start(SoftwareSettingActivity.class, new Intent()).findViewById(R.id.iv_settings_net_down));
        choose = chooser("3");
        tap(choose.findViewById(R.id.tv_all));
        tap(choose.findViewById(R.id.tv_all_start));
        assertEquals("您设置了移动网络不能下载", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    // ---- helpers ------------------------------------------------------------------------------------------------

    /** Chooses all chapters of the comic, starts, and opens the download list once they are done. */
    private Activity download(String comicId) {
        Activity choose = chooser(comicId);
        tap(choose.findViewById(R.id.tv_all));
        tap(choose.findViewById(R.id.tv_all_start));
        runService();
        Activity list = AppSupport.next(choose);
        settle();
        return list;
    }

    /** The comic's detail screen, then its download button: the chapter chooser. */
    private static Activity chooser(String comicId) {
        Activity detail = AppSupport.start(CartoonDetailsActivity.class, new Intent().putExtra("to_cartoon_id", comicId));
        settle();
        tap(detail.findViewById(R.id.tv_cartoon_detail_down));
        Activity choose = AppSupport.next(detail);
        settle();
        return choose;
    }

    /** Hands every intent the app started the download service with to the running service, as Android does. */
    private void runService() {
        deliver();
        settle();
    }

    private void deliver() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** Phone login through the login screen; what it opens afterwards is not part of these jobs. */
    static void login(String mobile) {
        LoginActivity login = AppSupport.start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edit_tel)).setText(mobile);
        tap(login.findViewById(R.id.edit_get_verification_code));
        ((EditText) login.findViewById(R.id.edit_set_verification_code)).setText(BackendServer.get().smsCode(mobile));
        tap(login.findViewById(R.id.btn_login));
        assertTrue(UserDao.queryUserOne() != null);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** The download list's rows as the user reads them. */
    private static List<String> rows(Activity list) {
        ListView view = list.findViewById(R.id.lv_content);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            out.add(AppSupport.texts(view.getAdapter().getView(i, null, view)).toString());
        }
        return out;
    }

    private static View row(Activity list, int index) {
        ListView view = list.findViewById(R.id.lv_content);
        return view.getAdapter().getView(index, null, view);
    }

    /** Page files saved for the chapter. */
    private static int pages(String chapterId) {
        String[] files = new File(BuildConfig.DOWNFILE(), chapterId).list();
        return files == null ? 0 : files.length;
    }

    /** The device's active network: a ConnectivityManager type, or none for a negative value. */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    static void tap(View view) {
        view.performClick();
        settle();
    }

    /** AppSupport.settle until the app's OkHttp calls are done too (their answers come on OkHttp's own threads). */
    static void settle() {
        Dispatcher d;
        try {
            Field f = OkhttpHelper.class.getDeclaredField("client");
            f.setAccessible(true);
            d = ((OkHttpClient) f.get(OkhttpHelper.getInstance())).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long end = System.currentTimeMillis() + 10000;
        for (int calm = 0; calm < 2 && System.currentTimeMillis() < end; ) {
            boolean busy = d.runningCallsCount() + d.queuedCallsCount() > 0;
            AppSupport.settle();
            calm = busy ? 0 : calm + 1;
        }
    }
}
