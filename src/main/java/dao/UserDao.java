package dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.google.gson.Gson;

/**
 * The logged-in user. At most one user is kept, as a JSON string in the app's preferences, so a
 * null from queryUserOne means nobody is logged in.
 */
public class UserDao {
    private static final String PREFS_NAME = "login_user";
    private static final String KEY_USER = "user";

    private static SharedPreferences getPreferences() {
        return BaseYZKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gives null for no user, an empty string, or JSON that Gson cannot read. Failures are
     * printed, not thrown.
     */
    public static LoginUserBean queryUserOne() {
        try {
            String json = getPreferences().getString(KEY_USER, null);
            if (!TextUtils.isEmpty(json)) {
                return new Gson().fromJson(json, LoginUserBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces any stored user.
     */
    public static void insertUser(LoginUserBean bean) {
        if (bean != null) {
            // commit writes before returning, so queryUserOne right after sees the new user. A
            // null bean leaves the stored user as it is.
            getPreferences().edit().putString(KEY_USER, new Gson().toJson(bean)).commit();
        }
    }

    /**
     * Only a stored user is updated. Profile replies carry no token, so the stored one is kept
     * when the new bean has none.
     */
    public static void updateUser(LoginUserBean bean) {
        // With nobody logged in this does nothing, so a reply arriving after logout cannot store a
        // user again.
        LoginUserBean old = queryUserOne();
        if (bean != null && old != null) {
            if (TextUtils.isEmpty(bean.getApi_token())) {
                // Sets the token on the caller's own bean, not on a copy.
                bean.setApi_token(old.getApi_token());
            }
            insertUser(bean);
        }
    }

    /**
     * The bean is ignored. Since only one user is kept, this always removes it.
     */
    public static void deleteUser(LoginUserBean bean) {
        deleteAll();
    }

    public static void deleteAll() {
        getPreferences().edit().remove(KEY_USER).commit();
    }
}
