/*
 * Keeps user records in the UserDao from the shared DaoSession and exposes reads and writes as
 * RxJava Observables through one lazily created instance. getCurrentUser ties the store to the
 * user id last kept in preferences, and isLoggedIn reads the login flag from Account rather than
 * from this table. Writes go through save for one cacheable or loadEntityBatch for many; each
 * cacheable's key and delete flag choose insert, delete, or load-and-merge inside a transaction.
 * Most other overrides pass straight to the base class.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.constant.Account;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.UserDao;
import cn.com.braletor.health.doctor.storage.icacheable.IUserCacheable;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public class UserStorage
        extends AbstractObservableStorage<Long, User, UserDao,IUserCacheable> {

    /**
     * Lazily created by the synchronized getInstance, so all callers share the same DAO-backed
     * store.
     */
    private static UserStorage instance;

    public synchronized static UserStorage getInstance() {
        if (instance == null) {
            instance = new UserStorage();
        }
        return instance;
    }

    private UserStorage() {
    }

    /**
     * Static and independent of the stored users: the answer comes only from Account, so a stored
     * current user does not by itself mean logged in.
     */
    public static boolean isLoggedIn() {
        return Account.getInstance().isLoggedIn();
    }

    @Override
    public Observable<User[]> deleteEntityArray(User[] array) {
        return super.deleteEntityArray(array);
    }

    @Override
    public Observable<Long> deleteByKey(Long userId) {
        return super.deleteByKey(userId);
    }

    @Override
    public Observable<Long[]> deleteKeyArray(Long[] ids) {
        return super.deleteKeyArray(ids);
    }

    @Override
    protected UserDao createDao(DaoSession daoSession) {
        return daoSession.getUserDao();
    }

    public User getCurrentUser() {
        // Only a positive id is looked up; null, zero or a negative id returns null without
        // touching the database.
        Long userId = PreferenceUtil.getLatestUserId();
        if (userId != null && userId > 0) {
            try {
                // blockingSingle blocks the calling thread and throws NoSuchElementException when
                // no row has the id; that case is caught and turned into null.
                return this.loadByKey(userId).blockingSingle();
            }catch (NoSuchElementException e){
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public Observable<User> save(IUserCacheable cacheable) {
        if(cacheable == null){
            // Null input yields a null Observable, not an empty one.
            return null;
        }
        Long key = cacheable.getUserCacheKey();
        if(key == null){
            return this.insert(cacheable.asUser());
        }else if(cacheable.isToDeleteUser()){
            // After deleting, emits a User built from the cacheable so every branch emits the same
            // type.
            return this.deleteByKey(key).map(a->cacheable.asUser());
        }else{
            return this.runInTransaction(()->{
                // blockingGet yields null when the id has no stored row, so a keyed cacheable for
                // an unknown user is inserted instead of updated.
                User user = loadByKey(key).singleElement().blockingGet();
                if (user == null) {
                    user = cacheable.asUser();
                    insert(user).subscribe();
                } else {
                    // Copies the cacheable's fields onto the loaded user so that update rewrites
                    // the existing row.
                    cacheable.cloneTo(user);
                    update(user).subscribe();
                }
                return user;
            });
        }
    }

    @Override
    public Observable<User> update(User user) {
        return super.update(user);
    }

    @Override
    public Observable<User[]> updateArray(User[] array) {
        return super.updateArray(array);
    }

    @Override
    public Observable<List<User>> updateAll(List<User> array) {
        return super.updateAll(array);
    }

    @Override
    protected Observable<List<User>> loadEntityBatch(List<? extends IUserCacheable> list) {
        if(list == null){
            // A null list completes empty instead of failing.
            return Observable.empty();
        }
        final List<User> userToInsert = new ArrayList<>();
        final Set<Long> batchKey = new HashSet<>();
        final List<IUserCacheable> userToUpdate = new ArrayList<>();
        final List<Long> listToDelete = new ArrayList<>();
        // split into new entities, keys to delete and entries to merge with stored rows
        for(IUserCacheable userCache : list){
            if(userCache == null){
                continue;
            }
            Long userId = userCache.getUserCacheKey();
            if(userId == null){
                userToInsert.add(userCache.asUser());
            }else if(userCache.isToDeleteUser()){
                listToDelete.add(userId);
            }else {
                batchKey.add(userId);
                userToUpdate.add(userCache);
            }
        }
        return this.runInTransaction(()->{
            final List<User> result = new ArrayList<>();
            // One query fetches all stored users whose ids were gathered; the set keeps each id
            // once.
            final List<User> userToUpdate_ = this.loadByKeys(batchKey).singleElement().blockingGet();
            outer:
            for (IUserCacheable cache : userToUpdate) {
                if(!userToUpdate_.isEmpty()){
                    for (User dbUser : userToUpdate_) {
                        if (cache.getUserCacheKey().equals(dbUser.getUserCacheKey())) {
                            cache.cloneTo(dbUser);
                            result.add(dbUser);
                            continue outer;
                        }
                    }
                }

                // An id with no stored row is checked against users already queued for insert, so
                // two entries with id 5 and no row produce one insert: the first is added below,
                // the second clones onto it.
                for (User unknownUser : userToInsert) {
                    if (cache.getUserCacheKey().equals(unknownUser.getUserCacheKey())) {
                        cache.cloneTo(unknownUser);
                        continue outer;
                    }
                }
                userToInsert.add(cache.asUser());
            }
            // Inserts run first, then the merged stored rows are updated, then ids are deleted,
            // all in the same transaction; the returned list has merged rows then inserted ones,
            // without deleted ids.
            if (!userToInsert.isEmpty()) {
                this.insertAll(userToInsert).subscribe();
                result.addAll(userToInsert);
            }
            if (!userToUpdate_.isEmpty()) {
                this.updateAll(userToUpdate_).subscribe();
            }
            if (!listToDelete.isEmpty()) {
                this.deleteKeys(listToDelete).subscribe();
            }
            return result;
        });
    }

    @Override
    public Observable<List<User>> deleteEntities(List<User> list) {
        return super.deleteEntities(list);
    }

    @Override
    public Observable<Boolean> deleteAll() {
        return super.deleteAll();
    }

    @Override
    public Observable<List<Long>> deleteKeys(List<Long> list) {
        return super.deleteKeys(list);
    }
}
