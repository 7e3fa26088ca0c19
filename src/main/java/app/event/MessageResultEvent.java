/*
 * Immutable result of a profile change or binding, posted as an event object. pullFale always
 * yields false with a null user. pullSuccess passes everything through, so the user may also be
 * null when the caller has none to give.
 */
package app.event;

import app.eventbus.SerializableModel;
import com.brimenex.app.loginpage.bean.LoginUserBean;

/**
 * Outcome of a profile change or a binding, with the updated user when the server sends it.
 */
public class MessageResultEvent extends SerializableModel {

    private final boolean isSuccess;
    private final String message;
    private final LoginUserBean loginUserBean;
    public MessageResultEvent(boolean isSuccess, String message,LoginUserBean loginUserBean) {
        this.isSuccess=isSuccess;
        this.message=message;
        this.loginUserBean=loginUserBean;
    }

    /**
     * The flag is not forced to true, so pullSuccess(false, msg, null) matches what pullFale(msg)
     * builds.
     */
    public static MessageResultEvent pullSuccess(boolean isSuccess,String message,LoginUserBean loginUserBean) {
        return new MessageResultEvent(isSuccess, message,loginUserBean);
    }

    public static MessageResultEvent pullFale(String message) {
        return new MessageResultEvent(false, message,null);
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
