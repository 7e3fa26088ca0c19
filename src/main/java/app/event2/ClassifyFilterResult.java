/*
 * Carries the outcome of loading a list of TitledItemList entries, along with a success flag, a
 * message, a name string and an integer code. pullSuccess stamps code 200 on whatever flag it is
 * given. pullFale builds a failed result with no list and the caller's code. The list and the code
 * stay mutable through setters.
 */
package app.event2;

import app.eventbus.SerializableModel;

import com.brimenex.app.mainpage.bean.TitledItemList;

import java.util.List;

public class ClassifyFilterResult extends SerializableModel {
    private final boolean isSuccess;
    private final String message;
    /**
     * The constructor stores the caller's list reference and the getter returns that same
     * reference, so changes made to the list elsewhere show through.
     */
    private List<TitledItemList> classifyFilterBeansList;
    private final String nameStr;
    private int code;

    public ClassifyFilterResult(final boolean isSuccess, final String message,
                                  final List<TitledItemList> classifyFilterBeansList, final String nameStr, int code) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.classifyFilterBeansList = classifyFilterBeansList;
        this.nameStr = nameStr;
        this.code = code;
    }

    public static ClassifyFilterResult pullSuccess(final boolean isSuccess, final String message,
                                                 final List<TitledItemList> classifyFilterBeansList, final String nameStr){
        return new ClassifyFilterResult( isSuccess, message, classifyFilterBeansList, nameStr, 200);
    }

    /**
     * The list is null afterwards, not empty, so check isSuccess or null before iterating.
     */
    public static ClassifyFilterResult pullFale( final String message, final String nameStr, final int code){
        return new ClassifyFilterResult(false, message, null, nameStr, code);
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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<TitledItemList> getClassifyFilterBeansList() {
        return classifyFilterBeansList;
    }

    public void setClassifyFilterBeansList(List<TitledItemList> classifyFilterBeansList) {
        this.classifyFilterBeansList = classifyFilterBeansList;
    }
}
