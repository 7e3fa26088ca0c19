/*
 * Robolectric tests drive the app's home screen against the in-process BackendServer: the bottom
 * tabs and the unread dot, the seven-day update pager, chapter likes from the update list and the
 * comic detail, the recommend page with its banner, and the continue bar. Each test builds the
 * home activity through AppSupport helpers, clicks views, then calls settle so queued server
 * answers reach the screen before asserting. Expected day lists come from BY_WEEKDAY indexed by
 * ISO weekday, and expected day titles are computed from LocalDate.now(). A test that shifts the
 * server's days shifts them back in a finally block so later tests see the unshifted date.
 * startWhileServerWaits holds the server's store lock, so a new start can only show what the app
 * had already stored.
 */
package com.brimenex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brimenex.app.mainpage.activity.cartoon.CartoonReadActivity;
import com.brimenex.app.mainpage.activity.main.MainActivity;
import com.brimenex.app.mainpage.bean.ChapterBean;
import com.brimenex.app.mainpage.bean.FirstChapterInfo;
import com.brimenex.app.mainpage.fragment.update.MainCartoonUpdateFragment;
import com.brimenex.app.mainpage.view.ConfirmDialog;
import com.brimenex.app.publicviews.ImageCycleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.BackendServer;

import static com.brimenex.app.AppSupport.bound;
import static com.brimenex.app.AppSupport.click;
import static com.brimenex.app.AppSupport.findText;
import static com.brimenex.app.AppSupport.fragment;
import static com.brimenex.app.AppSupport.home;
import static com.brimenex.app.AppSupport.items;
import static com.brimenex.app.AppSupport.login;
import static com.brimenex.app.AppSupport.mineDot;
import static com.brimenex.app.AppSupport.openedComic;
import static com.brimenex.app.AppSupport.recommendList;
import static com.brimenex.app.AppSupport.settle;
import static com.brimenex.app.AppSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tabs, the update list, chapter likes, the recommend page and the continue bar (J01-J05). */
@RunWith(AppTestRunner.class)
public class HomeJobsTest {

    /** The stand-in's comics by ISO weekday of their updates, in catalogue order. */
    private static final String[][] BY_WEEKDAY = {{}, {"星河旅人", "龙骨之城"}, {"剑与晚风", "甜点店的魔女"},
            {"放学后的天台", "龙骨之城"}, {"星河旅人", "雾港疑案"}, {"剑与晚风", "龙骨之城"}, {"猫咪侦探社"}, {"猫咪侦探社", "雾港疑案"}};

    // J01

    @Test
    public void homeTabsShowTheirPagesAndMineShowsTheUnreadDot() {
        // Logging in first lets the home screen ask for unread messages; the dot is GONE right
        // after start and must be VISIBLE only after the tab round, by which time GET
        // /message/unread has been made.
        login("13801010001");
        MainActivity home = home();
        ViewPager pager = home.findViewById(R.id.vp_main_bottom);
        // A home screen started without a named page opens on pager item 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, mineDot(home).getVisibility());
        // The order 0, 2, 1, 3 visits every page and ends on page 3; each click must move the
        // pager to exactly that page.
        for (int page : new int[]{0, 2, 1, 3}) {
            click(tab(home, page));
            assertEquals(page, pager.getCurrentItem());
        }
        assertTrue(BackendServer.get().requests().contains("GET /message/unread"));
        assertEquals(View.VISIBLE, mineDot(home).getVisibility());
    }

