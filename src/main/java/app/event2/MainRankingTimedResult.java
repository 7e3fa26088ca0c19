/*
 * Pairs a list of MainRankingBean items with a success flag, a message, a name string and a long
 * time value, without a numeric code. pullSuccess passes the time through. pullFale sets the flag
 * to false, the list to null and the time to 0. The time and the list can be changed afterwards.
 */
package app.event2;

import app.eventbus.SerializableModel;

import com.brimenex.app.mainpage.bean.MainRankingBean;

import java.util.List;

public class MainRankingTimedResult  extends SerializableModel {
    private final boolean isSuccess;//是否请求成功，
    private final String message;
    private final String nameStr;
    /**
     * This field is package-private rather than private, so other classes in app.event2 can read
     * or write it directly without going through getTime and setTime.
     */
    long time;
    private List<MainRankingBean> mainRankingBeanList;

    public MainRankingTimedResult(final boolean isSuccess, final String message,final List<MainRankingBean> mainRankingBeanList, final String nameStr, long time) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.nameStr = nameStr;
        this.time = time;
        this.mainRankingBeanList = mainRankingBeanList;
    }

    public static MainRankingTimedResult pullSuccess(final boolean isSuccess,   final String message,
                                                final List<MainRankingBean> mainRankingBeanList, final String nameStr, long time){
        return new   MainRankingTimedResult(isSuccess,   message, mainRankingBeanList, nameStr, time);
    }

    public static MainRankingTimedResult pullFale( final String message, final String nameStr){
        return new   MainRankingTimedResult(false,   message, null, nameStr,0);
    }


    public long getTime() {
        return time;
    }
    /**
     * Takes an int that widens to long, so this setter can only store values in the int range;
     * larger times must come through the constructor or pullSuccess.
     */
    public void setTime(int time) {
        this.time = time;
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
