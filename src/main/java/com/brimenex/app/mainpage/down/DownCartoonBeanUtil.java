/*
 * Static wrappers around the DownCartoonBeanDao returned by BaseYZKApplication.getDaoInstant(),
 * covering insert, update, delete and several lookups of DownCartoonBean records. Each call
 * fetches the DAO again, so this class holds no state. Most methods catch any exception, print it
 * and return null or nothing, so a null result can mean either no match or a failure. insertBatch,
 * insertDownCartoonBean, deleteDownAll and the deleteDownBean overloads taking one bean or a
 * chapter id let DAO exceptions reach the caller. Deleting by chapter id first looks the bean up
 * and then deletes the object found.
 */
package com.brimenex.app.mainpage.down;

import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.green.gen.DownCartoonBeanDao;

import java.util.LinkedList;
import java.util.List;



public class DownCartoonBeanUtil {

    /**
     * Null is ignored. Otherwise the bean is wrapped in a one-element list and sent through
     * insertBatch, so a row with the same key is replaced rather than duplicated.
     */
    public static void insertDownCartoonBean(DownCartoonBean bean) {
        if (bean != null) {
            List<DownCartoonBean> list = new LinkedList<>();
            list.add(bean);
            insertBatch(list);
        }
    }

    public static void deleteDownBean(DownCartoonBean bean) {
        BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().delete(bean);
    }

