/*
 * Holds one CommentDetail with a load-more flag, success flag, message and name, and all but the
 * detail are final. pullSuccess passes its five arguments straight to the constructor. pullFale
 * fixes the flag at false and the detail at null and keeps the caller's isLoadmore and name.
 */
package app.event2;

import com.brimenex.app.mainpage.bean.CommentDetail;
import app.eventbus.SerializableModel;

public class TopicDetailResult extends SerializableModel {

    public TopicDetailResult(boolean isLoadmore, boolean isSuccess, String message, CommentDetail topicDetailAllBean, String nameStr) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.isLoadmore = isLoadmore;
        this.topicDetailAllBean = topicDetailAllBean;
        this.nameStr = nameStr;
    }

    /**
     * The success flag is a parameter here, so a result from this factory may still report
     * failure.
     */
    public static TopicDetailResult pullSuccess(boolean isLoadmore,boolean isSuccess, String message, CommentDetail topicDetailAllBean, String nameStr){
        return new TopicDetailResult(isLoadmore, isSuccess, message, topicDetailAllBean, nameStr);
    }

    public static TopicDetailResult pullFale(boolean isLoadmore,String message, String nameStr){
        return new TopicDetailResult(isLoadmore, false, message, null, nameStr);
    }

    private final boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public boolean isLoadmore() {
        return isLoadmore;
    }

    /**
     * May be null, both after pullFale and whenever a caller passes null to pullSuccess.
     */
    public CommentDetail getTopicDetailAllBean() {
        return topicDetailAllBean;
    }

    public void setTopicDetailAllBean(CommentDetail topicDetailAllBean) {
        this.topicDetailAllBean = topicDetailAllBean;
    }

    private final String message;
    private final boolean isLoadmore;
    private CommentDetail topicDetailAllBean;
    private final String nameStr;

    public String getNameStr() {
        return nameStr;
    }
}
