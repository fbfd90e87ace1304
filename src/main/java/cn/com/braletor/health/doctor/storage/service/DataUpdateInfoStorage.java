/*
 * Stores DataUpdateInfo records, which pair an API name and its parameters with a time, keyed by a
 * String built from the API and parameters. queryByApiKey and queryByApiKeys derive those keys
 * through DataUpdateInfo's generateApiKey helpers and load by them. saveUpdateTime and
 * fetchForParamsList build new records from api, time and params and hand them to save or saveAll,
 * so an existing key is updated and a missing one inserted. The batch and single save paths follow
 * the same insert, delete or load-then-update choice, inside runInTransaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.network.httpservice.IServerProtocol;
import cn.com.braletor.health.doctor.storage.bean.DataUpdateInfo;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.DataUpdateInfoDao;
import cn.com.braletor.health.doctor.storage.icacheable.IDataUpdateInfoCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;
import cn.com.braletor.health.doctor.util.Timber;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataUpdateInfoStorage extends AbstractObservableStorage<String, DataUpdateInfo, DataUpdateInfoDao,
        IDataUpdateInfoCacheable> {

    private static DataUpdateInfoStorage instance;

    public static synchronized DataUpdateInfoStorage getInstance() {
        if (instance == null) {
            instance = new DataUpdateInfoStorage();
        }
        return instance;
    }

    private DataUpdateInfoStorage() {

    }

    @Override
    protected DataUpdateInfoDao createDao(DaoSession session) {
        return session.getDataUpdateInfoDao();
    }

    /**
     * One key is generated per entry of paramsList for the same api, and all resulting keys are
     * loaded in one call.
     */
    public Observable<List<DataUpdateInfo>> queryByApiKeys(String api, List paramsList) {
        return loadByKeys(DataUpdateInfo.generateApiKeys(api, paramsList));
    }

    /**
     * The varargs params are combined with api into a single key, which is then loaded.
     */
    public Observable<DataUpdateInfo> queryByApiKey(String api, Object ...params) {
        return loadByKey(DataUpdateInfo.generateApiKey(api, params));
    }

    @Override
    public Observable<DataUpdateInfo> save(IDataUpdateInfoCacheable entity) {
        if (entity == null) {
            return null;
        }
        String cacheKey = entity.getDataUpdateInfoCacheKey();
        if (cacheKey == null) {
            return insert(entity.copy());
        }

        if (entity.isToDeleteDataUpdateInfo()) {
            return deleteByKey(cacheKey).map(s -> entity.copy());
        }

        return runInTransaction(() -> {
            // singleElement().blockingGet() gives null when nothing was stored under the key.
            DataUpdateInfo old = loadByKey(cacheKey).singleElement().blockingGet();
            if (null == old) {    // 新建
                old = entity.copy();
                insert(old).subscribe();
            } else {    // 更新
                entity.cloneTo(old);
                update(old).subscribe();
            }
            return old;
        });
    }

    /**
     * One record per paramsList entry, all sharing api and time, is saved through saveAll in one
     * batch. paramsList must not be null, since the loop iterates it directly; an empty list
     * builds and passes an empty list.
     */
    public Observable<List<DataUpdateInfo>> fetchForParamsList(String api, Date time, List paramsList) {
        List<DataUpdateInfo> list = new ArrayList<>();
        for (Object params : paramsList) {
            list.add(new DataUpdateInfo(api, time, params));
        }
        Timber.d("api: " + api + ", paramsList: " + paramsList + ", time: " + IServerProtocol.DATE_FORMAT.format(time));
        return saveAll(list);
    }

    /**
     * Builds one record from api, time and params and passes it to save, so a record already
     * stored under the same key gets the new time.
     */
    public Observable<DataUpdateInfo> saveUpdateTime(String api, Date time, Object ...params) {
        DataUpdateInfo info = new DataUpdateInfo(api, time, params);
        Timber.d("api: " + api + ", params: " + Arrays.toString(params) + ", time: " + IServerProtocol.DATE_FORMAT.format(time));
        return save(info);
    }

    @Override
    protected Observable<List<DataUpdateInfo>> loadEntityBatch(
            List<? extends IDataUpdateInfoCacheable> cacheableEntities) {
        if (cacheableEntities == null) {
            return Observable.empty();
        }

        List<DataUpdateInfo> newEntities = new ArrayList<>();
        Set<String> existsKeys = new HashSet<>();
        List<IDataUpdateInfoCacheable> existsCacheableEntities = new ArrayList<>();
        List<String> deleteKeys = new ArrayList<>();
        for (IDataUpdateInfoCacheable cacheableEntity : cacheableEntities) {
            if (cacheableEntity == null) {
                continue;
            }
            String key = cacheableEntity.getDataUpdateInfoCacheKey();
            if (key == null) {
                newEntities.add(cacheableEntity.copy());
                continue;
            }

            if (cacheableEntity.isToDeleteDataUpdateInfo()) {
                deleteKeys.add(key);
                continue;
            }

            // Only keyed, non-deleted items reach the stored-row lookup.
            existsKeys.add(key);
            existsCacheableEntities.add(cacheableEntity);
        }

        return runInTransaction(() -> {
            List<DataUpdateInfo> result = new ArrayList<>();
            List<DataUpdateInfo> existsEntities = loadByKeys(existsKeys).singleElement().blockingGet();
            for (IDataUpdateInfoCacheable cacheableEntity : existsCacheableEntities) {
                // 查询原DO对象
                boolean exists = false;
                if (!existsEntities.isEmpty()) {
                    for (DataUpdateInfo existsEntity : existsEntities) {
                        if (cacheableEntity.getDataUpdateInfoCacheKey().equals(existsEntity.getDataUpdateInfoCacheKey())) {
                            // The stored record receives the incoming values, and that same object
                            // goes into result and later into updateAll.
                            cacheableEntity.cloneTo(existsEntity);
                            result.add(existsEntity);
                            exists = true;
                            break;
                        }
                    }
                }
                if (exists) {
                    continue;
                }

                // 查询新DO对象
                for (DataUpdateInfo newEntity : newEntities) {
                    if (cacheableEntity.getDataUpdateInfoCacheKey().equals(newEntity.getDataUpdateInfoCacheKey())) {
                        cacheableEntity.cloneTo(newEntity);
                        exists = true;
                        break;
                    }
                }
                // 还是不存在，则是新加的
                if (!exists) {
                    newEntities.add(cacheableEntity.copy());
                }
            }

            // 新的
            if (!newEntities.isEmpty()) {
                insertAll(newEntities).subscribe();
                // New records follow the updated ones in result.
                result.addAll(newEntities);
            }

            // 旧的
            if (!existsEntities.isEmpty()) {
                updateAll(existsEntities).subscribe();
            }

            if (!deleteKeys.isEmpty()) {
                deleteKeys(deleteKeys).subscribe();
            }
            return result;
        });
    }
}
