/*
 * Carries a list of FirstChapterInfo items with a load-more flag, a success flag, a message, a
 * long day value and a name string; there is no numeric code. pullSuccess passes all of these
 * through. pullFale keeps the caller's load-more flag while setting success to false, the list to
 * null and day to 0. Apart from the list, every field is final.
 */
package app.event2;

import app.eventbus.SerializableModel;

import com.brimenex.app.mainpage.bean.FirstChapterInfo;

import java.util.List;

public class MainUpdateResult  extends SerializableModel {
    private final boolean isSuccess;//是否请求成功，
    private final String message;
    private final boolean isLoadmore;
    private List<FirstChapterInfo> mainUpdateBaseBeans;
    /**
     * Zero on every failure built by pullFale, so a day of 0 alone does not show whether loading
     * succeeded; check isSuccess as well.
     */
    private final long day;
    private final String nameStr;

    public MainUpdateResult(final boolean isLoadmore, final boolean isSuccess, final String message,
                            final List<FirstChapterInfo> mainUpdateBaseBeans, final long day, final String nameStr) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.isLoadmore = isLoadmore;
        this.mainUpdateBaseBeans = mainUpdateBaseBeans;
        this.day = day;
        this.nameStr = nameStr;
    }

    /**
     * Example: pullSuccess(false, true, m, list, 3, n) gives isLoadmore false, isSuccess true and
     * getDay 3.
     */
    public static MainUpdateResult pullSuccess(final boolean isyLoadmore, final boolean isSuccess, final String message,
                                               final List<FirstChapterInfo> mainFreeBaseBeans, final long day, final String nameStr){
        return new MainUpdateResult(isyLoadmore, isSuccess, message, mainFreeBaseBeans, day, nameStr);
    }

    public static MainUpdateResult pullFale(final boolean isyLoadmore, final String message, final String nameStr){
        return new MainUpdateResult(isyLoadmore, false, message, null, 0, nameStr);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public boolean isLoadmore() {
        return isLoadmore;
    }

    public List<FirstChapterInfo> getMainUpdateBaseBeans() {
        return mainUpdateBaseBeans;
    }

    public void setMainUpdateBaseBeans(List<FirstChapterInfo> mainUpdateBaseBeans) {
        this.mainUpdateBaseBeans = mainUpdateBaseBeans;
    }



    public String getNameStr() {
        return nameStr;
    }

    public long getDay() {
        return day;
    }
}
