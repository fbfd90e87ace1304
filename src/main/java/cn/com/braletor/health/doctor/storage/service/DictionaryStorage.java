/*
 * Keeps named settings and cached JSON documents as key/value rows in the DICTIONARY table, and
 * offers typed getters and setters over them. Setters funnel through saveDictionary into save,
 * which updates the row for an existing key or inserts a new one inside a transaction; writes made
 * through saveDictionary run on the RxJava io scheduler without reporting back. Readers either
 * block for the first loaded row or return Observables, many of which swap in a default object
 * when the key is absent. JSON values are encoded and decoded with JsonCodec.nonNullMapper. The
 * gesture password is read by raw SQL with a fallback to EnduranceStorage, and loadEntityBatch
 * applies a mixed batch of inserts, updates and deletes in one transaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.kt.hp.SelectedRegionCode;
import cn.com.braletor.health.doctor.kt.test.OfflineDataException;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.PublicHealthStatistic;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.storage.bean.Dictionary;
import cn.com.braletor.health.doctor.storage.bean.FamilyRecord;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.DictionaryDao;
import cn.com.braletor.health.doctor.storage.icacheable.IDictionaryCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;
import cn.com.braletor.health.doctor.util.EmptyObserver;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;
import cn.com.braletor.health.doctor.wymachine.ecg.EcgConfig;

import com.fasterxml.jackson.core.type.TypeReference;

import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Title: DictionaryStorage.java
 * @Package cn.com.braletor.health.doctor.storage.service
 * @Description: Dictionary表操作
 */

public class DictionaryStorage extends AbstractObservableStorage<String, Dictionary, DictionaryDao, IDictionaryCacheable> {

    /**
     * Key under which setEcgConfig stores the serialized EcgConfig and getEcgConfig reads it back.
     */
    public static final String ecgConfigKey = "wy_ecg_config";
    public static final String bpConfigKey = "wy_bp_config";
    /**
     * 公共卫生统计
     */
    public static final String phisStatisticsKey = "phis_statistics";
    /**
     * 开通家签的机构
     */
    public static final String institutionsKey = "key_institutions";
    /**
     * 是否隐藏开通家签提示的dialog
     */
    public static final String hideFamilyTipsKey = "key_hide_family_tips";
    /**
     * 是否隐藏专科医生选择家庭成员提示
     */
    public static final String hideFamilySelectTipsKey = "key_hide_family_select_tips";
    /**
     * 存储家庭信息草稿
     */
    public static final String familyRecordDraftKey = "key_family_record_draft";
    /**
     * 存储健康档案草稿
     */
    public static final String healthRecordDraftKey = "key_health_record_draft";

    public static final String residentHealthRecordKey = "key_resident_health_record";
    /**
     * 存储签约居民列表搜索条件
     */
    public static final String signSelectedRecordKey = "key_sign_selected_record";
    /**
     * 存储家签列表选中的条件
     */
    public static final String signFamilyRecordKey = "key_sign_family_record";
    /**
     * 是否需要上传员工信息
     */
    public static final String isUpStaffInfoKey = "is_up_staff_info";
    /**
     * 全局地址选择条件
     */
    public static final String globalAddressConditionKey = "global_address_condition";
    /**
     * 测试模式
     */
    public static final String empTestModelKey = "emp_test_model";
    /**
     * Lazily created shared instance; getInstance is synchronized so concurrent first calls build
     * only one, and the private constructor leaves getInstance as the only way to obtain it.
     */
    private static DictionaryStorage instance;

    private DictionaryStorage() {
    }

    public static synchronized DictionaryStorage getInstance() {
        if (instance == null) {
            instance = new DictionaryStorage();
        }
        return instance;
    }

    /**
     * Gesture password held by EnduranceStorage, used by getGesturePassword whenever the table
     * gives no usable value.
     */
    private String getEnduranceValue() {
        String gesturePassword = EnduranceStorage.getGesturePassword();
        return gesturePassword;
    }

    /**
     * Picks the DictionaryDao out of the shared DaoSession as the DAO for this storage.
     */
    @Override
    protected DictionaryDao createDao(DaoSession daoSession) {
        return daoSession.getDictionaryDao();
    }

