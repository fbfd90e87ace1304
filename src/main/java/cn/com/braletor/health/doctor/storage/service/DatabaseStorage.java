/*
 * Runs hand-built SQL reads and writes against the current user's greenDAO database, and returns
 * each result as an RxJava Observable made by passing a callable to Rx2Utils.wrap. Every method
 * builds its statement with SQLBuilder or a literal string, logs it with Timber and runs it
 * through getDatabase(), which looks up the database for the latest stored user id on each call.
 * Read methods turn joined cursor rows into entities in one of two ways: DAO readEntity calls at
 * column offsets equal to the preceding DAO's column count, or hand reads of columns in the exact
 * order they were selected. The resident queries fold one row per live contract into one object
 * per health record id in a HashMap. The write methods update or replace column values, and some
 * of them run inside one transaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import android.database.Cursor;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.bo.SignApplication;
import cn.com.braletor.health.doctor.bo.SignContract;
import cn.com.braletor.health.doctor.bo.SignResident;
import cn.com.braletor.health.doctor.bo.SignResident2;
import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.PlanWork;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgContract;
import cn.com.braletor.health.doctor.storage.bean.Tag;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.storage.dao.HealthRecordDao;
import cn.com.braletor.health.doctor.storage.dao.HealthServiceDataDao;
import cn.com.braletor.health.doctor.storage.dao.HealthServiceRecordDao;
import cn.com.braletor.health.doctor.storage.dao.PlanDao;
import cn.com.braletor.health.doctor.storage.dao.PlanWorkDao;
import cn.com.braletor.health.doctor.storage.dao.RelationShipDao;
import cn.com.braletor.health.doctor.storage.dao.SpkgApplicationDao;
import cn.com.braletor.health.doctor.storage.dao.SpkgContractDao;
import cn.com.braletor.health.doctor.storage.dao.SpkgDao;
import cn.com.braletor.health.doctor.storage.dao.SpkgWorkNodeDao;
import cn.com.braletor.health.doctor.storage.dao.UserDao;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.util.Analysis;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * explain：复杂查询，用于查询各种结果不一定是实体类的情况
 */
public class DatabaseStorage {

    /**
     * Lazily created sole instance. The class keeps no other state, so all data is held in the
     * per-user database that getDatabase reaches.
     */
    private static DatabaseStorage instance;

    private DatabaseStorage() {
    }

    /**
     * Synchronized on the class, so two threads that call this for the first time together still
     * end up sharing one instance.
     */
    public synchronized static DatabaseStorage getInstance() {
        if (instance == null) {
            instance = new DatabaseStorage();
        }
        return instance;
    }

    /**
     * Read from preferences on every call and never cached, so each statement follows whichever
     * user id was stored most recently.
     */
    private long getCurrentUserId() {
        return PreferenceUtil.getLatestUserId();
    }

    /**
     * Asks DatabaseManager for the database of the current user on each call. A method that runs
     * several statements against one database, as replaceColumnPairValues and updateServiceNodeId
     * do, keeps the returned handle instead of calling this again.
     */
    public Database getDatabase() {
        return DatabaseManager.getInstance(getCurrentUserId()).getDaoSession().getDatabase();
    }

    /**
     * Pairs each relationship row of type 3 with its user. Because USER is left-joined onto
     * RELATION_SHIP, a relationship without a matching user still produces a Contacts entry, and
     * the user columns of that row are null.
     */
    public Observable<List<Contacts>> getContacts() {
        return Rx2Utils.wrap(() -> {

            List<Contacts> contacts = new ArrayList<>();

            // USER.* is listed first, so user columns start at index 0 and relationship columns
            // follow them. The readEntity offsets below depend on this order and on each table's
            // column order matching its DAO's column list.
            String sql = new SQLBuilder()
                    .select("USER.*", "RELATION_SHIP.*")
                    .from("RELATION_SHIP")
                    .leftJoin("USER")
                    .on(UserDao.idProperty.eq(RelationShipDao.userIdProperty))
                    .where(RelationShipDao.typeProperty.eq((byte) 3))
                    .build();

            Timber.d(sql);

            Cursor cursor = getDatabase().rawQuery(sql, null);

            if (cursor != null) {

                while (cursor.moveToNext()) {
                    Contacts contact = new Contacts();

                    UserDao userDao = UserStorage.getInstance().getDao();
                    contact.setUser(userDao.readEntity(cursor, 0));

                    // Relationship columns begin right after all user columns. For example, if the
                    // user DAO had 12 columns, the relationship entity would be read starting at
                    // index 12.
                    int offset = 0 + userDao.getAllColumns().length;
                    RelationShipDao relationShipDao = RelationShipStorage.getInstance().getDao();
                    contact.setRelationShip(relationShipDao.readEntity(cursor, offset));

                    contacts.add(contact);
                }

                cursor.close();
            }

            return contacts;
        });
    }

    /**
     * Lists every package with the number of its applications in status 2. The status test sits in
     * the join condition, not in a WHERE, so a package with no such application is still returned,
     * with a count of 0.
     */
    public Observable<List<Pair<Spkg, Integer>>> getSpkgsWithApplicationCounts() {
        return Rx2Utils.wrap(() -> {
            List<Pair<Spkg, Integer>> spkgPairs = new ArrayList<>();

            // count() over serverId counts only non-null values, so a package row joined to
            // nothing counts 0. For example, a package with three applications of which one has
            // status 2 gives 1. Grouping by package id folds the joined rows back to one row per
            // package.
            String sql = new SQLBuilder()
                    .select("SPKG.*", "count(" + SpkgApplicationDao.serverIdProperty + ") count")
                    .from("SPKG")
                    .leftJoin("SPKG_APPLICATION")
                    .on(SpkgDao.idProperty.eq(SpkgApplicationDao.spkgIdProperty))
                    .and(SpkgApplicationDao.statusProperty.eq((byte) 2))
                    .groupBy(SpkgDao.idProperty)
                    .build();

            Timber.d(sql);

            Cursor cursor = getDatabase().rawQuery(sql, null);

            if (cursor != null) {

                while (cursor.moveToNext()) {
                    SpkgDao spkgDao = SpkgStorage.getInstance().getDao();
                    Spkg spkg = spkgDao.readEntity(cursor, 0);
                    // The count is found by its alias "count" rather than by position, because its
                    // index depends on how many package columns come before it.
                    int count = cursor.getInt(cursor.getColumnIndex("count"));
                    Pair<Spkg, Integer> pair = new Pair<>(spkg, count);
                    spkgPairs.add(pair);
                }

                cursor.close();
            }

            return spkgPairs;
        });
    }

    /**
     * Returns the contracts of one health record whose service end time is still after now. The
     * inner join drops any contract whose package row is not in SPKG.
     */
    public Observable<List<SpkgContract>> getSpkgContracts(String healthRecordId) {
        return Rx2Utils.wrap(() -> {
            List<SpkgContract> contracts = new ArrayList<>();

            Date now = new Date();

            // With an inner join, the record and end-time tests in the ON clause filter rows just
            // as a WHERE clause would.
            String sql = new SQLBuilder()
                    .select("SPKG_CONTRACT.*")
                    .from("SPKG_CONTRACT")
                    .innerJoin("SPKG")
                    .on(SpkgDao.idProperty.eq(SpkgContractDao.spkgIdProperty))
                    .and(SpkgContractDao.residentHealthRecordIdProperty.eq(healthRecordId))
                    .and(SpkgContractDao.serviceEndTimeProperty.gt(now))
                    .build();

            Timber.d(sql);

            Cursor cursor = getDatabase().rawQuery(sql, null);

            if (cursor != null) {

                while (cursor.moveToNext()) {
                    SpkgContractDao spkgContractDao = SpkgContractStorage.getInstance().getDao();
                    SpkgContract spkgContract = spkgContractDao.readEntity(cursor, 0);
                    contracts.add(spkgContract);
                }

                cursor.close();
            }

            return contracts;
        });
    }

