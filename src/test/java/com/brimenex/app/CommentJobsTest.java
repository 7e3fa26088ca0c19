/*
 * Robolectric tests that drive the comic comment screens through AppSupport: the full list opened
 * from a details page, the chapter list opened from the reader, the thread of one comment, the
 * post screen and the like button. Each test reads what a user would see: the screen flattened to
 * text, the laid-out rows of the lv_content list, or the praise count view. Comments and replies
 * used as setup go straight through AllCommentManager and then settle, so they exist before a
 * screen loads them. Posting or replying needs a login first; logged out, the screens open
 * LoginActivity instead.
 */
package com.brimenex.app;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brimenex.app.loginpage.activity.LoginActivity;
import com.brimenex.app.mainpage.bean.CommentBean;
import com.brimenex.app.mainpage.manager.AllCommentManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.brimenex.app.AppSupport.asked;
import static com.brimenex.app.AppSupport.click;
import static com.brimenex.app.AppSupport.detail;
import static com.brimenex.app.AppSupport.login;
import static com.brimenex.app.AppSupport.open;
import static com.brimenex.app.AppSupport.settle;
import static com.brimenex.app.AppSupport.tappable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19-J24 comments. A tall screen lays every list row out, as a user would scroll to it. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h3000dp")
public class CommentJobsTest {

    @Test
    public void comicCommentsListNewestAndHotAndOpenTheirThread() {
        // The newest order is the default. Order is judged by where each text first appears in the
        // flattened screen string, so the newer comment must come first.
        Activity all = allComments(detail("1"));
        String s = AppSupport.screen(all);
        assertTrue(s, s.indexOf("飞船画得好细致。") < s.indexOf("开篇就很有感觉!"));
        // Tapping "最热" switches to the hot order. The toggle then shows "最新", and the two comments
        // swap places.
        click(tappable(all, "最热"));
        s = AppSupport.screen(all);
        assertTrue(s, s.contains("最新") && s.indexOf("开篇就很有感觉!") < s.indexOf("飞船画得好细致。"));
        // open taps the row and returns the screen it started. The thread screen's text must begin
        // with the back button, its title and the commenter's name.
        Activity thread = open(all, tappable(all, "开篇就很有感觉!"));
        s = AppSupport.screen(thread);
        assertTrue(s, s.startsWith("返回 | 话题详情 | 漫游者 | ") && s.contains("开篇就很有感觉!"));
        // back from the thread, the list is still the hot one
        AppSupport.back(thread);
        // A pause and resume, as when the list comes back into view, must not reset the order to
        // newest.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(all);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(all);
        settle();
        s = AppSupport.screen(all);
        assertTrue(s, s.contains("最新") && s.indexOf("开篇就很有感觉!") < s.indexOf("飞船画得好细致。"));
    }

    @Test
    public void chapterCommentsOpenFromTheReaderNewestAndHot() {
        Activity chapter = chapterComments(detail("1"));
        String s = AppSupport.screen(chapter);
        // The chapter list holds only that chapter's comments, so the comic-level one is absent.
        assertTrue(s, s.contains("开篇就很有感觉!") && !s.contains("飞船画得好细致。"));
        click(tappable(chapter, "最热"));
        s = AppSupport.screen(chapter);
        // The sort toggle shares the first list row, so "最新" is followed directly by the first
        // comment's author.
        assertTrue(s, s.contains("最新 | 漫游者 | ") && s.contains("开篇就很有感觉!"));
        // A pull-to-refresh in the hot order must still show the comment.
        pull(chapter, false);
        assertTrue(AppSupport.screen(chapter), AppSupport.screen(chapter).contains("开篇就很有感觉!"));
    }

    @Test
    public void aThreadShowsTheCommentWithItsReplies() {
        // Replies are sent as a logged-in user. commentId finds the id among the adapter's items,
        // so reply can target that comment.
        login("13802020121");
        Activity all = allComments(detail("5"));
        reply(all, commentId(all, "龙骨城的设定太棒了"), "同意楼上");
        reply(all, commentId(all, "龙骨城的设定太棒了"), "期待下一话");
        Activity thread = open(all, tappable(all, "龙骨城的设定太棒了"));
        String s = AppSupport.screen(thread);
        // Row 0 of a thread is the comment itself, and its replies follow oldest first.
        assertTrue(s, rows(thread).get(0).contains("龙骨城的设定太棒了"));
        assertTrue(s, s.indexOf("龙骨城的设定太棒了") < s.indexOf("同意楼上") && s.indexOf("同意楼上") < s.indexOf("期待下一话"));
    }