    /**
     * @Title: getDictionaryValue
     * @Description: 获取字典数据
     */
    public String getDictionaryValue(String key) {

        // Blocks the calling thread until loadByKey emits. If the load completes without a row,
        // blockingFirst hands back the fresh Dictionary default and that object's value is
        // returned; an error from the load is rethrown here.
        return loadByKey(key).blockingFirst(new Dictionary()).getValue();
    }

    /**
     * Returns either a non-empty password or null, never an empty string. The gesture_password row
     * is queried with raw SQL and the value column of its first row is used; when that value is
     * empty or any step throws, the EnduranceStorage value is returned if it is non-empty.
     */
    public String getGesturePassword() {
        try {
            String gesturePsd = new SQLBuilder()
                    .select("*")
                    .from("DICTIONARY")
                    .where(DictionaryDao.keyProperty.eq("gesture_password"))
                    .build();
            Database database = DatabaseStorage.getInstance().getDatabase();
            // A missing or closed database goes straight to the EnduranceStorage fallback.
            if (database == null || !database.isOpen()) {
                String fallbackValue = getEnduranceValue();
                return TextUtils.isEmpty(fallbackValue) ? null : fallbackValue;
            }
            Cursor cursor = database.rawQuery(gesturePsd, null);
            String password = null;
            // Only the first matching row is read; with no rows password stays null and the
            // fallback below applies.
            if (cursor.moveToFirst()) {
                password = cursor.getString(cursor.getColumnIndex(DictionaryDao.valueProperty.columnName));
            }
            cursor.close();
            if (!TextUtils.isEmpty(password)) {
                return password;
            }
        } catch (Exception e) {
            //ignore this error
        }
        // Reached when the row is missing, its value is empty, or any step above threw.
        String enduranceValue = getEnduranceValue();
        if (!TextUtils.isEmpty(enduranceValue)) {
            return enduranceValue;
        }
        return null;
    }

    /**
     * A null list deletes the row through deleteValue; otherwise the list's toString form is
     * stored, so [1, 4, 7] is saved as the text "[1, 4, 7]". That save runs on the io scheduler
     * and this method returns before it completes, so an immediate getGesturePassword may still
     * see the old value.
     */
    public void setGesturePassword(@Nullable List<Integer> gesturePsd) {
        if (gesturePsd == null) {
            deleteValue("gesture_password");
        } else {
            String psd = gesturePsd.toString();
            setValue("gesture_password", psd);
        }
    }

    /**
     * Reads the value column of the job_type row written by setJobType; the job id stored there in
     * the code column is not returned. A missing row yields the value of a fresh
     * Dictionary("job_type"), and any exception while querying yields an empty string.
     */
    public String getJobType() {
        try {
            return queryBuilder()
                    .where(DictionaryDao.keyProperty.eq("job_type"))
                    .rx()
                    .unique()
                    .blockingFirst(new Dictionary("job_type")).getValue();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Uses the same lookup and fallback as getGesturePassword, so a password present only in
     * EnduranceStorage still counts.
     */
    public boolean hasGesturePassword() {
        String password = getGesturePassword();
        return !TextUtils.isEmpty(password);
    }

    /**
     * @Title: setValue
     * @Description: 存储Dictionary
     */
    public void setValue(@NonNull String key, @Nullable String value) {
        // Stores with a null code; the write is asynchronous, as described for saveDictionary.
        saveDictionary(key, value, null);
    }

    /**
     * 存储Dictionary
     *
     * @param key   根据key更新
     * @param value 更新的值
     * @param code  更新的code
     */
    public void saveDictionary(@NonNull String key, @Nullable String value, @Nullable String code) {
        // Wraps the three fields in a new Dictionary and passes it to save, which updates the row
        // with this key or inserts one. Subscription and observation both happen on io and the
        // EmptyObserver receives the outcome, so callers get no completion or error signal and
        // cannot assume the row exists when this returns.
        save(new Dictionary(key, value, code))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new EmptyObserver());
    }

    /**
     * 存储boolean
     */
    public void setBooleanValue(@NonNull String key, @Nullable Boolean value) {
        // Encodes as lowercase text: true becomes "true", false becomes "false", and null stores a
        // null value instead of deleting the row.
        String booleanValue = value == null ? null : (value ? "true" : "false");
        saveDictionary(key, booleanValue, null);
    }

    /** A value stored by setBooleanValue; completes empty when the key has none. */
    public Observable<Boolean> getBoolean(@NonNull String key) {
        // Only the exact text "true" maps to true; "TRUE", "false" and a null value all map to
        // false.
        return loadByKey(key).map(dictionary -> "true".equals(dictionary.getValue()));
    }

    /**
     * 删除键值对
     */
    public void deleteValue(String key) {
        // Subscribes without choosing a scheduler, unlike deleteValueAsync, which moves the delete
        // onto io; the EmptyObserver absorbs the result.
        deleteByKey(key).subscribe(new EmptyObserver());
    }

    public void deleteValueAsync(String key) {
        deleteByKey(key)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new EmptyObserver());
    }

