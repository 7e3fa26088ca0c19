/*
 * Robolectric tests cover the message screens (system notices, replies, likes on my comments) and
 * the reward flows (the sign-in dialog, task claims, reward popups), reached from the home
 * screen's mine tab. A second user acts through the server's own HTTP API, via loginByApi and api,
 * so the app's user sees another person's reply or like. Most tests use their own phone number,
 * and coins are read from BackendServer before and after an action to check the exact reward.
 * started() is called on its own to drop earlier records, so later checks see only the activities
 * started after it.
 */
package com.brimenex.app;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimenex.app.loginpage.manager.LoginPageManager;
import com.brimenex.app.mainpage.activity.main.MainActivity;
import com.brimenex.app.mainpage.activity.mine.AllShowTaskDialogActivity;
import com.brimenex.app.mainpage.activity.mine.MineAllTaskActivity;
import com.brimenex.app.mainpage.activity.mine.MineSignToInDialogActivity;
import com.brimenex.app.mainpage.activity.mine.TaskDialogActivity;
import com.brimenex.app.webview.UserH5Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import app.util2.ActivityNavigator;
import stubserver.BackendServer;

import static com.brimenex.app.AppSupport.bound;
import static com.brimenex.app.AppSupport.call;
import static com.brimenex.app.AppSupport.click;
import static com.brimenex.app.AppSupport.login;
import static com.brimenex.app.AppSupport.mineTab;
import static com.brimenex.app.AppSupport.next;
import static com.brimenex.app.AppSupport.open;
import static com.brimenex.app.AppSupport.settle;
import static com.brimenex.app.AppSupport.shown;
import static com.brimenex.app.AppSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages (J41-J43) and rewards (J44-J46), reached from the 我的 tab. */
@RunWith(AppTestRunner.class)
public class MessageJobsTest {

