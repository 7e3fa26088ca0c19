/*
 * Reports the result of loading a list of ClassifyBean items, tagged with a load-more flag as well
 * as a success flag, a message, a name string and an integer code. Both factories take the
 * load-more flag and pass it through unchanged, so it is present on failures as well as successes.
 * pullSuccess sets code 200. pullFale sets success to false and the list to null, and keeps the
 * caller's code.
 */
package app.event2;

import app.eventbus.SerializableModel;

import com.brimenex.app.mainpage.bean.ClassifyBean;

import java.util.List;

public class ClassifyListResult extends SerializableModel {
    private final boolean isSuccess;
    private final String message;
    private final boolean isLoadmore;
    private List<ClassifyBean> classifyListBeanList;
    private final String nameStr;
    private int code;

    /**
     * isLoadmore comes before isSuccess; both are boolean, so swapping the two arguments compiles
     * and silently swaps the flags.
     */
    public ClassifyListResult(final boolean isLoadmore, final boolean isSuccess, final String message,
                              final List<ClassifyBean> classifyListBeanList, final String nameStr, int code) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.isLoadmore = isLoadmore;
        this.classifyListBeanList = classifyListBeanList;
        this.nameStr = nameStr;
        this.code = code;
    }

    public static ClassifyListResult pullSuccess(final boolean isyLoadmore, final boolean isSuccess, final String message,
                                               final List<ClassifyBean> classifyListBeanList, final String nameStr){
        return new ClassifyListResult(isyLoadmore, isSuccess, message, classifyListBeanList, nameStr, 200);
    }

    public static ClassifyListResult pullFale(final boolean isyLoadmore, final String message, final String nameStr, final int code){
        return new ClassifyListResult(isyLoadmore, false, message, null, nameStr, code);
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



    public String getNameStr() {
        return nameStr;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ClassifyBean> getClassifyListBeanList() {
        return classifyListBeanList;
    }

    public void setClassifyListBeanList(List<ClassifyBean> classifyListBeanList) {
        this.classifyListBeanList = classifyListBeanList;
    }
}
