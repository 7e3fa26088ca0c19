/*
 * Static helpers around the cache-record DAO from BaseYZKApplication.getDaoInstant(). A single
 * insert is wrapped in a one-element list and goes through insertBatch, which inserts or replaces
 * in one transaction. Delete, update, list-all and lookup-by-key go straight to the DAO with no
 * extra handling, so any DAO exception reaches the caller.
 */
package app.storage;

import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.green.gen.CacheBeanDao;
import com.brimenex.app.mainpage.bean.CacheRecord;

import java.util.LinkedList;
import java.util.List;

public class CacheBeanRepository {
    public static void insertCacheBeanBean(CacheRecord bean) {
        // A null bean is ignored rather than passed to the DAO.
        if (bean != null) {
            List<CacheRecord> list = new LinkedList<CacheRecord>();
            list.add(bean);
            insertBatch(list);
        }
    }


    public static void insertBatch(List<CacheRecord> gzBeans) {
        BaseYZKApplication.getDaoInstant().getCacheBeanDao().insertOrReplaceInTx(gzBeans, true);
    }

    public static void deleteCacheBeanBean(CacheRecord bean) {
        BaseYZKApplication.getDaoInstant().getCacheBeanDao().delete(bean);
    }

    public static void updateCacheBeanBean(CacheRecord bean) {
        BaseYZKApplication.getDaoInstant().getCacheBeanDao().update(bean);
    }

    public static List<CacheRecord> queryCacheBeanBean() {
        List<CacheRecord> list = BaseYZKApplication.getDaoInstant().getCacheBeanDao().queryBuilder().list();
        return list;
    }

    /**
     * Looks up by the Key property; greenDAO's unique() gives null when no row matches and throws
     * if several do.
     */
    public static CacheRecord queryCacheBeanOneBean(String key) {
        CacheRecord bean = BaseYZKApplication.getDaoInstant().getCacheBeanDao().queryBuilder().where(
                CacheBeanDao.Properties.Key.eq(key)).unique();
        return bean;
    }
}