    @Test
    public void postingACommentListsItFirstInNewest() {
        login("13802020122");
        Activity detail = detail("3");
        // The user is logged in, so "发表评论" opens the post screen instead of LoginActivity.
        Activity post = open(detail, tappable(detail, "发表评论"));
        ((EditText) post.findViewById(R.id.et_push_comment)).setText("天台那段好青春");
        click(post.findViewById(R.id.action_all));
        // A post screen that finishes means the post went through.
        assertTrue(post.isFinishing());
        // Index 1 because row 0 of the list is the sort toggle row, so the newest comment comes
        // right after it.
        assertTrue(rows(allComments(detail)).get(1).contains("天台那段好青春"));
    }

    @Test
    public void postingAsksToLogInRefusesEmptyTextAndWorksOnAChapter() {
        Activity detail = detail("3");
        // Logged out, the same button opens LoginActivity.
        assertTrue(open(detail, tappable(detail, "发表评论")) instanceof LoginActivity);
        login("13802020123");
        Activity post = open(detail, tappable(detail, "发表评论"));
        ((EditText) post.findViewById(R.id.et_push_comment)).setText("   ");
        // Text of spaces only counts as empty: a toast asks for content and the post screen stays
        // open.
        click(post.findViewById(R.id.action_all));
        assertEquals("请输入话题内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());

        Activity chapter = chapterComments(detail);
        // The chapter list has its own post button. The new comment shows only after a refresh, at
        // index 1 after the toggle row.
        post = open(chapter, chapter.findViewById(R.id.iv_post_topic_button));
        ((EditText) post.findViewById(R.id.et_push_comment)).setText("第一话的结尾很好");
        click(post.findViewById(R.id.action_all));
        assertTrue(post.isFinishing());
        pull(chapter, false);
        assertTrue(rows(chapter).get(1).contains("第一话的结尾很好"));
    }

    @Test
    public void replyingInAThreadReloadsItWithTheReply() {
        Activity all = allComments(detail("2"));
        Activity thread = open(all, tappable(all, "狐狸好可爱"));
        ((EditText) thread.findViewById(R.id.edit_comment_inputer)).setText("狐狸是主角吗");
        // asked counts the requests seen so far that match. An unchanged count after the
        // logged-out tap proves no reply was sent.
        int sent = asked("POST /comment/");
        assertTrue(open(thread, thread.findViewById(R.id.tv_post_comment)) instanceof LoginActivity);
        assertEquals(sent, asked("POST /comment/"));
        login("13802020124");
        // Once logged in, the same tap sends the reply, and the thread reloads with it in the last
        // shown row.
        click(thread.findViewById(R.id.tv_post_comment));
        List<String> rows = rows(thread);
        assertTrue(rows.get(rows.size() - 1), rows.get(rows.size() - 1).contains("狐狸是主角吗"));
    }

    @Test
    public void likingACommentChangesCountAndIconAndUnlikeReverts() {
        // Setup posts one comic-level comment on comic 6 (chapter 0), so the list's newest comment
        // starts with 0 likes.
        post(login("13802020125"), 6, 0, "魔女的猫也可爱");
        Activity detail = detail("6");
        Activity all = allComments(detail);
        // Each tap on the count toggles the like: 0 to 1, then back to 0.
        click(praise(all));
        assertLike(all, "1", true);
        click(praise(all));
        assertLike(all, "0", false);
        // A third tap leaves it liked before the list closes, so the reopened list must load it
        // already liked.
        click(praise(all));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(all); // left with back
        Activity again = allComments(detail);
        assertLike(again, "1", true);
        // liked when it loads: unliking takes one off, and a row bound again keeps the count
        click(praise(again));
        assertLike(again, "0", false);
        click(praise(again));
        ((ListView) again.findViewById(R.id.lv_content)).invalidateViews();
        settle();
        assertLike(again, "1", true);
        // The thread shows the same liked comment, and a tap there unlikes it.
        Activity thread = open(again, tappable(again, "魔女的猫也可爱"));
        click(praise(thread));
        assertLike(thread, "0", false);
        // The details screen is destroyed so each pass below opens a fresh one.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(detail);
        for (String count : new String[]{"1", "0"}) { // on the details page, liked and then unliked after a reload
            Activity page = detail("6");
            click(praise(page));
            // The first pass likes the comment (count 1, liked icon). The second pass, on a
            // reloaded page, unlikes it (count 0).
            assertLike(page, count, count.equals("1"));
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(page);
        }
    }

    @Test
    public void listsAndThreadsPageByTen() {
        Activity user = login("13802020126");
        // Eleven comments on chapter 401 of comic 4 are one more than a page of ten.
        for (int i = 1; i <= 11; i++) post(user, 4, 401, "侦探评论" + i);
        Activity detail = detail("4");
        int hot = 0;
        ListView rows = detail.findViewById(R.id.lv_content);
        // The details page mixes comments with other rows in its adapter. Only CommentBean items
        // are counted, and just three of the eleven appear there.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) if (rows.getAdapter().getItem(i) instanceof CommentBean) hot++;
        assertEquals(3, hot);

        for (Activity list : new Activity[]{allComments(detail), chapterComments(detail)}) {
            // The toggle row plus the first page of ten comments gives 11 rows, with the newest,
            // "侦探评论11", at index 1.
            assertEquals(11, rows(list).size());
            assertTrue(rows(list).get(1).contains("侦探评论11"));
            pull(list, true);
            assertEquals(12, rows(list).size());
            // Loading more adds the one comment left, the oldest. The trailing " |" from rows
            // keeps "侦探评论1" from matching "侦探评论10" or "侦探评论11".
            assertTrue(rows(list).get(11).contains("侦探评论1 |"));
        }

        Activity all = allComments(detail);
        int comment = commentId(all, "侦探评论11");
        for (int i = 1; i <= 11; i++) reply(all, comment, "侦探回复" + i);
        Activity thread = open(all, tappable(all, "侦探评论11"));
        // The comment's own row plus ten replies gives 11 rows. Loading more adds the eleventh
        // reply at index 11, so replies also page by ten, oldest first.
        assertEquals(11, rows(thread).size());
        pull(thread, true);
        assertEquals(12, rows(thread).size());
        assertTrue(rows(thread).get(11).contains("侦探回复11"));
    }

    private static void assertLike(Activity list, String count, boolean liked) {
        TextView praise = praise(list);
        // Both the shown count and the left compound drawable must match. The liked and unliked
        // icons are told apart by the resource id the drawable was made from.
        assertEquals(count, praise.getText().toString());
        assertEquals(liked ? R.drawable.icon_choose_is_praise : R.drawable.icon_choose_praise,
                shadowOf(praise.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    /** The like count of the first comment shown (the newest in a list, the thread's own comment). */
    private static TextView praise(Activity screen) {
        ListView rows = screen.findViewById(R.id.lv_content);
        // The loop has no end test. It relies on a laid-out row holding the count; past the last
        // child, getChildAt returns null and the call throws, failing the test.
        for (int i = 0; ; i++) {
            TextView count = rows.getChildAt(i).findViewById(R.id.tv_cartoon_detail_comment_praise);
            if (count != null) return count;
        }
    }

    /** The id of the listed comment with this text. */
    private static int commentId(Activity list, String content) {
        ListView rows = list.findViewById(R.id.lv_content);
        // This scans the adapter's items, not the laid-out children, so a comment is found even
        // when its row is not shown. The first match wins.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof CommentBean && content.equals(((CommentBean) item).getContent())) return ((CommentBean) item).getId();
        }
        throw new AssertionError("no comment " + content);
    }

    /** Sends a comment through the app's comment manager, as the post screen does. */
    private static void post(Activity activity, int comicId, int chapterId, String text) {
        // false marks a new comment, not a reply. The comment goes to this comic and chapter;
        // chapter 0 is used above for a comic-level comment.
        AllCommentManager.getInstance().doPostComment(activity, false, comicId, chapterId, text, "setup");
        settle();
    }

    private static void reply(Activity activity, int commentId, String text) {
        // true marks a reply. The comment id goes where a comic id goes for a new comment, and the
        // chapter id is 0.
        AllCommentManager.getInstance().doPostComment(activity, true, commentId, 0, text, "setup");
        settle();
    }

    /** Pulls the list down to refresh it, or up to load more. */
    private static void pull(Activity list, boolean more) {
        SmartRefreshLayout layout = list.findViewById(R.id.refreshLayout);
        // The layout's auto methods return false when it does not start the refresh or load; that
        // is asserted before settling.
        assertTrue(more ? layout.autoLoadmore() : layout.autoRefresh());
        settle();
    }

    /** The texts of each shown row of the screen's list. */
    private static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.lv_content);
        List<String> rows = new ArrayList<>();
        // Only the children currently laid out are read. Each row's texts are joined with " | "
        // and closed with " |", so a whole text can be matched, for example "侦探评论1 |" but not
        // "侦探评论11 |".
        for (int i = 0; i < list.getChildCount(); i++) rows.add(String.join(" | ", AppSupport.texts(list.getChildAt(i))) + " |");
        return rows;
    }

    private static Activity allComments(Activity detail) {
        // Taps the details page's "查看全部评论" link.
        return open(detail, tappable(detail, "查看全部评论"));
    }

    /** The first chapter's comments, from the reader's comment count. */
    private static Activity chapterComments(Activity detail) {
        // ll_cartoon_detail_char_show opens the reader, and the reader's comment count opens that
        // chapter's comments.
        Activity reader = open(detail, detail.findViewById(R.id.ll_cartoon_detail_char_show));
        return open(reader, reader.findViewById(R.id.ll_read_img_comment_show_number));
    }
}
