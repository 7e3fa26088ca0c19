/*
 * Keeps search-history keywords through the search-keyword DAO. insertSearchBean first removes any
 * stored entry with the same keyword, so a repeated search leaves a single row for that keyword.
 * Queries return all rows or the one matching a keyword.
 */
package app.storage;

import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.green.gen.SearchKeyWordDao;
import com.brimenex.app.mainpage.bean.SearchHistoryBean;

import java.util.List;

public class SearchKeywordRepository {
    
    public static void insertSearchBean(SearchHistoryBean bean) {
            try {
                if (bean != null) {
                    // Deleting the old row before inserting means the repeated keyword is stored
                    // as the newly given bean rather than updating the old one in place.
                    SearchHistoryBean oldBean = queryReadHistoryOneBean(bean.getKeyword());
                    if (oldBean != null) {
                        deleteSearchBean(oldBean);
                    }
                    BaseYZKApplication.getDaoInstant().getSearchKeyWordDao().insertOrReplaceInTx(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public static void deleteSearchBean(SearchHistoryBean bean) {
        BaseYZKApplication.getDaoInstant().getSearchKeyWordDao().delete(bean);
    }

    /**
     * Removes every stored keyword at once.
     */
    public static void deleteSearchAllBean() {
        BaseYZKApplication.getDaoInstant().getSearchKeyWordDao().deleteAll();
    }

    public static List<SearchHistoryBean> querySearchBean() {
        List<SearchHistoryBean> list = BaseYZKApplication.getDaoInstant().getSearchKeyWordDao().queryBuilder().list();
        return list;
    }

    /**
     * Matches on Keyword and returns null when nothing matches or the query throws, for example
     * when duplicates make unique() fail.
     */
    public static SearchHistoryBean queryReadHistoryOneBean(String key) {
        SearchHistoryBean bean = null;
        try {
            bean = BaseYZKApplication.getDaoInstant().getSearchKeyWordDao().queryBuilder().where(
                    SearchKeyWordDao.Properties.Keyword.eq(key)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

}
