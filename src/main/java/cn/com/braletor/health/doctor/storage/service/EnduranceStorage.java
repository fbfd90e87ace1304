/*
 * Reads and writes key/value rows in the ENDURANCE table through the observable storage base, in a
 * class marked deprecated. getGesturePassword reads one value for the current account straight
 * from the database with raw SQL. loadDoctorInfo reads the "doctor_info" row through a greenDAO
 * query and parses its value as JSON. save and loadEntityBatch sort inputs by cache key and delete
 * flag into insert, update or delete, running the load-and-write steps inside runInTransaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import android.database.Cursor;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.constant.Account;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.storage.bean.Endurance;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.EnduranceDao;
import cn.com.braletor.health.doctor.storage.icacheable.IEnduranceCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.util.Timber;

import com.google.gson.Gson;

import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@Deprecated
public class EnduranceStorage extends AbstractObservableStorage<Long, Endurance, EnduranceDao, IEnduranceCacheable> {

    private static EnduranceStorage instance;

    private EnduranceStorage() {
    }

    /**
     * Looks up the row whose user id is the current account's id, as a string, and whose key is
     * "gesture_password", and returns its value column. Null comes back when there is no row, when
     * the database is null or closed, or when any exception is thrown on the way.
     */
    public static String getGesturePassword() {
        try {
            long userId = Account.getInstance().getUserId();
            String sql = new SQLBuilder()
                    .select("*")
                    .from("ENDURANCE")
                    .where(EnduranceDao.userIdProperty.eq(String.valueOf(userId)))
                    .and(EnduranceDao.keyProperty.eq("gesture_password"))
                    .build();
            // Logs the full SQL text under the "EnduranceStorage" tag before running it.
            Timber.tag("EnduranceStorage").d("getGesturePassword: " + sql);
            Database db = DatabaseStorage.getInstance().getDatabase();
            // The query runs only against an open database; otherwise control falls through to the
            // final null return.
            if (db != null && db.isOpen()) {
                Cursor cursor = db.rawQuery(sql, null);
                String value = null;
                // Only the first matching row is read, and its column is found by the DAO's value
                // column name.
                if (cursor.moveToFirst()) {
                    value = cursor.getString(cursor.getColumnIndex(EnduranceDao.valueProperty.columnName));
                }
                cursor.close();
                return value;
            }
        } catch (Exception e) {
            // do nothing
        }
        return null;
    }

    public synchronized static EnduranceStorage getInstance() {
        if (instance == null) {
            instance = new EnduranceStorage();
        }
        return instance;
    }

    @Override
    protected EnduranceDao createDao(DaoSession daoSession) {
        return daoSession.getEnduranceDao();
    }

    /**
     * Parses the stored value as APIDoctor JSON with a new Gson on each call. A missing or empty
     * value emits no item. Malformed JSON ends the stream with an error.
     */
    public Observable<APIDoctor> loadDoctorInfo() {
        // Only the key column is matched here, unlike getGesturePassword, which also matches the
        // user id.
        return queryBuilder()
                .where(EnduranceDao.keyProperty.eq("doctor_info"))
                .rx()
                .unique()
                .flatMap(new Function<Endurance, Observable<APIDoctor>>() {
                    @Override
                    public Observable<APIDoctor> apply(Endurance endurance) throws Exception {
                        if (endurance != null) {
                            String value = endurance.getValue();
                            if (!TextUtils.isEmpty(value)) {
                                APIDoctor doctor = new Gson().fromJson(value, APIDoctor.class);
                                if (doctor != null) {
                                    return Observable.just(doctor);
                                }
                            }
                        }
                        return Observable.empty();
                    }
                });
    }

    @Override
    public Observable<Endurance> save(IEnduranceCacheable iEnduranceCacheable) {
        if (iEnduranceCacheable == null) {
            // A null input returns null rather than an Observable.
            return null;
        }
        Long key = iEnduranceCacheable.getEnduranceCacheKey();
        if (key == null) {
            return this.insert(iEnduranceCacheable.copy());
        }

        if (iEnduranceCacheable.isToDelete()) {
            // A keyed input flagged for delete removes its row, and the stream emits a copy of the
            // input.
            return this.deleteByKey(key)
                    .map(new Function<Object, Endurance>() {
                        @Override
                        public Endurance apply(Object ignored) throws Exception {
                            return iEnduranceCacheable.copy();
                        }
                    });
        }

        return this.runInTransaction(new Callable<Endurance>() {
            @Override
            public Endurance call() throws Exception {

                // An empty load turns into null through singleElement and blockingGet, so the
                // input is inserted as a new row.
                Endurance value = loadByKey(key)
                        .singleElement()
                        .blockingGet();

                if (value == null) {
                    value = iEnduranceCacheable.copy();

                    insert(value).subscribe();
                } else {
                    // The loaded row takes the input's fields in place and is then written back
                    // with update.
                    iEnduranceCacheable.cloneTo(value);

                    update(value).subscribe();
                }

                return value;
            }
        });
    }

    @Override
    public Observable<List<Endurance>> saveAll(List<? extends IEnduranceCacheable> iEnduranceCacheables) {
        // Forwards to the base saveAll with the same argument and adds no behavior of its own.
        return super.saveAll(iEnduranceCacheables);
    }

    @Override
    protected Observable<List<Endurance>> loadEntityBatch(List<? extends IEnduranceCacheable> iEnduranceCacheables) {
        if (iEnduranceCacheables == null) {
            return Observable.empty();
        }

        final List<Endurance> _newValueList = new ArrayList<>();
        final Set<Long> _oldKeys = new HashSet<>();
        final List<IEnduranceCacheable> _oldValueList = new ArrayList<>();
        final List<Long> _toDeleteKeyList = new ArrayList<>();

        // Null entries are skipped, keyless ones are copied for insert, flagged ones are queued as
        // keys to delete, and the rest are looked up by key.
        for (IEnduranceCacheable cacheable : iEnduranceCacheables) {
            if (cacheable == null) {
                continue;
            }

            Long key = cacheable.getEnduranceCacheKey();
            if (key == null) {
                _newValueList.add(cacheable.copy());
                continue;
            }

            if (cacheable.isToDelete()) {
                _toDeleteKeyList.add(key);
            } else {
                _oldKeys.add(key);
                _oldValueList.add(cacheable);
            }
        }

        return this.runInTransaction(new Callable<List<Endurance>>() {
            @Override
            public List<Endurance> call() throws Exception {
                List<Endurance> newList = new ArrayList<>();

                // All keys to update are fetched in one load; the set collapses repeated keys.
                List<Endurance> oldValueList = loadByKeys(_oldKeys)
                        .singleElement()
                        .blockingGet();

                boolean find;
                for (IEnduranceCacheable iNeeded : _oldValueList) {
                    find = false;

                    if (!oldValueList.isEmpty()) {
                        for (Endurance exist : oldValueList) {
                            // Each input key here is non-null, because keyless inputs were sent to
                            // the insert list during sorting.
                            if (iNeeded.getEnduranceCacheKey().equals(exist.getEnduranceCacheKey())) {
                                find = true;
                                iNeeded.cloneTo(exist);

                                newList.add(exist);
                                break;
                            }
                        }
                    }

                    if (!find) {
                        for (Endurance ready : _newValueList) {
                            // Objects.equals tolerates a null key on an entity queued for insert,
                            // such as a copy made from a keyless input.
                            if (Objects.equals(iNeeded.getEnduranceCacheKey(), ready.getEnduranceCacheKey())) {
                                find = true;
                                iNeeded.cloneTo(ready);
                                break;
                            }
                        }
                    }

                    if (!find) {
                        _newValueList.add(iNeeded.copy());
                    }
                }

                // Inserted entities join the result after the updated stored rows. For example,
                // one stored key plus one keyless input returns two items, the stored row first.
                if (!_newValueList.isEmpty()) {
                    insertAll(_newValueList).subscribe();

                    newList.addAll(_newValueList);
                }

                if (!oldValueList.isEmpty()) {
                    updateAll(oldValueList).subscribe();
                }

                // Deletes run after the inserts and updates, and deleted keys never appear in the
                // returned list.
                if (!_toDeleteKeyList.isEmpty()) {
                    deleteKeys(_toDeleteKeyList).subscribe();
                }

                return newList;
            }
        });
    }
}
