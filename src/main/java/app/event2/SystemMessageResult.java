/*
 * Returns a list of SystemMessageBean entries with a load-more flag, success flag, message and
 * name. Only the list can change after construction, and it is held by reference as passed in.
 * pullSuccess forwards all values. pullFale keeps the caller's isLoadmore and name, forces the
 * flag false and leaves the list null.
 */
package app.event2;

import com.brimenex.app.mainpage.bean.SystemMessageBean;
import app.eventbus.SerializableModel;

import java.util.List;

public class SystemMessageResult extends SerializableModel {
    /**
     * The field name mentions a linked list, but any List implementation is accepted and stored as
     * is.
     */
    public SystemMessageResult(boolean isLoadmore, boolean isSuccess, String message, List<SystemMessageBean> systemMessageBeanLinkedList, String nameStr) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.isLoadmore = isLoadmore;
        this.systemMessageBeanLinkedList = systemMessageBeanLinkedList;
        this.nameStr = nameStr;
    }

    public static SystemMessageResult pullSuccess(boolean isLoadmore,boolean isSuccess, String message, List<SystemMessageBean> systemMessageBeanLinkedList, String nameStr){
        return new SystemMessageResult(isLoadmore, isSuccess, message, systemMessageBeanLinkedList, nameStr);
    }

    public static SystemMessageResult pullFale(boolean isLoadmore,String message, String nameStr){
        return new SystemMessageResult(isLoadmore, false, message, null, nameStr);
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
     * Returns null for results built by pullFale unless the setter has since supplied a list.
     */
    public List<SystemMessageBean> getSystemMessageBeanLinkedList() {
        return systemMessageBeanLinkedList;
    }

    public void setSystemMessageBeanLinkedList(List<SystemMessageBean> systemMessageBeanLinkedList) {
        this.systemMessageBeanLinkedList = systemMessageBeanLinkedList;
    }

    private final String message;
    private final boolean isLoadmore;
    private List<SystemMessageBean> systemMessageBeanLinkedList;
    private final String nameStr;

    public String getNameStr() {
        return nameStr;
    }
}
