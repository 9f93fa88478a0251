/*
 * Base class that holds the API clients, a context and stores, and gives subclasses two ways to
 * persist data: JSON values in encrypted preferences, and expiring JSON entries in a greenDAO
 * cache table. Each cache call opens a fresh DaoSession through getDao, which records its
 * OpenHelper in openHelpers keyed by session. closeDao later closes that database and removes and
 * closes the helper. init must run before any cache call, since it creates openHelpers and hands
 * restErrorHandler to the three API clients. Without WRITE_EXTERNAL_STORAGE no database is opened,
 * so cache reads return null and writes do nothing.
 */
package com.sylanex.app.mall.cache;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.sylanex.app.mall.api3.AccountApi;
import com.sylanex.app.mall.api3.ContentApi;
import com.sylanex.app.mall.api3.HttpApiClient;
import com.sylanex.app.mall.api3.ProductApi;
import com.sylanex.app.mall.models.CacheModel;
import com.sylanex.app.mall.models.CacheModelDao;
import com.sylanex.app.mall.models.DaoMaster;
import com.sylanex.app.mall.models.DaoSession;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.JsonUtils;
import com.sylanex.app.mall.utils.MemoryStore;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BaseBusiness {
    public AccountApi accountApi;
    public ContentApi contentApi;
    public ProductApi productApi;
    public HttpApiClient httpClient;
    protected com.sylanex.app.mall.utils.helper.CacheHelper restErrorHandler;
    protected MemoryStore memoryStore;
    public Context context;
    /**
     * Maps each open session to the helper that created it, so closeDao can close both; every
     * access synchronizes on the map itself.
     */
    HashMap<AbstractDaoSession, DaoMaster.OpenHelper> openHelpers;

    protected void putSetting(String key, Object value) {
        if (!TextUtils.isEmpty(key)) {
            // A null value is stored as an empty string, which readJson then treats as absent and
            // answers with null.
            String json = (value != null ? JsonUtils.toJson(value) : "");
            CommonUtils.putEncryptedPref(context, key, json);
        }
    }

    /**
     * Returns null for an empty key, a missing entry or an empty stored string; otherwise it
     * deserializes the JSON into clz.
     */
    protected <T> T readJson(String key, Class<T> clz) {
        if (!TextUtils.isEmpty(key)) {
            String json = CommonUtils.getEncryptedPref(context, key);
            if (!TextUtils.isEmpty(json)) {
                return JsonUtils.fromJson(json, clz);
            }
        }
        return null;
    }

    /**
     * Variant for generic types such as lists, where a Class object cannot carry the element type.
     */
    protected <T> T readJson(String key, Type typeOfT) {
        String json = CommonUtils.getEncryptedPref(context, key);
        if (!TextUtils.isEmpty(json)) {
            return JsonUtils.fromJson(json, typeOfT);
        }

        return null;
    }

    private DaoSession openDaoSession() {
        DaoSession daoSession = null;
        // Without this permission the method returns null, and every cache method treats that as
        // nothing to do.
        if (CommonUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "mall.db");
            Database db = helper.getEncryptedWritableDb("YOUR_DB_PASSWORD");
            daoSession = new DaoMaster(db).newSession();
            // Synchronized because closeDao removes entries from this map and may run on another
            // thread.
            synchronized (openHelpers) {
                openHelpers.put(daoSession, helper);
            }
        }
        return daoSession;
    }

    //按需开关关闭session
    protected <TDao extends AbstractDao> TDao getDao(Class<?> cls) {
        // Opens a new session on every call, and the caller owns it: each caller passes the
        // returned DAO to closeDao in a finally block.
        DaoSession daoSession = openDaoSession();
        if (daoSession != null) {
            return (TDao) daoSession.getDao(cls);
        }
        return null;
    }

    /**
     * Must run before any cache method, since openDaoSession and closeDao synchronize on
     * openHelpers, which stays null until here.
     */
    public void init() {
        accountApi.setRestErrorHandler(restErrorHandler);
        contentApi.setRestErrorHandler(restErrorHandler);
        productApi.setRestErrorHandler(restErrorHandler);
        openHelpers = new HashMap<>();
    }

    protected void saveCache(String key, Object content, int expire) {
        CacheModelDao cacheDao = getDao(CacheModel.class);
        if (cacheDao != null) {
            try {
                // unique() expects at most one row per key, so saving an existing key updates its
                // row instead of adding a second one.
                CacheModel cache = cacheDao.queryBuilder().where(CacheModelDao.Properties.Key.eq(key)).unique();
                if (cache == null) {
                    cache = new CacheModel();
                    cache.setKey(key);
                }

                String json = JsonUtils.toJson(content);
                cache.setContent(json);

                Calendar c = Calendar.getInstance();
                // Expiry is now plus expire seconds, e.g. 3600 sets it one hour ahead; zero or a
                // negative value leaves the entry already stale for getCache.
                c.add(Calendar.SECOND, expire);
                cache.setExpire(c.getTime());

                cacheDao.save(cache);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Releases the session even when the query, serialization or save throws.
                closeDao(cacheDao);
            }
        }
    }

    protected void closeDao(AbstractDao dao) {
        if (dao != null) {
            AbstractDaoSession sess = dao.getSession();
            if (sess != null) {
                Database db = sess.getDatabase();
                // The database is closed first; then the helper is taken out of the map and
                // closed.
                db.close();
            }
            DaoMaster.OpenHelper helper;
            synchronized (openHelpers) {
                helper = openHelpers.remove(sess);
            }
            if (helper != null) {
                helper.close();
            }
        }
    }

    protected <T> T getCache(String key, Class<T> clx) {
        CacheModelDao cacheDao = getDao(CacheModel.class);
        if (cacheDao != null) {
            try {
                CacheModel cache = cacheDao.queryBuilder().where(CacheModelDao.Properties.Key.eq(key)).unique();
                if (cache != null) {
                    Calendar c = Calendar.getInstance();
                    // Only a time strictly before the stored expiry counts as fresh; at or after
                    // it, null is returned, just as for a missing key.
                    if (c.getTime().getTime() < cache.getExpire().getTime()) {
                        return JsonUtils.fromJson(cache.getContent(), clx);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                closeDao(cacheDao);
            }
        }
        return null;
    }

    /**
     * Generic-type variant of getCache; the expiry check and the closing of the session work the
     * same way.
     */
    protected <T> T getCache(String key, Type typeOfT) {
        CacheModelDao cacheDao = getDao(CacheModel.class);
        if (cacheDao != null) {
            try {
                CacheModel cache = cacheDao.queryBuilder().where(CacheModelDao.Properties.Key.eq(key)).unique();
                if (cache != null) {
                    Calendar c = Calendar.getInstance();
                    if (c.getTime().getTime() < cache.getExpire().getTime()) {
                        return JsonUtils.fromJson(cache.getContent(), typeOfT);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                closeDao(cacheDao);
            }
        }
        return null;
    }

    public void expireAllCache() {
        CacheModelDao cacheDao = getDao(CacheModel.class);
        if (cacheDao != null) {
            try {
                List<CacheModel> cacheModels = cacheDao.queryBuilder().list();
                if (cacheModels != null) {
                    // Stamping every row with the current time makes each one stale, since
                    // getCache needs now to be strictly earlier; the rows stay in the table.
                    Date date = Calendar.getInstance().getTime();
                    for (CacheModel cacheModel : cacheModels) {
                        cacheModel.setExpire(date);
                    }
                    // Writes all updated rows in one transaction.
                    cacheDao.saveInTx(cacheModels);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                closeDao(cacheDao);
            }
        }
    }
}
