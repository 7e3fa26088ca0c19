/*
 * Reports one ChapterCommentList with a load-more flag, success flag, message and name; only the
 * comment list has a setter. pullSuccess forwards everything the caller supplies. pullFale keeps
 * isLoadmore and name while forcing the flag false and the list null. No numeric code is carried.
 */
package app.event2;

import com.brimenex.app.mainpage.bean.ChapterCommentList;
import app.eventbus.SerializableModel;

public class TopicCommentsResult extends SerializableModel {

    public TopicCommentsResult(boolean isLoadmore, boolean isSuccess, String message, ChapterCommentList topicAllCommentsBean, String nameStr) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.isLoadmore = isLoadmore;
        this.topicAllCommentsBean = topicAllCommentsBean;
        this.nameStr = nameStr;
    }

    public static TopicCommentsResult pullSuccess(boolean isLoadmore,boolean isSuccess, String message, ChapterCommentList topicAllCommentsBean, String nameStr){
        return new TopicCommentsResult(isLoadmore, isSuccess, message, topicAllCommentsBean, nameStr);
    }

    /**
     * Keeps the caller's isLoadmore even on failure, so that value is still available to whoever
     * receives the failed result.
     */
    public static TopicCommentsResult pullFale(boolean isLoadmore,String message, String nameStr){
        return new TopicCommentsResult(isLoadmore, false, message, null, nameStr);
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
     * Null on every result from pullFale until setTopicAllCommentsBean stores a list.
     */
    public ChapterCommentList getTopicAllCommentsBean() {
        return topicAllCommentsBean;
    }

    public void setTopicAllCommentsBean(ChapterCommentList topicAllCommentsBean) {
        this.topicAllCommentsBean = topicAllCommentsBean;
    }

    private final String message;
    private final boolean isLoadmore;
    private ChapterCommentList topicAllCommentsBean;
    private final String nameStr;

    public String getNameStr() {
        return nameStr;
    }
}
