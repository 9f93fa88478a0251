/*
 * Holds one greenDAO session over the database, with a DAO for each entity type. The constructor
 * clones each DAO's config from DaoMaster's shared map and sets its identity scope to the
 * requested type. It then builds the DAO with that config and registers it by entity class.
 * clear() empties the per-DAO identity scopes, so entities are read from the database again
 * afterwards.
 */
package com.sylanex.app.mall.models;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig adModelDaoConfig;
    private final DaoConfig cacheModelDaoConfig;

    private final AdModelDao adModelDao;
    private final CacheModelDao cacheModelDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // each DAO works on its own copy of the config with the requested identity scope
        adModelDaoConfig = daoConfigMap.get(AdModelDao.class).clone();
        adModelDaoConfig.initIdentityScope(type);

        cacheModelDaoConfig = daoConfigMap.get(CacheModelDao.class).clone();
        cacheModelDaoConfig.initIdentityScope(type);

        adModelDao = new AdModelDao(adModelDaoConfig, this);
        cacheModelDao = new CacheModelDao(cacheModelDaoConfig, this);

        // Registering each DAO by entity class lets the base session's generic methods find the
        // right DAO from an entity's class.
        registerDao(AdModel.class, adModelDao);
        registerDao(CacheModel.class, cacheModelDao);
    }

    /** Clears the identity scopes of all DAOs. */
    public void clear() {
        adModelDaoConfig.clearIdentityScope();
        cacheModelDaoConfig.clearIdentityScope();
    }

    public AdModelDao getAdModelDao() {
        return adModelDao;
    }

    public CacheModelDao getCacheModelDao() {
        return cacheModelDao;
    }

}
