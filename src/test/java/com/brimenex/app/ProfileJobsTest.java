/*
 * Drives the profile screen reached from the Mine tab under Robolectric, each test logging in with
 * its own mobile number so its stored user and server state stay apart from the others. Tests
 * reach the screen through loggedInProfile or openProfile. They then act on a row, the dialog it
 * shows or the editor activity it starts. Each test checks both the text on screen and either the
 * user read back through UserDao or the count of backend requests from AppSupport.asked. Server
 * changes made with AppSupport.call before the home screen starts reach the app only through the
 * refresh on the Mine tab.
 */
package com.brimenex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brimenex.app.mainpage.activity.main.MainActivity;
import com.brimenex.app.mainpage.activity.mine.MineSettingIdiographActivity;
import com.brimenex.app.mainpage.activity.mine.SettingMineContentActivity;
import com.brimenex.app.mainpage.activity.mine.SettingMineName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.List;

import dao.UserDao;

import static com.brimenex.app.AppSupport.asked;
import static com.brimenex.app.AppSupport.call;
import static com.brimenex.app.AppSupport.click;
import static com.brimenex.app.AppSupport.find;
import static com.brimenex.app.AppSupport.login;
import static com.brimenex.app.AppSupport.settle;
import static com.brimenex.app.AppSupport.tab;
import static com.brimenex.app.AppSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J35-J40: the profile reached from the Mine tab and the changes made from it. */
@RunWith(AppTestRunner.class)
public class ProfileJobsTest {

    @Test
    public void profileShowsStoredUserRefreshedFromServer() throws Exception {
        login("13805050011");
        // The token is read from the stored user, so login must already have saved it; both server
        // calls below need it.
        String token = UserDao.queryUserOne().getApi_token();
        // changed elsewhere (another device): the app learns it from the refresh on the Mine tab
        String birth = LocalDate.now().minusYears(20).minusMonths(6).toString();
        // The birth date is twenty years and six months back, so the whole-year age shown below is
        // 20 on any run date. Gender 2 is expected to show as 女.
        call("/user/profile?api_token=" + token, "signature=sig11&gender=2&birth=" + birth);
        // A null body still binds QQ, so the QQ row should read 已绑定 while WeChat, never bound,
        // keeps 立即绑定.
        call("/user/bind/qq?openid=QQ11&api_token=" + token, null);
        MainActivity home = AppSupport.start(MainActivity.class, new Intent());
        // Tab 3 is the Mine tab; opening it is what pulls the signature set on the server above.
        click(tab(home, 3));
        assertEquals("sig11", text(home, R.id.tv_mine_signature));

        SettingMineContentActivity profile = openProfile(home);
        // A new user's default nickname is 用户 plus the last four digits of the mobile: 13805050011
        // gives 用户0011. The same rule is relied on in the tests for 0013 and 0017.
        assertEquals("用户0011", text(profile, R.id.tv_mine_setting_name));
        assertEquals(UserDao.queryUserOne().getId(), text(profile, R.id.tv_mine_setting_id));
        assertEquals("13805050011", text(profile, R.id.tv_setting_bind_mobile));
        assertEquals("已绑定", text(profile, R.id.tv_setting_bind_qq));
        assertEquals("立即绑定", text(profile, R.id.tv_setting_bind_wx));
        assertEquals("sig11", text(profile, R.id.tv_mine_setting_personalized_signature));
        assertEquals("女", text(profile, R.id.tv_mine_setting_sex));
        assertEquals("20", text(profile, R.id.tv_mine_setting_age));
        // The image view's tag holds the loaded URL; before any upload it is the default
        // /img/avatar/<id>.png.
        assertTrue(String.valueOf(avatar(profile)).endsWith("/img/avatar/" + UserDao.queryUserOne().getId() + ".png"));
    }

