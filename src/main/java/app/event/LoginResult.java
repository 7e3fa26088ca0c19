/*
 * Holds an immutable login outcome as a SerializableModel: a success flag, a message and the user
 * bean. pullSuccess passes all three through to the constructor. pullFale fixes the flag to false
 * and the bean to null, so getLoginUserBean is null on that path.
 */
package app.event;

import app.eventbus.SerializableModel;
import com.brimenex.app.loginpage.bean.LoginUserBean2;

public class LoginResult extends SerializableModel {

    private final boolean isSuccess;
    private final String message;
    private final LoginUserBean2 loginUserBean;
    public LoginResult(boolean isSuccess, String message,LoginUserBean2 loginUserBean) {
        this.isSuccess=isSuccess;
        this.message=message;
        this.loginUserBean=loginUserBean;
    }

    public static LoginResult pullSuccess(boolean isSuccess,String message,LoginUserBean2 loginUserBean) {
        return new LoginResult(isSuccess, message,loginUserBean);
    }

    public static LoginResult pullFale(String message) {
        return new LoginResult(false, message,null);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public LoginUserBean2 getLoginUserBean() {
        return loginUserBean;
    }
}
