/*
 * Robolectric tests that drive the account screens against the stub BackendServer. Each test logs
 * in or out through the real activities, then checks the stored user in UserDao, the toasts and
 * dialogs shown and the text on the mine tab. Verification codes are read back from the stub
 * server, not guessed. The server is also called directly to add shelf and history entries or to
 * end a session. The helpers at the bottom count list rows and pick one screen out of an
 * activity's queued start requests.
 */
package com.brimenex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brimenex.app.loginpage.activity.LoginActivity;
import com.brimenex.app.mainpage.activity.main.MainActivity;
import com.brimenex.app.mainpage.activity.mine.MineSettingBingMobile;
import com.brimenex.app.mainpage.activity.mine.MineSettingBingTwoMobile;
import com.brimenex.app.mainpage.activity.mine.SettingMineContentActivity;
import com.brimenex.app.mainpage.activity.mine.ShowLoginDialogActivity;
import com.brimenex.app.mainpage.activity.mine.SoftwareSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import dao.UserDao;
import stubserver.BackendServer;

import static com.brimenex.app.AppSupport.call;
import static com.brimenex.app.AppSupport.click;
import static com.brimenex.app.AppSupport.login;
import static com.brimenex.app.AppSupport.mineDot;
import static com.brimenex.app.AppSupport.phoneLogin;
import static com.brimenex.app.AppSupport.started;
import static com.brimenex.app.AppSupport.tab;
import static com.brimenex.app.AppSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J31-J34: phone and third-party login, binding a phone, logging out (and the forced logout on 401). */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {

    @Test
    public void phoneLoginFromMineTabShowsUserAndNewUserBonus() {
        MainActivity home = AppSupport.home(3);
        click(home.findViewById(R.id.ll_mine_user));
        LoginActivity login = (LoginActivity) AppSupport.next(home);
        ((EditText) login.findViewById(R.id.edit_tel)).setText("13805050001");
        TextView codeButton = login.findViewById(R.id.edit_get_verification_code);
        click(codeButton);
        // Asking for a code starts the countdown: the button reads 60s and stops accepting clicks.
        assertEquals("60s", codeButton.getText().toString());
        assertFalse(codeButton.isClickable());
        ((EditText) login.findViewById(R.id.edit_set_verification_code)).setText(BackendServer.get().smsCode("13805050001"));
        click(login.findViewById(R.id.btn_login));

        assertTrue(login.isFinishing());
        assertEquals("13805050001", UserDao.queryUserOne().getPhone());
        // A new user's login opens a bonus screen whose text must name both rewards.
        String bonus = AppSupport.screen(AppSupport.next(login));
        assertTrue(bonus, bonus.contains("金币+100") && bonus.contains("经验+1"));
        assertEquals("用户0001", text(home, R.id.tv_mine_name));
    }

    @Test
    public void phoneLoginChecksNumberAndCode() {
        LoginActivity login = AppSupport.start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edit_tel)).setText("12805050002");
        click(login.findViewById(R.id.edit_get_verification_code));
        // A number starting with 12 is refused: the toast shows, the server holds no code for it
        // and the button stays clickable.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.get().smsCode("12805050002"));
        assertTrue(login.findViewById(R.id.edit_get_verification_code).isClickable());

        ((EditText) login.findViewById(R.id.edit_tel)).setText("13805050002");
        click(login.findViewById(R.id.edit_get_verification_code));
        String code = BackendServer.get().smsCode("13805050002");
        ((EditText) login.findViewById(R.id.edit_set_verification_code)).setText(code.equals("000000") ? "111111" : "000000");
        click(login.findViewById(R.id.btn_login));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code stores no user and keeps the login screen open.
        assertNull(UserDao.queryUserOne());
        assertFalse(login.isFinishing());

        // a returning user logs in without the new-user bonus
        login("13805050002");
        // The number is already registered by the login call above, so dropping only the local
        // user makes the next phone login a returning one. It must keep the nickname and start no
        // bonus screen.
        UserDao.deleteAll();
        LoginActivity again = phoneLogin("13805050002");
        assertTrue(again.isFinishing());
        assertEquals("用户0002", UserDao.queryUserOne().getNickname());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void wechatQqAndWeiboLoginsThroughTheirSignIns() {
        MainActivity home = AppSupport.home(3);
        // names[i] and icons[i] go together: each icon's sign-in must yield a nickname starting
        // with the matching prefix.
        String[] names = {"微信用户", "QQ用户", "微博用户"};
        int[] icons = {R.id.iv_wxlogin, R.id.iv_qqlogin, R.id.iv_sinalogin};
        for (int i = 0; i < icons.length; i++) {
            // A new login screen for each provider, while the same home's name label is checked
            // after each one.
            LoginActivity login = AppSupport.start(LoginActivity.class, new Intent());
            click(login.findViewById(icons[i]));
            assertTrue(login.isFinishing());
            assertTrue(text(home, R.id.tv_mine_name), text(home, R.id.tv_mine_name).startsWith(names[i]));
            List<String> opened = started();
            // Opened screens are matched by simple class name.
            assertTrue(opened.toString(), opened.contains(ShowLoginDialogActivity.class.getSimpleName()));
            // only the first third-party login offers to bind a phone
            assertEquals(opened.toString(), i == 0, opened.contains(MineSettingBingTwoMobile.class.getSimpleName()));
        }
    }

    @Test
    public void bindPhoneAfterSkippingTheOffer() {
        MainActivity home = AppSupport.home(3);
        click(home.findViewById(R.id.ll_mine_user));
        LoginActivity login = (LoginActivity) AppSupport.next(home);
        click(login.findViewById(R.id.iv_wxlogin));
        // Skips any other screens the login queued and starts the phone-binding offer, which is
        // then dismissed without binding.
        MineSettingBingTwoMobile offer = open(login, MineSettingBingTwoMobile.class);
        click(offer.findViewById(R.id.action_all));
        assertTrue(offer.isFinishing());

        // With a user now stored, the same user row opens the profile screen, whose phone row
        // still offers to bind.
        click(home.findViewById(R.id.ll_mine_user));
        SettingMineContentActivity profile = (SettingMineContentActivity) AppSupport.next(home);
        assertEquals("立即绑定", text(profile, R.id.tv_setting_bind_mobile));
        click(profile.findViewById(R.id.rl_setting_bind_mobile));
        MineSettingBingMobile bind = (MineSettingBingMobile) AppSupport.next(profile);
        ((EditText) bind.findViewById(R.id.edit_tel)).setText("1380505000");
        // A 10-digit number is refused the same way as on the login screen, and the code button
        // stays usable.
        click(bind.findViewById(R.id.edit_get_verification_code));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.findViewById(R.id.edit_get_verification_code).isClickable());
        ((EditText) bind.findViewById(R.id.edit_tel)).setText("13805050003");
        click(bind.findViewById(R.id.edit_get_verification_code));
        assertEquals("60s", text(bind, R.id.edit_get_verification_code));
        ((EditText) bind.findViewById(R.id.edit_set_verification_code)).setText(BackendServer.get().smsCode("13805050003"));
        click(bind.findViewById(R.id.btn_login));

        // A successful bind shows a toast, closes the bind screen and updates the profile row to
        // the bound number without reopening it.
        assertTrue(ShadowToast.showedToast("绑定成功"));
        assertTrue(bind.isFinishing());
        assertEquals("13805050003", text(profile, R.id.tv_setting_bind_mobile));
    }

    @Test
    public void logoutFromSettingsClearsUserShelfHistoryAndBadge() throws Exception {
        phoneLogin("13805050004");
        String token = UserDao.queryUserOne().getApi_token();
        // Shelf and history entries are added straight through the server with the stored token,
        // so each list has one row for the logout to clear.
        call("/shelf/add?ids=%5B1%5D&api_token=" + token, null);
        call("/history/add?api_token=" + token + "&history_info=%7B%22101%22%3A%7B%22index%22%3A1%7D%7D", null);
        MainActivity home = AppSupport.home(2);
        // These clicks bring up the shelf grid, the history list and the mine badge that the
        // checks below count.
        click(home.findViewById(R.id.rb_discover_title));
        click(tab(home, 3));
        assertEquals(View.VISIBLE, mineDot(home).getVisibility());
        assertEquals(1, rows(home, R.id.gv_book_rack));
        assertEquals(1, rows(home, R.id.lv_discover_content));

        click(home.findViewById(R.id.rl_mine_setting));
        SoftwareSettingActivity settings = (SoftwareSettingActivity) AppSupport.next(home);
        click(settings.findViewById(R.id.btn_login_out));
        // Logout goes through a confirmation dialog, and only its confirm button logs out.
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.btn_confirm));

        // After confirming, the stored user is gone and every screen still open must have reset
        // without being reopened.
        assertNull(UserDao.queryUserOne());
        assertEquals("登录", text(settings, R.id.btn_login_out));
        assertEquals("点击登录", text(home, R.id.tv_mine_name));
        assertNotEquals(View.VISIBLE, mineDot(home).getVisibility());
        assertEquals(0, rows(home, R.id.gv_book_rack));
        assertEquals(0, rows(home, R.id.lv_discover_content));
        // the session is closed on the server too
        assertTrue(call("/user/info?api_token=" + token, null).contains("\"code\":401"));
    }

    @Test
    public void refusedTokenLogsOutAndSaysSo() throws Exception {
        phoneLogin("13805050005");
        // the session ends on the server (as when it expires)
        call("/account/logout?push_token=" + UserDao.queryUserOne().getApi_token(), null);
        // Opening the mine tab makes the app use the ended token. The refusal must clear the
        // stored user, reset the name and show the expired-login dialog.
        MainActivity home = AppSupport.start(MainActivity.class, new Intent());
        click(tab(home, 3));

        assertNull(UserDao.queryUserOne());
        assertEquals("点击登录", text(home, R.id.tv_mine_name));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("登录已失效, 请重新登录", ((TextView) notice.findViewById(R.id.tv_pay_content)).getText().toString());
    }

    // ---- helpers ------------------------------------------------------------------------------------------------

    private static int rows(Activity activity, int id) {
        // Row count from the list or grid's adapter; the view must already have an adapter.
        return ((AdapterView<?>) activity.findViewById(id)).getAdapter().getCount();
    }

    /** Opens the screen of this class that {@code from} (or the app) asked to start, dropping the other requests. */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Takes this activity's queued start requests in order. Those before the match are
        // dropped, and those after it stay queued.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(cls.getName())) {
                started();
                return AppSupport.start(cls, i);
            }
        }
        // Fails the test when no queued request targets cls.
        throw new AssertionError(cls.getSimpleName() + " was not opened");
    }
}
