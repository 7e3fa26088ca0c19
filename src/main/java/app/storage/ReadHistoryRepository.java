/*
 * Stores read-history records through the read-history DAO. The merge methods look up any stored
 * record for the same book id and compare its Show_time with the incoming read time converted by
 * DateUtil.getSecondNumber. The newer of the two is written back with insert-or-replace, and
 * Show_time is the value that queryReadHistoryOneBean() orders by to find the latest entry. Most
 * methods catch and print exceptions rather than throw, so callers see a null result or a skipped
 * write instead of an error.
 */
package app.storage;

import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.green.gen.ReadHistoryDao;
import com.brimenex.app.mainpage.bean.OnlineReadRecord;

import app.util.DateUtil;

import java.util.LinkedList;
import java.util.List;

public class ReadHistoryRepository {

    public static void insertReadHistoryBean(OnlineReadRecord bean) {
        if (bean != null) {
            List<OnlineReadRecord> list = new LinkedList<>();
            list.add(bean);
            insertBatch(list);
        }
    }

    public static void deleteReadHistoryBean(OnlineReadRecord bean) {
        BaseYZKApplication.getDaoInstant().getReadHistoryDao().delete(bean);
    }

    public static void updateReadHistoryBean(OnlineReadRecord bean) {
        try {
            BaseYZKApplication.getDaoInstant().getReadHistoryDao().update(bean);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static List<OnlineReadRecord> queryReadHistoryBean() {
        List<OnlineReadRecord> list = BaseYZKApplication.getDaoInstant().getReadHistoryDao().queryBuilder().list();
        return list;
    }

    /**
     * Matches on Bookid. A lookup that fails, including unique() finding more than one row for the
     * id, prints the error and returns null, the same result as no match.
     */
    public static OnlineReadRecord queryReadHistoryOneBean(String key) {
        OnlineReadRecord bean = null;
        try {
            bean = BaseYZKApplication.getDaoInstant().getReadHistoryDao().queryBuilder().where(
                    ReadHistoryDao.Properties.Bookid.eq(key)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Sorting by Show_time in descending order and limiting to one row returns the single most
     * recently shown record, or null if the table is empty or the query fails.
     */
    public static OnlineReadRecord queryReadHistoryOneBean() {
        OnlineReadRecord bean = null;
        try {
            bean = BaseYZKApplication.getDaoInstant().getReadHistoryDao().queryBuilder().orderDesc(
                    ReadHistoryDao.Properties.Show_time).limit(1).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    //插入所有数据
    public static void insertAllBatch(List<OnlineReadRecord> beans) {
        // For each non-null record the stored row with the same book id wins when its Show_time is
        // at least the incoming converted read time. Example: stored 1000 and incoming 900 keep
        // the stored row but copy in the new book name; incoming 1200 writes the new record with
        // Show_time set to 1200. Every chosen row is written in one transaction, and any exception
        // skips the whole write.
        try {
            List<OnlineReadRecord> list2 = new LinkedList<>();
            if (beans != null && beans.size() > 0) {
                for (int i = 0; i < beans.size(); i++) {
                    OnlineReadRecord bean = beans.get(i);
                    if (bean != null) {
                        OnlineReadRecord oldBean = queryReadHistoryOneBean("" + bean.getBookid());
                        long lastTime = DateUtil.getSecondNumber(bean.getRead_ime());
                        if (oldBean != null) {
                            // On a tie the stored record is kept; insertOneBatch uses a strict
                            // comparison and keeps the incoming one instead.
                            if (oldBean.getShow_time() >= lastTime) {
                                oldBean.setBook_name(bean.getBook_name());
                                list2.add(oldBean);
                            } else {
                                bean.setShow_time(lastTime);
                                list2.add(bean);
                            }
                        } else {
                            bean.setShow_time(lastTime);
                            list2.add(bean);
                        }
                    }
                }
                BaseYZKApplication.getDaoInstant().getReadHistoryDao().insertOrReplaceInTx(list2, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The existing row is looked up by the separate bid argument, not by the record's own book id,
     * so the two should name the same book. Unlike insertAllBatch, the stored record's book name
     * is not refreshed when it wins.
     */
    public static void insertOneBatch(OnlineReadRecord onlineReadRecord,String bid) {
        try {
            List<OnlineReadRecord> gzBeans = new LinkedList<>();
            if (onlineReadRecord != null) {
                OnlineReadRecord oldBean = queryReadHistoryOneBean(bid);
                long lastTime = DateUtil.getSecondNumber(onlineReadRecord.getRead_ime());
                if (oldBean != null) {
                    if (oldBean.getShow_time() > lastTime) {
                        gzBeans.add(oldBean);
                    } else {
                        onlineReadRecord.setShow_time(lastTime);
                        gzBeans.add(onlineReadRecord);
                    }
                } else {
                    onlineReadRecord.setShow_time(lastTime);
                    gzBeans.add(onlineReadRecord);
                }
                BaseYZKApplication.getDaoInstant().getReadHistoryDao().insertOrReplaceInTx(gzBeans, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * No null check or exception handling here; DAO errors reach the caller.
     */
    public static void insertBatch(List<OnlineReadRecord> gzBeans) {
        BaseYZKApplication.getDaoInstant().getReadHistoryDao().insertOrReplaceInTx(gzBeans, true);
    }

    /**
     * Each integer id is turned into a string for the Bookid lookup; ids with no stored record are
     * skipped, and the rows found are removed in one transaction.
     */
    public static void deleteBatch(List<Integer> gzBeans) {
        try {
            if (gzBeans != null && gzBeans.size() > 0) {
                List<OnlineReadRecord> list = new LinkedList<>();
                for (int i = 0; gzBeans.size() > i; i++) {
                    OnlineReadRecord bean = queryReadHistoryOneBean(gzBeans.get(i) + "");
                    if (bean != null) {
                        list.add(bean);
                    }
                }
                if (list != null && list.size() > 0) {
                    BaseYZKApplication.getDaoInstant().getReadHistoryDao().deleteInTx(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
