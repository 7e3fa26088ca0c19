/*
 * Immutable result of an SMS code request, posted as an event object. It is created through two
 * static factories: pullSuccess passes every value through, and pullFale always fixes the flag to
 * false and the captcha to null.
 */
package app.event;

import app.eventbus.SerializableModel;

/**
 * Outcome of asking for an SMS code; on success the countdown starts.
 */
public class CaptchaResultEvent extends SerializableModel {

    private final boolean isSuccess;
    private final String message;
    private final String captcha;
    public CaptchaResultEvent(boolean isSuccess, String message,String captcha) {
        this.isSuccess=isSuccess;
        this.message=message;
        this.captcha=captcha;
    }

    /**
     * The flag is taken as given, so pullSuccess(false, msg, code) builds a failure event that
     * still carries a captcha.
     */
    public static CaptchaResultEvent pullSuccess(boolean isSuccess,String message,String captcha) {
        return new CaptchaResultEvent(isSuccess, message,captcha);
    }

    public static CaptchaResultEvent pullFale(String message) {
        return new CaptchaResultEvent(false, message,null);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public String getCaptcha() {
        return captcha;
    }
}