    @Test
    public void homeOpensOnTheNamedPageWithNoUpdateDialogAndNoDotWithoutUnread() {
        // home(2) names the start page, so the pager must open on item 2 rather than the default
        // 1.
        MainActivity home = home(2);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_main_bottom)).getCurrentItem());
        assertTrue(BackendServer.get().requests().contains("GET /app/update"));
        Dialog shown = ShadowDialog.getLatestDialog();
        // The latest dialog may be null or some other dialog; this fails only when it is a
        // ConfirmDialog that is still showing.
        assertFalse("same version: no update dialog", shown instanceof ConfirmDialog && shown.isShowing());
        click(tab(home, 3));
        // With nothing unread, the dot stays GONE even after page 3 has been shown.
        assertEquals(View.GONE, mineDot(home).getVisibility());
    }

    // J02

    @Test
    public void updatesListTheComicsOfEachDayAndOpenTheComic() {
        MainActivity home = home(0);
        ViewGroup days = fragment(home, MainCartoonUpdateFragment.class).getView().findViewById(R.id.id_indicator);
        // Of the seven titles, indices 5 and 6 are yesterday and today; tab 6 is the one shown at
        // start, so its list is checked against today's weekday entry.
        assertEquals(Arrays.asList("昨天", "今天"), dayTitles(home).subList(5, 7));
        assertEquals(expected(LocalDate.now()), names(dayList(home, 6)));

        // Indicator child 5 is yesterday's tab; clicking it loads that day's list.
        click(days.getChildAt(5));
        ListView yesterday = dayList(home, 5);
        assertEquals(expected(LocalDate.now().minusDays(1)), names(yesterday));

        // The pull must end with the refresh finished and the same rows as before.
        SmartRefreshLayout pull = reload(yesterday);
        assertFalse(pull.isRefreshing());
        assertEquals(expected(LocalDate.now().minusDays(1)), names(yesterday));
        // autoLoadmore must report that no load started: the day's comics fit on one page.
        assertFalse("one short day has no second page", pull.autoLoadmore());

        // rl_to_detail in the first row opens that comic; openedComic must then report one.
        click(row(yesterday, 0).findViewById(R.id.rl_to_detail));
        assertNotNull(openedComic());
    }

    // J03

    @Test
    public void likeAChapterFromTheUpdateListAndUnlikeIt() {
        MainActivity home = home(0);
        ListView list = dayList(home, 6);
        // The first row's count is kept as a number so the like and unlike can be checked against
        // it: a count of 12 must read "13" after the like.
        int count = Integer.parseInt(praiseCount(row(list, 0)));
        // An unliked heart is drawn from shape_praise_bg and a liked one from
        // shape_update_praise_bg.
        assertEquals(R.drawable.shape_praise_bg, heart(row(list, 0)));

        click(row(list, 0).findViewById(R.id.ll_update_praise));
        assertEquals("" + (count + 1), praiseCount(row(list, 0)));
        assertEquals(R.drawable.shape_update_praise_bg, heart(row(list, 0)));
        // The reload checks that the server kept both the higher count and the liked heart, not
        // only the row's local state.
        reload(list);
        assertEquals("" + (count + 1), praiseCount(row(list, 0)));
        assertEquals(R.drawable.shape_update_praise_bg, heart(row(list, 0)));

        // The second click unlikes: the heart reverts at once, and after the reload the count must
        // be back to the original.
        click(row(list, 0).findViewById(R.id.ll_update_praise));
        assertEquals(R.drawable.shape_praise_bg, heart(row(list, 0)));
        reload(list);
        assertEquals("" + count, praiseCount(row(list, 0)));
        assertEquals(R.drawable.shape_praise_bg, heart(row(list, 0)));
    }

    @Test
    public void aLikeShowsOnlyOnItsOwnRowAndTheDetailsTwinSharesIt() {
        MainActivity home = home(0);
        ViewGroup days = fragment(home, MainCartoonUpdateFragment.class).getView().findViewById(R.id.id_indicator);
        ListView today = dayList(home, 6), other = null;
        // The loop stops at the first day tab whose first comic differs from today's; the seven
        // tabs cover all seven weekdays and BY_WEEKDAY's first titles are not all the same, so
        // such a tab exists. If today is Sunday (猫咪侦探社), tab 0 is Monday (星河旅人), so other becomes
        // tab 0.
        for (int day = 0; other == null; day++) {
            click(days.getChildAt(day));
            if (!names(dayList(home, day)).get(0).equals(names(today).get(0))) {
                other = dayList(home, day);
            }
        }
        // The other row's count is taken before the like so it can prove the like does not reach
        // that row.
        String otherCount = praiseCount(row(other, 0));
        // Back to today's tab before liking its first row.
        click(days.getChildAt(6));
        int count = Integer.parseInt(praiseCount(row(today, 0)));
        click(row(today, 0).findViewById(R.id.ll_update_praise));
        assertEquals("" + (count + 1), praiseCount(row(today, 0)));
        assertEquals(otherCount, praiseCount(row(other, 0)));
        assertEquals(R.drawable.shape_praise_bg, heart(row(other, 0)));

        // The liked item's chapter id is what the detail's chapter list must be searched for.
        FirstChapterInfo liked = (FirstChapterInfo) today.getAdapter().getItem(0);
        click(row(today, 0).findViewById(R.id.rl_to_detail));
        Activity detail = AppSupport.next(home);
        settle();
        // rb_cartoon_choose_title switches the detail to its chapter list, whose items are not all
        // ChapterBean; the loop skips the others and stops at the liked chapter's id.
        click(detail.findViewById(R.id.rb_cartoon_choose_title));
        ListView chapters = detail.findViewById(R.id.lv_content);
        int at = 0;
        while (!(items(chapters).getItem(at) instanceof ChapterBean) || ((ChapterBean) items(chapters).getItem(at)).getId() != liked.getChapter().getId()) {
            at++;
        }
        TextView praise = bound(chapters, at).findViewById(R.id.tv_cartoon_choose_praise);
        // The like made on the update list must already show here as icon_choose_is_praise.
        assertEquals(R.drawable.icon_choose_is_praise, shadowOf(praise.getCompoundDrawables()[0]).getCreatedFromResId());
        click(praise);
        // The row is bound again after the click, so the praise view is looked up anew before
        // reading its icon.
        praise = bound(chapters, at).findViewById(R.id.tv_cartoon_choose_praise);
        assertEquals(R.drawable.icon_choose_praise, shadowOf(praise.getCompoundDrawables()[0]).getCreatedFromResId());
        // Unliking in the detail must reach the update list after a reload, with the original
        // count and the unliked heart.
        reload(today);
        assertEquals("" + count, praiseCount(row(today, 0)));
        assertEquals(R.drawable.shape_praise_bg, heart(row(today, 0)));
    }

    @Test
    public void dayTabsEndTodayAndFollowTheServersDay() {
        MainActivity home = home(0);
        // Unshifted, the titles end with 昨天 and 今天 for the device's date.
        assertEquals(dayTitles(LocalDate.now()), dayTitles(home));
        // The server's date moves three days ahead; the tabs must follow the server, not the
        // device clock. If the device says Monday, the server says Thursday: titles 周五 周六 周日 周一 周二
        // then 昨天 今天, and today's list is BY_WEEKDAY[4].
        BackendServer.get().shiftDays(3);
        try {
            // A new home screen is built so it reads the shifted server day.
            home = home(0);
            LocalDate serverDay = LocalDate.now().plusDays(3);
            assertEquals(dayTitles(serverDay), dayTitles(home));
            ViewPager pager = fragment(home, MainCartoonUpdateFragment.class).getView().findViewById(R.id.id_vp);
            // The update pager keeps seven pages whatever the server's day.
            assertEquals(7, pager.getAdapter().getCount());
            assertEquals(expected(serverDay), names(dayList(home, 6)));
        } finally {
            // Shifting back in finally keeps a failed assertion from leaving the server three days
            // ahead for later tests.
            BackendServer.get().shiftDays(-3);
        }
    }

    @Test
    public void theNextStartShowsTheStoredDayPagesBeforeTheServerAnswers() throws Exception {
        MainActivity home = home(0);
        // Yesterday's tab is opened so its list is stored as well as today's.
        click(((ViewGroup) fragment(home, MainCartoonUpdateFragment.class).getView().findViewById(R.id.id_indicator)).getChildAt(5));
        MainActivity next = startWhileServerWaits(new Intent().putExtra(MainActivity.TO_PAGE, 0));
        // During the second start, tab 4 was never loaded and must be empty, while tabs 5 and 6
        // show the stored lists for yesterday and today.
        assertEquals(Arrays.asList(Collections.<String>emptyList(), expected(LocalDate.now().minusDays(1)), expected(LocalDate.now())),
                Arrays.asList(names(dayList(next, 4)), names(dayList(next, 5)), names(dayList(next, 6))));
        // settle lets the held answers arrive before the test ends.
        settle();
    }

    // J04

    @Test
    public void recommendShowsBannersAndSectionsFromCacheFirstAndOpensComics() throws Exception {
        MainActivity home = home();
        ImageCycleView banner = home.findViewById(R.id.header_roll);
        // The ImageCycleView's first child is the ViewPager holding the banners.
        ViewPager banners = (ViewPager) banner.getChildAt(0);
        assertEquals(3, banners.getAdapter().getCount());
        List<String> page = recommendTexts(home);
        // The page's texts must hold the three section titles, each with one of its comics.
        assertTrue(page.toString(), page.containsAll(Arrays.asList("人气连载", "星河旅人", "新作推荐", "猫咪侦探社", "完结佳作", "放学后的天台")));

        // The first banner opens comic "5" and the 星河旅人 card opens comic "1".
        banners.getChildAt(0).performClick();
        assertEquals("5", openedComic());
        card(home, "星河旅人").performClick();
        assertEquals("1", openedComic());

        // The second start cannot reach the server, so these sections can only come from what the
        // first start stored.
        MainActivity next = startWhileServerWaits(new Intent(Intent.ACTION_MAIN));
        List<String> cached = recommendTexts(next);
        assertTrue(cached.toString(), cached.containsAll(Arrays.asList("人气连载", "星河旅人", "完结佳作")));
        settle();
    }

    // J05

    @Test
    public void continueBarNamesTheLastReadChapterAndOpensTheReader() {
        // The controller is kept so the home screen can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        settle();
        MainActivity home = controller.get();
        click(card(home, "星河旅人"));
        Activity detail = AppSupport.next(home);
        settle();
        // ll_cartoon_detail_char_show starts the reader; its intent is taken and the reader is
        // built from it so the read is recorded.
        click(detail.findViewById(R.id.ll_cartoon_detail_char_show));
        Intent read = shadowOf(detail).getNextStartedActivity();
        ActivityController<CartoonReadActivity> reader = Robolectric.buildActivity(CartoonReadActivity.class, read).setup();
        settle();
        // Home and reader are paused, then home resumed and settled; the bar is checked only after
        // that resume.
        controller.pause();
        reader.pause();
        controller.resume();
        settle();

        View bar = home.findViewById(R.id.ll_continue);
        assertEquals(View.VISIBLE, bar.getVisibility());
        String text = ((TextView) home.findViewById(R.id.tv_continue)).getText().toString();
        // The text must begin with the comic and chapter read; startsWith allows any text after
        // it.
        assertTrue(text, text.startsWith("续看: 星河旅人 1-第1话"));
        click(bar);
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(CartoonReadActivity.class.getName(), again.getComponent().getClassName());
        // The bar must open the reader again at the same to_chapter_id the detail used.
        assertEquals(read.getStringExtra("to_chapter_id"), again.getStringExtra("to_chapter_id"));
    }

    // helpers

    /** The day tabs' titles as the update page shows them. */
    private static List<String> dayTitles(MainActivity home) {
        // Titles are read in the indicator's child order, from the id01 text of each tab.
        ViewGroup days = fragment(home, MainCartoonUpdateFragment.class).getView().findViewById(R.id.id_indicator);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            out.add(((TextView) days.getChildAt(i).findViewById(R.id.id01)).getText().toString());
        }
        return out;
    }

    /** The seven days up to {@code today}: weekday names, then 昨天 and 今天. */
    private static List<String> dayTitles(LocalDate today) {
        List<String> out = new ArrayList<>();
        // Days six back to two back get weekday names; getValue() - 1 turns ISO Monday..Sunday
        // into 0..6 in the seven-character string. If today is Wednesday, back 6 is Thursday,
        // value 4, index 3: 周四.
        for (int back = 6; back > 1; back--) {
            out.add("周" + "一二三四五六日".charAt(today.minusDays(back).getDayOfWeek().getValue() - 1));
        }
        out.addAll(Arrays.asList("昨天", "今天"));
        return out;
    }

    /** The list of the update page's day tab {@code index}. */
    private static ListView dayList(MainActivity home, int index) {
        ViewPager pager = fragment(home, MainCartoonUpdateFragment.class).getView().findViewById(R.id.id_vp);
        Fragment day = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        // getView() is read directly, so the page's fragment must already have created its view.
        return day.getView().findViewById(R.id.lv_content);
    }

    /** Pulls the list down to refresh it. */
    private static SmartRefreshLayout reload(ListView list) {
        // The list's direct parent must be the SmartRefreshLayout; autoRefresh must start, and
        // settle delivers the server's answer before returning.
        SmartRefreshLayout pull = (SmartRefreshLayout) list.getParent();
        assertTrue(pull.autoRefresh());
        settle();
        return pull;
    }

    private static View row(ListView list, int position) {
        // getChildAt takes a view index, so the adapter position is offset by the first visible
        // position; the result is null if that row is off screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static List<String> names(ListView dayList) {
        return AppSupport.names(dayList, R.id.tv_cartoon_name);
    }

    private static List<String> expected(LocalDate day) {
        // BY_WEEKDAY is indexed by ISO weekday 1..7, so entry 0 is never read here; Tuesday gives
        // index 2: 剑与晚风, 甜点店的魔女.
        return Arrays.asList(BY_WEEKDAY[day.getDayOfWeek().getValue()]);
    }

    private static String praiseCount(View row) {
        return ((TextView) row.findViewById(R.id.tv_update_praise)).getText().toString();
    }

    /** The drawable the heart's background was made from (liked and not liked differ). */
    private static int heart(View row) {
        Drawable bg = row.findViewById(R.id.ll_update_praise).getBackground();
        // The shadow reports the drawable resource the background was created from, which is what
        // tells liked from unliked.
        return shadowOf(bg).getCreatedFromResId();
    }

    private static List<String> recommendTexts(MainActivity home) {
        ListView list = recommendList(home);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds a fresh row for each adapter item, so rows off
            // screen are read too.
            out.addAll(AppSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The cover of the recommend card titled {@code title}. */
    private static View card(MainActivity home, String title) {
        ListView list = recommendList(home);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View found = findText(list.getAdapter().getView(i, null, list), title);
            if (found != null) {
                // The title's parent holds the cover, id01, which is the view that opens the
                // comic.
                return ((View) found.getParent()).findViewById(R.id.id01);
            }
        }
        throw new AssertionError("no card " + title);
    }

    /** Starts the home screen while the stand-in holds its answers back (a slow network); they arrive at the next settle. */
    private static MainActivity startWhileServerWaits(Intent intent) throws Exception {
        // While this thread holds the store field's monitor, server code that locks it waits;
        // leaving the block releases the held answers.
        Field store = BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        synchronized (store.get(BackendServer.get())) {
            MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            // Idling the main looper runs the start's posted work, so whatever the app shows from
            // its own storage is bound before returning.
            shadowOf(Looper.getMainLooper()).idle();
            return home;
        }
    }
}
