package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.Attachment;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.AttachmentDao;
import cn.com.braletor.health.doctor.storage.dao.ChatMsgDao;
import cn.com.braletor.health.doctor.storage.icacheable.IAttachmentCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import de.greenrobot.dao.rx2.Rx2Utils;

import io.reactivex.Observable;

import java.io.File;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton storage for Attachment rows keyed by String. Entries without a key are inserted, entries marked
 * for deletion are removed by key, and the rest update their stored row or are inserted.
 */
public class AttachmentStorage extends AbstractObservableStorage<String, Attachment, AttachmentDao, IAttachmentCacheable> {

    private static AttachmentStorage instance;

    private AttachmentStorage() {
    }

    public static synchronized AttachmentStorage getInstance() {
        if (instance == null) {
            instance = new AttachmentStorage();
        }
        return instance;
    }

    @Override
    protected AttachmentDao createDao(DaoSession session) {
        return session.getAttachmentDao();
    }

    public Observable<Attachment> queryByKey(String key) {
        return loadByKey(key);
    }

    /** Deletes the attachments of the given chat messages, their local files included. */
    public Observable<Boolean> deleteWithFiles(Long... chatMsgIds) {
        return Rx2Utils.wrap(() -> {
            if (chatMsgIds == null || chatMsgIds.length == 0) {
                return true;
            }
            StringBuilder in = new StringBuilder();
            String[] args = new String[chatMsgIds.length];
            for (int i = 0; i < chatMsgIds.length; i++) {
                in.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(chatMsgIds[i]);
            }
            List<Attachment> attachments = getDao().queryRaw("WHERE " + AttachmentDao.idProperty.columnRef()
                    + " IN (SELECT " + ChatMsgDao.attachmentIdProperty.columnRef() + " FROM \"" + ChatMsgDao.TABLE_NAME
                    + "\" WHERE " + ChatMsgDao.idProperty.columnRef() + " IN (" + in + "))", args);
            for (Attachment attachment : attachments) {
                if (attachment.getLocalPath() != null) {
                    new File(attachment.getLocalPath()).delete();
                }
                getDao().delete(attachment);
            }
            return true;
        });
    }

    @Override
    public Observable<Attachment> save(IAttachmentCacheable cacheable) {
        if (cacheable == null) {
            return null;
        }
        final String key = cacheable.getAttachmentCacheKey();
        if (key == null) {
            return insert(cacheable.copy());
        }
        if (cacheable.isCacheable()) {
            return deleteByKey(key).map(k -> cacheable.copy());
        }
        return runInTransaction(() -> {
            Attachment entity = loadByKey(key).singleElement().blockingGet();
            if (entity == null) {
                entity = cacheable.copy();
                insert(entity).subscribe();
            } else {
                cacheable.cloneTo(entity);
                update(entity).subscribe();
            }
            return entity;
        });
    }

    @Override
    protected Observable<List<Attachment>> loadEntityBatch(List<? extends IAttachmentCacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }
        final List<Attachment> newEntities = new ArrayList<>();
        final Set<String> keys = new HashSet<>();
        final List<IAttachmentCacheable> toUpdate = new ArrayList<>();
        final List<String> deleteKeys = new ArrayList<>();
        for (IAttachmentCacheable cacheable : cacheables) {
            if (cacheable == null) {
                continue;
            }
            final String key = cacheable.getAttachmentCacheKey();
            if (key == null) {
                newEntities.add(cacheable.copy());
            } else if (cacheable.isCacheable()) {
                deleteKeys.add(key);
            } else {
                keys.add(key);
                toUpdate.add(cacheable);
            }
        }
        return runInTransaction(() -> {
            final List<Attachment> result = new ArrayList<>();
            final List<Attachment> stored = loadByKeys(keys).singleElement().blockingGet();
            next:
            for (IAttachmentCacheable cacheable : toUpdate) {
                for (Attachment entity : stored) {
                    if (cacheable.getAttachmentCacheKey().equals(entity.getAttachmentCacheKey())) {
                        cacheable.cloneTo(entity);
                        result.add(entity);
                        continue next;
                    }
                }
                for (Attachment entity : newEntities) {
                    if (cacheable.getAttachmentCacheKey().equals(entity.getAttachmentCacheKey())) {
                        cacheable.cloneTo(entity);
                        continue next;
                    }
                }
                newEntities.add(cacheable.copy());
            }
            if (!newEntities.isEmpty()) {
                insertAll(newEntities).subscribe();
                result.addAll(newEntities);
            }
            if (!stored.isEmpty()) {
                updateAll(stored).subscribe();
            }
            if (!deleteKeys.isEmpty()) {
                deleteKeys(deleteKeys).subscribe();
            }
            return result;
        });
    }
}