    /**
     * Uses the same join and filters as getSpkgContracts but returns the package columns, one
     * package per matching contract. No grouping is done, so a package holding two live contracts
     * for this record appears twice in the list.
     */
    public Observable<List<Spkg>> getSpkgs(String healthRecordId) {
        return Rx2Utils.wrap(() -> {
            List<Spkg> spkgs = new ArrayList<>();

            Date now = new Date();

            String sql = new SQLBuilder()
                    .select("SPKG.*")
                    .from("SPKG_CONTRACT")
                    .innerJoin("SPKG")
                    .on(SpkgDao.idProperty.eq(SpkgContractDao.spkgIdProperty))
                    .and(SpkgContractDao.residentHealthRecordIdProperty.eq(healthRecordId))
                    .and(SpkgContractDao.serviceEndTimeProperty.gt(now))
                    .build();

            Timber.d(sql);

            Cursor cursor = getDatabase().rawQuery(sql, null);

            if (cursor != null) {

                while (cursor.moveToNext()) {
                    SpkgDao spkgDao = SpkgStorage.getInstance().getDao();
                    Spkg spkg = spkgDao.readEntity(cursor, 0);
                    spkgs.add(spkg);
                }

                cursor.close();
            }

            return spkgs;
        });
    }

    /**
     * 套餐申请记录。
     * 只查询状态为 2 的申请，按 applyTime 和 serverId 排序
     *
     * @param spkgId nullable
     * @param type   nullable
     */
    public Observable<List<SignApplication>> getSignApplications(@Nullable Long spkgId, int skip, int limit, @Nullable Byte type) {
        // Paged read: skip and limit become OFFSET and LIMIT and apply after filtering and
        // ordering. For example, skip 20 with limit 10 gives the third page of ten.
        return Rx2Utils.wrap(() -> {
            List<SignApplication> list = new ArrayList<>();

            // SPKG_APPLICATION columns come first, so the package columns start at the application
            // DAO's column count.
            SQLBuilder sqlBuilder = new SQLBuilder()
                    .select("SPKG_APPLICATION.*",
                            "SPKG.*")
                    .from("SPKG_APPLICATION")
                    .leftJoin("SPKG")
                    .on(SpkgApplicationDao.spkgIdProperty.eq(SpkgDao.idProperty))
                    .where(SpkgApplicationDao.statusProperty.eq((byte) 2));

            // The package filter tests the joined SPKG id. When spkgId is set, an application
            // without a package row can never match. When spkgId is null, such applications are
            // kept with spkg left null.
            if (spkgId != null)
                sqlBuilder.and(SpkgDao.idProperty.eq(spkgId));

            if (type != null)
                sqlBuilder.and(SpkgApplicationDao.typeProperty.eq(type));

            sqlBuilder.orderBy(SpkgApplicationDao.applyTimeProperty, true, SpkgApplicationDao.serverIdProperty, false)
                    .limit(limit)
                    .offset(skip);
            String sql = sqlBuilder.build();

            Timber.d(sql);

            Cursor cursor = getDatabase().rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The application DAO fills this object in place with readEntityInto, so
                    // SignApplication is of the application entity type and adds the spkg field
                    // set below.
                    SignApplication application = new SignApplication();
                    SpkgApplicationDao spkgApplicationDao = SpkgApplicationStorage.getInstance().getDao();
                    spkgApplicationDao.readEntityInto(cursor, application, 0);

                    int offset = 0 + spkgApplicationDao.getAllColumns().length;
                    // A null first package column means the left join found no package. spkg is
                    // then left null instead of building an entity from null columns.
                    if (cursor.isNull(offset)) {
                        application.spkg = null;
                    } else {
                        SpkgDao spkgDao = SpkgStorage.getInstance().getDao();
                        application.spkg = spkgDao.readEntity(cursor, offset);
                    }

                    list.add(application);
                }

                cursor.close();
            }

            return list;
        });
    }

    /**
     * Returns pages of live contracts, each a SignContract that carries, besides its own columns,
     * the package id and title and selected resident fields from the joined health record. Rows
     * are sorted by signedTime.
     */
    public Observable<List<SignContract>> getSignContracts(@Nullable Long spkgId, int skip, int limit, @Nullable Byte type) {
        return Rx2Utils.wrap(() -> {
            List<SignContract> list = new ArrayList<>();

            Date now = new Date();
            // After the contract columns, the extra columns are listed in the exact order they are
            // read below. Adding or moving one here needs the same change in the reading sequence,
            // or every later field shifts by one.
            SQLBuilder sqlBuilder = new SQLBuilder()
                    .select("SPKG_CONTRACT.*",
                            SpkgDao.idProperty,
                            SpkgDao.titleProperty,
                            HealthRecordDao.userIdProperty,
                            HealthRecordDao.phisHealthRecordIdProperty,
                            HealthRecordDao.profilePhotoProperty,
                            HealthRecordDao.nameProperty,
                            HealthRecordDao.genderProperty,
                            HealthRecordDao.birthDayProperty,
                            HealthRecordDao.addressProperty,
                            HealthRecordDao.idCardProperty,
                            HealthRecordDao.phoneNumberProperty)
                    .from("SPKG_CONTRACT")
                    .leftJoin("SPKG")
                    .on(SpkgContractDao.spkgIdProperty.eq(SpkgDao.idProperty))
                    .leftJoin("HEALTH_RECORD")
                    .on(SpkgContractDao.residentHealthRecordIdProperty.eq(HealthRecordDao.idProperty))
                    .where(SpkgContractDao.serviceEndTimeProperty.gt(now));

            // As in getSignApplications, filtering on the joined package id drops contracts that
            // have no package row whenever spkgId is set.
            if (spkgId != null)
                sqlBuilder.and(SpkgDao.idProperty.eq(spkgId));

            if (type != null)
                sqlBuilder.and(SpkgContractDao.typeProperty.eq(type));

            sqlBuilder.orderBy(SpkgContractDao.signedTimeProperty, false)
                    .limit(limit)
                    .offset(skip);
            String sql = sqlBuilder.build();

            Timber.d(sql);

            Cursor cursor = getDatabase().rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SignContract signContract = new SignContract();
                    SpkgContractDao spkgContractDao = SpkgContractStorage.getInstance().getDao();
                    spkgContractDao.readEntityInto(cursor, signContract, 0);

                    int offset = 0 + spkgContractDao.getAllColumns().length;

                    // The first extra column sits right after the contract's own columns, at
                    // spkgContractDao.getAllColumns().length. Every read checks isNull first, so absent joined
                    // values become null fields instead of 0 or an empty string.
                    signContract.spkgId = cursor.isNull(offset) ? null : cursor.getLong(offset);
                    offset++;

                    signContract.spkgTitle = cursor.isNull(offset) ? null : cursor.getString(offset);
                    offset++;

                    signContract.userId = cursor.isNull(offset) ? null : cursor.getLong(offset);
                    offset++;

                    signContract.phisHealthRecordId = cursor.isNull(offset) ? null : cursor.getString(offset);
                    offset++;

                    signContract.profilePhoto = cursor.isNull(offset) ? null : cursor.getString(offset);
                    offset++;

                    signContract.name = cursor.isNull(offset) ? null : cursor.getString(offset);
                    offset++;

                    // Gender is read as an int and narrowed to byte. The birth day column holds
                    // milliseconds since the epoch, which is what the Date(long) constructor
                    // takes.
                    signContract.gender = cursor.isNull(offset) ? null : (byte) cursor.getInt(offset);
                    offset++;

                    signContract.birthDay = cursor.isNull(offset) ? null : new Date(cursor.getLong(offset));
                    offset++;

                    signContract.address = cursor.isNull(offset) ? null : cursor.getString(offset);
                    offset++;

                    signContract.idCard = cursor.isNull(offset) ? null : cursor.getString(offset);
                    offset++;

                    signContract.phoneNumber = cursor.isNull(offset) ? null : cursor.getString(offset);

                    list.add(signContract);
                }
                cursor.close();
            }

            return list;
        });
    }

    /**
     * Returns pages of health records of residents with at least one live contract, each with its
     * user when one exists. A positive spkgId keeps only contracts of that package. A null, zero
     * or negative spkgId instead requires the contract's package to have status STATUS_SHELVING or
     * STATUS_UNSHELVED.
     */
    public Observable<List<Contacts>> getHealthRecordContacts(@Nullable Long spkgId, int skip, int limit) {
        return Rx2Utils.wrap(() -> {
            List<Contacts> list = new ArrayList<>();

            String sql;

            Date now = new Date();

            if (spkgId != null && spkgId > 0) {
                // Joining SPKG_CONTRACT repeats a record once per live contract. Grouping by
                // health record id leaves one row per record, so limit and offset count residents,
                // not contracts.
                sql = new SQLBuilder()
                        .select("HEALTH_RECORD.*", "USER.*")
                        .from("HEALTH_RECORD")
                        .leftJoin("USER")
                        .on(HealthRecordDao.userIdProperty.isNotNull())
                        .and(UserDao.idProperty.eq(HealthRecordDao.userIdProperty))
                        .innerJoin("SPKG_CONTRACT")
                        .on(HealthRecordDao.idProperty.eq(SpkgContractDao.residentHealthRecordIdProperty))
                        .and(SpkgContractDao.spkgIdProperty.eq(spkgId))
                        .and(SpkgContractDao.serviceEndTimeProperty.gt(now))
                        .groupBy(HealthRecordDao.idProperty)
                        .limit(limit)
                        .offset(skip)
                        .build();

            } else {
                // Unlike the branch above, this one also inner-joins SPKG so the package status
                // can be tested. A contract whose package row is missing drops out here.
                sql = new SQLBuilder()
                        .select("HEALTH_RECORD.*", "USER.*")
                        .from("HEALTH_RECORD")
                        .leftJoin("USER")
                        .on(HealthRecordDao.userIdProperty.isNotNull())
                        .and(UserDao.idProperty.eq(HealthRecordDao.userIdProperty))
                        .innerJoin("SPKG_CONTRACT")
                        .on(HealthRecordDao.idProperty.eq(SpkgContractDao.residentHealthRecordIdProperty))
                        .and(SpkgContractDao.serviceEndTimeProperty.gt(now))
                        .innerJoin("SPKG")
                        .on(SpkgContractDao.spkgIdProperty.eq(SpkgDao.idProperty))
                        .and(SpkgDao.statusProperty)
                        .in(Spkg.STATUS_SHELVING, Spkg.STATUS_UNSHELVED)
                        .groupBy(HealthRecordDao.idProperty)
                        .limit(limit)
                        .offset(skip)
                        .build();
            }

            Timber.d(sql);

            Cursor cursor = getDatabase().rawQuery(sql, null);

            if (cursor != null) {

                while (cursor.moveToNext()) {
                    Contacts contact = new Contacts();
                    HealthRecordDao healthRecordDao = HealthRecordStorage.getInstance().getDao();
                    HealthRecord healthRecord = healthRecordDao.readEntity(cursor, 0);
                    contact.setHealthRecord(healthRecord);

                    // User columns start after all health record columns. When the first of them
                    // is null, the left join found no user, because userId was null or had no USER
                    // row, and no user is set on the contact.
                    int offset = 0 + healthRecordDao.getAllColumns().length;

                    if (!cursor.isNull(offset)) {
                        UserDao userDao = UserStorage.getInstance().getDao();
                        contact.setUser(userDao.readEntity(cursor, offset));
                    }

                    list.add(contact);
                }

                cursor.close();
            }

            return list;
        });

    }

    /**
     * Folds the rows of live contracts into one SignResident2 per health record id. Each one gets
     * resident fields, tag ids and names, contract and package id sets, and the staff, team,
     * end-time, contract, status and area fields. With ownOnly, only contracts whose staff id
     * equals the latest user id are joined, so residents with no such contract are absent.
     */
    public Observable<Collection<SignResident2>> getSignResidents2(boolean ownOnly) {
        return Rx2Utils.wrap(() -> {
            Map<String, SignResident2> signResidentMap = new HashMap<>();

            // 1-1. 查询未过期的签约记录，ownOnly 时只查当前用户负责的
            long currentUserId = PreferenceUtil.getLatestUserId();
            Date now = new Date();
            // The select order fixes the indexes read below. Columns 0 to 6 are record fields, 7
            // is the contract id, 8 the package id, 9 disability, 10 staff, 11 team and 12 the
            // service end time. Column 13 is the contract id again, 14 status and 15 area code.
            SQLBuilder sqlBuilder = new SQLBuilder()
                    .select(HealthRecordDao.idProperty,
                            HealthRecordDao.profilePhotoProperty,
                            HealthRecordDao.nameProperty,
                            HealthRecordDao.genderProperty,
                            HealthRecordDao.birthDayProperty,
                            HealthRecordDao.addressProperty,
                            HealthRecordDao.tagsProperty,
                            SpkgContractDao.idProperty,
                            SpkgContractDao.spkgIdProperty,
                            HealthRecordDao.disabilityProperty,
                            SpkgContractDao.staffIdProperty,
                            SpkgContractDao.teamIdProperty,
                            SpkgContractDao.serviceEndTimeProperty,
                            SpkgContractDao.idProperty,
                            HealthRecordDao.statusProperty,
                            HealthRecordDao.areaCodeProperty
                    )
                    .from("HEALTH_RECORD")
                    .innerJoin("SPKG_CONTRACT")
                    .on(SpkgContractDao.residentHealthRecordIdProperty.eq(HealthRecordDao.idProperty))
                    .and(SpkgContractDao.serviceEndTimeProperty.gt(now));

            if (ownOnly)
                sqlBuilder.and(SpkgContractDao.staffIdProperty.eq(currentUserId));

            String sql = sqlBuilder.build();
            Timber.d(sql);
            Cursor cursor = getDatabase().rawQuery(sql, null);

            if (cursor != null) {

                Tag.TagsConverter tagsConverter = new Tag.TagsConverter();
                HealthRecord.HealthStatusConverter healthStatusConverter = new HealthRecord.HealthStatusConverter();

                // The query yields one row per live contract, so a resident with three contracts
                // is met on three rows and all three fold into one map entry.
                while (cursor.moveToNext()) {
                    int offset = 0;
                    String id = cursor.isNull(offset) ? null : cursor.getString(offset);
                    // Rows with a null or empty record id are skipped before anything is stored.
                    if (TextUtils.isEmpty(id)) continue;
                    offset++;

                    SignResident2 healthRecord = signResidentMap.get(id);
                    // The record fields and the tags derived from them are read only on a
                    // resident's first row. Later rows find the resident already in the map and
                    // only add contract data.
                    if (healthRecord == null) {
                        healthRecord = new SignResident2();

                        healthRecord.residentId = id;

                        String profilePhoto = cursor.isNull(offset) ? null : cursor.getString(offset);
                        healthRecord.avatar = profilePhoto;
                        offset++;

                        String name = cursor.isNull(offset) ? null : cursor.getString(offset);
                        healthRecord.name = name;
                        offset++;

                        healthRecord.gender = cursor.isNull(offset) ? null : (byte) cursor.getShort(offset);
                        offset++;

                        healthRecord.birthday = cursor.isNull(offset) ? null : new Date(cursor.getLong(offset));
                        offset++;

                        healthRecord.address = cursor.isNull(offset) ? null : cursor.getString(offset);
                        offset++;

                        // Both sets are created here, even when the tags column is null, so the
                        // adds further down never meet a null set.
                        healthRecord.tagIds = new HashSet<>();
                        healthRecord.tags = new HashSet<>();
                        if (!cursor.isNull(offset)) {
                            // The converter turns the stored tags text into a map from tag id to
                            // tag name. Its keys and values go into the two separate sets.
                            Map<Long, String> tagsMap = tagsConverter.convertToEntityProperty(cursor.getString(offset));
                            healthRecord.tagIds.addAll(tagsMap.keySet());
                            healthRecord.tags.addAll(tagsMap.values());
                        }
                        offset++;

                        // 长者
                        Integer age = BaseUser.getAge(healthRecord.birthday);
                        // The age comes from BaseUser.getAge on the birthday. The elderly and
                        // child tests add the fixed ids 64 and 32 with their names, and since
                        // these are sets a tag already present from the stored tags is not
                        // duplicated.
                        if (CrowdTag.isElderlyAge(age)) {
                            healthRecord.tagIds.add(64L);
                            healthRecord.tags.add("\u8001\u5e74\u4eba");
                        }
                        // 儿童
                        age = healthRecord.birthday == null ? null : age;
                        // Before the child test, the age is forced to null when the birthday is
                        // null, so in that case the test receives null whatever getAge returned.
                        if (CrowdTag.isChildAge(age)) {
                            healthRecord.tagIds.add(32L);
                            healthRecord.tags.add("\u513f\u7ae5");
                        }

                        // The resident is stored only after its first row has been read. For a
                        // resident already in the map the block above is skipped and offset is
                        // still 1, which is why it is set back to the first contract column next.
                        signResidentMap.put(id, healthRecord);
                    }

                    // 签约记录字段从第 7 列开始
                    offset = 7;

                    // 签约合同id:去重,(查询的是多个)
                    if (!cursor.isNull(offset)) {
                        // The set is created on the first non-null contract id. Later rows of the
                        // same resident add to it, and a repeated id stays once.
                        if (healthRecord.contractIds == null) {
                            healthRecord.contractIds = new HashSet<>();
                        }

                        healthRecord.contractIds.add(cursor.getLong(offset));
                    }
                    offset++;

                    // 套餐包id:去重,(查询的是多个)
                    if (!cursor.isNull(offset)) {
                        if (healthRecord.spkgIds == null) {
                            healthRecord.spkgIds = new HashSet<>();
                        }

                        healthRecord.spkgIds.add(cursor.getLong(offset));
                    }
                    offset++;

                    // 残疾
                    Integer disability = cursor.isNull(offset) ? null : cursor.getInt(offset);
                    // Disability is tested on every row of the resident, not only the first, and
                    // adds tag id 256 with its name. The set keeps it once.
                    if (CrowdTag.isSevereDisability(disability)) {
                        healthRecord.tagIds.add(256L);
                        healthRecord.tags.add("\u6b8b\u75be\u4eba");
                    }
                    offset++;

                    // 取单一一个签约套餐包的责任人
                    if (!cursor.isNull(offset)) {
                        // These assignment fields are overwritten by each row of the resident that
                        // has a value. With several contracts, the last row read with a non-null
                        // value wins for each field separately, so the doctor and the team may
                        // come from different contracts.
                        healthRecord.doctorId = cursor.getLong(offset);
                    }
                    offset++;

                    if (!cursor.isNull(offset)) {
                        healthRecord.teamId = cursor.getLong(offset);
                    }
                    offset++;

                    if (!cursor.isNull(offset)) {
                        healthRecord.serviceEndTime = cursor.getLong(offset);
                    }
                    offset++;

                    if (!cursor.isNull(offset)) {
                        healthRecord.contractId = cursor.getLong(offset);
                    }
                    offset++;

                    if (!cursor.isNull(offset)) {
                        healthRecord.status = cursor.getInt(offset);
                    }
                    offset++;

                    if (!cursor.isNull(offset)) {
                        healthRecord.areaCode = cursor.getString(offset);
                    }
                    offset++;
                }

                cursor.close();
            }

            // This is the map's values view, so residents come back in HashMap order, not query
            // order.
            return signResidentMap.values();
        });
    }

    /**
     * 最近签约居民
     * 查询签约未过期的居民档案，
     * 只保留距最后一次服务时间（没有则取签约时间）至少一天的居民
     */
    public Observable<Collection<SignResident>> getRecentSignResidents() {
        // Does the same folding as getSignResidents2 over all live contracts whose package exists,
        // producing SignResident objects with tag ids only. For each resident it keeps the
        // smallest whole number of days since a contract's last service, or since its signing when
        // that is null. Residents below one day are then dropped.
        return Rx2Utils.wrap(() -> {
            Map<String, SignResident> signResidentMap = new HashMap<>();

            // 1-1. 查询未过期的签约记录
            long currentUserId = getCurrentUserId();
            Date now = new Date();
            // Holds the ids whose noServiceDays has been written at least once in this call. This
            // lets the first write happen whatever value the field held before.
            HashSet<String> daysCountedIds = new HashSet<>();
            // Columns 0 to 6 are record fields, 7 is the contract id, 8 the package id, 9 the last
            // service time, 10 the signed time and 11 disability.
            String sql = new SQLBuilder()
                    .select(HealthRecordDao.idProperty,
                            HealthRecordDao.profilePhotoProperty,
                            HealthRecordDao.nameProperty,
                            HealthRecordDao.genderProperty,
                            HealthRecordDao.birthDayProperty,
                            HealthRecordDao.addressProperty,
                            HealthRecordDao.tagsProperty,
                            SpkgContractDao.idProperty,
                            SpkgContractDao.spkgIdProperty,
                            SpkgContractDao.lastServiceTimeProperty,
                            SpkgContractDao.signedTimeProperty,
                            HealthRecordDao.disabilityProperty)
                    .from("HEALTH_RECORD")
                    .innerJoin("SPKG_CONTRACT")
                    .on(SpkgContractDao.residentHealthRecordIdProperty.eq(HealthRecordDao.idProperty))
                    .and(SpkgContractDao.serviceEndTimeProperty.gt(now))
                    .innerJoin("SPKG")
                    .on(SpkgDao.idProperty.eq(SpkgContractDao.spkgIdProperty))
                    .build();

            Timber.d(sql);
            Cursor cursor = getDatabase().rawQuery(sql, null);

            if (cursor != null) {

                Tag.TagsConverter tagsConverter = new Tag.TagsConverter();
                HealthRecord.HealthStatusConverter healthStatusConverter = new HealthRecord.HealthStatusConverter();

                while (cursor.moveToNext()) {
                    int offset = 0;
                    String id = cursor.isNull(offset) ? null : cursor.getString(offset);
                    if (TextUtils.isEmpty(id)) continue;
                    offset++;

                    SignResident healthRecord = signResidentMap.get(id);
                    if (healthRecord == null) {
                        healthRecord = new SignResident();

                        healthRecord.id = id;

                        String profilePhoto = cursor.isNull(offset) ? null : cursor.getString(offset);
                        healthRecord.profilePhoto = profilePhoto;
                        offset++;

                        String name = cursor.isNull(offset) ? null : cursor.getString(offset);
                        healthRecord.name = name;
                        offset++;

                        healthRecord.gender = cursor.isNull(offset) ? null : (byte) cursor.getShort(offset);
                        offset++;

                        healthRecord.birthDay = cursor.isNull(offset) ? null : new Date(cursor.getLong(offset));
                        offset++;

                        healthRecord.address = cursor.isNull(offset) ? null : cursor.getString(offset);
                        offset++;

                        healthRecord.tagIds = new HashSet<>();
                        if (!cursor.isNull(offset)) {
                            Map<Long, String> tagsMap = tagsConverter.convertToEntityProperty(cursor.getString(offset));
                            healthRecord.tagIds.addAll(tagsMap.keySet());
                        }
                        offset++;

                        // 长者
                        Integer age = BaseUser.getAge(healthRecord.birthDay);
                        if (CrowdTag.isElderlyAge(age))
                            healthRecord.tagIds.add(64L);
                        // 儿童
                        age = healthRecord.birthDay == null ? null : age;
                        if (CrowdTag.isChildAge(age))
                            healthRecord.tagIds.add(32L);

                        signResidentMap.put(id, healthRecord);
                    }

                    // 签约记录字段从第 7 列开始
                    offset = 7;

                    // 签约合同id:去重,(查询的是多个)
                    if (!cursor.isNull(offset)) {
                        if (healthRecord.contractIds == null) {
                            healthRecord.contractIds = new HashSet<>();
                        }

                        healthRecord.contractIds.add(cursor.getLong(offset));
                    }
                    offset++;

                    // 套餐包id:去重,(查询的是多个)
                    if (!cursor.isNull(offset)) {
                        if (healthRecord.spkgIds == null) {
                            healthRecord.spkgIds = new HashSet<>();
                        }

                        healthRecord.spkgIds.add(cursor.getLong(offset));
                    }
                    offset++;

                    // 取最后一次服务时间，没有则取签约时间，记录距今最短的天数
                    Date lastServiceTime = cursor.isNull(offset)? null : new Date(cursor.getLong(offset));
                    offset++;

                    Date signedTime = cursor.isNull(offset)? null : new Date(cursor.getLong(offset));
                    offset++;

                    // Falls back to signedTime only when lastServiceTime is null. When both are
                    // null, this contract takes no part in the day count.
                    lastServiceTime = lastServiceTime == null? (signedTime == null? null : signedTime) : lastServiceTime;

                    if (lastServiceTime != null) {
                        // 最后一次服务距离现在的天数
                        int beNoServiceDuration = (int) ((System.currentTimeMillis() - lastServiceTime.getTime()) / (1000 * 60 * 60 * 24));
                        beNoServiceDuration = beNoServiceDuration < 0 ? 0 : beNoServiceDuration;
                        // The first contract with a time for a resident always
                        // writes. After that the smallest count across the resident's contracts
                        // wins, e.g. contracts at 5 and 2 days leave 2.
                        if (daysCountedIds.add(id) || beNoServiceDuration < healthRecord.noServiceDays) {
                            healthRecord.noServiceDays = beNoServiceDuration;
                        }
                    }

                    // 残疾
                    Integer disability = cursor.isNull(offset)? null : cursor.getInt(offset);
                    // Disability sits at column 11. The offset reaches it because the two time
                    // columns above each moved it on by one.
                    if (CrowdTag.isSevereDisability(disability)) {
                        healthRecord.tagIds.add(256L);
                    }
                    offset++;
                }

                cursor.close();
            }

            // Removing through the values view's iterator removes the entry from the map itself.
            // For example, a resident served today on one contract and three days ago on another
            // keeps 0 and is removed. A resident whose contracts have no times never had
            // noServiceDays written here and is judged on the field's starting value.
            Collection<SignResident> signResidents = signResidentMap.values();
            Iterator<SignResident> iterator = signResidents.iterator();
            while (iterator.hasNext()) {
                SignResident signResident = iterator.next();
                if (signResident.noServiceDays < 1) {
                    iterator.remove();
                }
            }

            return signResidents;
        });
    }

    /**
     * 活跃的签约居民
     * 查询签约未过期的居民档案，
     * 只保留其签约合同自30天前起仍有未完成节点的居民
     */
    public Observable<Collection<SignResident>> getActiveSignResidents() {
        // Does the same folding as getRecentSignResidents, then sums, for each resident, the
        // unfinished work nodes of its contracts dated from about 30 days back onward. Only
        // residents with a positive total in waitForServiceCount are kept.
        return Rx2Utils.wrap(() -> {
            Map<String, SignResident> signResidentMap = new HashMap<>();

            // 1-1. 查询未过期的签约记录
            long currentUserId = getCurrentUserId();
            Date now = new Date();
            // Columns 0 to 6 are record fields, 7 is the contract id, 8 the package id and 9
            // disability.
            String sql = new SQLBuilder()
                    .select(HealthRecordDao.idProperty,
                            HealthRecordDao.profilePhotoProperty,
                            HealthRecordDao.nameProperty,
                            HealthRecordDao.genderProperty,
                            HealthRecordDao.birthDayProperty,
                            HealthRecordDao.addressProperty,
                            HealthRecordDao.tagsProperty,
                            SpkgContractDao.idProperty,
                            SpkgContractDao.spkgIdProperty,
                            HealthRecordDao.disabilityProperty)
                    .from("HEALTH_RECORD")
                    .innerJoin("SPKG_CONTRACT")
                    .on(SpkgContractDao.residentHealthRecordIdProperty.eq(HealthRecordDao.idProperty))
                    .and(SpkgContractDao.serviceEndTimeProperty.gt(now))
                    .innerJoin("SPKG")
                    .on(SpkgDao.idProperty.eq(SpkgContractDao.spkgIdProperty))
                    .build();

            Timber.d(sql);
            Cursor cursor = getDatabase().rawQuery(sql, null);

            if (cursor != null) {

                Tag.TagsConverter tagsConverter = new Tag.TagsConverter();
                HealthRecord.HealthStatusConverter healthStatusConverter = new HealthRecord.HealthStatusConverter();

                while (cursor.moveToNext()) {
                    int offset = 0;
                    String id = cursor.isNull(offset) ? null : cursor.getString(offset);
                    if (TextUtils.isEmpty(id)) continue;
                    offset++;

                    SignResident healthRecord = signResidentMap.get(id);
                    if (healthRecord == null) {
                        healthRecord = new SignResident();

                        healthRecord.id = id;

                        String profilePhoto = cursor.isNull(offset) ? null : cursor.getString(offset);
                        healthRecord.profilePhoto = profilePhoto;
                        offset++;

                        String name = cursor.isNull(offset) ? null : cursor.getString(offset);
                        healthRecord.name = name;
                        offset++;

                        healthRecord.gender = cursor.isNull(offset) ? null : (byte) cursor.getShort(offset);
                        offset++;

                        healthRecord.birthDay = cursor.isNull(offset) ? null : new Date(cursor.getLong(offset));
                        offset++;

                        healthRecord.address = cursor.isNull(offset) ? null : cursor.getString(offset);
                        offset++;

                        healthRecord.tagIds = new HashSet<>();
                        if (!cursor.isNull(offset)) {
                            Map<Long, String> tagsMap = tagsConverter.convertToEntityProperty(cursor.getString(offset));
                            healthRecord.tagIds.addAll(tagsMap.keySet());
                        }
                        offset++;

                        // 长者
                        Integer age = BaseUser.getAge(healthRecord.birthDay);
                        if (CrowdTag.isElderlyAge(age))
                            healthRecord.tagIds.add(64L);
                        // 儿童
                        age = healthRecord.birthDay == null ? null : age;
                        if (CrowdTag.isChildAge(age))
                            healthRecord.tagIds.add(32L);

                        signResidentMap.put(id, healthRecord);
                    }

                    // 签约记录字段从第 7 列开始
                    offset = 7;

                    // 签约合同id:去重,(查询的是多个)
                    if (!cursor.isNull(offset)) {
                        if (healthRecord.contractIds == null) {
                            healthRecord.contractIds = new HashSet<>();
                        }

                        healthRecord.contractIds.add(cursor.getLong(offset));
                    }
                    offset++;

                    // 套餐包id:去重,(查询的是多个)
                    if (!cursor.isNull(offset)) {
                        if (healthRecord.spkgIds == null) {
                            healthRecord.spkgIds = new HashSet<>();
                        }

                        healthRecord.spkgIds.add(cursor.getLong(offset));
                    }
                    offset++;

                    // 残疾
                    Integer disability = cursor.isNull(offset)? null : cursor.getInt(offset);
                    if (CrowdTag.isSevereDisability(disability)) {
                        healthRecord.tagIds.add(256L);
                    }
                    offset++;
                }

                cursor.close();
            }

            // Calendar is lenient by default, so a day of year below 1 rolls back into the
            // previous year. For example, day 10 minus 30 gives -20, which normalizes to a
            // December date. The time of day stays that of now.
            Calendar calendar = Calendar.getInstance();
            int days = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.set(Calendar.DAY_OF_YEAR, days - 30);

            Date startTime = calendar.getTime();

            // 统计每个签约合同自30天前起未完成的节点数
            Map<Long, Integer> unfinishNodeCountsMap = new HashMap<>();
            // Yields one row per contract id with the count of its unfinished nodes whose time
            // node is on or after startTime. The count column has no alias and is read by index 1.
            String sql2 = new SQLBuilder()
                    .select(SpkgWorkNodeDao.contractIdProperty, "count(" + SpkgWorkNodeDao.idProperty + ")")
                    .from("SPKG_WORK_NODE")
                    .where(SpkgWorkNodeDao.isCompletedProperty.eq(false))
                    .and(SpkgWorkNodeDao.timeNodeProperty.ge(startTime))
                    .groupBy(SpkgWorkNodeDao.contractIdProperty)
                    .build();

            Timber.d(sql2);
            cursor = getDatabase().rawQuery(sql2, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {

                    // Rows with a null contract id or count are left out of the map.
                    if (!cursor.isNull(0) && !cursor.isNull(1)) {
                        unfinishNodeCountsMap.put(cursor.getLong(0), cursor.getInt(1));
                    }

                }

                cursor.close();
            }

            Collection<SignResident> signResidents = signResidentMap.values();
            Iterator<SignResident> iterator = signResidents.iterator();
            while (iterator.hasNext()) {
                SignResident next = iterator.next();
                // Adds the counts of all the resident's contracts. A contract absent from the
                // count map adds nothing, so counts of 2 and none give 2 and the resident is kept.
                for (Long contractId : next.contractIds) {
                    Integer unFinishCount = unfinishNodeCountsMap.get(contractId);
                    if (unFinishCount != null) {
                        next.waitForServiceCount += unFinishCount;
                    }
                }

                // waitForServiceCount is added to rather than set, so the value a new SignResident
                // starts with is part of the total tested here.
                if (next.waitForServiceCount <= 0) {
                    iterator.remove();
                }
            }

            return signResidents;
        });
    }

    /**
     * 查询工作计划
     *
     * @param isAltFaceup true : 按计划结束时间（可为空）与 startTime、计划开始时间与 endTime 交叉查询，
     *                    仅在 startTime 不为空时加条件
     *                    false ： 仅查询计划开始时间在所给时间范围内的
     */
    public Observable<Collection<WorkPlan>> getWorkPlans(@Nullable Date startTime, @Nullable Date endTime, @Nullable Byte status, int skip, int limit, boolean isAltFaceup) {
        // PLAN is left-joined to PLAN_WORK. This yields one row per work, plus one row with null
        // work columns for each plan that has no works.
        return Rx2Utils.wrap(() -> {

            // Limit and offset apply to these joined rows, not to plans. A plan's works can
            // therefore be split across two pages, and such a plan then appears on both pages with
            // part of its works.
            SQLBuilder sqlBuilder = new SQLBuilder()
                    .select("PLAN.*",
                            "PLAN_WORK.*")
                    .from("PLAN")
                    .leftJoin("PLAN_WORK")
                    .on(PlanWorkDao.planIdProperty.eq(PlanDao.idProperty));

            // With isAltFaceup true and startTime null, no condition is added at all, even when
            // endTime or status is given.
            if (isAltFaceup) {
                if (startTime != null) {
                    // The parenthesis opened here is closed in the or argument. It keeps the two
                    // end-time conditions together, so the start-time and status conditions after
                    // it apply to the pair as a whole.
                    sqlBuilder.where("(" + PlanDao.endTimeProperty.ge(startTime)).or(PlanDao.endTimeProperty.isNull() + ")");
                    if (endTime != null)
                        sqlBuilder.and(PlanDao.startTimeProperty.le(endTime));

                    if (status != null)
                        sqlBuilder.and(PlanDao.statusProperty.eq(status));
                }
            } else {
                // In every branch the first condition goes through where and any further one through
                // and. Keep that order when adding a filter. With no dates and no status, no filter
                // is added.
                if (startTime != null) {
                    sqlBuilder.where(PlanDao.startTimeProperty.ge(startTime));
                    if (endTime != null)
                        sqlBuilder.and(PlanDao.startTimeProperty.lt(endTime));

                    if (status != null)
                        sqlBuilder.and(PlanDao.statusProperty.eq(status));
                } else {
                    if (endTime != null) {
                        sqlBuilder.where(PlanDao.startTimeProperty.lt(endTime));

                        if (status != null)
                            sqlBuilder.and(PlanDao.statusProperty.eq(status));
                    } else {
                        if (status != null)
                            sqlBuilder.where(PlanDao.statusProperty.eq(status));
                    }
                }
            }

            // Paging is added after every filter, whichever branch ran.
            sqlBuilder
                    .limit(limit)
                    .offset(skip);
            String sql = sqlBuilder.build();

            Timber.d(sql);

            Map<Long, WorkPlan> map = new HashMap<>();

            Cursor cursor = getDatabase().rawQuery(sql, null);

            if (cursor != null) {

                while (cursor.moveToNext()) {
                    PlanDao planDao = PlanStorage.getInstance().getDao();
                    // The plan id at column 0 keys the map. The plan entity is read only from that
                    // plan's first row, and later rows only add works.
                    Long id = cursor.isNull(0) ? null : cursor.getLong(0);
                    WorkPlan dateWorkPlan = map.get(id);
                    if (dateWorkPlan == null) {
                        dateWorkPlan = new WorkPlan();
                        // This readEntity variant fills the supplied WorkPlan in place, so the
                        // object stored in the map is a WorkPlan and not a plain plan entity.
                        planDao.readEntity(cursor, dateWorkPlan, 0);
                        map.put(id, dateWorkPlan);
                    }

                    int offset = 0 + planDao.getAllColumns().length;
                    // A null first PLAN_WORK column means no work was joined to this row, as for a
                    // plan without works.
                    Long workId = cursor.isNull(0 + offset) ? null : cursor.getLong(0 + offset);
                    if (workId != null) {
                        PlanWorkDao planWorkDao = PlanWorkStorage.getInstance().getDao();
                        PlanWork planWork = planWorkDao.readEntity(cursor, offset);
                        if (planWork != null)
                            dateWorkPlan.getWorks().add(planWork);
                    }
                }

                cursor.close();
            }

            // Values view of the map, so plans come back in no set order.
            return map.values();

        });
    }

    /**
     * 将节点、服务记录和服务数据中的节点 id 从 tempContractId 改为 tempNodeId
     *
     * @param tempContractId 原节点 id
     * @param tempNodeId     新节点 id
     */
    public Observable<Boolean> deleteSpkgRecords(Long tempContractId, Long tempNodeId) {
        // Changes node id tempContractId to tempNodeId in the node table, and in the two tables
        // that refer to nodes by serviceNodeId. Both ids are written into the SQL as their decimal
        // text.
        return Rx2Utils.wrap(() -> {
            String sql;

            // 更新 [SPKG_WORK_NODE] 节点 id
            sql = new SQLBuilder()
                    .update("SPKG_WORK_NODE")
                    .set(SpkgWorkNodeDao.idProperty.columnName + " = " + tempNodeId)
                    .where(SpkgWorkNodeDao.idProperty.eq(tempContractId))
                    .build();
            Timber.d(sql);
            // Each of the three execSQL calls runs on its own with no transaction around them.
            // Each one also looks up the database again through the singleton.
            DatabaseStorage.getInstance().getDatabase().execSQL(sql);

            // 更新 [HEALTH_SERVICE_RECORD] 服务记录的节点 id
            sql = new SQLBuilder()
                    .update("HEALTH_SERVICE_RECORD")
                    .set(HealthServiceRecordDao.serviceNodeIdProperty.columnName + " = " + tempNodeId)
                    .where(HealthServiceRecordDao.serviceNodeIdProperty.eq(tempContractId))
                    .build();
            Timber.d(sql);
            DatabaseStorage.getInstance().getDatabase().execSQL(sql);

            // 更新 [HEALTH_SERVICE_DATA] 服务数据的节点 id
            sql = new SQLBuilder()
                    .update("HEALTH_SERVICE_DATA")
                    .set(HealthServiceDataDao.serviceNodeIdProperty.columnName + " = " + tempNodeId)
                    .where(HealthServiceDataDao.serviceNodeIdProperty.eq(tempContractId))
                    .build();
            Timber.d(sql);
            DatabaseStorage.getInstance().getDatabase().execSQL(sql);

            return true;
        });
    }

    /**
     * 批量更新某个字段
     *
     * @param tableName
     * @param where          按这个字段匹配 map 的 key
     * @param targetProperty 更新为 map 的 value 的字段
     * @param map
     */
    public Observable batchUpdateWhere(String tableName, Property where, Property targetProperty, @Nullable Map<String, String> map) {
        // The map test runs when this method is called, not inside the wrapped callable. A null or
        // empty map returns Observable.empty(), which completes without emitting anything.
        if (map != null && !map.isEmpty()) {
            return Rx2Utils.wrap(() -> {

                // Runs one UPDATE per entry: rows whose where column equals the key get the target
                // column set to the entry's value as a quoted text literal.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    // Entries with a null or empty key are skipped, so no update can match every
                    // row through an empty key.
                    if (TextUtils.isEmpty(key)) continue;

                    // Doubling quotes turns a value such as O'Neil into the literal 'O''Neil'. A
                    // null value becomes the four-letter text null through String.valueOf, not SQL
                    // NULL.
                    SQLBuilder sqlBuilder = new SQLBuilder();

                    // 单引号转义后再拼进 SQL
                    sqlBuilder
                            .update(tableName)
                            .set(targetProperty.columnName + " = " + "'" + String.valueOf(entry.getValue()).replace("'", "''") + "'")
                            .where(where.eq(key));

                    String sql;
                    sql = sqlBuilder.build();
                    Timber.d(sql);
                    // Entries run in HashMap order with no transaction. An exception on one entry
                    // stops the loop, and the updates of earlier entries stay applied.
                    DatabaseStorage.getInstance().getDatabase().execSQL(sql);
                }

                return true;
            });
        }

        return Observable.empty();
    }

    /**
     * 更新某个字段
     *
     * @param tableName
     * @param property
     * @param where       按 property 匹配的值，为空时不更新
     * @param propertyVal 新值
     */
    public Observable updateField(String tableName, Property property, String where, String propertyVal) {
        // Sets the property to propertyVal on rows where the same property equals where, so it
        // replaces one value by another within that column. A null or empty where emits false
        // without touching the database.
        return Rx2Utils.wrap(() -> {

            if (TextUtils.isEmpty(where)) return false;

            // Quoting works as in batchUpdateWhere: inner quotes are doubled, and a null
            // propertyVal is written as the text null.
            SQLBuilder sqlBuilder = new SQLBuilder();

            // 单引号转义后再拼进 SQL
            sqlBuilder
                    .update(tableName)
                    .set(property.columnName + " = " + "'" + String.valueOf(propertyVal).replace("'", "''") + "'")
                    .where(property.eq(where));

            String sql;
            sql = sqlBuilder.build();
            Timber.d(sql);
            DatabaseStorage.getInstance().getDatabase().execSQL(sql);

            return true;
        });
    }

    /**
     * 批量更新某个字段
     *
     * @param tableName
     * @param property  匹配这个字段
     * @param map
     */
    public Observable batchUpdate(String tableName, Property property, @Nullable Map<String, String> map) {
        // Each non-empty key is replaced by its value in the same column. Entries run in HashMap
        // order, so chained entries such as a to b and b to c can leave a row at b or at c
        // depending on which runs first. A null or empty map returns Observable.empty() at call
        // time.
        if (map != null && !map.isEmpty()) {
            return Rx2Utils.wrap(() -> {

                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    if (TextUtils.isEmpty(key)) continue;

                    SQLBuilder sqlBuilder = new SQLBuilder();

                    // 单引号转义后再拼进 SQL
                    sqlBuilder
                            .update(tableName)
                            .set(property.columnName + " = " + "'" + String.valueOf(entry.getValue()).replace("'", "''") + "'")
                            .where(property.eq(key));

                    String sql;
                    sql = sqlBuilder.build();
                    Timber.d(sql);
                    DatabaseStorage.getInstance().getDatabase().execSQL(sql);
                }

                return true;
            });
        }

        return Observable.empty();
    }

    /**
     * Replaces, in one column of every row of the table, each occurrence of a map key by its value
     * (e.g. a local file path by its uploaded path, also inside JSON lists). Emits false for a
     * null or empty map.
     */
    public Observable<Boolean> replaceColumnValues(String tableName, Property property, @Nullable Map<String, String> map) {
        // Passing the same property twice lets the pair method's set collapse it to one column, so
        // each entry runs a single UPDATE.
        return replaceColumnPairValues(tableName, property, property, map);
    }

    /** As replaceColumnValues, in two columns of the table. */
    public Observable<Boolean> replaceColumnPairValues(String tableName, Property first, Property second, @Nullable Map<String, String> map) {
        // The map test is inside the callable here, so a null or empty map emits false rather than
        // completing empty as batchUpdate does.
        return Rx2Utils.wrap(() -> {
            if (map == null || map.isEmpty()) return false;
            Database db = getDatabase();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Empty keys and null values are skipped. An empty value is allowed and removes
                // the key's text from each cell.
                if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) continue;
                // The HashSet drops a repeated column name, so the same column is not replaced
                // twice. A second pass would act again on text that had just been written. For
                // example, key a with value aa would turn aa into aaaa.
                for (String column : new HashSet<>(java.util.Arrays.asList(first.columnName, second.columnName))) {
                    // Key and value are bound as arguments, so quotes in them need no escaping.
                    // REPLACE changes every occurrence inside a cell, so a JSON list holding the
                    // key twice gets both replaced. INSTR above 0 limits the update to rows whose
                    // column contains the key.
                    db.execSQL("UPDATE \"" + tableName + "\" SET \"" + column + "\" = REPLACE(\"" + column + "\", ?, ?)"
                            + " WHERE INSTR(\"" + column + "\", ?) > 0", new Object[]{entry.getKey(), entry.getValue(), entry.getKey()});
                }
            }
            return true;
        });
    }

    /**
     * A service node created offline (non-positive id) got its id from the server: the node and
     * the records, data and informed books that point at it take the new id, in one transaction.
     */
    public Observable<Boolean> updateServiceNodeId(long oldId, long newId) {
        return Rx2Utils.wrap(() -> {
            Database db = getDatabase();
            // newId comes first and oldId second, matching the SET placeholder before the WHERE
            // placeholder in each of the four statements.
            Object[] args = {newId, oldId};
            // All four updates commit together. If any throws, setTransactionSuccessful is skipped
            // and endTransaction in the finally block rolls all of them back, and the exception
            // then leaves the callable.
            db.beginTransaction();
            try {
                db.execSQL("UPDATE \"SPKG_WORK_NODE\" SET \"_id\" = ? WHERE \"_id\" = ?", args);
                db.execSQL("UPDATE \"HEALTH_SERVICE_RECORD\" SET \"SERVICE_NODE_ID\" = ? WHERE \"SERVICE_NODE_ID\" = ?", args);
                db.execSQL("UPDATE \"HEALTH_SERVICE_DATA\" SET \"SERVICE_NODE_ID\" = ? WHERE \"SERVICE_NODE_ID\" = ?", args);
                db.execSQL("UPDATE \"INFORMED_BOOK\" SET \"SPKG_WORK_NODE_ID\" = ? WHERE \"SPKG_WORK_NODE_ID\" = ?", args);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        });
    }

    /**
     * 清除过期的合同记录
     * <p>
     * 注：同一个档案，如果存在一份未到期合同，则不删除该档案；只删除合同全部过期的档案
     */
    public Observable<Boolean> clearExpiredContracts() {
        return Rx2Utils.wrap(() -> {
            // One timestamp serves both steps. A contract ending exactly at it counts as expired,
            // because the test is <=, and not as live, because the test is >.
            long currentTimeMillis = System.currentTimeMillis();

            // Correlated subquery: s1 names the outer expired contract and s2 any contract of the
            // same record. NOT EXISTS keeps only records with no live contract. For example,
            // contracts ending last week and next month keep the record.
            String sql;

            // 同一档案是否存在未到期的合同
            SQLBuilder appendSqlBuilder = new SQLBuilder()
                    .select("1 EXIST")
                    .from("SPKG_CONTRACT s2")
                    .where("s2." + SpkgContractDao.serviceEndTimeProperty.columnName + " > " + currentTimeMillis)
                    .and("s1." + SpkgContractDao.residentHealthRecordIdProperty.columnName + " = " + "s2." + SpkgContractDao.residentHealthRecordIdProperty.columnName);

            // 合同全部过期的档案 id
            SQLBuilder subSqlBuilder = new SQLBuilder()
                    .select("s1." + SpkgContractDao.residentHealthRecordIdProperty.columnName)
                    .from("SPKG_CONTRACT s1")
                    .where("s1." + SpkgContractDao.serviceEndTimeProperty.columnName + " <= " + currentTimeMillis)
                    .and("NOT EXISTS ( " + appendSqlBuilder.build() + " ) ");

            // 删除合同全部过期的 HEALTH_RECORD
            sql = new SQLBuilder()
                    .delete()
                    .from("HEALTH_RECORD")
                    .where(HealthRecordDao.idProperty)
                    .in(subSqlBuilder.build())
                    .build();

            Timber.d(sql);
            // Records are deleted before contracts because the subquery reads the expired contract
            // rows. Deleting the contracts first would leave the subquery empty, and no record
            // would be removed.
            getDatabase().execSQL(sql);

            // Subscribed with no handlers, so the outcome of the contract deletion is not
            // reflected in the true this callable returns.
            SpkgContractStorage.getInstance()
                    .deleteByExpireTime(currentTimeMillis)
                    .subscribe();

            return true;
        });
    }

    public Observable<Contacts> getContact(@Nullable Long userId, @Nullable String idCard) {
        return Rx2Utils.wrap(() -> {
            // Stays null until a health record or a user row is found. It is then created once and
            // filled by both steps.
            Contacts contacts = null;

            try {
                // userId takes precedence over idCard, here and in the user query below, so a
                // given userId makes the idCard argument unused.
                if (userId != null) {
                    // blockingSingle throws NoSuchElementException when the source completes
                    // empty. That exception is caught below, leaving contacts null for the user
                    // step to create.
                    HealthRecord healthRecord = HealthRecordStorage.getInstance().getByUserId(userId).blockingSingle();
                    contacts = new Contacts();
                    contacts.setHealthRecord(healthRecord);
                } else if (!TextUtils.isEmpty(idCard)) {
                    HealthRecord healthRecord = HealthRecordStorage.getInstance().getByIdCard(idCard).blockingSingle();
                    contacts = new Contacts();
                    contacts.setHealthRecord(healthRecord);
                }

            } catch (NoSuchElementException e) {
                // 没有对应的健康档案时继续查询用户
            }

            SQLBuilder sqlBuilder = new SQLBuilder()
                    .select("USER.*", "RELATION_SHIP.*")
                    .from("USER")
                    .leftJoin("RELATION_SHIP")
                    .on(RelationShipDao.userIdProperty.eq(UserDao.idProperty));

            // With neither argument given, no WHERE is added. Every user row is then read, and
            // each overwrites the previous one, leaving the last.
            if (userId != null) {
                sqlBuilder.where(UserDao.idProperty.eq(userId));
            } else if(!TextUtils.isEmpty(idCard)){
                sqlBuilder.where(UserDao.idCardProperty.eq(idCard));
            }

            String sql = sqlBuilder.build();

            Timber.d(sql);

            Cursor cursor = getDatabase().rawQuery(sql, null);

            if (cursor != null) {

                // The left join gives one row per relationship of the user, and one row for a user
                // with none. Each row overwrites the user and relationship, so the last row read
                // wins.
                while (cursor.moveToNext()) {
                    if (contacts == null) {
                        contacts = new Contacts();
                    }

                    UserDao userDao = UserStorage.getInstance().getDao();
                    contacts.setUser(userDao.readEntity(cursor, 0));

                    int offset = 0 + userDao.getAllColumns().length;
                    RelationShipDao dao = RelationShipStorage.getInstance().getDao();
                    contacts.setRelationShip(dao.readEntity(cursor, offset));
                }

                cursor.close();
            }

            return contacts;
        });
    }

    /**
     * Returns one health record that has a live contract, optionally limited to a positive package
     * id. No ORDER BY is given, so which record comes first is left to SQLite.
     */
    public Observable<HealthRecord> getLatestHealthRecord(@Nullable Long spkgId) {
        return Rx2Utils.wrap(() -> {

            Date now = new Date();

            SQLBuilder sqlBuilder = new SQLBuilder()
                    .select("HEALTH_RECORD.*")
                    .from("HEALTH_RECORD")
                    .innerJoin("SPKG_CONTRACT")
                    .on(SpkgContractDao.residentHealthRecordIdProperty.eq(HealthRecordDao.idProperty))
                    .and(SpkgContractDao.serviceEndTimeProperty.gt(now));

            if (spkgId != null && spkgId > 0)
                sqlBuilder.and(SpkgContractDao.spkgIdProperty.eq(spkgId));

            sqlBuilder.limit(1L);

            String sql = sqlBuilder.build();
            Timber.d(sql);

            Cursor cursor = DatabaseStorage.getInstance().getDatabase().rawQuery(sql, null);

            if (cursor != null) {
                // The finally block closes the cursor on every path, including the two early
                // returns inside the try.
                try {
                    if (cursor.moveToNext()) {
                        int offset = 0;

                        String id = cursor.isNull(offset) ? null : cursor.getString(offset);
                        if (TextUtils.isEmpty(id)) {
                            return null;
                        }
                        // Read from index 0 because only HEALTH_RECORD.* is selected. A row with
                        // an empty id returns null instead of an entity.
                        return HealthRecordStorage.getInstance().getDao().readEntity(cursor, 0);
                    }
                } finally {
                    cursor.close();
                }
            }

            return null;
        });
    }

    /**
     * Folds live contracts per resident as the other resident queries do, but keeps only residents
     * whose stored health status holds at least one index that Analysis.isNormal rejects. For each
     * of them it lists those indexes in abnormalIndexes.
     */
    public Observable<Collection<SignResident>> getSignResidentsWithIndexes() {
        return Rx2Utils.wrap(() -> {
            Map<String, SignResident> signResidentMap = new HashMap<>();

            // 查询未过期的签约记录
            Date now = new Date();
            // Columns 0 to 6 are record fields, 7 is the health status, 8 the contract id, 9 the
            // package id and 10 disability.
            String sql = new SQLBuilder()
                    .select(HealthRecordDao.idProperty,
                            HealthRecordDao.profilePhotoProperty,
                            HealthRecordDao.nameProperty,
                            HealthRecordDao.genderProperty,
                            HealthRecordDao.birthDayProperty,
                            HealthRecordDao.addressProperty,
                            HealthRecordDao.tagsProperty,
                            HealthRecordDao.healthStatusProperty,
                            SpkgContractDao.idProperty,
                            SpkgContractDao.spkgIdProperty,
                            HealthRecordDao.disabilityProperty)
                    .from("HEALTH_RECORD")
                    .innerJoin("SPKG_CONTRACT")
                    .on(SpkgContractDao.residentHealthRecordIdProperty.eq(HealthRecordDao.idProperty))
                    .and(SpkgContractDao.serviceEndTimeProperty.gt(now))
                    .innerJoin("SPKG")
                    .on(SpkgDao.idProperty.eq(SpkgContractDao.spkgIdProperty))
                    .build();

            Timber.d(sql);
            Cursor cursor = getDatabase().rawQuery(sql, null);

            if (cursor != null) {

                Tag.TagsConverter tagsConverter = new Tag.TagsConverter();
                HealthRecord.HealthStatusConverter healthStatusConverter = new HealthRecord.HealthStatusConverter();

                while (cursor.moveToNext()) {
                    int offset = 0;
                    String residentId = cursor.isNull(offset) ? null : cursor.getString(offset);
                    if (TextUtils.isEmpty(residentId)) continue;
                    offset++;

                    SignResident healthRecord = signResidentMap.get(residentId);
                    if (healthRecord == null) {
                        healthRecord = new SignResident();
                        healthRecord.id = residentId;

                        String profilePhoto = cursor.isNull(offset) ? null : cursor.getString(offset);
                        healthRecord.profilePhoto = profilePhoto;
                        offset++;

                        String name = cursor.isNull(offset) ? null : cursor.getString(offset);
                        healthRecord.name = name;
                        offset++;

                        healthRecord.gender = cursor.isNull(offset) ? null : (byte) cursor.getShort(offset);
                        offset++;

                        healthRecord.birthDay = cursor.isNull(offset) ? null : new Date(cursor.getLong(offset));
                        offset++;

                        healthRecord.address = cursor.isNull(offset) ? null : cursor.getString(offset);
                        offset++;

                        healthRecord.tagIds = new HashSet<>();
                        if (!cursor.isNull(offset)) {
                            Map<Long, String> tagsMap = tagsConverter.convertToEntityProperty(cursor.getString(offset));
                            healthRecord.tagIds.addAll(tagsMap.keySet());
                        }
                        offset++;

                        // 长者
                        Integer age = BaseUser.getAge(healthRecord.birthDay);
                        if (CrowdTag.isElderlyAge(age)) {
                            healthRecord.tagIds.add(64L);
                        }
                        // 儿童
                        age = healthRecord.birthDay == null ? null : age;
                        if (CrowdTag.isChildAge(age)) {
                            healthRecord.tagIds.add(32L);
                        }

                        // The offset already points at column 7 here, because the tags read moved
                        // it on by one.
                        if(!cursor.isNull(offset)) {
                            // The converter yields a map from health index to flag. The same map
                            // object is stored on healthStatus and then pruned, so healthStatus
                            // ends up holding only the abnormal entries.
                            Map<HealthIndex, Byte> tempIndexesFlag = healthStatusConverter.convertToEntityProperty(cursor.getString(offset));
                            healthRecord.healthStatus = tempIndexesFlag;

                            // 只保留异常的指标
                            Iterator<Map.Entry<HealthIndex, Byte>> iterator = tempIndexesFlag.entrySet().iterator();
                            // Removing through the entry-set iterator edits the map itself, while
                            // it is being walked.
                            while (iterator.hasNext()) {
                                Map.Entry<HealthIndex, Byte> next = iterator.next();

                                // 去掉正常的指标
                                if (Analysis.isNormal(next.getKey(), next.getValue())){
                                    iterator.remove();
                                }
                            }

                            // 没有异常指标的居民，不记录
                            if (tempIndexesFlag.isEmpty()) {
                                // continue also skips the contract columns of this row, and the
                                // resident is not stored.
                                continue;
                            }

                            healthRecord.abnormalIndexes = new ArrayList<>();
                            healthRecord.abnormalIndexes.addAll(healthRecord.healthStatus.keySet());

                            // The resident is put in the map only here. A resident with a null
                            // status column, or with no abnormal index, is never put, so each of
                            // its rows builds it again, and that row's contract data goes with the
                            // discarded object.
                            signResidentMap.put(residentId, healthRecord);
                        }
                    }

                    // 签约记录字段从第 8 列开始
                    offset = 8;

                    // 签约合同id:去重,(查询的是多个)
                    if (!cursor.isNull(offset)) {
                        // Here contract columns start at index 8, one later than in the other
                        // resident queries, because the health status occupies column 7.
                        if (healthRecord.contractIds == null) {
                            healthRecord.contractIds = new HashSet<>();
                        }

                        healthRecord.contractIds.add(cursor.getLong(offset));
                    }
                    offset++;

                    // 套餐包id:去重,(查询的是多个)
                    if (!cursor.isNull(offset)) {
                        if (healthRecord.spkgIds == null) {
                            healthRecord.spkgIds = new HashSet<>();
                        }

                        healthRecord.spkgIds.add(cursor.getLong(offset));
                    }
                    offset++;

                    // 残疾
                    Integer disability = cursor.isNull(offset)? null : cursor.getInt(offset);
                    if (CrowdTag.isSevereDisability(disability)) {
                        healthRecord.tagIds.add(256L);
                    }
                    offset++;
                }

                cursor.close();
            }

            // Only the residents that passed the abnormal-index test are in the map, returned in
            // HashMap order.
            return signResidentMap.values();
        });
    }
}
