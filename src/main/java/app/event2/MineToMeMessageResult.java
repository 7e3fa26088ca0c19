/*
 * Passes back one CommentRecordSet with a load-more flag, success flag, message and name; only the
 * record set can be replaced after construction. pullSuccess forwards all five values as given.
 * pullFale keeps the caller's isLoadmore and name while forcing the flag false and the record set
 * null. There is no numeric code here.
 */
package app.event2;

import com.brimenex.app.mainpage.bean.CommentRecordSet;
import app.eventbus.SerializableModel;

public class MineToMeMessageResult extends SerializableModel {

    public MineToMeMessageResult(boolean isLoadmore, boolean isSuccess, String message, CommentRecordSet mineToMeMessageBaseBean, String nameStr) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.isLoadmore = isLoadmore;
        this.mineToMeMessageBaseBean = mineToMeMessageBaseBean;
        this.nameStr = nameStr;
    }

    public static MineToMeMessageResult pullSuccess(boolean isLoadmore,boolean isSuccess, String message, CommentRecordSet mineToMeMessageBaseBean, String nameStr){
        return new MineToMeMessageResult(isLoadmore, isSuccess, message, mineToMeMessageBaseBean, nameStr);
    }

    /**
     * isLoadmore is carried through on failure as well, so that flag survives into the failed
     * result.
     */
    public static MineToMeMessageResult pullFale(boolean isLoadmore,String message, String nameStr){
        return new MineToMeMessageResult(isLoadmore, false, message, null, nameStr);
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
     * Null on results made by pullFale.
     */
    public CommentRecordSet getMineToMeMessageBaseBean() {
        return mineToMeMessageBaseBean;
    }

    public void setMineToMeMessageBaseBean(CommentRecordSet mineToMeMessageBaseBean) {
        this.mineToMeMessageBaseBean = mineToMeMessageBaseBean;
    }

    private final String message;
    private final boolean isLoadmore;
    private CommentRecordSet mineToMeMessageBaseBean;
    private final String nameStr;

    public String getNameStr() {
        return nameStr;
    }
}
