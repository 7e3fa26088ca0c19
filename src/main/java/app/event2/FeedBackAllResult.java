/*
 * Delivers one batch of ReplyList data with a success flag, an isMore flag, message, name and
 * code. pullSuccess fixes the code at 200 and passes the flag, isMore and list through. pullFale
 * sets isMore false and the list null but, unlike the other failure factories in this package,
 * still takes isSuccess from the caller, so a result built by it is not necessarily a failure.
 */
package app.event2;

import com.brimenex.app.mainpage.bean.ReplyList;
import app.eventbus.SerializableModel;

public class FeedBackAllResult extends SerializableModel {
    public FeedBackAllResult(boolean isSuccess, boolean isMore, String message, String nameStr, int code, ReplyList feedBackAllListBean) {
        this.isSuccess = isSuccess;
        this.isMore = isMore;
        this.message = message;
        this.nameStr = nameStr;
        this.code = code;
        this.feedBackAllListBean = feedBackAllListBean;
    }

    public static FeedBackAllResult pullSuccess(boolean isSuccess,boolean isMore, String message, String nameStr, ReplyList feedBackAllListBean){
        return new FeedBackAllResult(isSuccess, isMore, message, nameStr, 200, feedBackAllListBean);
    }

    public static FeedBackAllResult pullFale(boolean isSuccess,String message, String nameStr, int code){
        return new FeedBackAllResult(isSuccess , false, message, nameStr,  code, null);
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

    private int code;

    /**
     * Null for results from pullFale unless the setter later fills it in.
     */
    public ReplyList getFeedBackAllListBean() {
        return feedBackAllListBean;
    }

    public void setFeedBackAllListBean(ReplyList feedBackAllListBean) {
        this.feedBackAllListBean = feedBackAllListBean;
    }

    private ReplyList feedBackAllListBean;

    /**
     * Final and fixed at construction; pullFale always sets it to false.
     */
    public boolean isMore() {
        return isMore;
    }

    private final boolean isMore;
}
