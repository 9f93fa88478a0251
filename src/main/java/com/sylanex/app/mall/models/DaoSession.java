package com.sylanex.app.mall.models;

import java.util.Map;

import org.greenrobot.a.c.d;
import org.greenrobot.a.c_2;
import org.greenrobot.a.d.a_2;

public class DaoSession extends c_2 {

    private final a_2 adModelDaoConfig;
    private final a_2 cacheModelDaoConfig;

    private final AdModelDao adModelDao;
    private final CacheModelDao cacheModelDao;

    /**
     * Each DAO's config is looked up by class. A DAO missing from daoConfigMap makes this throw
     * NullPointerException.
     */
    public DaoSession(org.greenrobot.a.b.a_2 db, d type, Map<Class<? extends org.greenrobot.a.a_2<?, ?>>, a_2>
            daoConfigMap) {
        super(db);

        // each DAO works on its own copy of the config with the requested identity scope
        adModelDaoConfig = daoConfigMap.get(AdModelDao.class).a();
        adModelDaoConfig.a(type);

        cacheModelDaoConfig = daoConfigMap.get(CacheModelDao.class).a();
        cacheModelDaoConfig.a(type);

        adModelDao = new AdModelDao(adModelDaoConfig, this);
        cacheModelDao = new CacheModelDao(cacheModelDaoConfig, this);

        registerDao(AdModel.class, adModelDao);
        registerDao(CacheModel.class, cacheModelDao);
    }

    /** Clears the identity scopes of all DAOs. */
    public void clear() {
        adModelDaoConfig.c();
        cacheModelDaoConfig.c();
    }

    public AdModelDao getAdModelDao() {
        return adModelDao;
    }

    public CacheModelDao getCacheModelDao() {
        return cacheModelDao;
    }

}
