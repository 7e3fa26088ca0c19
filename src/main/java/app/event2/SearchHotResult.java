/*
 * Returns a list of HotWordBean entries with a final success flag, message and name. pullSuccess
 * passes all four values through unchanged. pullFale sets the flag false and the list null, so
 * getSearchHotList must be null-checked on failures. The list reference is stored as given and can
 * be replaced by setSearchHotList.
 */
package app.event2;

import com.brimenex.app.mainpage.bean.HotWordBean;
import app.eventbus.SerializableModel;

import java.util.List;

//搜索热词
public class SearchHotResult extends SerializableModel {

    public SearchHotResult(boolean isSuccess, String message, List<HotWordBean> searchHotList, String nameStr) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.searchHotList = searchHotList;
        this.nameStr = nameStr;
    }

    /**
     * No code field exists here; the outcome rests on the flag alone.
     */
    public static SearchHotResult pullSuccess(boolean isSuccess, String message, List<HotWordBean> searchHotList, String nameStr){
        return new SearchHotResult(isSuccess, message, searchHotList, nameStr);
    }

    public static SearchHotResult pullFale(String message, String nameStr){
        return new SearchHotResult(false, message, null, nameStr);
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

    public List<HotWordBean> getSearchHotList() {
        return searchHotList;
    }

    public void setSearchHotList(List<HotWordBean> searchHotList) {
        this.searchHotList = searchHotList;
    }

    private final boolean isSuccess;

    private final String message;

    private final String nameStr;
    private List<HotWordBean> searchHotList;


}
