/*
 * Carries the outcome of one request as an immutable success flag, message and name, plus a
 * mutable code, CategoryData payload and chapter id. Instances come from two static factories.
 * pullSuccess fixes the code at 200 and passes the caller's flag, payload and chapter id through.
 * pullFale forces the flag to false, the payload to null and the chapter id to the empty string,
 * and keeps the caller's code.
 */
package app.event2;

import com.brimenex.app.mainpage.bean.CategoryData;
import app.eventbus.SerializableModel;

public class BulletShowResult extends SerializableModel {

    public BulletShowResult(boolean isSuccess, String message, String nameStr, int code, CategoryData cartoonBulletShowBean, String chapterId) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.nameStr = nameStr;
        this.code = code;
        this.chapterId = chapterId;
        this.cartoonBulletShowBean = cartoonBulletShowBean;
    }

    /**
     * The isSuccess flag is taken from the caller, so a result built here can still report false
     * while its code reads 200.
     */
    public static BulletShowResult pullSuccess(boolean isSuccess, String message, String nameStr, CategoryData cartoonBulletShowBean, String chapterId){
        return new BulletShowResult(isSuccess, message, nameStr, 200, cartoonBulletShowBean, chapterId);
    }

    public static BulletShowResult pullFale(String message, String nameStr, int code){
        return new BulletShowResult( false, message, nameStr,  code, null, "");
    }

    private final boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    private final String message;

    public String getNameStr() {
        return nameStr;
    }

    private final String nameStr;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public CategoryData getCartoonBulletShowBean() {
        return cartoonBulletShowBean;
    }

    public void setCartoonBulletShowBean(CategoryData cartoonBulletShowBean) {
        this.cartoonBulletShowBean = cartoonBulletShowBean;
    }

    private CategoryData cartoonBulletShowBean;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    private String chapterId;

    private int code;

}
