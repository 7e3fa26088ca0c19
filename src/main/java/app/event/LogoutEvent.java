package app.event;

import app.eventbus.SerializableModel;
import com.brimenex.app.loginpage.bean.LoginUserBean;

/**
 * Tells the screens that the user is signed out (by the user or because the token was refused).
 */
public class LogoutEvent extends SerializableModel {

    private final boolean isSuccess;
    private final String message;
    private final LoginUserBean loginUserBean;
    public LogoutEvent(boolean isSuccess, String message,LoginUserBean loginUserBean) {
        this.isSuccess=isSuccess;
        this.message=message;
        this.loginUserBean=loginUserBean;
    }

    /**
     * There is no failure factory, so a failed sign-out is built here by passing false. The flag,
     * message and user come straight from the caller.
     */
    public static LogoutEvent pullSuccess(boolean isSuccess,String message,LoginUserBean loginUserBean) {
        return new LogoutEvent(isSuccess, message,loginUserBean);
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
