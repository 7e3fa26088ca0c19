/*
 * Builds one session over a database: for each of six DAO types it clones the shared DaoConfig
 * from the map, sets the clone's identity scope to the requested type, creates the DAO on that
 * clone, and registers the DAO under an entity class. The getters return those same DAO instances,
 * and clear() empties the identity scope of every clone at once.
 */
package com.brimenex.app.green.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.brimenex.app.mainpage.bean.CacheRecord;
import com.brimenex.app.mainpage.down.DownCartoonBean;
import com.brimenex.app.mainpage.bean.PraiseRecord;
import com.brimenex.app.mainpage.bean.OnlineReadRecord;
import com.brimenex.app.mainpage.bean.Announcement;
import com.brimenex.app.mainpage.bean.SearchHistoryBean;


// Written by hand in the form greenDAO 3.2.2 generates (there is no generator in this build).

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is this session's own clone, so initIdentityScope in the constructor and
     * clearIdentityScope in clear() act on it rather than on the entry in the map passed in.
     */
    private final DaoConfig cacheBeanDaoConfig;
    private final DaoConfig downCartoonBeanDaoConfig;
    private final DaoConfig likeBeanDaoConfig;
    private final DaoConfig readHistoryDaoConfig;
    private final DaoConfig saveSettingBeanDaoConfig;
    private final DaoConfig searchKeyWordDaoConfig;

    private final CacheBeanDao cacheBeanDao;
    private final DownCartoonBeanDao downCartoonBeanDao;
    private final LikeBeanDao likeBeanDao;
    private final ReadHistoryDao readHistoryDao;
    private final SaveSettingBeanDao saveSettingBeanDao;
    private final SearchKeyWordDao searchKeyWordDao;

    /**
     * The map needs an entry for each of the six DAO classes; a missing one makes get return null,
     * and the clone call then throws a NullPointerException, so no session is built.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        cacheBeanDaoConfig = daoConfigMap.get(CacheBeanDao.class).clone();
        cacheBeanDaoConfig.initIdentityScope(type);

        downCartoonBeanDaoConfig = daoConfigMap.get(DownCartoonBeanDao.class).clone();
        downCartoonBeanDaoConfig.initIdentityScope(type);

        likeBeanDaoConfig = daoConfigMap.get(LikeBeanDao.class).clone();
        likeBeanDaoConfig.initIdentityScope(type);

        readHistoryDaoConfig = daoConfigMap.get(ReadHistoryDao.class).clone();
        readHistoryDaoConfig.initIdentityScope(type);

        saveSettingBeanDaoConfig = daoConfigMap.get(SaveSettingBeanDao.class).clone();
        saveSettingBeanDaoConfig.initIdentityScope(type);

        searchKeyWordDaoConfig = daoConfigMap.get(SearchKeyWordDao.class).clone();
        searchKeyWordDaoConfig.initIdentityScope(type);

        // These run after every config has its identity scope because a DAO takes its scope from
        // the config it is built on; each DAO also gets this session.
        cacheBeanDao = new CacheBeanDao(cacheBeanDaoConfig, this);
        downCartoonBeanDao = new DownCartoonBeanDao(downCartoonBeanDaoConfig, this);
        likeBeanDao = new LikeBeanDao(likeBeanDaoConfig, this);
        readHistoryDao = new ReadHistoryDao(readHistoryDaoConfig, this);
        saveSettingBeanDao = new SaveSettingBeanDao(saveSettingBeanDaoConfig, this);
        searchKeyWordDao = new SearchKeyWordDao(searchKeyWordDaoConfig, this);

        // Registration lets the base session's entity-typed methods, such as insert(entity), find
        // the right DAO; the pairs are exactly as written here, for example CacheRecord objects go
        // to CacheBeanDao.
        registerDao(CacheRecord.class, cacheBeanDao);
        registerDao(DownCartoonBean.class, downCartoonBeanDao);
        registerDao(PraiseRecord.class, likeBeanDao);
        registerDao(OnlineReadRecord.class, readHistoryDao);
        registerDao(Announcement.class, saveSettingBeanDao);
        registerDao(SearchHistoryBean.class, searchKeyWordDao);
    }
    
    /**
     * Drops the entity objects cached in each identity scope without touching any row, so later
     * loads build new objects from the database.
     */
    public void clear() {
        cacheBeanDaoConfig.clearIdentityScope();
        downCartoonBeanDaoConfig.clearIdentityScope();
        likeBeanDaoConfig.clearIdentityScope();
        readHistoryDaoConfig.clearIdentityScope();
        saveSettingBeanDaoConfig.clearIdentityScope();
        searchKeyWordDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO built in the constructor, so repeated calls share its
     * identity scope.
     */
    public CacheBeanDao getCacheBeanDao() {
        return cacheBeanDao;
    }

    public DownCartoonBeanDao getDownCartoonBeanDao() {
        return downCartoonBeanDao;
    }

    public LikeBeanDao getLikeBeanDao() {
        return likeBeanDao;
    }

    public ReadHistoryDao getReadHistoryDao() {
        return readHistoryDao;
    }

    public SaveSettingBeanDao getSaveSettingBeanDao() {
        return saveSettingBeanDao;
    }

    public SearchKeyWordDao getSearchKeyWordDao() {
        return searchKeyWordDao;
    }

}