    /**
     * @Title: getDoctorInfo
     * @Description: 查询当前用户详细信息
     */
    public Observable<APIDoctor> getDoctorInfo() {
        // Rows with an empty value are filtered out, so a missing or blank doctor_info completes
        // without an item; otherwise the JSON is decoded into APIDoctor, and a decoding failure
        // arrives as onError.
        return queryBuilder()
                .where(DictionaryDao.keyProperty.eq("doctor_info"))
                .rx()
                .unique()
                .filter(d -> !TextUtils.isEmpty(d.getValue()))
                .map(d -> {
                    if (d == null) {
                        return null;
                    }
                    String value = d.getValue();
                    if (TextUtils.isEmpty(value)) {
                        return null;
                    }
                    return JsonCodec.nonNullMapper.readValue(value, APIDoctor.class);
                });
    }

    /**
     * 保存用户详细信息
     */
    public void setDoctorInfo(APIDoctor doctorInfo) {

        // Written through setJsonValue, so a serialization failure leaves the previous doctor_info
        // row in place.
        setJsonValue("doctor_info", doctorInfo);
    }

    /**
     * 获取全局地址选择条件
     */
    public Observable<SelectedRegionCode> getGlobalAddressCondition() {
        // observeValue turns a missing row or a load error into "", which maps here to a fresh
        // SelectedRegionCode, so subscribers get a default object rather than an empty stream;
        // malformed JSON still ends with an error.
        return observeValue(globalAddressConditionKey)
                .map(new Function<String, SelectedRegionCode>() {
                    @Override
                    public SelectedRegionCode apply(@NonNull String json) throws Exception {
                        if (TextUtils.isEmpty(json)) return new SelectedRegionCode();
                        return JsonCodec.nonNullMapper
                                .readValue(json, SelectedRegionCode.class);
                    }
                });
    }

    /**
     * 设置全局地址选择条件
     */
    public void setGlobalAddressCondition(SelectedRegionCode regionCode) {
        // A null condition is ignored, so this method cannot clear the stored condition.
        if (regionCode == null) return;
        setJsonValue(globalAddressConditionKey, regionCode);
    }

