package com.brimenex.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.brimenex.app.loginpage.activity.LoginActivity;
import com.brimenex.app.mainpage.activity.cartoon.CartoonReadActivity;
import com.brimenex.app.mainpage.activity.main.MainActivity;
import com.brimenex.app.mainpage.activity.mine.SoftwareSettingActivity;
import com.brimenex.app.mainpage.fragment.book.rack.BookRackFragment;
import com.brimenex.app.mainpage.fragment.book.rack.DiscoverFragment;
import com.brimenex.app.mainpage.fragment.book.rack.MainBookrRack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.storage.ReadHistoryRepository;
import dao.UserDao;

import static com.brimenex.app.AppSupport.asked;
import static com.brimenex.app.AppSupport.bound;
import static com.brimenex.app.AppSupport.call;
import static com.brimenex.app.AppSupport.click;
import static com.brimenex.app.AppSupport.find;
import static com.brimenex.app.AppSupport.login;
import static com.brimenex.app.AppSupport.settle;
import static com.brimenex.app.AppSupport.started;
import static com.brimenex.app.AppSupport.tab;
import static com.brimenex.app.AppSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 书架 tab: collected comics and reading history, with their edit modes (J27-J30). */
@RunWith(AppTestRunner.class)
public class BookshelfJobsTest {

    @Test
    public void bookshelfListsCollectedComics() {
        login("13804040101");
        collect("2");
        collect("5");
        MainActivity home = bookshelf();

        // The shelf lists the latest collected comic first: comic 5 was collected after comic 2,
        // so row 1 is comic 2, as the next two lines check.
        assertEquals(Arrays.asList("龙骨之城", "剑与晚风"), names(page(home, BookRackFragment.class), R.id.tv_main_book_rack_name));
        click(item(page(home, BookRackFragment.class), 1).findViewById(R.id.layout_main));
        assertEquals("2", AppSupport.openedComic());

        // log out in the settings
        SoftwareSettingActivity settings = AppSupport.start(SoftwareSettingActivity.class, new Intent());
        // The home screen is still alive while settings log out, so the same shelf page must empty
        // itself and show the empty-state text without being reopened.
        click(settings.findViewById(R.id.btn_login_out));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertEquals(Collections.emptyList(), names(page(home, BookRackFragment.class), R.id.tv_main_book_rack_name));
        assertTrue(AppSupport.screen(home).contains("这里还没有内容哦"));
    }

    @Test
    public void removeComicsFromTheBookshelf() {
        login("13804040102");
        collect("1");
        collect("3");
        collect("6");
        MainActivity home = bookshelf();
        Fragment shelf = page(home, BookRackFragment.class);

        // Comics 1, 3 and 6 are collected in that order, so row 0 is comic 6. Checking it and
        // deleting leaves 3 then 1, and the delete also ends edit mode, so the label reads 编辑
        // again.
        click(home.findViewById(R.id.tv_book_rack_edit));
        click(item(shelf, 0).findViewById(R.id.layout_main));
        click(shelf.getView().findViewById(R.id.tv_book_rack_del));
        assertEquals(Arrays.asList("放学后的天台", "星河旅人"), names(shelf, R.id.tv_main_book_rack_name));
        assertEquals("编辑", text(home, R.id.tv_book_rack_edit));

        // Edit mode has to be entered again before select-all, because the previous delete left
        // it.
        click(home.findViewById(R.id.tv_book_rack_edit));
        click(shelf.getView().findViewById(R.id.tv_book_rack_all));
        click(shelf.getView().findViewById(R.id.tv_book_rack_del));
        assertEquals(Collections.emptyList(), names(shelf, R.id.tv_main_book_rack_name));
        // the server no longer has them either
        assertEquals(Collections.emptyList(), names(page(bookshelf(), BookRackFragment.class), R.id.tv_main_book_rack_name));
    }

