package com.brimenex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimenex.app.loginpage.activity.LoginActivity;
import com.brimenex.app.mainpage.activity.cartoon.CartoonDetailsActivity;
import com.brimenex.app.mainpage.activity.main.MainActivity;
import com.brimenex.app.mainpage.activity.mine.SoftwareSettingActivity;
import com.brimenex.app.mainpage.activity.share.ShareActivity;
import com.brimenex.app.publichttp.OkhttpHelper;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 comic details, J11 collect, J12 share. A tall screen lays every list row out, as a user would scroll to it. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ComicJobsTest {

    @Test
    public void comicDetailsShowTheComicAndOpenItsScreens() {
        MainActivity home = AppSupport.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        settle();
        Activity detail = open(home, tappable(home, "星河旅人"));
        String s = AppSupport.screen(detail);
        assertTrue(s, s.contains("星河旅人 | 林一舟 | #科幻#  #冒险#"));
        assertTrue(s, s.contains("少年驾驶旧飞船穿越星河"));
        assertTrue(s, s.indexOf("开篇就很有感觉!") < s.indexOf("飞船画得好细致。"));
        assertTrue(s, s.contains("相似推荐 | 剑与晚风"));
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_cartoon_detail_bg)).getDrawable());

        tap(detail.findViewById(R.id.rb_cartoon_choose_title));
        assertTrue(AppSupport.screen(detail), AppSupport.screen(detail).contains("共5话 | 正序 | 1—启航"));
        tap(detail.findViewById(R.id.tv_cartoon_show_sort));
        assertTrue(AppSupport.screen(detail), AppSupport.screen(detail).contains("倒序 | 5—追兵"));
        assertEquals("CartoonReadActivity", opened(detail, tappable(detail, "1—启航")));
        assertEquals("ChooseCartoonChapterDownActivity", opened(detail, detail.findViewById(R.id.tv_cartoon_detail_down)));

        tap(detail.findViewById(R.id.rb_cartoon_detail_title));
        assertEquals("AllTopicActivity", opened(detail, tappable(detail, "查看全部评论")));
        assertEquals("LoginActivity", opened(detail, tappable(detail, "发表评论")));
        assertEquals("CartoonDetailsActivity", opened(detail, tappable(detail, "剑与晚风")));
    }

    @Test
    public void collectAddsTheComicToTheBookshelfAndRemovesIt() {
        login("13802020011");
        Activity detail = detail("2");
        TextView count = detail.findViewById(R.id.tv_cartoon_detail_collect_show);
        int before = Integer.parseInt(count.getText().toString().replace("人收藏", ""));

        tap(detail.findViewById(R.id.ll_cartoon_state));
        assertCollected(detail, true);
        assertEquals((before + 1) + "人收藏", count.getText().toString());
        assertTrue(bookshelf().contains("剑与晚风"));

        tap(detail.findViewById(R.id.ll_cartoon_state));
        assertCollected(detail, false);
        assertEquals(before + "人收藏", count.getText().toString());
        assertFalse(bookshelf().contains("剑与晚风"));
    }

    @Test
    public void collectAsksToLogInAndWorksFromTheReaderAndItsExitPrompt() {
        Activity detail = detail("3");
        assertEquals("LoginActivity", opened(detail, detail.findViewById(R.id.ll_cartoon_state)));
        Activity reader = open(detail, detail.findViewById(R.id.ll_cartoon_detail_char_show));
        assertEquals("LoginActivity", opened(reader, reader.findViewById(R.id.ll_read_img_collect)));

        login("13802020012");
        TextView button = reader.findViewById(R.id.tv_read_img_collect);
        tap(reader.findViewById(R.id.ll_read_img_collect));
        assertEquals(R.drawable.icon_read_collect_ture, shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId());
        tap(reader.findViewById(R.id.ll_read_img_collect));
        assertEquals(R.drawable.icon_read_collect_flase, shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId());

        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        tap(prompt.findViewById(R.id.btn_confirm));
        assertTrue(reader.isFinishing());
        assertCollected(detail("3"), true);
    }

    @Test
    public void sharingAComicThroughWeChatCountsForTheShareTask() {
        login("13802020013");
        Activity detail = detail("1");
        Activity sheet = open(detail, detail.findViewById(R.id.tv_cartoon_detail_share));
        assertEquals("微信 | 朋友圈 | QQ | QQ空间 | 微博 | 取消", AppSupport.screen(sheet));
        Activity task = open(sheet, sheet.findViewById(R.id.img_share_we_chat));
        assertTrue(sheet.isFinishing());
        assertTrue(AppSupport.screen(task), AppSupport.screen(task).contains("分享1次漫画"));
    }

    @Test
    public void everyShareChannelAnswersAndOnlyComicSharesAreReported() {
        login("13802020014");
        Activity detail = detail("1");
        Activity reader = open(detail, tappable(detail, "阅读第1话"));
        int[] channels = {R.id.img_share_qq, R.id.img_share_zone, R.id.img_share_wei_bo, R.id.img_share_we_chat_friend};
        for (int channel : channels) {
            int before = shares();
            share(reader, reader.findViewById(R.id.ll_read_img_share), channel);
            assertEquals(before + 1, shares());
        }
        int before = shares();
        WXAPIFactory.setAnswerForTest(-2);
        try {
            share(reader, reader.findViewById(R.id.ll_read_img_share), R.id.img_share_we_chat);
        } finally {
            WXAPIFactory.setAnswerForTest(0);
        }
        Activity settings = AppSupport.start(SoftwareSettingActivity.class, new Intent());
        share(settings, settings.findViewById(R.id.rl_settings_share_friend), R.id.img_share_we_chat);
        assertEquals(before, shares());
    }

    /** Opens the share sheet, picks the channel, checks the sheet closes, and lets Android destroy it. */
    private static void share(Activity from, View shareButton, int channel) {
        while (shadowOf(from).getNextStartedActivity() != null) { }
        tap(shareButton);
        ActivityController<ShareActivity> sheet = Robolectric.buildActivity(ShareActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        settle();
        tap(sheet.get().findViewById(channel));
        assertTrue(sheet.get().isFinishing());
        sheet.pause().stop().destroy();
    }

    private static void assertCollected(Activity detail, boolean collected) {
        assertEquals(collected ? "已收藏" : "收藏", ((TextView) detail.findViewById(R.id.tv_cartoon_detail_collect)).getText().toString());
        ImageView icon = detail.findViewById(R.id.iv_cartoon_detail_collect);
        assertEquals(collected ? R.drawable.icon_is_collect : R.drawable.icon_collect, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** The comics the 书架 tab lists. */
    private static String bookshelf() {
        MainActivity home = AppSupport.start(MainActivity.class, new Intent().putExtra("to_page", 2));
        settle();
        return String.join(" | ", AppSupport.texts(home.findViewById(R.id.gv_book_rack)));
    }

    /** Successful shares the app has reported to the server so far. */
    private static int shares() {
        return Collections.frequency(BackendServer.get().requests(), "POST /share/success");
    }

    private static Activity detail(String comicId) {
        Activity detail = AppSupport.start(CartoonDetailsActivity.class, new Intent().putExtra("to_cartoon_id", comicId));
        settle();
        return detail;
    }

    private static void login(String mobile) {
        LoginActivity login = AppSupport.start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edit_tel)).setText(mobile);
        tap(login.findViewById(R.id.edit_get_verification_code));
        ((EditText) login.findViewById(R.id.edit_set_verification_code)).setText(BackendServer.get().smsCode(mobile));
        tap(login.findViewById(R.id.btn_login));
    }

    private static void tap(View view) {
        view.performClick();
        settle();
    }

    /** AppSupport.settle until the app's OkHttp calls are done too (their answers come on OkHttp's own threads). */
    private static void settle() {
        Dispatcher d;
        try {
            Field client = OkhttpHelper.class.getDeclaredField("client");
            client.setAccessible(true);
            d = ((OkHttpClient) client.get(OkhttpHelper.getInstance())).dispatcher();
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

    /** Taps the view and opens the screen that the tap asked for. */
    private static Activity open(Activity from, View view) {
        while (shadowOf(from).getNextStartedActivity() != null) { }
        tap(view);
        Activity next = AppSupport.next(from);
        settle();
        return next;
    }

    /** Taps the view; the simple name of the screen the tap asked for. */
    private static String opened(Activity from, View view) {
        while (shadowOf(from).getNextStartedActivity() != null) { }
        tap(view);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The text on screen, or what a tap on it reaches: the tappable view around it (a list row), else the nearest one beside it (the cover above a title). */
    private static View tappable(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        if (found == null) throw new AssertionError("no " + text + " on " + AppSupport.screen(activity));
        for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) return v;
        }
        for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View c = clickable(v);
            if (c != null) return c;
        }
        throw new AssertionError(text + " can't be tapped");
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }
}
