/*
 * Carries the outcome of loading ComicReadRecord entries, plus a load-more flag, a success flag, a
 * message, a name string and an integer code. pullSuccess passes both flags through and fixes the
 * code at 200. pullFale keeps the caller's load-more flag, forces success to false, leaves the
 * list null and uses the caller's code. The list and the code are the only mutable parts.
 */
package app.event2;

import app.eventbus.SerializableModel;

import com.brimenex.app.mainpage.bean.ComicReadRecord;

import java.util.List;

public class MainHistoryResult  extends SerializableModel {
    private final boolean isSuccess;//是否请求成功，
    private final String message;
    private final boolean isLoadmore;
    private List<ComicReadRecord> mainHistoryBaseBeanList;
    private final String nameStr;
    private int code;

    /**
     * Load-more is the first parameter and success the second; as both are boolean, the compiler
     * does not catch a mix-up.
     */
    public MainHistoryResult(final boolean isLoadmore, final boolean isSuccess, final String message,
                              final List<ComicReadRecord> mainHistoryBaseBeanList, final String nameStr, int code) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.isLoadmore = isLoadmore;
        this.mainHistoryBaseBeanList = mainHistoryBaseBeanList;
        this.nameStr = nameStr;
        this.code = code;
    }

    public static MainHistoryResult pullSuccess(final boolean isyLoadmore, final boolean isSuccess, final String message,
                                                 final List<ComicReadRecord> mainFreeBaseBeans, final String nameStr){
        return new MainHistoryResult(isyLoadmore, isSuccess, message, mainFreeBaseBeans, nameStr, 200);
    }

    /**
     * Example: pullFale(true, m, n, 500) gives isLoadmore true, isSuccess false, a null list and
     * code 500.
     */
    public static MainHistoryResult pullFale(final boolean isyLoadmore, final String message, final String nameStr, final int code){
        return new MainHistoryResult(isyLoadmore, false, message, null, nameStr, code);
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

    public List<ComicReadRecord> getMainHistoryBaseBeanList() {
        return mainHistoryBaseBeanList;
    }

    public void setMainHistoryBaseBeanList(List<ComicReadRecord> mainHistoryBaseBeanList) {
        this.mainHistoryBaseBeanList = mainHistoryBaseBeanList;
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
}
