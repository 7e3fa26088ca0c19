/*
 * Robolectric tests of the home page's ways to browse: a section's "more" list, categories with
 * tag and status filters and paging, six ranking tabs, and search with its history. Each test
 * begins from `home()` and opens screens from rows the recommend list builds, using `recommendRow`
 * to get a row view from its adapter. `detailOf` taps a listed comic and returns the id of the
 * detail it opened, which ties each list back to real comic data. `type` fills the search box and
 * sends Enter so that results load before any check runs.
 */
package com.brimenex.app;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.brimenex.app.mainpage.activity.main.MainActivity;
import com.brimenex.app.mainpage.activity.main.MainMoreOneListActivity;
import com.brimenex.app.mainpage.activity.main.MainMoreThreeListActivity;
import com.brimenex.app.mainpage.activity.main.MainMoreTwoListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Collections;

import app.util2.ActivityNavigator;

import static com.brimenex.app.AppSupport.back;
import static com.brimenex.app.AppSupport.bound;
import static com.brimenex.app.AppSupport.click;
import static com.brimenex.app.AppSupport.findText;
import static com.brimenex.app.AppSupport.home;
import static com.brimenex.app.AppSupport.names;
import static com.brimenex.app.AppSupport.open;
import static com.brimenex.app.AppSupport.openedComic;
import static com.brimenex.app.AppSupport.recommendList;
import static com.brimenex.app.AppSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A section's "more" list, categories, rankings and search (J06-J09). */
@RunWith(AppTestRunner.class)
public class DiscoveryJobsTest {

    // J06

    @Test
    public void moreOpensTheSectionListInItsColumns() {
        MainActivity home = home();
        // Row 1 of the recommend list is a section whose "more" link opens the two-column list.
        Activity two = open(home, recommendRow(home, 1).findViewById(R.id.ll_main_recommend_more));
        assertEquals(MainMoreTwoListActivity.class, two.getClass());
        GridView grid = two.findViewById(R.id.gv_book_rack);
        assertEquals(2, grid.getNumColumns());
        // Names are read from each grid item's `tv_ranking_book_name`, in adapter order.
        assertEquals(Arrays.asList("星河旅人", "龙骨之城", "剑与晚风", "雾港疑案"), names(grid, R.id.tv_ranking_book_name));
        assertTrue(AppSupport.screen(two).contains("人气连载"));

        // Row 2's "more" opens the three-column list, with a different comic set.
        Activity three = open(home, recommendRow(home, 2).findViewById(R.id.ll_main_recommend_more));
        assertEquals(MainMoreThreeListActivity.class, three.getClass());
        grid = three.findViewById(R.id.gv_book_rack);
        assertEquals(3, grid.getNumColumns());
        assertEquals(Arrays.asList("猫咪侦探社", "甜点店的魔女", "放学后的天台"), names(grid, R.id.tv_ranking_book_name));
        // In the three-column list, the first comic "猫咪侦探社" opens detail "4".
        assertEquals("4", detailOf(grid, 0));
    }

    @Test
    public void aOneColumnSectionOpensTheOneColumnList() {
        MainActivity home = home();
        // Calls the navigator directly with section "3", title "完结佳作" and 1 column;
        // `AppSupport.next(home)` then returns the activity that call started.
        ActivityNavigator.toMainMoreListActivity(home, "3", "完结佳作", 1);
        Activity one = AppSupport.next(home);
        assertEquals(MainMoreOneListActivity.class, one.getClass());
        GridView grid = one.findViewById(R.id.gv_book_rack);
        assertEquals(1, grid.getNumColumns());
        assertEquals(Arrays.asList("放学后的天台", "甜点店的魔女"), names(grid, R.id.tv_ranking_book_name));
    }

    // J07

    @Test
    public void categoriesFilterTheListAndPageOn() {
        MainActivity home = home();
        // Row 0 holds the shortcut buttons (categories, free, completed, rankings) rather than a
        // comic section.
        Activity classify = open(home, recommendRow(home, 0).findViewById(R.id.ll_main_class));
        ViewGroup tags = classify.findViewById(R.id.layout_autowrap);
        assertEquals(Arrays.asList("全部", "热血", "冒险", "恋爱", "科幻", "搞笑", "悬疑", "校园"), AppSupport.texts(tags));
        GridView status = classify.findViewById(R.id.gv_classify_two);
        assertEquals(Arrays.asList("全部", "连载", "完结"), names(status, R.id.tv_classify_tag_item));
        GridView list = classify.findViewById(R.id.gv_book_rack);
        // With no filter chosen, the list shows all 7 comics.
        assertEquals(7, names(list, R.id.tv_main_book_rack_name).size());

        // The tag "恋爱" narrows the list to 2 comics.
        click(findText(tags, "恋爱"));
        assertEquals(Arrays.asList("放学后的天台", "甜点店的魔女"), names(list, R.id.tv_main_book_rack_name));
        // Status item 1 ("连载") combined with the "恋爱" tag leaves nothing, so the empty-state
        // layout becomes visible.
        click(bound(status, 1).findViewById(R.id.ll_classify_tag_item));
        assertEquals(Collections.emptyList(), names(list, R.id.tv_main_book_rack_name));
        assertEquals(View.VISIBLE, classify.findViewById(R.id.layout_empty).getVisibility());
        // Status item 2 ("完结") combined with the same tag brings both comics back, so the tag and
        // the status filter apply together.
        click(bound(status, 2).findViewById(R.id.ll_classify_tag_item));
        assertEquals(Arrays.asList("放学后的天台", "甜点店的魔女"), names(list, R.id.tv_main_book_rack_name));

        SmartRefreshLayout pull = classify.findViewById(R.id.refreshLayout);
        // `autoLoadmore` returns true when it starts a load; `settle` lets that next page arrive.
        assertTrue(pull.autoLoadmore());
        settle();
        // The next page is empty, so the list keeps its 2 rows and a second `autoLoadmore` call
        // returns false.
        assertEquals("the next page is empty, nothing repeats", 2, names(list, R.id.tv_main_book_rack_name).size());
        assertFalse("an empty page ends the list", pull.autoLoadmore());
        assertEquals("3", detailOf(list, 0));
    }

