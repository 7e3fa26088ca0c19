/*
 * Stores announcement records through the setting DAO. setSettingBean builds a record from a
 * title, content and open flag and saves it with insert-or-replace, while lookups match on Title.
 * Write and lookup failures are printed instead of thrown.
 */
package app.storage;

import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.green.gen.SaveSettingBeanDao;
import com.brimenex.app.mainpage.bean.Announcement;

import java.util.LinkedList;
import java.util.List;

public class SaveSettingRepository {

    public static void insertSettingBean(Announcement bean) {
        try {
            if (bean != null) {
                List<Announcement> list = new LinkedList<>();
                list.add(bean);
                insertBatch(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new record is built every time. Whether it replaces an earlier record with the same title
     * depends on the entity's key, which is not set here.
     */
    public static void setSettingBean(String title, String content, boolean isOpen) {
        Announcement bean = new Announcement();
        bean.setTitle(title);
        bean.setContent(content);
        bean.setIsOpen(isOpen);
        insertSettingBean(bean);
    }


    public static void updateBean(Announcement bean) {
        try {
            BaseYZKApplication.getDaoInstant().getSaveSettingBeanDao().update(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Matches on Title; no match, several matches or a query error all return null.
     */
    public static Announcement queryReadHistoryOneBean(String key) {
        Announcement bean = null;
        try {
            bean = BaseYZKApplication.getDaoInstant().getSaveSettingBeanDao().queryBuilder().where(
                    SaveSettingBeanDao.Properties.Title.eq(key)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Unlike insertSettingBean, this call does not catch DAO exceptions.
     */
    public static void insertBatch(List<Announcement> gzBeans) {
        BaseYZKApplication.getDaoInstant().getSaveSettingBeanDao().insertOrReplaceInTx(gzBeans, true);
    }

}
