/*
 * Wraps the outcome of fetching one ChapterBean as a SerializableModel, together with a success
 * flag, a message, a name string and an integer code. Instances are normally made through the two
 * factories: pullSuccess fixes the code at 200, and pullFale forces the flag to false and leaves
 * the bean null. Only the bean and the code can be reassigned after construction.
 */
package app.event2;

import app.eventbus.SerializableModel;

import com.brimenex.app.mainpage.bean.ChapterBean;

public class CartoonDetailChapterResult  extends SerializableModel {
    private final boolean isSuccess;//是否请求成功，
    private final String message;
    /**
     * Null in every result built by pullFale, so readers must check isSuccess or null before using
     * it.
     */
    private ChapterBean cartoonDetailChapterBean;
    private final String nameStr;
    private int code;

    public CartoonDetailChapterResult(final boolean isSuccess, final String message,
                                        final ChapterBean cartoonDetailChapterBean, final String nameStr, int code) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.cartoonDetailChapterBean = cartoonDetailChapterBean;
        this.nameStr = nameStr;
        this.code = code;
    }

    public static CartoonDetailChapterResult pullSuccess(final boolean isSuccess, final String message,
                                               final ChapterBean chapterBean, final String nameStr){
        return new CartoonDetailChapterResult( isSuccess, message, chapterBean, nameStr, 200);
    }

    public static CartoonDetailChapterResult pullFale( final String message, final String nameStr, final int code){
        return new CartoonDetailChapterResult(false, message, null, nameStr, code);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }


    public String getNameStr() {
        return nameStr;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ChapterBean getCartoonDetailChapterBean() {
        return cartoonDetailChapterBean;
    }

    public void setCartoonDetailChapterBean(ChapterBean cartoonDetailChapterBean) {
        this.cartoonDetailChapterBean = cartoonDetailChapterBean;
    }
}
