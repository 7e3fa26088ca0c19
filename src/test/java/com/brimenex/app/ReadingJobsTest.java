/*
 * Exercises the chapter reader end to end. Each test opens CartoonReadActivity either from a
 * comic's details screen or directly with the extras readIntent builds. It drives the reader with
 * taps at fractions of the screen and reads back what it shows through the list or pager adapter,
 * the danmaku view and the left compound drawables. Expected pages are built by pageUrls and
 * concat as host/img/page/<chapter>/<n>.png, and chapter ids carry the comic in their hundreds, as
 * in 201 for comic 2. Coin and diamond balances come from BackendServer and request counts from
 * AppSupport.asked. Settings such as page mode, tap-to-turn and bullets outlive one reader and are
 * checked in the next, so each reader is left through close first.
 */
package com.brimenex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brimenex.app.loginpage.activity.LoginActivity;
import com.brimenex.app.mainpage.activity.cartoon.CartoonBuyDialogActivity;
import com.brimenex.app.mainpage.activity.cartoon.CartoonDetailsActivity;
import com.brimenex.app.mainpage.activity.cartoon.CartoonReadActivity;
import com.brimenex.app.mainpage.activity.main.MainActivity;
import com.brimenex.app.mainpage.adapter.CartoonViewPageReadImgAdapter;
import com.brimenex.app.mainpage.bean.ReadModel;
import com.brimenex.app.mainpage.down.DownCartoonBean;
import com.brimenex.app.mainpage.down.DownCartoonBeanUtil;
import com.brimenex.app.mainpage.activity.mine.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;
import netstate.BuildConfig;
import stubserver.BackendServer;

import static com.brimenex.app.AppSupport.asked;
import static com.brimenex.app.AppSupport.back;
import static com.brimenex.app.AppSupport.call;
import static com.brimenex.app.AppSupport.click;
import static com.brimenex.app.AppSupport.detail;
import static com.brimenex.app.AppSupport.login;
import static com.brimenex.app.AppSupport.next;
import static com.brimenex.app.AppSupport.settle;
import static com.brimenex.app.AppSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J13-J18: reading a chapter, progress, mode and display, paid chapters, bullet comments. */
@RunWith(AppTestRunner.class)
public class ReadingJobsTest {

    // ---- J13 read a chapter

    @Test
    public void readChapterJob() {
        // Comic 2 opens at chapter 201, scrolled as a list, with four pages.
        CartoonReadActivity reader = fromDetail("2");
        assertEquals(View.VISIBLE, reader.findViewById(R.id.v_listview).getVisibility());
        assertEquals(pageUrls(201, 4), pages(reader));
        // A centre tap shows the menu layer, which names the current chapter.
        tap(reader, 0.5f, 0.5f);
        assertTrue(AppSupport.screen(reader).contains("第1话 渡口"));
        click(reader.findViewById(R.id.tv_read_img_next_chapter));
        assertTrue(AppSupport.screen(reader).contains("第2话 狐狸"));
        // Moving to the next chapter appends its pages after the current ones instead of replacing
        // them.
        assertEquals(concat(pageUrls(201, 4), pageUrls(202, 4)), pages(reader));
    }