    /**
     * 存储机构信息
     * List<DoctorInstitutional>
     */
    public void setInstitutions(List<DoctorInstitutional> institutions) {
        // The whole list is stored as one JSON array. A null list is ignored, and a serialization
        // failure is printed and leaves the old value.
        if (institutions == null) return;
        try {
            String json = JsonCodec.nonNullMapper.writeValueAsString(institutions);
            setValue(institutionsKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits only the first institution of the stored array; for example, a stored two-element
     * array emits its first element. A load error, a missing row, an empty value or an empty array
     * each give a blank DoctorInstitutional, while malformed JSON ends the stream with an error.
     */
    public Observable<DoctorInstitutional> getDoctorInstitutions() {
        return loadByKey(institutionsKey)
                .onErrorReturn(throwable -> new Dictionary())
                .defaultIfEmpty(new Dictionary())
                .concatMap(new Function<Dictionary, ObservableSource<DoctorInstitutional>>() {
                    @Override
                    public ObservableSource<DoctorInstitutional> apply(@NonNull Dictionary dictionary)
                            throws Exception {
                        if (!TextUtils.isEmpty(dictionary.getValue())) {
                            final String value = dictionary.getValue();
                            List<DoctorInstitutional> institutions = JsonCodec.nonNullMapper
                                    .readValue(value, new TypeReference<List<DoctorInstitutional>>() {
                                    });
                            if (institutions.isEmpty()) {
                                return Observable.just(new DoctorInstitutional());
                            } else {
                                return Observable.just(institutions.get(0));
                            }
                        } else {
                            return Observable.just(new DoctorInstitutional());
                        }
                    }
                });
    }

    /**
     * 保存责任名字和标识
     */
    public void setJobType(String jobType, String jobId) {
        // The job name goes into the value column and jobId into the code column of the job_type
        // row; getJobType reads back only the name.
        try {
            saveDictionary("job_type", jobType, jobId);
        } catch (Exception e) {
        }
    }

    /**
     * 保存JSON对象
     *
     * @param Key 键
     * @param obj 对象
     */
    public void setJsonValue(String Key, Object obj) {
        // Jackson writes a null obj as the JSON text null, which is then stored; a serialization
        // exception is swallowed and nothing is written.
        try {
            setValue(Key,
                    JsonCodec.nonNullMapper.writeValueAsString(obj)
            );
        } catch (Exception e) {
        }
    }

    /**
     * Turns the row for key into its value text. A load that completes empty or fails is replaced
     * by new Dictionary(key), and an empty or null value becomes "".
     */
    public Observable<String> observeValue(String key) {

        return loadByKey(key)
                .switchIfEmpty(new ObservableSource<Dictionary>() {
                    @Override
                    public void subscribe(@NonNull Observer<? super Dictionary> observer) {
                        observer.onNext(new Dictionary(key));
                        observer.onComplete();
                    }
                })
                .onErrorReturn(new Function<Throwable, Dictionary>() {
                    @Override
                    public Dictionary apply(@NonNull Throwable e) throws Exception {
                        return new Dictionary(key);
                    }
                })
                .map(new Function<Dictionary, String>() {
                    @Override
                    public String apply(@NonNull Dictionary dictionary) throws Exception {
                        if (TextUtils.isEmpty(dictionary.getValue())) {
                            return "";
                        }
                        return dictionary.getValue();
                    }
                });
    }

    /**
     * 获取公共卫生统计数据
     */
    public Observable<BaseResponse<PublicHealthStatistic>> getPublicHealthStatistic() {
        // Deferred, so the blocking getDictionaryValue read runs on whichever thread subscribes,
        // not at call time. A non-empty stored value is decoded and emitted once, wrapped with
        // Status.OK; an empty value signals OfflineDataException, and any read or decoding failure
        // is passed to onError.
        return Observable.create(new ObservableOnSubscribe<BaseResponse<PublicHealthStatistic>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<BaseResponse<PublicHealthStatistic>> e)
                    throws Exception {
                try {
                    String healthStatistic = DictionaryStorage.getInstance().getDictionaryValue(phisStatisticsKey);
                    if (!TextUtils.isEmpty(healthStatistic)) {
                        PublicHealthStatistic publicHealthStatistic = JsonCodec.nonNullMapper
                                .readValue(healthStatistic, PublicHealthStatistic.class);
                        e.onNext(new BaseResponse<>(Status.OK, publicHealthStatistic));
                        e.onComplete();
                    } else {
                        e.onError(new OfflineDataException("没有数据"));
                    }
                } catch (Exception exception) {
                    e.onError(exception);
                }
            }
        });
    }

    /**
     * A missing row defaults to "false", and only the exact text "true" gives true; load errors
     * are not replaced and reach the subscriber.
     */
    public Observable<Boolean> observeEmpTestModel() {
        return loadByKey(empTestModelKey)
                .defaultIfEmpty(new Dictionary(empTestModelKey, "false", null))
                .map(new Function<Dictionary, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull Dictionary dictionary) throws Exception {
                        return TextUtils.equals("true", dictionary.getValue());
                    }
                });
    }

    /**
     * observeValue already turns a missing key into "", which Boolean.valueOf reads as false.
     * Boolean.valueOf ignores case, so "TRUE" yields true here while getBoolean yields false for
     * it.
     */
    public Observable<Boolean> observeBoolean(String key) {
        return getInstance()
                .observeValue(key)
                .switchIfEmpty(new ObservableSource<String>() {
                    @Override
                    public void subscribe(@io.reactivex.annotations.NonNull Observer<? super String> observer) {
                        observer.onNext("false");
                        observer.onComplete();
                    }
                })
                .onErrorReturn(new Function<Throwable, String>() {
                    @Override
                    public String apply(@io.reactivex.annotations.NonNull Throwable throwable)
                            throws Exception {
                        return "false";
                    }
                })
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(@io.reactivex.annotations.NonNull String s)
                            throws Exception {
                        return Boolean.valueOf(s);
                    }
                });


    }

    /**
     * 获取家庭信息草稿
     */
    public Observable<FamilyRecord> getFamilyRecordDraft() {
        // The loaded row is handed to update and subscribed before parsing, and the outcome of
        // that write is not used. A blank value completes without an item, so callers see no draft
        // rather than an empty FamilyRecord; malformed JSON ends with an error.
        return loadByKey(familyRecordDraftKey).concatMap(new Function<Dictionary, ObservableSource<FamilyRecord>>() {
            @Override
            public ObservableSource<FamilyRecord> apply(@NonNull Dictionary dictionary) throws Exception {
                String json = dictionary.getValue();
                update(dictionary).subscribe();
                if (!TextUtils.isEmpty(json)) {
                    FamilyRecord familyRecord = JsonCodec.nonNullMapper
                            .readValue(json, FamilyRecord.class);
                    return Observable.just(familyRecord);
                }
                return Observable.empty();
            }
        });
    }


    public void setEcgConfig(EcgConfig ecgConfig) {
        // Because subscribeOn applies upstream, both the JSON encoding and the save run on io; an
        // encoding failure ends the chain at the EmptyObserver and nothing is stored.
        Observable.just(ecgConfig)
                .map(JsonCodec.nonNullMapper::writeValueAsString)
                .concatMap(value -> DictionaryStorage.getInstance()
                        .save(new Dictionary(ecgConfigKey, value, null))
                )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new EmptyObserver());
    }

    public Observable<EcgConfig> getEcgConfig() {
        // Gives a default EcgConfig when the row is missing or its value is empty, but a load
        // error or malformed JSON still reaches the subscriber as an error.
        return loadByKey(DictionaryStorage.ecgConfigKey)
                .defaultIfEmpty(new Dictionary())
                .map(new Function<Dictionary, EcgConfig>() {
                    @Override
                    public EcgConfig apply(@NonNull Dictionary dictionary) throws Exception {
                        if (TextUtils.isEmpty(dictionary.getValue())) {
                            return new EcgConfig();
                        }
                        return JsonCodec.nonNullMapper.readValue(dictionary.getValue(), EcgConfig.class);
                    }
                });
    }


    /**
     * 如果存在则更新，否则存入
     */
    @Override
    public Observable<Dictionary> save(IDictionaryCacheable cacheable) {
        // A null cacheable returns null rather than an Observable.
        if (cacheable == null) {
            return null;
        }
        // Three paths follow: no key means a plain insert of the converted Dictionary, a delete
        // flag removes the row and emits the converted Dictionary, and otherwise the row is
        // upserted.
        final String key = cacheable.getDictionaryCacheKey();
        if (key == null) {
            return insert(cacheable.toDictionary());
        } else if (cacheable.isToDeleteDictionary()) {
            return deleteByKey(key).map(deleted -> cacheable.toDictionary());
        } else {
            // The load and the insert-or-update share one transaction.
            // singleElement().blockingGet() yields null when no row has this key and fails if the
            // load emits more than one. An existing row keeps its identity, receives the
            // cacheable's fields through cloneTo and is written back, and the persisted Dictionary
            // is what gets emitted.
            return runInTransaction(() -> {
                Dictionary dictionary = loadByKey(key).singleElement().blockingGet();
                if (dictionary == null) {
                    dictionary = cacheable.toDictionary();
                    insert(dictionary).subscribe();
                } else {
                    cacheable.cloneTo(dictionary);
                    update(dictionary).subscribe();
                }
                return dictionary;
            });
        }
    }

    /**
     * (此方法慎用，list中间可能会有会存在null/需要删除的数据，一般情况下可用到的只需要{@link #save(IDictionaryCacheable)})
     * <p>
     * 批量更新(存在则更新，否则存入)
     */
    @Override
    protected Observable<List<Dictionary>> loadEntityBatch(
            final List<? extends IDictionaryCacheable> cacheables) {
        // A null list yields an empty Observable; null items inside it are skipped below.
        if (cacheables == null) {
            return Observable.empty();
        }
        final List<Dictionary> toInsertList = new ArrayList<>();
        final Set<String> toQueryKeys = new HashSet<>();
        final List<IDictionaryCacheable> toUpdateList = new ArrayList<>();
        final List<String> toDeleteList = new ArrayList<>();
        // Sorts each item by key into three groups: keyless items are inserted as converted,
        // delete-flagged keys are deleted, and the rest become keys to look up plus items to
        // update.
        for (IDictionaryCacheable cacheableItem : cacheables) {
            if (cacheableItem == null) {
                continue;
            }
            final String key = cacheableItem.getDictionaryCacheKey();
            if (key == null) {
                toInsertList.add(cacheableItem.toDictionary());
            } else if (cacheableItem.isToDeleteDictionary()) {
                toDeleteList.add(key);
            } else {
                toQueryKeys.add(key);
                toUpdateList.add(cacheableItem);
            }
        }
        return runInTransaction(() -> {
            List<Dictionary> datasList = new ArrayList<>();
            // All keys to update are loaded in a single query inside the transaction.
            List<Dictionary> dbList = loadByKeys(toQueryKeys).singleElement().blockingGet();
            List<IDictionaryCacheable> cacheList = toUpdateList;
            // Each update item is merged into the first loaded row with the same key, and that row
            // is added to the result. Failing that, it is merged into a pending insert with the
            // same key; failing that, it becomes a new insert. So items x=1 then x=2 with no
            // stored x give one inserted row holding 2, while duplicates of a stored key update
            // that row twice and list it twice in the result.
            for (IDictionaryCacheable cacheable : cacheList) {
                boolean isMatched = false;
                if (!dbList.isEmpty()) {
                    for (Dictionary ductionary : dbList) {
                        if (cacheable.getDictionaryCacheKey()
                                .equals(ductionary.getDictionaryCacheKey
                                        ())) {
                            cacheable.cloneTo(ductionary);
                            datasList.add(ductionary);
                            isMatched = true;
                            break;

                        }
                    }
                }
                if (!isMatched) {
                    for (Dictionary dictionary : toInsertList) {
                        if (cacheable.getDictionaryCacheKey()
                                .equals(dictionary.getDictionaryCacheKey())) {
                            cacheable.cloneTo(dictionary);
                            isMatched = true;
                            break;
                        }
                    }
                    if (!isMatched) {
                        toInsertList.add(cacheable.toDictionary());
                    }
                }
            }
            // Writes are subscribed in the order insert, update, delete, so for a key both updated
            // and flagged for deletion in one batch, the delete is issued after the update. The
            // result holds matched stored rows in input order followed by every insert, and never
            // the delete-flagged items.
            if (!toInsertList.isEmpty()) {
                insertAll(toInsertList).subscribe();
                datasList.addAll(toInsertList);
            }
            if (!dbList.isEmpty()) {
                updateAll(dbList).subscribe();
            }
            if (!toDeleteList.isEmpty()) {
                deleteKeys(toDeleteList).subscribe();
            }
            return datasList;
        });
    }
}
