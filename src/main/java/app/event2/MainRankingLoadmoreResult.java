/*
 * Holds a page of MainRankingBean items with a load-more flag, a success flag, a message and a
 * name string; unlike the code-carrying result types it has no code field. pullSuccess passes
 * every value through unchanged. pullFale fixes both flags to false and leaves the list null. Only
 * the list can be reassigned after construction.
 */
package app.event2;

import app.eventbus.SerializableModel;

import com.brimenex.app.mainpage.bean.MainRankingBean;

import java.util.List;

public class MainRankingLoadmoreResult  extends SerializableModel {
    private final boolean isSuccess;//是否请求成功，
    private final String message;
    private List<MainRankingBean> mainRankingBeanList;
    private final boolean isLoadmore;
    private final String nameStr;

    /**
     * The first boolean is the load-more flag and the second is the success flag; swapping them
     * compiles without warning.
     */
    public MainRankingLoadmoreResult(final boolean isLoadmore, final boolean isSuccess, final String message,
                                     final List<MainRankingBean> mainRankingBeanList, final String nameStr) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.nameStr = nameStr;
        this.mainRankingBeanList = mainRankingBeanList;
        this.isLoadmore = isLoadmore;
    }

    public static MainRankingLoadmoreResult pullSuccess(final boolean isLoadmore, final boolean isSuccess, final String message,
                                                        final List<MainRankingBean> mainRankingBeanList, final String nameStr){
        return new MainRankingLoadmoreResult(isLoadmore, isSuccess, message, mainRankingBeanList, nameStr);
    }

    /**
     * Because isLoadmore is forced false here, a failed result carries no record of whether it
     * came from a load-more call.
     */
    public static MainRankingLoadmoreResult pullFale( final String message, final String nameStr){
        return new MainRankingLoadmoreResult(false, false, message, null, nameStr);
    }


    public boolean isLoadmore() {
        return isLoadmore;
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

    public List<MainRankingBean> getMainRankingBeanList() {
        return mainRankingBeanList;
    }

    public void setMainRankingBeanList(List<MainRankingBean> mainRankingBeanList) {
        this.mainRankingBeanList = mainRankingBeanList;
    }
}
