/*
 * Stores tags keyed by a Long through one shared instance. It also deletes by tag id and queries
 * by type and id, and it takes its DAO from the session that DatabaseManager currently holds. save
 * and loadEntityBatch use each cacheable's key and delete flag to choose insert, delete or a
 * load-then-merge done inside runInTransaction. Delete results are mapped back to Tag entities so
 * callers always get entities out.
 */
package cn.com.braletor.health.doctor.storage.service;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.storage.bean.Tag;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.TagDao;
import cn.com.braletor.health.doctor.storage.icacheable.ITagCacheable;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 描述：标签本地服务
 */
public class TagStorage extends AbstractObservableStorage<Long, Tag, TagDao, ITagCacheable> {

    private static TagStorage instance;

    private TagStorage() {
    }

    /**
     * Creates the single instance on first use, synchronized so that calls at the same time share
     * one object.
     */
    public synchronized static TagStorage getInstance() {
        if (instance == null) {
            instance = new TagStorage();
        }
        return instance;
    }

    /**
     * Builds a raw DELETE on the TAG table filtered by TAG_ID, logs it through Timber and runs it
     * with execSQL on the DAO's database.
     */
    public Observable<Byte[]> deleteByIds(@SuppressLint("SupportAnnotationUsage") final Byte... ids) {
        return Rx2Utils.wrap(() -> {
            String sql = new SQLBuilder().delete().from("TAG").where(
                    TagDao.TAG_ID.in(ids)
            ).build();
            Timber.log(sql);
            getDao().getDatabase().execSQL(sql);
            // The same ids array is emitted whatever number of rows actually matched.
            return ids;
        });
    }

    public Observable<Byte[]> deleteByIdsViaQuery(@SuppressLint("SupportAnnotationUsage") final Byte... ids) {
        return Rx2Utils.wrap(() -> {
            // Does the same delete through greenDAO's query builder;
            // executeDeleteWithoutDetachingEntities removes the rows but leaves entities already
            // held by the DAO attached.
            queryBuilder().where(
                    TagDao.TAG_ID.in(ids)
            ).buildDelete().executeDeleteWithoutDetachingEntities();
            return ids;
        });
    }

    @Override
    public TagDao getDao() {
        // Each call asks DatabaseManager for the current session and builds the DAO from it
        // through createDao, instead of keeping one DAO.
        return createDao(DatabaseManager.getDaoSession());
    }

    @Override
    protected TagDao createDao(DaoSession daoSession) {
        return daoSession.getTagDao();
    }


    public Observable<List<Tag>> queryByTypeAndIds(@Nullable Byte tagType,
                                                   @SuppressLint("SupportAnnotationUsage")
                                                   @Nullable Byte... ids) {
        QueryBuilder<Tag> qb = queryBuilder();
        // Either filter is skipped when its argument is null, so passing null for both returns
        // every tag.
        if (tagType != null) {
            qb.where(TagDao.TYPE.eq(tagType));
        }
        if (ids != null) {
            qb.where(TagDao.TAG_ID.in(ids));
        }
        return qb.rx().list();
    }

    @Override
    public Observable<Tag> save(ITagCacheable ITagCacheable) {
        if (ITagCacheable == null) {
            // A null cacheable returns null rather than an empty Observable.
            return null;
        }

        final Long tagCacheKey = ITagCacheable.getTagCacheKey();
        // Without a key there is no row to look up, so the tag is inserted as new.
        if (tagCacheKey == null) {
            return insert(ITagCacheable.asTag());
        }

        if (ITagCacheable.isToDeleteTag()) {
            return deleteByKey(tagCacheKey).map(aLong -> ITagCacheable.asTag());
        }

        return runInTransaction(() -> {
            // An empty loadByKey makes blockingGet return null, and the branch below then inserts
            // a fresh Tag; otherwise the stored row is updated in place through cloneTo.
            Tag tag = loadByKey(tagCacheKey).singleElement().blockingGet();
            if (tag == null) {
                tag = ITagCacheable.asTag();
                insert(tag).subscribe();
            } else {
                ITagCacheable.cloneTo(tag);
                update(tag).subscribe();
            }
            return tag;
        });
    }

    @Override
    protected Observable<List<Tag>> loadEntityBatch(List<? extends ITagCacheable> ITagCacheables) {
        // A null list gives an empty Observable, and null elements inside it are skipped.
        if (ITagCacheables == null) {
            return Observable.empty();
        }

        final List<Tag> doneList = new ArrayList<>(); // 需要新增的实体
        final List<ITagCacheable> ITagCacheableToLoadList = new ArrayList<>();
        final Set<Long> idsToLoad = new HashSet<>();
        final List<Long> idsToDelete = new ArrayList<>();

        // Sorts the inputs into insert, delete and load groups before any database access. For
        // example, keys null, 3 (flagged) and 8 give doneList [first], idsToDelete [3] and
        // idsToLoad {8}.
        for (ITagCacheable tagCacheable : ITagCacheables) {
            if (tagCacheable == null) {
                continue;
            }

            Long tagCacheKey = tagCacheable.getTagCacheKey();
            if (tagCacheKey == null) {
                doneList.add(tagCacheable.asTag());
                continue;
            }

            if (tagCacheable.isToDeleteTag()) {
                idsToDelete.add(tagCacheKey);
                continue;
            }

            idsToLoad.add(tagCacheKey);
            ITagCacheableToLoadList.add(tagCacheable);
        }

        return runInTransaction(() -> {
            final List<Tag> result = new ArrayList<>();

            // One lookup for all queued keys; the HashSet stops a repeated key from being fetched
            // twice.
            final List<Tag> tagFromRemoteList = loadByKeys(idsToLoad).singleElement().blockingGet(); // 已存储的 Tag实体

            tagCacheableToLoadList:
            for (ITagCacheable tagCacheable : ITagCacheableToLoadList) {

                // A match merges the cacheable into the stored Tag, which then goes to result and
                // later to updateAll.
                if (!tagFromRemoteList.isEmpty()) {
                    for (Tag tagFromRemote : tagFromRemoteList) {
                        if (tagCacheable.getTagCacheKey().equals(tagFromRemote.getTagCacheKey())) {
                            tagCacheable.cloneTo(tagFromRemote);
                            result.add(tagFromRemote);
                            continue tagCacheableToLoadList;
                        }
                    }
                }

                // > 此处无已存储的Tag匹配

                for (Tag tagFromDone : doneList) {
                    // A key already queued in doneList is merged into that queued entity, so
                    // repeated unstored keys do not produce two inserts.
                    if (tagCacheable.getTagCacheKey().equals(tagFromDone.getTagCacheKey())) {
                        tagCacheable.cloneTo(tagFromDone);
                        continue tagCacheableToLoadList;
                    }
                }

                // > 此处tagCacheable对应的Tag确实未被缓存, doneList中应该记录他的实体类

                doneList.add(tagCacheable.asTag());
            }

            // New entities are appended after the merged stored ones, so result lists stored tags
            // first.
            if (!doneList.isEmpty()) {
                insertAll(doneList).subscribe();
                result.addAll(doneList);
            }

            if (!tagFromRemoteList.isEmpty()) {
                updateAll(tagFromRemoteList).subscribe();
            }

            // Deleted keys are removed last and are never part of the emitted result.
            if (!idsToDelete.isEmpty()) {
                deleteKeys(idsToDelete).subscribe();
            }

            return result;
        });
    }
}
