/*
 * Reports the result of loading one ChapterDetail and carries along the int isClickChapter value
 * the caller passed in, so a receiver gets it back unchanged with the outcome. Both factories
 * forward isClickChapter as given. pullSuccess fixes the code at 200 and keeps the caller's
 * success flag, while pullFale forces the flag false and the detail null and keeps the caller's
 * code.
 */
package app.event2;

import com.brimenex.app.mainpage.bean.ChapterDetail;
import app.eventbus.SerializableModel;

public class CartoonReadResult extends SerializableModel {

    public CartoonReadResult(int isClickChapter, boolean isSuccess, String message, ChapterDetail cartoonReadBean, String nameStr, int code) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.isClickChapter = isClickChapter;
        this.cartoonReadBean = cartoonReadBean;
        this.nameStr = nameStr;
        this.code = code;
    }

    public static CartoonReadResult pullSuccess(int isClickChapter, boolean isSuccess, String message, ChapterDetail cartoonReadBean, String nameStr){
        return new CartoonReadResult(isClickChapter, isSuccess, message, cartoonReadBean, nameStr, 200);
    }

    public static CartoonReadResult pullFale(int isClickChapter, String message, String nameStr,  int code){
        return new CartoonReadResult(isClickChapter, false, message, null, nameStr,  code);
    }

    private final boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Despite the boolean-style name, this returns the raw int stored at construction; the field
     * is final, so no setter can change it.
     */
    public int isClickChapter() {
        return isClickChapter;
    }

    private final String message;

    public ChapterDetail getCartoonReadBean() {
        return cartoonReadBean;
    }

    public void setCartoonReadBean(ChapterDetail cartoonReadBean) {
        this.cartoonReadBean = cartoonReadBean;
    }

    private ChapterDetail cartoonReadBean;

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

    private final int isClickChapter;
    private int code;

}
