package app.util2;

import android.content.Context;

import com.brimenex.app.loginpage.bean.LoginUserBean;

import dao.UserDao;

/**
 * Runs onUserOnline with the stored user, or onUserOffline when nobody is logged in. It decides
 * from local storage only and calls back at once, on the caller's thread.
 */
public class UserOnlineChecker {

    public interface OnlineCallback {
        String onUserOnline(LoginUserBean user);

        void onUserOffline();
    }

    public static void checkIfUserOnLine(Context context, OnlineCallback callback) {
        LoginUserBean user = UserDao.queryUserOne();
        if (user != null) {
            callback.onUserOnline(user);
        } else {
            callback.onUserOffline();
        }
    }
}
