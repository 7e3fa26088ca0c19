/*
 * Immutable result of reloading the signed-in user, posted as an event object. Failure events from
 * pullFale always carry a null user, so readers of getLoginUserBean must check isSuccess or null
 * first.
 */
package app.event;

import app.eventbus.SerializableModel;
import com.brimenex.app.loginpage.bean.LoginUserBean;

/**
 * Outcome of reloading the signed-in user's profile.
 */
public class RefreshUserEvent extends SerializableModel {

    private final boolean isSuccess;
    private final String message;
    private final LoginUserBean loginUserBean;
    public RefreshUserEvent(boolean isSuccess, String message,LoginUserBean loginUserBean) {
        this.isSuccess=isSuccess;
        this.message=message;
        this.loginUserBean=loginUserBean;
    }

    /**
     * The flag is taken from the caller rather than set to true, so this factory can also build a
     * failure event.
     */
    public static RefreshUserEvent pullSuccess(boolean isSuccess,String message,LoginUserBean loginUserBean) {
        return new RefreshUserEvent(isSuccess, message,loginUserBean);
    }

    public static RefreshUserEvent pullFale(String message) {
        return new RefreshUserEvent(false, message,null);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public LoginUserBean getLoginUserBean() {
        return loginUserBean;
    }
}
