/*
 * Builds one session that owns a DAO for each of two entity types, each backed by its own clone of
 * the shared configuration, so identity scopes belong to this session alone. The constructor sets
 * up the configs, creates the DAOs and registers them with the base session; clear later empties
 * both identity scopes.
 */
package com.nortalor.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final CacheDaoModelDao cacheDaoModelDao;
    private final TempCacheDaoModelDao tempCacheDaoModelDao;

    private final DaoConfig cacheDaoModelDaoConfig;
    private final DaoConfig tempCacheDaoModelDaoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for this DAO class, or get returns null and clone throws.
        cacheDaoModelDaoConfig = daoConfigMap.get(CacheDaoModelDao.class).clone();
        cacheDaoModelDaoConfig.initIdentityScope(type);

        tempCacheDaoModelDaoConfig = daoConfigMap.get(TempCacheDaoModelDao.class).clone();
        tempCacheDaoModelDaoConfig.initIdentityScope(type);

        cacheDaoModelDao = new CacheDaoModelDao(cacheDaoModelDaoConfig, this);
        tempCacheDaoModelDao = new TempCacheDaoModelDao(tempCacheDaoModelDaoConfig, this);

        // Registering by entity class lets the base session's generic methods route each entity to
        // its DAO.
        registerDao(CacheDaoModel.class, cacheDaoModelDao);
        registerDao(TempCacheDaoModel.class, tempCacheDaoModelDao);
    }

    /**
     * Only the in-memory identity scopes are emptied; rows in the database stay.
     */
    public void clear() {
        cacheDaoModelDaoConfig.clearIdentityScope();
        tempCacheDaoModelDaoConfig.clearIdentityScope();
    }

    public CacheDaoModelDao getCacheDaoModelDao() {
        return cacheDaoModelDao;
    }

    public TempCacheDaoModelDao getTempCacheDaoModelDao() {
        return tempCacheDaoModelDao;
    }

}