    @Test
    public void historyListsWhatWasReadAndContinues() throws Exception {
        login("13804040103");
        read("4");
        // and chapter 2 of another comic on another device
        call("/history/add?api_token=" + UserDao.queryUserOne().getApi_token(),
                "history_info=" + URLEncoder.encode("{\"302\":{\"index\":2}}", "UTF-8"));
        MainActivity home = bookshelf();
        click(home.findViewById(R.id.rb_discover_title));
        Fragment history = page(home, DiscoverFragment.class);

        assertEquals(Arrays.asList("放学后的天台", "猫咪侦探社"), names(history, R.id.tv_discover_book_name));
        assertEquals(Arrays.asList("续看第2话", "续看第1话 失踪的鱼干"), names(history, R.id.tv_discover_continue_look));
        // the list is mirrored in the local history
        assertEquals(302, ReadHistoryRepository.queryReadHistoryOneBean("3").getChapter_id());

        // Continue-reading on row 0 asks for the reader at chapter 302, flagged as a continuation;
        // the intent is read off the queue rather than opened.
        click(item(history, 0).findViewById(R.id.ll_discover_continue_look));
        Intent reader = shadowOf(home).getNextStartedActivity();
        assertEquals(CartoonReadActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("302", reader.getStringExtra("to_chapter_id"));
        assertTrue(reader.getBooleanExtra("is_continue", false));
    }

    @Test
    public void deleteReadingHistory() {
        login("13804040104");
        read("3");
        read("6");
        MainActivity home = bookshelf();
        click(home.findViewById(R.id.rb_discover_title));
        Fragment history = page(home, DiscoverFragment.class);
        // Comic 6 was read after comic 3, so it heads the history (甜点店的魔女).
        assertEquals(Arrays.asList("甜点店的魔女", "放学后的天台"), names(history, R.id.tv_discover_book_name));

        click(home.findViewById(R.id.tv_book_rack_edit));
        // Edit mode from the shared edit label applies to the history page that is showing.
        // Deleting row 0 drops comic 6 from the local history, and a second home screen confirms
        // the server dropped it too.
        click(item(history, 0).findViewById(R.id.layout_main));
        click(history.getView().findViewById(R.id.tv_book_rack_del));

        assertEquals(Arrays.asList("放学后的天台"), names(history, R.id.tv_discover_book_name));
        assertNull(ReadHistoryRepository.queryReadHistoryOneBean("6"));
        assertNotNull(ReadHistoryRepository.queryReadHistoryOneBean("3"));
        MainActivity again = bookshelf();
        click(again.findViewById(R.id.rb_discover_title));
        assertEquals(Arrays.asList("放学后的天台"), names(page(again, DiscoverFragment.class), R.id.tv_discover_book_name));
    }

    @Test
    public void bothListsPageAndStopWhenNothingIsLeft() {
        login("13804040105");
        collect("7");
        read("7");
        MainActivity home = bookshelf();
        Fragment shelf = page(home, BookRackFragment.class);
        SmartRefreshLayout pull = shelf.getView().findViewById(R.id.refreshLayout);

        // pulling up asks for the next page; it is empty, so the list stays and paging stops
        assertTrue(pull.autoLoadmore());
        settle();
        assertEquals(Arrays.asList("雾港疑案"), names(shelf, R.id.tv_main_book_rack_name));
        assertFalse(pull.autoLoadmore());
        // pulling down reloads the first page and allows paging again
        int asked = asked("GET /shelf/list");
        assertTrue(pull.autoRefresh());
        settle();
        assertEquals(asked + 1, asked("GET /shelf/list"));
        assertEquals(Arrays.asList("雾港疑案"), names(shelf, R.id.tv_main_book_rack_name));
        // After the refresh paging is allowed again; settling lets that load finish before
        // switching pages.
        assertTrue(pull.autoLoadmore());
        settle();

        click(home.findViewById(R.id.rb_discover_title));
        Fragment history = page(home, DiscoverFragment.class);
        pull = history.getView().findViewById(R.id.refreshLayout);
        assertTrue(pull.autoLoadmore());
        settle();
        assertEquals(Arrays.asList("雾港疑案"), names(history, R.id.tv_discover_book_name));
        assertFalse(pull.autoLoadmore());
    }

    @Test
    public void editModeSelectAllAndPageSwitch() {
        login("13804040106");
        collect("1");
        collect("2");
        MainActivity home = bookshelf();
        Fragment shelf = page(home, BookRackFragment.class);
        View bar = shelf.getView().findViewById(R.id.ll_main_book_rack_operate);
        TextView all = shelf.getView().findViewById(R.id.tv_book_rack_all);

        click(home.findViewById(R.id.tv_book_rack_edit));
        assertEquals("完成", text(home, R.id.tv_book_rack_edit));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, item(shelf, 0).findViewById(R.id.iv_main_book_rack_checked).getVisibility());
        click(all);
        assertEquals("取消全选", all.getText().toString());
        click(all);
        assertEquals("全选", all.getText().toString());
        // unchecking after checking all brings the label back
        click(all);
        click(item(shelf, 1).findViewById(R.id.layout_main));
        assertEquals("全选", all.getText().toString());

        // another page ends edit mode
        click(home.findViewById(R.id.rb_discover_title));
        assertEquals("编辑", text(home, R.id.tv_book_rack_edit));
        assertEquals(View.GONE, bar.getVisibility());
        // done ends it as well, and nothing is removed
        click(home.findViewById(R.id.rb_book_rack_title));
        click(home.findViewById(R.id.tv_book_rack_edit));
        click(home.findViewById(R.id.tv_book_rack_edit));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(2, names(shelf, R.id.tv_main_book_rack_name).size());
    }