    @Test
    public void backLeavesTheReaderWhenItsChapterDidNotLoad() {
        login("13803030020");
        // Chapter 999 of comic 1 loads no pages; a single back still has to finish the reader.
        CartoonReadActivity reader = open("999", "1");
        AppSupport.back(reader);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void previousAndNextStopAtTheComicsEnds() {
        CartoonReadActivity reader = open("601", "6");
        tap(reader, 0.5f, 0.5f);
        // 601 is comic 6's first chapter, so going back only shows a toast.
        click(reader.findViewById(R.id.tv_read_img_old_chapter));
        assertEquals("没有上一话了", ShadowToast.getTextOfLatestToast());
        click(reader.findViewById(R.id.tv_read_img_next_chapter));
        // The first press loads 602; the second finds no later chapter and shows a toast. Each
        // chapter's pages appear once.
        click(reader.findViewById(R.id.tv_read_img_next_chapter));
        assertEquals("没有下一话了", ShadowToast.getTextOfLatestToast());
        assertEquals(concat(pageUrls(601, 4), pageUrls(602, 4)), pages(reader));
        close(reader);

        CartoonReadActivity last = open("602", "6");
        tap(last, 0.5f, 0.5f);
        // Opening at the last chapter and going back puts 601's pages before 602's, keeping
        // reading order.
        click(last.findViewById(R.id.tv_read_img_old_chapter));
        assertTrue(AppSupport.screen(last).contains("第1话 草莓"));
        assertEquals(concat(pageUrls(601, 4), pageUrls(602, 4)), pages(last));
    }

    @Test
    public void downloadedChapterReadsItsFilesAndOneWithoutFilesReadsOnline() throws Exception {
        List<String> files = download(301, 3, 4);
        int asked = asked("/chapter/301");
        CartoonReadActivity reader = open("301", "3");
        assertEquals(files, pages(reader));
        // An unchanged count shows a finished download is read from its files with no /chapter/301
        // request.
        assertEquals(asked, asked("/chapter/301"));
        tap(reader, 0.5f, 0.5f);
        assertTrue(AppSupport.screen(reader).contains("第1话"));
        close(reader);

        List<String> gone = download(302, 3, 4);
        for (String f : gone) {
            new File(f).delete();
        }
        // With its page files and the folder named by its id gone, chapter 302 must be read
        // online. Its download row is removed as well, as the null query below checks.
        new File(BuildConfig.DOWNFILE(), "302").delete();
        CartoonReadActivity online = open("302", "3");
        assertEquals(pageUrls(302, 4), pages(online));
        assertNull(DownCartoonBeanUtil.queryForChapterIdIdDownCartoonOneBean("302"));
    }

    // ---- J14 reading progress

    @Test
    public void readingProgressJob() {
        login("13803030014");
        CartoonDetailsActivity detail = detail("4");
        click(detail.findViewById(R.id.ll_cartoon_detail_char_show));
        // Built through a controller so the reader's pause, stop and destroy can be driven below.
        ActivityController<CartoonReadActivity> reading = readerFrom(detail);
        CartoonReadActivity reader = reading.get();
        for (int i = 0; i < 3; i++) {
            tap(reader, 0.85f, 0.85f);
        }
        // Three taps at the lower right leave the list's first visible row at 2.
        assertEquals(2, ((ListView) reader.findViewById(R.id.v_listview)).getFirstVisiblePosition());
        close(reader);
        // The progress checks below depend on the reader going through its full teardown.
        reading.pause().stop().destroy();
        settle();
        back(detail);

        // TO_PAGE 2 opens home on the shelf page. rb_discover_title picks its history list, and
        // the one-second idle lets that list load.
        Intent toShelf = new Intent(Intent.ACTION_MAIN).putExtra(MainActivity.TO_PAGE, 2);
        MainActivity home = start(MainActivity.class, toShelf);
        click(home.findViewById(R.id.rb_discover_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        ListView history = home.findViewById(R.id.lv_discover_content);
        // The shown rows are joined so a failing check prints what the shelf held.
        String shelf = String.join(" | ", AppSupport.shown(history));
        assertTrue(shelf, shelf.contains("猫咪侦探社") && shelf.contains("续看第1话"));

        CartoonDetailsActivity again = detail("4");
        assertTrue(AppSupport.screen(again).contains("续看第1话"));
        click(again.findViewById(R.id.ll_cartoon_detail_char_show));
        CartoonReadActivity resumed = readerFrom(again).get();
        // Resuming from the details screen must return to row 2, the position left above.
        assertEquals(2, ((ListView) resumed.findViewById(R.id.v_listview)).getFirstVisiblePosition());
    }

    @Test
    public void loggedOutProgressStaysOnThePhone() {
        // Baseline count; a reader opened without login must send no /history/add. The details
        // screen must still offer 续看第1话 from what the phone kept.
        int sent = asked("/history/add");
        ActivityController<CartoonReadActivity> reading = controller(readIntent("701", "7"));
        tap(reading.get(), 0.85f, 0.85f);
        tap(reading.get(), 0.85f, 0.85f);
        close(reading.get());
        reading.pause().stop().destroy();
        settle();
        assertEquals(sent, asked("/history/add"));
        assertTrue(AppSupport.screen(detail("7")).contains("续看第1话"));
    }

    // ---- J15 mode and display

    @Test
    public void modeAndDisplayJob() {
        CartoonReadActivity reader = fromDetail("6");
        tap(reader, 0.5f, 0.5f);
        click(reader.findViewById(R.id.ll_read_img_set));
        String layer = AppSupport.screen(reader);
        assertTrue(layer, layer.contains("亮度") && layer.contains("翻页阅读"));
        // Switching to page mode hides the list and shows the pager with the same four pages of
        // 601.
        click(reader.findViewById(R.id.tv_read_img_left_or_right_mark));
        ViewPager pager = reader.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.v_listview).getVisibility());
        assertEquals(pageUrls(601, 4), pages(reader));
        assertEquals(R.drawable.icon_landscape_page_true, icon(reader, R.id.tv_read_img_left_or_right_mark));
        ((SeekBar) reader.findViewById(R.id.seekbar_light)).setProgress(51);
        assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        // tv_to_page toggles tap-to-turn; off shows the switch_off icon.
        click(reader.findViewById(R.id.tv_to_page));
        assertEquals(R.drawable.switch_off, icon(reader, R.id.tv_to_page));

        click(reader.findViewById(R.id.tv_read_img_next_chapter));
        assertEquals(concat(pageUrls(601, 4), pageUrls(602, 4)), pages(reader));
        // Brightness survives the move to the next chapter.
        assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        close(reader);

        // A new reader reopens in page mode with tap-to-turn off, so both choices were saved.
        CartoonReadActivity nextTime = open("602", "6");
        assertEquals(View.VISIBLE, nextTime.findViewById(R.id.pager).getVisibility());
        assertEquals(R.drawable.switch_off, icon(nextTime, R.id.tv_to_page));
    }

    @Test
    public void pageModeTurnsOnSideTapsOnlyWhenTapToTurnIsOnAndStripComicsStayScrolled() {
        CartoonReadActivity strip = open("101", "1");
        tap(strip, 0.5f, 0.5f);
        click(strip.findViewById(R.id.ll_read_img_set));
        click(strip.findViewById(R.id.tv_read_img_left_or_right_mark));
        // Strip comics such as comic 1 refuse page mode with a toast and stay in the list.
        assertEquals("条漫不能翻页", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, strip.findViewById(R.id.v_listview).getVisibility());
        close(strip);

        CartoonReadActivity reader = open("201", "2");
        tap(reader, 0.5f, 0.5f);
        click(reader.findViewById(R.id.ll_read_img_set));
        click(reader.findViewById(R.id.tv_read_img_left_or_right_mark));
        ViewPager pager = reader.findViewById(R.id.pager);
        // The centre tap closes the layer, then a tap at the right side turns to item 1.
        tap(reader, 0.5f, 0.5f);
        tap(reader, 0.85f, 0.5f);
        assertEquals(1, pager.getCurrentItem());
        tap(reader, 0.5f, 0.5f);
        click(reader.findViewById(R.id.tv_to_page));
        // With tap-to-turn now off, the right-side tap leaves the pager on item 1.
        tap(reader, 0.5f, 0.5f);
        tap(reader, 0.85f, 0.5f);
        assertEquals(1, pager.getCurrentItem());
        close(reader);

        // a strip comic opens scrolled while page mode stays the choice for the others
        CartoonReadActivity strip2 = open("102", "1");
        assertEquals(View.VISIBLE, strip2.findViewById(R.id.v_listview).getVisibility());
        close(strip2);
        assertEquals(View.VISIBLE, open("202", "2").findViewById(R.id.pager).getVisibility());
    }

    // ---- J16 paid chapter

    @Test
    public void paidChapterJob() {
        String phone = "13803030016";
        login(phone);
        // Comic 7 starts at chapter 701 with five pages; its second chapter is paid.
        CartoonReadActivity reader = fromDetail("7");
        tap(reader, 0.5f, 0.5f);
        click(reader.findViewById(R.id.tv_read_img_next_chapter));
        Activity unlock = next(reader);
        assertTrue(unlock instanceof CartoonBuyDialogActivity);
        String dialog = AppSupport.screen(unlock);
        // The unlock screen shows the price of 25 and the balance of 100.
        assertTrue(dialog, dialog.contains("25金币") && dialog.contains("100金币") && dialog.contains("解锁"));
        click(unlock.findViewById(R.id.tv_cartoon_pay_btn));
        assertTrue(unlock.isFinishing());
        // Unlocking spends 25 of the 100 coins, leaving 75. The reader then shows chapter 2 after
        // 701's pages.
        assertEquals(75, BackendServer.get().coins(phone));
        assertTrue(AppSupport.screen(reader).contains("第2话 灯塔"));
        assertEquals(concat(pageUrls(701, 5), pageUrls(702, 4)), pages(reader));
    }

    @Test
    public void unlockBranchesAutoBuyRechargeLeavingAndDiamonds() {
        String phone = "13803030017";
        login(phone);
        // Chapter 503 is paid, so opening it starts the unlock screen at once.
        CartoonReadActivity reader = open("503", "5");
        Activity unlock = next(reader);
        ((CheckBox) unlock.findViewById(R.id.cb_cartoon_auto_buy)).setChecked(true);
        click(unlock.findViewById(R.id.tv_cartoon_pay_btn));
        // Buying 503 with auto-buy checked leaves 60 coins.
        assertEquals(60, BackendServer.get().coins(phone));
        tap(reader, 0.5f, 0.5f);
        click(reader.findViewById(R.id.tv_read_img_next_chapter));
        // With auto-buy on, the next paid chapter is bought with no unlock screen. It costs 40 of
        // the 60 coins, leaving 20.
        assertNull(shadowOf(reader).getNextStartedActivity());
        assertEquals(20, BackendServer.get().coins(phone));
        assertEquals(concat(pageUrls(503, 4), pageUrls(504, 5)), pages(reader));
        close(reader);

        CartoonReadActivity poor = open("104", "1");
        // Chapter 104 is paid too, and this user's coins can't cover it, so the started unlock
        // intent is launched by hand.
        Intent asked = shadowOf(poor).getNextStartedActivity();
        Activity dialog = start(CartoonBuyDialogActivity.class, asked);
        assertTrue(AppSupport.screen(dialog).contains("充值并解锁"));
        click(dialog.findViewById(R.id.tv_cartoon_pay_btn));
        // Paying short starts the recharge screen instead of unlocking.
        assertEquals(RechargeActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Backing out of the unlock screen hands its result to the reader, which then finishes
        // without the chapter.
        shadowOf(poor).receiveResult(asked, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        settle();
        assertTrue(poor.isFinishing());

        BackendServer.get().addDiamonds(phone, 50);
        CartoonReadActivity rich = open("104", "1");
        // With 50 diamonds added, unlocking 104 spends 30 of them, leaving 20, and shows its four
        // pages.
        click(next(rich).findViewById(R.id.tv_cartoon_pay_btn));
        assertEquals(20, BackendServer.get().diamonds(phone));
        assertEquals(pageUrls(104, 4), pages(rich));
    }

    // ---- J17 bullet comments

    @Test
    public void bulletToggleJob() {
        CartoonReadActivity reader = fromDetail("1");
        // Chapter 101 carries one bullet, shown while bullets are on.
        assertEquals(Collections.singletonList("来了来了"), bullets(reader));
        assertEquals(R.drawable.icon_read_img_rectangle, icon(reader, R.id.tv_layer_bullet_screen));
        tap(reader, 0.5f, 0.5f);
        click(reader.findViewById(R.id.tv_layer_bullet_screen));
        assertEquals(R.drawable.icon_read_img_no_rectangle, icon(reader, R.id.tv_layer_bullet_screen));
        close(reader);

        // The hidden setting carries over: the next reader starts with no bullets until they are
        // switched back on.
        CartoonReadActivity nextTime = open("101", "1");
        assertEquals(R.drawable.icon_read_img_no_rectangle, icon(nextTime, R.id.tv_layer_bullet_screen));
        assertTrue(bullets(nextTime).isEmpty());
        tap(nextTime, 0.5f, 0.5f);
        click(nextTime.findViewById(R.id.tv_layer_bullet_screen));
        assertEquals(Collections.singletonList("来了来了"), bullets(nextTime));
    }

    // ---- J18 send a bullet

    @Test
    public void sendBulletJob() throws Exception {
        login("13803030018");
        CartoonReadActivity reader = fromDetail("3");
        tap(reader, 0.5f, 0.5f);
        EditText input = reader.findViewById(R.id.et_cartoon_post_comment);
        input.setText("天台见");
        click(reader.findViewById(R.id.tv_cartoon_post_comment));
        // Sending clears the input.
        assertEquals("", input.getText().toString());
        assertTrue(bullets(reader).contains("天台见"));
        // read on into the next chapter: a bullet sent there is stored on it
        click(reader.findViewById(R.id.tv_read_img_next_chapter));
        input.setText("下一话见");
        click(reader.findViewById(R.id.tv_cartoon_post_comment));
        close(reader);
        assertTrue(bullets(open("301", "3")).contains("天台见"));
        // The server lists each chapter's bullets. A bullet sent after moving on is stored on 302,
        // not on the chapter the reader opened with.
        assertFalse(call("/bullet/list?chapterid=301", null).contains("下一话见"));
        assertTrue(call("/bullet/list?chapterid=302", null).contains("下一话见"));
    }

    @Test
    public void bulletNeedsLoginNetworkAndOneToFiftyCharacters() {
        CartoonReadActivity guest = open("302", "3");
        tap(guest, 0.5f, 0.5f);
        ((EditText) guest.findViewById(R.id.et_cartoon_post_comment)).setText("你好");
        click(guest.findViewById(R.id.tv_cartoon_post_comment));
        // A guest's send starts the login screen instead of posting.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        close(guest);

        login("13803030019");
        CartoonReadActivity reader = open("302", "3");
        tap(reader, 0.5f, 0.5f);
        EditText input = reader.findViewById(R.id.et_cartoon_post_comment);
        View send = reader.findViewById(R.id.tv_cartoon_post_comment);
        // Baseline count: the empty, too-long and offline sends below must not post.
        int sent = asked("/bullet/add");
        click(send);
        assertEquals("请输入弹幕", ShadowToast.getTextOfLatestToast());
        // 51 characters, one past the limit named in the toast.
        input.setText(repeat("长", 51));
        click(send);
        assertEquals("最多输入50字", ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is read as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(send);
        assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, asked("/bullet/add"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Exactly 50 characters with the network back is accepted and posted once.
        input.setText(repeat("长", 50));
        click(send);
        assertEquals(sent + 1, asked("/bullet/add"));
        assertTrue(bullets(reader).contains(repeat("长", 50)));
    }

    // ---- helpers

    /** Leaves the reader by the back key, not saving the comic to the shelf when asked. */
    private static void close(Activity reader) {
        // Clears the latest dialog so the loop only stops on a dialog this back press produced.
        ShadowDialog.reset();
        // Up to three back presses, stopping once the reader finishes or a dialog appears.
        for (int i = 0; i < 3 && !reader.isFinishing() && ShadowDialog.getLatestDialog() == null; i++) {
            reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            settle();
        }
        if (!reader.isFinishing()) {
            // A dialog is showing here; cancelling it leaves without saving the comic to the
            // shelf.
            click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        }
    }

    /** Opens the comic's details and taps its read button ("阅读第1话"). */
    private static CartoonReadActivity fromDetail(String comicId) {
        // AppSupport.open taps the read button and returns the activity it started.
        return (CartoonReadActivity) AppSupport.open(detail(comicId), R.id.ll_cartoon_detail_char_show);
    }

    /** The reader as a list of the downloaded or updated chapters opens it (ActivityNavigator.toReadingActivity). */
    private static Intent readIntent(String chapterId, String comicId) {
        return new Intent().putExtra("to_cartoon_id", comicId).putExtra("to_chapter_id", chapterId)
                .putExtra("is_continue", false).putExtra("is_from", 0).putExtra("is_from_update", false);
    }

    private static CartoonReadActivity open(String chapterId, String comicId) {
        return start(CartoonReadActivity.class, readIntent(chapterId, comicId));
    }

    private static ActivityController<CartoonReadActivity> controller(Intent intent) {
        // setup runs create, start and resume; settle lets pending work finish before the reader
        // is used.
        ActivityController<CartoonReadActivity> c = Robolectric.buildActivity(CartoonReadActivity.class, intent).setup();
        settle();
        return c;
    }

    /** The reader {@code from} opened, kept with its lifecycle so leaving it can be driven. */
    private static ActivityController<CartoonReadActivity> readerFrom(Activity from) {
        // Uses the intent the details screen started, so the reader gets the same extras the app
        // sent.
        return controller(shadowOf(from).getNextStartedActivity());
    }

    /** A tap at a fraction of the screen's width and height, then the double-tap wait passes. */
    private static void tap(Activity activity, float fx, float fy) {
        View root = activity.getWindow().getDecorView();
        // Fractions become pixels of the decor view, so 0.5, 0.5 is the centre and 0.85 the lower
        // or right side.
        float x = root.getWidth() * fx, y = root.getHeight() * fy;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling past the double-tap timeout lets each tap count as a single tap, so back-to-back
        // taps are not read as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 500));
        settle();
    }

    /** The page images of the shown list or pager, in order (chapter-end cards left out). */
    private static List<String> pages(Activity reader) {
        List<ReadModel> models = new ArrayList<>();
        ListView list = reader.findViewById(R.id.v_listview);
        // The visible view decides the source: the list adapter's items in scroll mode, otherwise
        // the pager adapter's data.
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                models.add((ReadModel) list.getAdapter().getItem(i));
            }
        } else {
            models.addAll(((CartoonViewPageReadImgAdapter) ((ViewPager) reader.findViewById(R.id.pager)).getAdapter()).getData());
        }
        List<String> names = new ArrayList<>();
        for (ReadModel m : models) {
            // Ad entries are skipped so results compare with pageUrls.
            if (!m.isAd()) {
                names.add(m.getName());
            }
        }
        return names;
    }

    private static List<String> pageUrls(int chapterId, int count) {
        List<String> urls = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // For example, pageUrls(201, 4) gives host/img/page/201/1.png through 4.png.
            urls.add(BackendServer.get().host() + "/img/page/" + chapterId + "/" + i + ".png");
        }
        return urls;
    }

    private static List<String> concat(List<String> a, List<String> b) {
        List<String> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    private static List<String> bullets(Activity reader) {
        List<String> texts = new ArrayList<>();
        // Collects the text of every bullet held by the danmaku view.
        for (BaseDanmaku d : ((DanmakuView) reader.findViewById(R.id.danmaku_view)).getDanmakus().getCollection()) {
            texts.add(d.text.toString());
        }
        return texts;
    }

    private static int icon(Activity activity, int textViewId) {
        // Returns the resource id of the left compound drawable, the icon at index 0.
        return shadowOf(((TextView) activity.findViewById(textViewId)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /**
     * Leaves a chapter as CartoonDownLoadService and OkhttpHelper.downImg do: each page in
     * DOWNFILE()/chapterId/index.jpeg and a finished DownCartoonBean row listing those files.
     */
    private static List<String> download(int chapterId, int comicId, int count) throws Exception {
        File dir = new File(BuildConfig.DOWNFILE(), "" + chapterId);
        dir.mkdirs();
        // Every page is written with the same image bytes, under names starting at 0.jpeg.
        byte[] page = Files.readAllBytes(new File("stubs/data/page.png").toPath());
        List<String> files = new ArrayList<>(), w = new ArrayList<>(), h = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File f = new File(dir, i + ".jpeg");
            Files.write(f.toPath(), page);
            files.add(f.getAbsolutePath());
            // Each page gets a width of 720 and a height of 1280.
            w.add("720");
            h.add("1280");
        }
        DownCartoonBean row = new DownCartoonBean();
        row.setBookid(comicId);
        row.setChapter_id(chapterId);
        // The last two digits of the id give the chapter number: 301 becomes 第1话 with sequence 1.
        row.setChapter_name("第" + (chapterId % 100) + "话");
        row.setSequence(chapterId % 100);
        row.setBook_name("放学后的天台");
        // State 4 is the finished state the reader looks for.
        row.setDownloadState(4);
        row.setIs_long(true);
        // Chapter 1 gets -1 as its previous chapter; other chapters point at id - 1, and every
        // chapter points at id + 1 as its next.
        row.setPrev_chapterid(chapterId % 100 == 1 ? -1 : chapterId - 1);
        row.setNext_chapterid(chapterId + 1);
        row.setUrls(files);
        row.setW(w);
        row.setH(h);
        DownCartoonBeanUtil.insertDownCartoonBean(row);
        return files;
    }

    private static String repeat(String s, int n) {
        // Builds s repeated n times, as in the 50- and 51-character bullets above.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }
}