    /**
     * Deletes beans one at a time, each in its own DAO call. An exception stops the loop, so beans
     * before it stay deleted and the rest remain, and a null list is caught the same way.
     */
    public static void deleteDownBean(List<DownCartoonBean> beans){
        try {
            for (int i = 0; i < beans.size(); i++) {
                deleteDownBean(beans.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteDownAll(){
        BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().deleteAll();
    }

    /**
     * Looks the record up with queryForChapterIdIdDownCartoonOneBean. When that returns null (no
     * row, more than one row, or a failed query), nothing is deleted.
     */
    public static void deleteDownBean(String chapter_id) {
        DownCartoonBean bean = queryForChapterIdIdDownCartoonOneBean(chapter_id);
        if (bean != null) {
            BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().delete(bean);
        }
    }

    /**
     * updateInTx updates by primary key inside a transaction. Failures are printed and swallowed,
     * so the caller gets no signal.
     */
    public static void updateDownCartoonBean(DownCartoonBean bean) {
        try {
            BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().updateInTx(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateDownCartoonBean(List<DownCartoonBean> beans) {
        try {
            BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().updateInTx(beans);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every row whose uid equals the argument, or null on failure. An empty list means no
     * row matched.
     */
    public static List<DownCartoonBean> queryDownCartoonBean(String uid) {
        List<DownCartoonBean> list = null;
        try {
            list = BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().queryBuilder().where(DownCartoonBeanDao.Properties.Uid.eq(uid)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns all rows unfiltered, or null on failure.
     */
    public static List<DownCartoonBean> queryDownCartoonBean() {
        List<DownCartoonBean> list = null;
        try {
            list = BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().queryBuilder().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * bookId arrives as a String while the bean's bookid is an int. The value is handed to the
     * query condition as given.
     */
    public static List<DownCartoonBean> queryForBookIdDownCartoonBean(String bookId) {
        List<DownCartoonBean> list = null;
        try {
            list = BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().queryBuilder().where(DownCartoonBeanDao.Properties.Bookid.eq(bookId)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The two conditions passed to where() must both hold, so only rows of that book in the given
     * downloadState are returned.
     */
    public static List<DownCartoonBean> queryForBookIdDownCartoonBean(String bookId,int downloadState) {
        List<DownCartoonBean> list = null;
        try {
            list = BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().queryBuilder().where(DownCartoonBeanDao.Properties.Bookid.eq(bookId), DownCartoonBeanDao.Properties.DownloadState.eq(downloadState)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The state is fixed at 2. unique() throws when more than one row matches, and that exception
     * is caught here, so a book with several such rows yields null.
     */
    public static DownCartoonBean queryForBookIdDownCartoonOneBeans(String bookId) {
        DownCartoonBean bean = null;
        try {
            bean = BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().queryBuilder().where(DownCartoonBeanDao.Properties.Bookid.eq(bookId), DownCartoonBeanDao.Properties.DownloadState.eq(2)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * limit(1) keeps unique() from throwing when the book has many rows. It returns one of them,
     * with no ordering set, or null.
     */
    public static DownCartoonBean queryForBookIdDownCartoonOneBean(String bookId) {
        DownCartoonBean bean = null;
        try {
            bean = BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().queryBuilder().where(DownCartoonBeanDao.Properties.Bookid.eq(bookId)).limit(1).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * There is no limit here, so if the same chapter_id exists under more than one bookid,
     * unique() throws and null is returned. queryForChapterIdIdDownCartoonOnesBean also narrows by
     * bookid.
     */
    public static DownCartoonBean queryForChapterIdIdDownCartoonOneBean(String chapterId) {
        DownCartoonBean bean = null;
        try {
            bean = BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().queryBuilder().where(DownCartoonBeanDao.Properties.Chapter_id.eq(chapterId)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static DownCartoonBean queryForChapterIdIdDownCartoonOnesBean(String chapterId, String bookId) {
        DownCartoonBean bean = null;
        try {
            bean = BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().queryBuilder().where(DownCartoonBeanDao.Properties.Bookid.eq(bookId), DownCartoonBeanDao.Properties.Chapter_id.eq(chapterId)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Like the chapter lookup, this yields null both when no row and when several rows have this
     * downloadState.
     */
    public static DownCartoonBean queryForStatusDownCartoonOneBean(String status) {
        DownCartoonBean bean = null;
        try {
            bean = BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().queryBuilder().where(DownCartoonBeanDao.Properties.DownloadState.eq(status)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * Runs the same query as queryForStatusDownCartoonTwoAllBean. Both return every row in the
     * given state.
     */
    public static List<DownCartoonBean> queryForStatusDownCartoonAllBean(String status) {
        List<DownCartoonBean> list = null;
        try {
            list = BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().queryBuilder().where(DownCartoonBeanDao.Properties.DownloadState.eq(status)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<DownCartoonBean> queryForStatusDownCartoonTwoAllBean(String status) {
        List<DownCartoonBean> list = null;
        try {
            list = BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().queryBuilder().where(DownCartoonBeanDao.Properties.DownloadState.eq(status)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * insertOrReplaceInTx writes all beans in one transaction and replaces rows with the same key.
     * Passing true asks greenDAO to set the primary keys on the beans after insertion. This call
     * is not wrapped in try, so failures reach the caller.
     */
    public static void insertBatch(List<DownCartoonBean> data) {
        BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().insertOrReplaceInTx(data, true);
    }

    /**
     * Each Integer is turned into a chapter_id string (42 becomes "42") and looked up. Ids without
     * a single match are skipped, and the beans found are deleted together in one transaction.
     * Failures are printed and swallowed.
     */
    public static void deleteBatch(List<Integer> aData) {
        try {
            if (aData != null) {
                if (aData.size() > 0) {
                    List<DownCartoonBean> list = new LinkedList<>();
                    for (int i = 0; aData.size() > i; i++) {
                        DownCartoonBean downCartoonBean = DownCartoonBeanUtil.queryForChapterIdIdDownCartoonOneBean("" + aData.get(i));
                        if (downCartoonBean != null) {
                            list.add(downCartoonBean);
                        }
                    }
                    if (list != null && list.size() > 0) {
                        BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().deleteInTx(list);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes all given beans in one transaction. A null or empty list is skipped.
     */
    public static void deleteBatchs(List<DownCartoonBean> aData) {
        try {
            if (aData != null) {
                if (aData.size() > 0) {
                    BaseYZKApplication.getDaoInstant().getDownCartoonBeanDao().deleteInTx(aData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
