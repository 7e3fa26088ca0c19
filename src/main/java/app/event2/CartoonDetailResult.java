/*
 * Holds the result of fetching one ComicDetail: a fixed success flag, message and name, with the
 * detail and a numeric code that setters may replace later. pullSuccess stamps the code 200 and
 * keeps the caller's flag and detail. pullFale sets the flag false and the detail null and keeps
 * the caller's code, so readers should check isSuccess before dereferencing the detail.
 */
package app.event2;

import com.brimenex.app.mainpage.bean.ComicDetail;
import app.eventbus.SerializableModel;

public class CartoonDetailResult extends SerializableModel {

    public CartoonDetailResult(boolean isSuccess, String message, ComicDetail mainCartoonDetailBaseBean, String nameStr, int code) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.mainCartoonDetailBaseBean = mainCartoonDetailBaseBean;
        this.nameStr = nameStr;
        this.code = code;
    }

    public static CartoonDetailResult pullSuccess(boolean isSuccess, String message, ComicDetail mainCartoonDetailBaseBean, String nameStr){
        return new CartoonDetailResult(isSuccess, message, mainCartoonDetailBaseBean, nameStr, 200);
    }

    public static CartoonDetailResult pullFale(String message, String nameStr, int code){
        return new CartoonDetailResult(false, message, null, nameStr,  code);
    }

    private final boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    private final String message;

    /**
     * Null for every instance made by pullFale unless setMainCartoonDetailBaseBean later supplies
     * one.
     */
    public ComicDetail getMainCartoonDetailBaseBean() {
        return mainCartoonDetailBaseBean;
    }

    public void setMainCartoonDetailBaseBean(ComicDetail mainCartoonDetailBaseBean) {
        this.mainCartoonDetailBaseBean = mainCartoonDetailBaseBean;
    }

    private ComicDetail mainCartoonDetailBaseBean;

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

    private int code;

}
