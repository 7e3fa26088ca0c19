/*
 * Holds the outcome of fetching a CommentBean, packaged as a SerializableModel with a success
 * flag, a message, a name string and an integer code. pullSuccess and pullFale are the two
 * ready-made ways to build it. The flag, message and name are final, while the bean and the code
 * have setters.
 */
package app.event2;

import app.eventbus.SerializableModel;

import com.brimenex.app.mainpage.bean.CommentBean;

public class CartoonDetailCommentResult  extends SerializableModel {
    private final boolean isSuccess;//是否请求成功，
    private final String message;
    /**
     * Stays null when the result comes from pullFale; setCartoonDetailCommentListItemBean can fill
     * it later because the field is not final.
     */
    private CommentBean cartoonDetailCommentListItemBean;
    private final String nameStr;
    private int code;

    public CartoonDetailCommentResult(final boolean isSuccess, final String message,
              final CommentBean cartoonDetailCommentListItemBean, final String nameStr, int code) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.cartoonDetailCommentListItemBean = cartoonDetailCommentListItemBean;
        this.nameStr = nameStr;
        this.code = code;
    }

    public static CartoonDetailCommentResult pullSuccess(final boolean isSuccess, final String message,
                                                         final CommentBean cartoonDetailCommentListItemBean, final String nameStr){
        return new CartoonDetailCommentResult( isSuccess, message, cartoonDetailCommentListItemBean, nameStr, 200);
    }

    /**
     * Example: pullFale(m, n, 500) yields isSuccess false, a null bean and getCode 500.
     */
    public static CartoonDetailCommentResult pullFale( final String message, final String nameStr, final int code){
        return new CartoonDetailCommentResult(false, message, null, nameStr, code);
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

    public CommentBean getCartoonDetailCommentListItemBean() {
        return cartoonDetailCommentListItemBean;
    }

    public void setCartoonDetailCommentListItemBean(CommentBean cartoonDetailCommentListItemBean) {
        this.cartoonDetailCommentListItemBean = cartoonDetailCommentListItemBean;
    }
}
