/*
 * Stores Device rows keyed by String through a greenDAO DAO, with one lazily created shared
 * instance. queryByTypes and queryFirstByTypes turn DeviceType values into their database integers
 * with DeviceTypeConverter, then filter the TYPE column. Both queries order by ORDER_PROPERTY
 * descending. save and loadEntityBatch copy incoming items with copyForCache and choose between
 * insert, delete and load-then-update from each item's key and a validity check, doing lookups and
 * writes inside runInTransaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.Device;
import cn.com.braletor.health.doctor.storage.converters.DeviceTypeConverter;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.DeviceDao;
import cn.com.braletor.health.doctor.storage.icacheable.IDeviceCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import com.brivitec.health.android.device.DeviceType;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceStorage extends AbstractObservableStorage<String, Device, DeviceDao, IDeviceCacheable> {

    private static DeviceStorage instance;

    public static synchronized DeviceStorage getInstance() {
        if(instance == null) {
            instance = new DeviceStorage();
        }
        return instance;
    }

    private DeviceStorage() {

    }

    @Override
    protected DeviceDao createDao(DaoSession session) {
        return session.getDeviceDao();
    }

    /**
     * Converts each type in order, so two types give a two-element array of their database values.
     * Null or zero types return null instead of an empty array.
     */
    private Integer[] toDatabaseValues(DeviceType ...types) {
        Integer[] values = null;
        if (types != null && types.length > 0) {
            DeviceTypeConverter converter = new DeviceTypeConverter();
            values = new Integer[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = converter.convertToDatabaseValue(types[i]);
            }
        }
        return values;
    }

    /**
     * Lists devices of any given type, highest ORDER_PROPERTY first.
     */
    public Observable<List<Device>> queryByTypes(DeviceType... types) {
        return queryBuilder().where(DeviceDao.TYPE.in(toDatabaseValues(types)))
                .orderDesc(DeviceDao.ORDER_PROPERTY)
                .rx().list();
    }

    /**
     * Same filter and order as queryByTypes, limited to one row, so the device with the highest
     * ORDER_PROPERTY among those types is returned.
     */
    public Observable<Device> queryFirstByTypes(DeviceType... types) {
        return queryBuilder().where(DeviceDao.TYPE.in(toDatabaseValues(types)))
                .orderDesc(DeviceDao.ORDER_PROPERTY).limit(1)
                .rx().unique();
    }

    @Override
    public Observable<Device> save(IDeviceCacheable entity) {
        if (entity == null) {
            return null;
        }
        String cacheKey = entity.getDeviceCacheKey();
        if (cacheKey == null) {
            // Keyless items are stored through copyForCache rather than a plain copy.
            return insert(entity.copyForCache());
        }

        if (entity.isCacheValid()) {
            return deleteByKey(cacheKey).map(s -> entity.copyForCache());
        }

        return runInTransaction(() -> {
            // Null here, when nothing is stored under the key, leads to the insert branch.
            Device old = loadByKey(cacheKey).singleElement().blockingGet();
            if (null == old) {    // 新建
                old = entity.copyForCache();
                insert(old).subscribe();
            } else {    // 更新
                entity.cloneTo(old);
                update(old).subscribe();
            }
            return old;
        });
    }

    @Override
    protected Observable<List<Device>> loadEntityBatch(List<? extends IDeviceCacheable> cacheableEntities) {
        if (cacheableEntities == null) {
            return Observable.empty();
        }

        List<Device> newEntities = new ArrayList<>();
        Set<String> existsKeys = new HashSet<>();
        List<IDeviceCacheable> existsCacheableEntities = new ArrayList<>();
        List<String> deleteKeys = new ArrayList<>();
        for (IDeviceCacheable cacheableEntity : cacheableEntities) {
            if (cacheableEntity == null) {
                continue;
            }
            String key = cacheableEntity.getDeviceCacheKey();
            if(key == null) {
                newEntities.add(cacheableEntity.copyForCache());
                continue;
            }

            if (cacheableEntity.isCacheValid()) {
                deleteKeys.add(key);
                continue;
            }

            existsKeys.add(key);
            existsCacheableEntities.add(cacheableEntity);
        }

        return runInTransaction(() -> {
            List<Device> result = new ArrayList<>();
            // One query loads every keyed device; items are matched to it by key.
            List<Device> existsEntities = loadByKeys(existsKeys).singleElement().blockingGet();
            for (IDeviceCacheable cacheableEntity : existsCacheableEntities) {
                // 查询原DO对象
                boolean exists = false;
                if (!existsEntities.isEmpty()) {
                    for (Device existsEntity : existsEntities) {
                        if (cacheableEntity.getDeviceCacheKey().equals(existsEntity.getDeviceCacheKey())) {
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
                for (Device newEntity : newEntities) {
                    if (cacheableEntity.getDeviceCacheKey().equals(newEntity.getDeviceCacheKey())) {
                        cacheableEntity.cloneTo(newEntity);
                        exists = true;
                        break;
                    }
                }
                // 还是不存在，则是新加的
                if (!exists) {
                    // A keyed device with no stored row and no queued copy is queued as a new
                    // copyForCache copy.
                    newEntities.add(cacheableEntity.copyForCache());
                }
            }

            // 新的
            if (!newEntities.isEmpty()) {
                // Inserts include keyless devices and keyed ones not found in storage; they are
                // appended to result after the updated rows.
                insertAll(newEntities).subscribe();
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