    @Test
    public void pickedImageBecomesTheAvatar() throws Exception {
        // images decode as on a device: a missing or broken file gives none
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        SettingMineContentActivity profile = loggedInProfile("13805050012");
        // Tapping the photo row shows a dialog; its import button must start an ACTION_PICK for a
        // result.
        click(profile.findViewById(R.id.rl_mine_setting_photo));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_import));
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The picked content Uri is fed back, and the app must answer by starting a crop for a
        // result.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/12")));
        settle();
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // the cropper writes the picked image where it was told to
        Files.copy(Paths.get("stubs/data/avatar.png"), new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The crop result carries an empty intent, so the app has to read the image from the
        // output Uri it chose. With invalid image data refused, that file only decodes because it
        // was copied there just above.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        settle();

        String url = UserDao.queryUserOne().getAvatar();
        // The uploaded URL contains /img/avatar/up, which tells it apart from the default per-id
        // avatar path.
        assertTrue(url, url.contains("/img/avatar/up"));
        assertEquals(url, avatar(profile));
    }

    @Test
    public void nicknameIsSavedAndShown() {
        SettingMineContentActivity profile = loggedInProfile("13805050013");
        click(profile.findViewById(R.id.rl_mine_setting_name));
        SettingMineName edit = (SettingMineName) AppSupport.next(profile);
        // The editor opens prefilled with the current nickname.
        assertEquals("用户0013", text(edit, R.id.et_mine_setting_change_name));
        ((EditText) edit.findViewById(R.id.et_mine_setting_change_name)).setText("漫画迷13");
        // action_all is the save action. On success, the app shows a toast, finishes the editor
        // and updates the profile row without a reload.
        click(edit.findViewById(R.id.action_all));

        assertTrue(ShadowToast.showedToast("修改成功"));
        assertTrue(edit.isFinishing());
        assertEquals("漫画迷13", text(profile, R.id.tv_mine_setting_name));
    }

    @Test
    public void signatureIsSavedAndShown() {
        SettingMineContentActivity profile = loggedInProfile("13805050014");
        click(profile.findViewById(R.id.rl_mine_setting_personalized_signature));
        MineSettingIdiographActivity edit = (MineSettingIdiographActivity) AppSupport.next(profile);
        ((EditText) edit.findViewById(R.id.et_push_comment)).setText("每天一话");
        // The counter shows characters typed against a limit: the four characters of 每天一话 give
        // 4/40.
        assertEquals("4/40", text(edit, R.id.tv_show_number));
        click(edit.findViewById(R.id.action_all));

        assertTrue(ShadowToast.showedToast("修改成功"));
        assertTrue(edit.isFinishing());
        assertEquals("每天一话", text(profile, R.id.tv_mine_setting_personalized_signature));
    }

    @Test
    public void genderAndBirthdayAreSavedAndShown() {
        SettingMineContentActivity profile = loggedInProfile("13805050015");
        // A freshly logged-in user has no gender yet, shown as 未设置.
        assertEquals("未设置", text(profile, R.id.tv_mine_setting_sex));
        click(profile.findViewById(R.id.rl_mine_setting_sex));
        // btn_wo picks 女, which is stored as gender 2 and checked at the end.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_wo));
        assertEquals("女", text(profile, R.id.tv_mine_setting_sex));

        click(profile.findViewById(R.id.rl_mine_setting_age));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The wheels are taken in layout order as year, month and day.
        List<NumberPicker> wheels = find(picker.getWindow().getDecorView(), NumberPicker.class);
        NumberPicker year = wheels.get(0);
        // The year moves 30 back from where the wheel opens, and month and day go to 1. The
        // birthday is therefore January 1, which has already passed in any year. If the wheel
        // opens on the current year, the age comes out as exactly 30.
        year.setValue(year.getValue() - 30);
        wheels.get(1).setValue(1);
        wheels.get(2).setValue(1);
        // The confirm button is found by its text 确定, and every TextView with that text is
        // clicked.
        for (View v : find(picker.getWindow().getDecorView(), TextView.class)) {
            if ("确定".equals(((TextView) v).getText().toString())) {
                click(v);
            }
        }
        assertEquals("30", text(profile, R.id.tv_mine_setting_age));
        assertEquals(2, UserDao.queryUserOne().getGender());
    }

    @Test
    public void linkingQqWeiboAndWechatMarksThemBound() {
        SettingMineContentActivity profile = loggedInProfile("13805050016");
        // The two arrays are parallel: index i pairs a row with its status label, in QQ, Weibo,
        // WeChat order.
        int[] rows = {R.id.rl_setting_bind_qq, R.id.rl_setting_bind_wb, R.id.rl_setting_bind_wx};
        int[] texts = {R.id.tv_setting_bind_qq, R.id.tv_setting_bind_wb, R.id.tv_setting_bind_wx};
        for (int i = 0; i < rows.length; i++) {
            assertEquals("立即绑定", text(profile, texts[i]));
            click(profile.findViewById(rows[i]));
            assertEquals("已绑定", text(profile, texts[i]));
        }
        // a bound row starts no new sign-in
        int calls = asked("/user/bind/");
        click(profile.findViewById(R.id.rl_setting_bind_qq));
        // An unchanged count shows that tapping an already bound row made no /user/bind/ request.
        assertEquals(calls, asked("/user/bind/"));
    }

    @Test
    public void emptyOrRefusedChangesKeepTheEditorOpen() {
        SettingMineContentActivity profile = loggedInProfile("13805050017");
        // Baseline count; neither empty input below may add a /user/profile request.
        int saves = asked("/user/profile");
        click(profile.findViewById(R.id.rl_mine_setting_name));
        SettingMineName name = (SettingMineName) AppSupport.next(profile);
        ((EditText) name.findViewById(R.id.et_mine_setting_change_name)).setText("  ");
        click(name.findViewById(R.id.action_all));
        assertEquals("请输入需要修改的名字！", ShadowToast.getTextOfLatestToast());

        click(profile.findViewById(R.id.rl_mine_setting_personalized_signature));
        MineSettingIdiographActivity signature = (MineSettingIdiographActivity) AppSupport.next(profile);
        click(signature.findViewById(R.id.action_all));
        assertEquals("请输入签名内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(saves, asked("/user/profile"));

        // the server's refusal is shown and the editor stays
        ((EditText) name.findViewById(R.id.et_mine_setting_change_name)).setText("一二三四五六七八九十一二三四五六七");
        click(name.findViewById(R.id.action_all));
        assertEquals("昵称为1-16个字", ShadowToast.getTextOfLatestToast());
        // Both editors stay open: the name editor after the refusal, and the signature editor
        // after its empty save.
        assertFalse(name.isFinishing() || signature.isFinishing());
        assertEquals("用户0017", text(profile, R.id.tv_mine_setting_name));
    }

    // ---- helpers ------------------------------------------------------------------------------------------------

    private static SettingMineContentActivity loggedInProfile(String mobile) {
        login(mobile);
        // AppSupport.home(3) opens the home screen on the Mine tab.
        return openProfile(AppSupport.home(3));
    }

    private static SettingMineContentActivity openProfile(MainActivity home) {
        click(home.findViewById(R.id.ll_mine_user));
        // Tapping the user header starts the profile, which AppSupport.next returns as the
        // activity started next.
        return (SettingMineContentActivity) AppSupport.next(home);
    }

    private static Object avatar(Activity profile) {
        // Returns whatever is tagged under R.id.show_img on the photo view, compared above as the
        // avatar URL.
        return profile.findViewById(R.id.iv_mine_setting_photo).getTag(R.id.show_img);
    }
}
