/*
 * Immutable result of a login attempt, posted as an event object. pullSuccess passes the flag,
 * message and user through unchanged, while pullFale always gives false and a null user, so
 * subscribers must check isSuccess before reading the user.
 */
package app.event;

import app.eventbus.SerializableModel;
import com.brimenex.app.loginpage.bean.LoginUserBean;

/**
 * Outcome of a phone or third-party login, with the signed-in user on success.
 */
public class LoginResultEvent extends SerializableModel {

    private final boolean isSuccess;
    private final String message;
    private final LoginUserBean loginUserBean;
    public LoginResultEvent(boolean isSuccess, String message,LoginUserBean loginUserBean) {
        this.isSuccess=isSuccess;
        this.message=message;
        this.loginUserBean=loginUserBean;
    }

    /**
     * Despite its name, the success flag here is whatever the caller passes, so this factory can
     * also build a failure event.
     */
    public static LoginResultEvent pullSuccess(boolean isSuccess,String message,LoginUserBean loginUserBean) {
        return new LoginResultEvent(isSuccess, message,loginUserBean);
    }

    public static LoginResultEvent pullFale(String message) {
        return new LoginResultEvent(false, message,null);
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
