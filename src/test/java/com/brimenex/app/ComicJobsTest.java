/*
 * Robolectric tests that drive a comic's detail screen through its details and chapter tabs,
 * collecting, and sharing, checking what is on screen, which screen each tap asks for and what the
 * stub backend records. The private `opened` helper captures the class a tap tried to start
 * without opening it, and `share` builds the share sheet from the intent the share button started,
 * so each flow can be checked one step at a time. Login state comes from `AppSupport.login`, and
 * share reports are counted with `asked("POST /share/success")` before and after each step.
 */
package com.brimenex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimenex.app.mainpage.activity.main.MainActivity;
import com.brimenex.app.mainpage.activity.mine.SoftwareSettingActivity;
import com.brimenex.app.mainpage.activity.share.ShareActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.brimenex.app.AppSupport.asked;
import static com.brimenex.app.AppSupport.back;
import static com.brimenex.app.AppSupport.click;
import static com.brimenex.app.AppSupport.detail;
import static com.brimenex.app.AppSupport.login;
import static com.brimenex.app.AppSupport.open;
import static com.brimenex.app.AppSupport.settle;
import static com.brimenex.app.AppSupport.started;
import static com.brimenex.app.AppSupport.tappable;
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
        MainActivity home = AppSupport.home();
        Activity detail = open(home, tappable(home, "星河旅人"));
        String s = AppSupport.screen(detail);
        assertTrue(s, s.contains("星河旅人 | 林一舟 | #科幻#  #冒险#"));
        assertTrue(s, s.contains("少年驾驶旧飞船穿越星河"));
        // Comments must appear in this order, the first one above the second.
        assertTrue(s, s.indexOf("开篇就很有感觉!") < s.indexOf("飞船画得好细致。"));
        assertTrue(s, s.contains("相似推荐 | 剑与晚风"));
        // The header background must hold a loaded image, not an empty view.
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_cartoon_detail_bg)).getDrawable());

        // The chapter tab starts in ascending order, so "1—启航" comes first among the 5 chapters.
        click(detail.findViewById(R.id.rb_cartoon_choose_title));
        assertTrue(AppSupport.screen(detail), AppSupport.screen(detail).contains("共5话 | 正序 | 1—启航"));
        // Tapping the sort label flips the list to descending, so chapter 5 "追兵" now leads.
        click(detail.findViewById(R.id.tv_cartoon_show_sort));
        assertTrue(AppSupport.screen(detail), AppSupport.screen(detail).contains("倒序 | 5—追兵"));
        // These taps only record the requested screen class, so the detail screen stays the
        // current one for the following steps.
        assertEquals("CartoonReadActivity", opened(tappable(detail, "1—启航")));
        assertEquals("ChooseCartoonChapterDownActivity", opened(detail.findViewById(R.id.tv_cartoon_detail_down)));

        // Switches back to the details tab, whose comment links and recommendations the next taps
        // need.
        click(detail.findViewById(R.id.rb_cartoon_detail_title));
        assertEquals("AllTopicActivity", opened(tappable(detail, "查看全部评论")));
        // No one is logged in yet, so posting a comment asks for the login screen instead.
        assertEquals("LoginActivity", opened(tappable(detail, "发表评论")));
        assertEquals("CartoonDetailsActivity", opened(tappable(detail, "剑与晚风")));
    }

    @Test
    public void collectAddsTheComicToTheBookshelfAndRemovesIt() {
        login("13802020011");
        // Comic 1's detail stays open to prove that collecting comic 2 leaves comic 1's button
        // unchanged.
        Activity other = detail("1");
        Activity detail = detail("2");
        TextView count = detail.findViewById(R.id.tv_cartoon_detail_collect_show);
        // The label reads "<n>人收藏", so removing the suffix leaves the number; "12人收藏" gives 12.
        int before = Integer.parseInt(count.getText().toString().replace("人收藏", ""));

        // The first tap collects: the label, the icon and a count one higher must all update, and
        // the comic must show up on the bookshelf tab.
        click(detail.findViewById(R.id.ll_cartoon_state));
        assertCollected(detail, true);
        assertEquals((before + 1) + "人收藏", count.getText().toString());
        assertTrue(bookshelf().contains("剑与晚风"));
        assertCollected(other, false);

        // A second tap uncollects, bringing the count back to its starting value and removing the
        // comic from the bookshelf.
        click(detail.findViewById(R.id.ll_cartoon_state));
        assertCollected(detail, false);
        assertEquals(before + "人收藏", count.getText().toString());
        assertFalse(bookshelf().contains("剑与晚风"));
    }

    @Test
    public void collectAsksToLogInAndWorksFromTheReaderAndItsExitPrompt() {
        Activity detail = detail("3");
        // Logged out, the collect button on both the detail screen and the reader asks for login
        // rather than changing state.
        assertEquals("LoginActivity", opened(detail.findViewById(R.id.ll_cartoon_state)));
        Activity reader = open(detail, detail.findViewById(R.id.ll_cartoon_detail_char_show));
        assertEquals("LoginActivity", opened(reader.findViewById(R.id.ll_read_img_collect)));

        login("13802020012");
        TextView button = reader.findViewById(R.id.tv_read_img_collect);
        click(reader.findViewById(R.id.ll_read_img_collect));
        // The icon is identified by the resource it was created from; the drawable names are used
        // as they are spelled.
        assertEquals(R.drawable.icon_read_collect_ture, shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId());
        click(reader.findViewById(R.id.ll_read_img_collect));
        assertEquals(R.drawable.icon_read_collect_flase, shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId());

        // Back in the reader brings up an exit prompt; `settle` lets it show before
        // `getLatestDialog` reads it.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Confirming the prompt finishes the reader, and the test expects comic 3 to be left
        // collected.
        click(prompt.findViewById(R.id.btn_confirm));
        assertTrue(reader.isFinishing());
        back(detail);
        // A freshly opened detail screen for comic 3 shows it collected, so the state set through
        // the prompt outlasts the reader.
        assertCollected(detail("3"), true);
    }

    @Test
    public void sharingAComicThroughWeChatCountsForTheShareTask() {
        login("13802020013");
        Activity detail = detail("1");
        Activity sheet = open(detail, detail.findViewById(R.id.tv_cartoon_detail_share));
        // The sheet lists exactly these six entries, in this order.
        assertEquals("微信 | 朋友圈 | QQ | QQ空间 | 微博 | 取消", AppSupport.screen(sheet));
        Activity task = open(sheet, sheet.findViewById(R.id.img_share_we_chat));
        // Picking WeChat closes the sheet and opens the task screen, which counts one comic share.
        assertTrue(sheet.isFinishing());
        assertTrue(AppSupport.screen(task), AppSupport.screen(task).contains("分享1次漫画"));
    }

    @Test
    public void everyShareChannelAnswersAndOnlyComicSharesAreReported() {
        login("13802020014");
        Activity detail = detail("1");
        Activity reader = open(detail, tappable(detail, "阅读第1话"));
        // The four channels other than WeChat each send exactly one share report when sharing from
        // the reader.
        int[] channels = {R.id.img_share_qq, R.id.img_share_zone, R.id.img_share_wei_bo, R.id.img_share_we_chat_friend};
        for (int channel : channels) {
            int before = asked("POST /share/success");
            share(reader, reader.findViewById(R.id.ll_read_img_share), channel);
            assertEquals(before + 1, asked("POST /share/success"));
        }
        int before = asked("POST /share/success");
        // The WeChat answer is forced to -2 for one share, which must not be reported; `finally`
        // restores 0 so later shares and tests see the normal answer.
        WXAPIFactory.setAnswerForTest(-2);
        try {
            share(reader, reader.findViewById(R.id.ll_read_img_share), R.id.img_share_we_chat);
        } finally {
            WXAPIFactory.setAnswerForTest(0);
        }
        Activity settings = AppSupport.start(SoftwareSettingActivity.class, new Intent());
        // A share started from the settings screen is not a comic share, so the count must still
        // equal `before` after both shares.
        share(settings, settings.findViewById(R.id.rl_settings_share_friend), R.id.img_share_we_chat);
        assertEquals(before, asked("POST /share/success"));
    }

    /** Opens the share sheet, picks the channel, checks the sheet closes, and lets Android destroy it. */
    private static void share(Activity from, View shareButton, int channel) {
        // Clears earlier start requests so that `getNextStartedActivity` returns the intent from
        // this tap.
        started();
        click(shareButton);
        // Robolectric does not start the requested activity itself, so the sheet is built from
        // that intent and brought up through `setup()`.
        ActivityController<ShareActivity> sheet = Robolectric.buildActivity(ShareActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        settle();
        click(sheet.get().findViewById(channel));
        assertTrue(sheet.get().isFinishing());
        // Runs the rest of the lifecycle so the finished sheet is destroyed, as Android would
        // destroy it.
        sheet.pause().stop().destroy();
    }

    private static void assertCollected(Activity detail, boolean collected) {
        assertEquals(collected ? "已收藏" : "收藏", ((TextView) detail.findViewById(R.id.tv_cartoon_detail_collect)).getText().toString());
        ImageView icon = detail.findViewById(R.id.iv_cartoon_detail_collect);
        // The icon is compared by the resource it was created from, `icon_is_collect` when
        // collected and `icon_collect` when not.
        assertEquals(collected ? R.drawable.icon_is_collect : R.drawable.icon_collect, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** The comics the 书架 tab lists. */
    private static String bookshelf() {
        MainActivity home = AppSupport.home(2);
        // Joins every text in the bookshelf grid with " | ", so `contains` can test for a comic
        // name.
        return String.join(" | ", AppSupport.texts(home.findViewById(R.id.gv_book_rack)));
    }

    /** Taps the view; the simple class name of the screen the tap asked for last (not opened), or null. */
    private static String opened(View tap) {
        // Clears earlier requests so that the list read after the tap holds only the starts this
        // tap asked for.
        started();
        click(tap);
        List<String> asked = started();
        // If a tap starts several screens, the last one is returned.
        return asked.isEmpty() ? null : asked.get(asked.size() - 1);
    }
}
