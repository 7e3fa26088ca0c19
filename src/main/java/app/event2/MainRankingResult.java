/*
 * Carries a list of MainRankingBean items with a success flag, a more flag, a message and a name
 * string, but no numeric code. pullSuccess hands every value straight to the constructor. pullFale
 * sets both flags to false and the list to null. Only the list has a setter.
 */
package app.event2;

import app.eventbus.SerializableModel;

import com.brimenex.app.mainpage.bean.MainRankingBean;

import java.util.List;

public class MainRankingResult  extends SerializableModel {
    private final boolean isSuccess;//是否请求成功，
    private final String message;
    private final boolean   isMore;
    private List<MainRankingBean> mainRankingBeanList;
    private final String nameStr;

    /**
     * Here isSuccess comes first and isMore second, the opposite order from the load-more result
     * types; both are boolean, so a mix-up still compiles.
     */
    public MainRankingResult(final boolean isSuccess, final boolean   isMore, final String message,
                             final List<MainRankingBean> mainRankingBeanList, final String nameStr) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.isMore = isMore;
        this.nameStr = nameStr;
        this.mainRankingBeanList = mainRankingBeanList;
    }

    public static MainRankingResult pullSuccess(final boolean isSuccess,   final boolean   isMore, final String message,
                                                final List<MainRankingBean> mainRankingBeanList, final String nameStr){
        return new MainRankingResult(isSuccess, isMore, message, mainRankingBeanList, nameStr);
    }

    /**
     * A failed result always reports isMore false.
     */
    public static MainRankingResult pullFale( final String message, final String nameStr){
        return new MainRankingResult(false, false, message, null, nameStr);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public boolean isMore() {
        return isMore;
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
