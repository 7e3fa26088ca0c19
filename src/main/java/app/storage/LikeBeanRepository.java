/*
 * Static helpers around the like-record DAO from BaseYZKApplication.getDaoInstant(), covering
 * insert-or-replace, delete, update, list-all and lookup by key. Each call goes straight to the
 * DAO, so its exceptions reach the caller.
 */
package app.storage;

import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.green.gen.LikeBeanDao;
import com.brimenex.app.mainpage.bean.PraiseRecord;

import java.util.List;

public class LikeBeanRepository {
    public static void insertLikeBean(PraiseRecord bean) {
            // Uses the single-entity overload, which inserts or replaces this one record inside
            // its own transaction.
            BaseYZKApplication.getDaoInstant().getLikeBeanDao().insertOrReplaceInTx(bean);
    }


    public static void deleteLikeBean(PraiseRecord bean) {
        BaseYZKApplication.getDaoInstant().getLikeBeanDao().delete(bean);
    }

    public static void updateLikeBean(PraiseRecord bean) {
        BaseYZKApplication.getDaoInstant().getLikeBeanDao().update(bean);
    }

    public static List<PraiseRecord> queryLikeBean() {
        List<PraiseRecord> list = BaseYZKApplication.getDaoInstant().getLikeBeanDao().queryBuilder().list();
        return list;
    }

    /**
     * Matches on the Key property; unique() yields null for no match and throws when more than one
     * row has the key.
     */
    public static PraiseRecord queryLikeOneBean(String key) {
        PraiseRecord bean = BaseYZKApplication.getDaoInstant().getLikeBeanDao().queryBuilder().where(
                LikeBeanDao.Properties.Key.eq(key)).unique();
        return bean;
    }


}
