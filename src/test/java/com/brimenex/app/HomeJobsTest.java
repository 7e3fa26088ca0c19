package com.brimenex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.brimenex.app.mainpage.activity.cartoon.CartoonReadActivity;
import com.brimenex.app.mainpage.activity.main.MainActivity;
import com.brimenex.app.mainpage.bean.ChapterBean;
import com.brimenex.app.mainpage.bean.FirstChapterInfo;
import com.brimenex.app.mainpage.fragment.recomment.MainRecommendFragment;
import com.brimenex.app.mainpage.fragment.update.MainCartoonUpdateFragment;
import com.brimenex.app.mainpage.view.ConfirmDialog;
import com.brimenex.app.publichttp.OkhttpHelper;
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

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.BackendServer;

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
        login("13801010001");
        MainActivity home = home(new Intent(Intent.ACTION_MAIN));
        ViewPager pager = home.findViewById(R.id.vp_main_bottom);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, dot(home).getVisibility());
        for (int page : new int[]{0, 2, 1, 3}) {
            tap(tab(home, page));
            assertEquals(page, pager.getCurrentItem());
        }
        assertTrue(BackendServer.get().requests().contains("GET /message/unread"));
        assertEquals(View.VISIBLE, dot(home).getVisibility());
    }

    @Test
    public void homeOpensOnTheNamedPageWithNoUpdateDialogAndNoDotWithoutUnread() {
        MainActivity home = home(new Intent().putExtra(MainActivity.TO_PAGE, 2));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_main_bottom)).getCurrentItem());
        assertTrue(BackendServer.get().requests().contains("GET /app/update"));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertFalse("same version: no update dialog", shown instanceof ConfirmDialog && shown.isShowing());
        tap(tab(home, 3));
        assertEquals(View.GONE, dot(home).getVisibility());
    }

    // J02

    @Test
    public void updatesListTheComicsOfEachDayAndOpenTheComic() {
        MainActivity home = home(new Intent().putExtra(MainActivity.TO_PAGE, 0));
        ViewGroup days = fragment(home, MainCartoonUpdateFragment.class).getView().findViewById(R.id.id_indicator);
        assertEquals(Arrays.asList("昨天", "今天"), dayTitles(home).subList(5, 7));
        assertEquals(expected(LocalDate.now()), names(dayList(home, 6)));

        tap(days.getChildAt(5));
        ListView yesterday = dayList(home, 5);
        assertEquals(expected(LocalDate.now().minusDays(1)), names(yesterday));

        SmartRefreshLayout pull = reload(yesterday);
        assertFalse(pull.isRefreshing());
        assertEquals(expected(LocalDate.now().minusDays(1)), names(yesterday));
        assertFalse("one short day has no second page", pull.autoLoadmore());

        tap(row(yesterday, 0).findViewById(R.id.rl_to_detail));
        assertNotNull(openedComic(home));
    }

    // J03

    @Test
    public void likeAChapterFromTheUpdateListAndUnlikeIt() {
        MainActivity home = home(new Intent().putExtra(MainActivity.TO_PAGE, 0));
        ListView list = dayList(home, 6);
        int count = Integer.parseInt(praiseCount(row(list, 0)));
        assertEquals(R.drawable.shape_praise_bg, heart(row(list, 0)));

        tap(row(list, 0).findViewById(R.id.ll_update_praise));
        assertEquals("" + (count + 1), praiseCount(row(list, 0)));
        assertEquals(R.drawable.shape_update_praise_bg, heart(row(list, 0)));
        reload(list);
        assertEquals("" + (count + 1), praiseCount(row(list, 0)));
        assertEquals(R.drawable.shape_update_praise_bg, heart(row(list, 0)));

        tap(row(list, 0).findViewById(R.id.ll_update_praise));
        assertEquals(R.drawable.shape_praise_bg, heart(row(list, 0)));
        reload(list);
        assertEquals("" + count, praiseCount(row(list, 0)));
        assertEquals(R.drawable.shape_praise_bg, heart(row(list, 0)));
    }

    @Test
    public void aLikeShowsOnlyOnItsOwnRowAndTheDetailsTwinSharesIt() {
        MainActivity home = home(new Intent().putExtra(MainActivity.TO_PAGE, 0));
        ViewGroup days = fragment(home, MainCartoonUpdateFragment.class).getView().findViewById(R.id.id_indicator);
        ListView today = dayList(home, 6), other = null;
        for (int day = 0; other == null; day++) {
            tap(days.getChildAt(day));
            if (!names(dayList(home, day)).get(0).equals(names(today).get(0))) {
                other = dayList(home, day);
            }
        }
        String otherCount = praiseCount(row(other, 0));
        tap(days.getChildAt(6));
        int count = Integer.parseInt(praiseCount(row(today, 0)));
        tap(row(today, 0).findViewById(R.id.ll_update_praise));
        assertEquals("" + (count + 1), praiseCount(row(today, 0)));
        assertEquals(otherCount, praiseCount(row(other, 0)));
        assertEquals(R.drawable.shape_praise_bg, heart(row(other, 0)));

        FirstChapterInfo liked = (FirstChapterInfo) today.getAdapter().getItem(0);
        tap(row(today, 0).findViewById(R.id.rl_to_detail));
        Activity detail = AppSupport.next(home);
        settle();
        tap(detail.findViewById(R.id.rb_cartoon_choose_title));
        ListView chapters = detail.findViewById(R.id.lv_content);
        int at = 0;
        while (!(items(chapters).getItem(at) instanceof ChapterBean) || ((ChapterBean) items(chapters).getItem(at)).getId() != liked.getChapter().getId()) {
            at++;
        }
        TextView praise = bound(chapters, at).findViewById(R.id.tv_cartoon_choose_praise);
        assertEquals(R.drawable.icon_choose_is_praise, shadowOf(praise.getCompoundDrawables()[0]).getCreatedFromResId());
        tap(praise);
        praise = bound(chapters, at).findViewById(R.id.tv_cartoon_choose_praise);
        assertEquals(R.drawable.icon_choose_praise, shadowOf(praise.getCompoundDrawables()[0]).getCreatedFromResId());
        reload(today);
        assertEquals("" + count, praiseCount(row(today, 0)));
        assertEquals(R.drawable.shape_praise_bg, heart(row(today, 0)));
    }

    @Test
    public void dayTabsEndTodayAndFollowTheServersDay() {
        MainActivity home = home(new Intent().putExtra(MainActivity.TO_PAGE, 0));
        assertEquals(dayTitles(LocalDate.now()), dayTitles(home));
        BackendServer.get().shiftDays(3);
        try {
            home = home(new Intent().putExtra(MainActivity.TO_PAGE, 0));
            LocalDate serverDay = LocalDate.now().plusDays(3);
            assertEquals(dayTitles(serverDay), dayTitles(home));
            ViewPager pager = fragment(home, MainCartoonUpdateFragment.class).getView().findViewById(R.id.id_vp);
            assertEquals(7, pager.getAdapter().getCount());
            assertEquals(expected(serverDay), names(dayList(home, 6)));
        } finally {
            BackendServer.get().shiftDays(-3);
        }
    }

    @Test
    public void theNextStartShowsTheStoredDayPagesBeforeTheServerAnswers() throws Exception {
        MainActivity home = home(new Intent().putExtra(MainActivity.TO_PAGE, 0));
        tap(((ViewGroup) fragment(home, MainCartoonUpdateFragment.class).getView().findViewById(R.id.id_indicator)).getChildAt(5));
        MainActivity next = startWhileServerWaits(new Intent().putExtra(MainActivity.TO_PAGE, 0));
        assertEquals(Arrays.asList(Collections.<String>emptyList(), expected(LocalDate.now().minusDays(1)), expected(LocalDate.now())),
                Arrays.asList(names(dayList(next, 4)), names(dayList(next, 5)), names(dayList(next, 6))));
        settle();
    }

    // J04

    @Test
    public void recommendShowsBannersAndSectionsFromCacheFirstAndOpensComics() throws Exception {
        MainActivity home = home(new Intent(Intent.ACTION_MAIN));
        ImageCycleView banner = home.findViewById(R.id.header_roll);
        ViewPager banners = (ViewPager) banner.getChildAt(0);
        assertEquals(3, banners.getAdapter().getCount());
        List<String> page = recommendTexts(home);
        assertTrue(page.toString(), page.containsAll(Arrays.asList("人气连载", "星河旅人", "新作推荐", "猫咪侦探社", "完结佳作", "放学后的天台")));

        banners.getChildAt(0).performClick();
        assertEquals("5", openedComic(home));
        card(home, "星河旅人").performClick();
        assertEquals("1", openedComic(home));

        MainActivity next = startWhileServerWaits(new Intent(Intent.ACTION_MAIN));
        List<String> cached = recommendTexts(next);
        assertTrue(cached.toString(), cached.containsAll(Arrays.asList("人气连载", "星河旅人", "完结佳作")));
        settle();
    }

    // J05

    @Test
    public void continueBarNamesTheLastReadChapterAndOpensTheReader() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        settle();
        MainActivity home = controller.get();
        tap(card(home, "星河旅人"));
        Activity detail = AppSupport.next(home);
        settle();
        tap(detail.findViewById(R.id.ll_cartoon_detail_char_show));
        Intent read = shadowOf(detail).getNextStartedActivity();
        ActivityController<CartoonReadActivity> reader = Robolectric.buildActivity(CartoonReadActivity.class, read).setup();
        settle();
        controller.pause();
        reader.pause();
        controller.resume();
        settle();

        View bar = home.findViewById(R.id.ll_continue);
        assertEquals(View.VISIBLE, bar.getVisibility());
        String text = ((TextView) home.findViewById(R.id.tv_continue)).getText().toString();
        assertTrue(text, text.startsWith("续看: 星河旅人 1-第1话"));
        tap(bar);
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(CartoonReadActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(read.getStringExtra("to_chapter_id"), again.getStringExtra("to_chapter_id"));
    }

    // helpers

    static MainActivity home(Intent intent) {
        MainActivity home = AppSupport.start(MainActivity.class, intent);
        settle();
        return home;
    }

    private static void login(String mobile) {
        LoginActivity login = AppSupport.start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edit_tel)).setText(mobile);
        tap(login.findViewById(R.id.edit_get_verification_code));
        ((EditText) login.findViewById(R.id.edit_set_verification_code)).setText(BackendServer.get().smsCode(mobile));
        tap(login.findViewById(R.id.btn_login));
    }

    static void tap(View view) {
        view.performClick();
        settle();
    }

    /** AppSupport.settle() until the app's HTTP calls, answered on OkHttp's own threads, are done too. */
    static void settle() {
        try {
            Field client = OkhttpHelper.class.getDeclaredField("client");
            client.setAccessible(true);
            Dispatcher http = ((OkHttpClient) client.get(OkhttpHelper.getInstance())).dispatcher();
            long end = System.currentTimeMillis() + 15000;
            for (int calm = 0; calm < 2 && System.currentTimeMillis() < end; ) {
                boolean busy = http.runningCallsCount() + http.queuedCallsCount() > 0;
                AppSupport.settle();
                calm = busy ? 0 : calm + 1;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View tab(MainActivity home, int index) {
        ViewGroup bar = home.findViewById(R.id.main_tab);
        return ((ViewGroup) bar.getChildAt(0)).getChildAt(index);
    }

    /** The message dot of the 我的 tab. */
    private static View dot(MainActivity home) {
        return ((ViewGroup) tab(home, 3)).getChildAt(1);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The day tabs' titles as the update page shows them. */
    private static List<String> dayTitles(MainActivity home) {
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
        return day.getView().findViewById(R.id.lv_content);
    }

    /** Pulls the list down to refresh it. */
    private static SmartRefreshLayout reload(ListView list) {
        SmartRefreshLayout pull = (SmartRefreshLayout) list.getParent();
        assertTrue(pull.autoRefresh());
        settle();
        return pull;
    }

    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The text of view {@code nameId} in every row of the list, as the rows show it. */
    static List<String> names(AdapterView<?> list, int nameId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items(list).getCount(); i++) {
            out.add(((TextView) bound(list, i).findViewById(nameId)).getText().toString());
        }
        return out;
    }

    private static List<String> names(ListView dayList) {
        return names(dayList, R.id.tv_cartoon_name);
    }

    static ListAdapter items(AdapterView<?> list) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Row {@code position} of the list as its adapter binds it. */
    static View bound(AdapterView<?> list, int position) {
        return items(list).getView(position, null, list);
    }

    private static List<String> expected(LocalDate day) {
        return Arrays.asList(BY_WEEKDAY[day.getDayOfWeek().getValue()]);
    }

    private static String praiseCount(View row) {
        return ((TextView) row.findViewById(R.id.tv_update_praise)).getText().toString();
    }

    /** The drawable the heart's background was made from (liked and not liked differ). */
    private static int heart(View row) {
        Drawable bg = row.findViewById(R.id.ll_update_praise).getBackground();
        return shadowOf(bg).getCreatedFromResId();
    }

    static ListView recommendList(MainActivity home) {
        return fragment(home, MainRecommendFragment.class).getView().findViewById(R.id.lv_content);
    }

    /** The comic id of the detail screen that {@code from} opened last. */
    static String openedComic(Activity from) {
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(CartoonDetailsActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getStringExtra("to_cartoon_id");
    }

    private static List<String> recommendTexts(MainActivity home) {
        ListView list = recommendList(home);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(AppSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The cover of the recommend card titled {@code title}. */
    static View card(MainActivity home, String title) {
        ListView list = recommendList(home);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View found = findByText(list.getAdapter().getView(i, null, list), title);
            if (found != null) {
                return ((View) found.getParent()).findViewById(R.id.id01);
            }
        }
        throw new AssertionError("no card " + title);
    }

    static View findByText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the home screen while the stand-in holds its answers back (a slow network); they arrive at the next settle. */
    private static MainActivity startWhileServerWaits(Intent intent) throws Exception {
        Field store = BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        synchronized (store.get(BackendServer.get())) {
            MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return home;
        }
    }
}