    @Test
    public void systemNoticesAreListedAndOpenTheirPage() {
        // mineTab is given no phone here, unlike the tests below that pass a number.
        MainActivity home = mineTab(null);
        Activity list = open(open(home, R.id.rl_mine_message), R.id.rl_message_system);
        ListView lv = list.findViewById(R.id.lv_content);
        // Two notices are listed; the first bound row must be the newest, with its title and text.
        assertEquals(2, lv.getAdapter().getCount());
        View newest = bound(lv, 0);
        assertTrue(AppSupport.texts(newest).toString(), AppSupport.texts(newest).containsAll(Arrays.asList("签到活动", "连续签到7天送钻石")));

        click(newest.findViewById(R.id.ll_main));
        Activity page = next(list);
        assertTrue(page instanceof UserH5Activity);
        assertTrue(AppSupport.screen(page), AppSupport.screen(page).contains("签到活动"));
        WebView web = page.findViewById(R.id.wv_h5);
        // The notice page loads the server's host plus /web/notice/2.
        assertEquals(BackendServer.get().host() + "/web/notice/2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void repliesOfOtherUsersToMyCommentAreListed() throws Exception {
        MainActivity home = mineTab("13806060002");
        // The comment is posted as this test's user on comic 1, chapter 101; the second user then
        // replies to it by its id.
        postComment(home, "第一话真好看");
        String other = loginByApi("13806060003");
        api("/comment/reply", other, "commentid", myComment(other, "第一话真好看"), "content", "同感!");

        Activity list = open(open(home, R.id.rl_mine_message), R.id.rl_message_reply);
        ListView lv = list.findViewById(R.id.lv_content);
        assertEquals(1, lv.getAdapter().getCount());
        List<String> texts = AppSupport.texts(bound(lv, 0));
        // The row names the replier as 用户 plus the last four digits of its phone, and shows the
        // reply, my comment and the comic.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("用户0003", "同感!", "第一话真好看", "星河旅人")));
    }

    @Test
    public void likesOfOtherUsersOnMyCommentAreListed() throws Exception {
        MainActivity home = mineTab("13806060004");
        postComment(home, "飞船太酷了");
        String other = loginByApi("13806060005");
        // The second user likes my comment through /comment/like/add, naming it as objid.
        api("/comment/like/add", other, "objid", myComment(other, "飞船太酷了"));

        Activity list = open(open(home, R.id.rl_mine_message), R.id.rl_message_praise);
        ListView lv = list.findViewById(R.id.lv_content);
        assertEquals(1, lv.getAdapter().getCount());
        List<String> texts = AppSupport.texts(bound(lv, 0));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("用户0005", "赞了这条评论", "飞船太酷了")));
    }

    @Test
    public void signInDialogOpensAtStartAndAddsTodaysBonus() {
        String phone = "13806060006";
        login(phone);
        int coins = BackendServer.get().coins(phone);
        MainActivity home = AppSupport.home();
        // Right after the login, the home screen opens the sign-in dialog by itself as its next
        // activity.
        Activity sign = next(home);
        assertTrue(sign instanceof MineSignToInDialogActivity);
        assertTrue(AppSupport.screen(sign), AppSupport.screen(sign).contains("金币 +5"));
        // Day one's icon is lit and day two's is still the unsigned one.
        assertEquals(R.drawable.icon_one_day, topIcon(sign, R.id.tv_mine_one_day));
        assertEquals(R.drawable.icon_no_sign_day, topIcon(sign, R.id.tv_mine_two_day));
        // Signing in adds exactly 5 coins.
        assertEquals(coins + 5, BackendServer.get().coins(phone));
    }

    @Test
    public void signInCountsOncePerDayAndTheDialogOpensOnceByItself() {
        String phone = "13806060007";
        // Opened before mineTab logs this phone in, the home screen must not start the sign-in
        // dialog.
        AppSupport.home();
        assertFalse(started().contains("MineSignToInDialogActivity"));
        MainActivity home = mineTab(phone);
        // next consumes the dialog that signed in; coins are read only after it.
        next(home);
        int coins = BackendServer.get().coins(phone);

        // Opening sign-in again the same day shows the already-signed text and adds no coins.
        Activity again = open(home, R.id.rl_mine_sign);
        assertTrue(AppSupport.screen(again), AppSupport.screen(again).contains("您已经签过到了"));
        assertEquals(coins, BackendServer.get().coins(phone));
        // A new home start the same day must not open the dialog again.
        AppSupport.home();
        assertFalse(started().contains("MineSignToInDialogActivity"));

        // On the server's next day, opening sign-in counts day two and adds another 5 coins.
        BackendServer.get().shiftDays(1);
        try {
            Activity nextDay = open(home, R.id.rl_mine_sign);
            assertEquals(R.drawable.icon_two_day, topIcon(nextDay, R.id.tv_mine_two_day));
            assertEquals(coins + 5, BackendServer.get().coins(phone));
        } finally {
            // Shifting back in finally keeps later tests on the unshifted date.
            BackendServer.get().shiftDays(-1);
        }
    }

    @Test
    public void tasksShowProgressAndAFinishedOneIsClaimed() {
        String phone = "13806060008";
        MainActivity home = mineTab(phone);
        next(home); // the sign-in dialog signs in, which finishes the sign-in task
        int coins = BackendServer.get().coins(phone);

        MineAllTaskActivity tasks = (MineAllTaskActivity) open(home, R.id.rl_mine_task);
        ListView lv = tasks.findViewById(R.id.lv_content);
        // Before claiming, both progress bars are 0 and the finished sign-in task offers 领取, while
        // the reading task stands at 0/3.
        assertTrue(shown(lv).toString(), shown(lv).containsAll(Arrays.asList("0/65", "0/30", "每日签到", "领取", "阅读3个章节", "0/3")));

        // Claiming changes the status to 已领取, moves progress to 10/65 and 5/30, adds 10 coins and
        // opens the reward dialog with its animation running.
        click(status(lv, "每日签到"));
        assertEquals("已领取", status(lv, "每日签到").getText().toString());
        assertTrue(shown(lv).toString(), shown(lv).containsAll(Arrays.asList("10/65", "5/30")));
        assertEquals(coins + 10, BackendServer.get().coins(phone));
        Activity reward = next(tasks);
        assertTrue(reward instanceof TaskDialogActivity);
        assertTrue(AppSupport.screen(reward), AppSupport.texts(reward.getWindow().getDecorView()).containsAll(Arrays.asList("金币10", "经验5")));
        assertTrue(((AnimationDrawable) ((ImageView) reward.findViewById(R.id.iv_task)).getDrawable()).isRunning());
    }

    @Test
    public void onlyAFinishedUnclaimedTaskCanBeClaimed() {
        String phone = "13806060009";
        MainActivity home = mineTab(phone);
        next(home);
        MineAllTaskActivity tasks = (MineAllTaskActivity) open(home, R.id.rl_mine_task);
        ListView lv = tasks.findViewById(R.id.lv_content);
        int coins = BackendServer.get().coins(phone);
        // Activities started so far are dropped, so the checks below see only what the clicks
        // start.
        started();

        // The unfinished reading task starts nothing when clicked.
        click(status(lv, "阅读3个章节"));
        assertTrue(started().isEmpty());
        click(status(lv, "每日签到"));
        assertEquals(Arrays.asList("TaskDialogActivity"), started());
        // A second click on the claimed task starts nothing, and the coins rise by 10 only once.
        click(status(lv, "每日签到"));
        assertTrue(started().isEmpty());
        assertEquals(coins + 10, BackendServer.get().coins(phone));
        // With the only finished task claimed, the task mark is GONE.
        assertEquals(View.GONE, tasks.findViewById(R.id.tv_has_task_mark).getVisibility());
    }

    @Test
    public void aReplyCarryingAFinishedTaskOpensTheRewardPopup() {
        MainActivity home = mineTab("13806060010");
        // Posting the first comment finishes a task, so the comment screen's next activity is the
        // reward popup.
        Activity popup = next(postComment(home, "打卡"));
        assertTrue(popup instanceof AllShowTaskDialogActivity);
        List<String> texts = AppSupport.texts(popup.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("发表1条评论", "金币 +10", "经验 +5")));
        click(popup.findViewById(R.id.tv_all_show_task_confirm));
        // The confirm button must finish the popup.
        assertTrue(popup.isFinishing());
    }

    @Test
    public void rewardPopupsDoNotStackAndRepliesWithoutAFinishedTaskOpenNone() {
        MainActivity home = mineTab("13806060011");
        Activity popup = next(postComment(home, "打卡"));
        started();
        // Finishing the share task while the popup is still open must not start a second popup.
        LoginPageManager.getInstance().doPostShareOnSuccess(home, "1", null); // finishes the share task
        settle();
        assertTrue(started().isEmpty());

        click(popup.findViewById(R.id.tv_all_show_task_confirm));
        // After the popup closes, another comment finishes no task and opens none.
        postComment(home, "再来一条");
        assertTrue(started().isEmpty());
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static TextView status(ListView lv, String task) {
        // populateItems lays out the rows so getChildAt can find them; only laid-out rows are
        // searched.
        shadowOf(lv).populateItems();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View child = lv.getChildAt(i);
            if (AppSupport.texts(child).contains(task)) {
                return child.findViewById(R.id.tv_iten_task_status);
            }
        }
        throw new AssertionError("no task " + task + " in " + AppSupport.texts(lv));
    }

    private static int topIcon(Activity activity, int id) {
        Drawable top = ((TextView) activity.findViewById(id)).getCompoundDrawables()[1];
        // Index 1 of the compound drawables is the top one; 0 stands for no icon.
        return top == null ? 0 : shadowOf(top).getCreatedFromResId();
    }

    /** Writes a comment on chapter 1 of comic 1 from the comment screen; returns that screen. */
    private static Activity postComment(Activity from, String text) {
        ActivityNavigator.toPostCommentActivity(from, 1, 101, false);
        Activity post = next(from);
        ((EditText) post.findViewById(R.id.et_push_comment)).setText(text);
        // action_all sends the comment.
        click(post.findViewById(R.id.action_all));
        return post;
    }

    /** Another user logs in through the server's own API and gets a token. */
    private static String loginByApi(String phone) throws Exception {
        // The captcha request makes the server hold a code for this phone, which smsCode then
        // reads for the login.
        api("/account/captcha/" + phone, null);
        JSONObject data = api("/account/login", null, "phone", phone,
                "captcha", BackendServer.get().smsCode(phone)).getJSONObject("data");
        return data.getString("api_token");
    }

    private static String myComment(String token, String content) throws Exception {
        // Searches comic 1, chapter 101's comments for the first with exactly this content and
        // returns its id.
        JSONArray comments = api("/comment/list/1/101", token).getJSONObject("data").getJSONArray("comments");
        for (int i = 0; i < comments.length(); i++) {
            if (content.equals(comments.getJSONObject(i).getString("content"))) {
                return comments.getJSONObject(i).getString("id");
            }
        }
        throw new AssertionError("no comment " + content);
    }

    /** A call to the server's own API; its answer, which must be a success. */
    private static JSONObject api(String path, String token, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // form is read as name, value pairs with UTF-8 URL-encoded values: ("objid", "7") gives
        // objid=7, and each later pair is joined with &.
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        // The token goes in the api_token query parameter; with no form the body is null.
        JSONObject json = new JSONObject(call(path + (token == null ? "" : "?api_token=" + token), form.length == 0 ? null : body.toString()));
        // A code of 0 marks success; the whole answer is the failure message.
        assertEquals(json.toString(), 0, json.getInt("code"));
        return json;
    }
}
