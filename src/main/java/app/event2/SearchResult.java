/*
 * Returns one batch of SearchBean entries with isMore and success flags, a message and a name.
 * pullSuccess forwards all values as supplied. pullFale forces both isMore and the flag false and
 * the list null. Only the list is mutable after construction.
 */
package app.event2;

import com.brimenex.app.mainpage.bean.SearchBean;
import app.eventbus.SerializableModel;

import java.util.List;

//搜索
public class SearchResult extends SerializableModel {
    /**
     * isMore is the first argument and isSuccess the second; both are booleans, so swapping them
     * still compiles.
     */
    public SearchResult(boolean isMore, boolean isSuccess, String message, List<SearchBean> searchBeanList, String nameStr) {
        this.isSuccess = isSuccess;
        this.isMore = isMore;
        this.message = message;
        this.searchBeanList = searchBeanList;
        this.nameStr = nameStr;
    }

    public static SearchResult pullSuccess(boolean isMore,boolean isSuccess, String message, List<SearchBean> searchBeanList, String nameStr){
        return new SearchResult(isMore, isSuccess, message, searchBeanList, nameStr);
    }

    /**
     * A failure never reports more results, since isMore is fixed at false.
     */
    public static SearchResult pullFale(String message, String nameStr){
        return new SearchResult(false, false, message, null, nameStr);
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

    public List<SearchBean> getSearchBeanList() {
        return searchBeanList;
    }

    public void setSearchBeanList(List<SearchBean> searchBeanList) {
        this.searchBeanList = searchBeanList;
    }

    public boolean isMore() {
        return isMore;
    }

    private final boolean isMore;

    private final boolean isSuccess;

    private final String message;

    private final String nameStr;
    private List<SearchBean> searchBeanList;


}