    @Test
    public void loggedOutBothListsAreEmptyAndDeletingAsksForLogin() {
        // This test logs in no one. The request counts taken before opening the pages must be
        // unchanged afterwards, so neither empty list came from the server.
        int shelfCalls = asked("GET /shelf/list");
        int historyCalls = asked("GET /history/list");
        MainActivity home = bookshelf();
        Fragment shelf = page(home, BookRackFragment.class);
        assertEquals(View.VISIBLE, shelf.getView().findViewById(R.id.layout_empty).getVisibility());
        assertEquals("这里还没有内容哦", text(shelf.getView(), R.id.tv_empty_title));
        click(home.findViewById(R.id.rb_discover_title));
        Fragment history = page(home, DiscoverFragment.class);
        assertEquals(View.VISIBLE, history.getView().findViewById(R.id.layout_empty).getVisibility());
        assertEquals(shelfCalls, asked("GET /shelf/list"));
        assertEquals(historyCalls, asked("GET /history/list"));

        click(home.findViewById(R.id.rb_book_rack_title));
        click(home.findViewById(R.id.tv_book_rack_edit));
        click(shelf.getView().findViewById(R.id.tv_book_rack_del));
        // Deleting without a user asks for the login screen; it is only read off the queue, not
        // opened.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ------------------------------------------------------------------------------------------------

    /** Opens the app and taps the 书架 tab. */
    private static MainActivity bookshelf() {
        // A plain intent carries no page extra, so the 书架 tab is tapped after start.
        MainActivity home = AppSupport.start(MainActivity.class, new Intent());
        click(tab(home, 2));
        // what the app opened by itself (the sign-in reward) is not part of these jobs
        started();
        return home;
    }

    /** Collects the comic from its detail screen. */
    private static void collect(String comicId) {
        // Tapping the state area on the detail screen is what collects the comic; click settles,
        // so the server has it before the next step.
        click(AppSupport.detail(comicId).findViewById(R.id.ll_cartoon_state));
    }

    /** Starts reading the comic from its detail screen and leaves the reader. */
    private static void read(String comicId) {
        Activity detail = AppSupport.detail(comicId);
        // Tapping the chapter entry only queues the reader's intent. The reader is built from that
        // intent and then paused and stopped as leaving it does, but not destroyed.
        click(detail.findViewById(R.id.ll_cartoon_detail_char_show));
        ActivityController<CartoonReadActivity> reader = Robolectric.buildActivity(CartoonReadActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        settle();
        reader.pause().stop();
        settle();
    }

    /** The page of the 书架 tab of this type. */
    private static Fragment page(FragmentActivity home, Class<? extends Fragment> type) {
        // The home screen's fragments are its bottom tabs, and the 书架 pages live in
        // MainBookrRack's child fragment manager, so a search of the activity's own list alone
        // would not find them.
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MainBookrRack) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(f)) {
                        return f;
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The page's list or grid. */
    private static AbsListView list(Fragment page) {
        // Takes the first list or grid in layout order, so each page's list of comics must come
        // before any other list in its layout.
        return find(page.getView(), AbsListView.class).get(0);
    }

    private static View item(Fragment page, int index) {
        // Each call binds a fresh row view through the adapter with no recycled view, so it shows
        // the row's state at that moment; taps on it reach the listeners the adapter set while
        // binding.
        return bound(list(page), index);
    }

    /** The text of this view in each of the page's rows. */
    private static List<String> names(Fragment page, int textId) {
        return AppSupport.names(list(page), textId);
    }
}