    @Test
    public void freeAndCompletedShortcutsPreselectTheirFilter() {
        MainActivity home = home();
        // The free shortcut and the completed shortcut each open the category list already
        // filtered to the same two comics.
        for (int shortcut : new int[]{R.id.ll_main_free, R.id.ll_main_end}) {
            Activity classify = open(home, recommendRow(home, 0).findViewById(shortcut));
            assertEquals(Arrays.asList("放学后的天台", "甜点店的魔女"),
                    names((GridView) classify.findViewById(R.id.gv_book_rack), R.id.tv_main_book_rack_name));
            // Closes this category screen before the next shortcut opens a fresh one.
            back(classify);
        }
    }

    // J08

    @Test
    public void rankingsShowSixTabsEachOrderedByItsCount() {
        MainActivity home = home();
        Activity ranking = open(home, recommendRow(home, 0).findViewById(R.id.ll_main_ranking));
        ViewGroup tabs = ranking.findViewById(R.id.id_indicator);
        assertEquals(Arrays.asList("人气榜", "新作榜", "完结榜", "热卖榜", "男生榜", "女生榜"), AppSupport.texts(tabs));
        // Expected comic names for each tab, indexed the same way as the tabs above.
        String[][] expected = {
                {"星河旅人", "龙骨之城", "剑与晚风", "雾港疑案", "放学后的天台", "猫咪侦探社", "甜点店的魔女"},
                {"龙骨之城", "星河旅人", "剑与晚风", "雾港疑案", "猫咪侦探社"},
                {"放学后的天台", "甜点店的魔女"},
                {"龙骨之城", "剑与晚风", "雾港疑案", "猫咪侦探社", "星河旅人", "放学后的天台", "甜点店的魔女"},
                {"星河旅人", "龙骨之城", "剑与晚风"},
                {"放学后的天台", "甜点店的魔女"}};
        ViewPager pager = ranking.findViewById(R.id.id_vp);
        AdapterView<?> list = null;
        // Tab i is clicked, then fragment i's list is read through the pager adapter; that
        // fragment must already have a view, or `getView()` returns null.
        for (int i = 0; i < 6; i++) {
            click(tabs.getChildAt(i));
            list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.lv_content);
            assertEquals(Arrays.asList(expected[i]), names(list, R.id.tv_ranking_book_name));
        }
        // After the loop, `list` is the last tab ("女生榜"), whose first comic opens detail "3".
        assertEquals("3", detailOf(list, 0));
    }

    // J09

    @Test
    public void searchListsMatchesSavesTheWordAndClearsHistory() {
        MainActivity home = home();
        Activity search = open(home, home.findViewById(R.id.iv_recommend_search));
        // The suggested words shown before any typing.
        assertEquals(Arrays.asList("龙骨之城", "星河旅人", "猫咪侦探社", "雾港疑案"), AppSupport.texts(search.findViewById(R.id.layout_autowrap)));

        AdapterView<?> results = search.findViewById(R.id.list_introductions);
        type(search, "恋爱");
        // This word matches two comics, and the no-result warning stays hidden.
        assertEquals(Arrays.asList("放学后的天台", "甜点店的魔女"), names(results, R.id.tv_discover_book_name));
        assertEquals(View.INVISIBLE, search.findViewById(R.id.txt_search_warning).getVisibility());
        // A word with no match empties the results and shows the warning.
        type(search, "不存在的书");
        assertEquals(Collections.emptyList(), names(results, R.id.tv_discover_book_name));
        assertEquals(View.VISIBLE, search.findViewById(R.id.txt_search_warning).getVisibility());

        type(search, "龙骨");
        assertEquals("5", detailOf(results, 0));
        // Reopening search shows history holding only "龙骨", not the two words typed before it.
        search = open(home, home.findViewById(R.id.iv_recommend_search));
        ViewGroup history = search.findViewById(R.id.layout_search_historys);
        assertEquals(Collections.singletonList("龙骨"), AppSupport.texts(history));
        click(search.findViewById(R.id.txtbtn_clearhistory));
        assertEquals(0, history.getChildCount());
        // A search screen opened after clearing also has no history, so the clear lasts beyond the
        // screen.
        search = open(home, home.findViewById(R.id.iv_recommend_search));
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.layout_search_historys)).getChildCount());
    }

    // helpers

    private static View recommendRow(MainActivity home, int position) {
        AdapterView<?> list = recommendList(home);
        // Builds the row through the adapter with a null convertView, giving a new view that is
        // not attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps row {@code position} and returns the comic id of the detail screen it opens. */
    private static String detailOf(AdapterView<?> list, int position) {
        // `layout_main` is the row's tap target; `openedComic` reports the id of the detail screen
        // that tap asked for.
        click(bound(list, position).findViewById(R.id.layout_main));
        return openedComic();
    }

    /** Types the word into the search box and presses Enter. */
    private static void type(Activity search, String word) {
        EditText box = search.findViewById(R.id.edit_search_inputer);
        box.setText(word);
        // Search runs on an Enter key-up sent to the box, and `settle` lets its results arrive
        // before any assertion.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
    }
}
