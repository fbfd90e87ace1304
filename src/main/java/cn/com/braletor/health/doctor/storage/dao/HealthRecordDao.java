/*
 * Maps HealthRecord objects to rows of the SQLite table HEALTH_RECORD through greenDAO's
 * AbstractDao, keyed by the text ID column. Each of the 31 fields has a Property numbered 0 to 30.
 * That number is the column's position in createTable and its cursor offset in readEntity, and
 * plus one it is the parameter index in bindValues, so all three must change together. Writes go
 * from the entity through bindValues into a statement, and reads go from a cursor through
 * readEntity, with the healthStatus and tags maps passing through the two converter fields as
 * TEXT. The two static add-column methods bring an older table up to the same 31-column layout.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.Tag;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.Map;

/**
 * The key type is String because ID is a TEXT primary key, so the row's ID value, not the SQLite
 * rowid, identifies an entity.
 */
public class HealthRecordDao extends AbstractDao<HealthRecord, String> {

    /**
     * Used only by the two migration methods at the end; createTable and dropTable spell the table
     * name out themselves, so a rename has to touch both places.
     */
    public static final String TABLE_NAME = "HEALTH_RECORD";

    /**
     * Only this property has the primary-key flag set to true; its column is the TEXT PRIMARY KEY
     * NOT NULL declared first in createTable.
     */
    public final static Property idProperty = new Property("HEALTH_RECORD", 0, String.class, "id", true, "ID");
    public final static Property userIdProperty = new Property("HEALTH_RECORD", 1, Long.class, "userId", false, "USER_ID");
    public final static Property phisHealthRecordIdProperty = new Property("HEALTH_RECORD", 2, String.class, "phisHealthRecordId", false, "PHIS_HEALTH_RECORD_ID");
    public final static Property profilePhotoProperty = new Property("HEALTH_RECORD", 3, String.class, "profilePhoto", false, "PROFILE_PHOTO");
    public final static Property phoneNumberProperty = new Property("HEALTH_RECORD", 4, String.class, "phoneNumber", false, "PHONE_NUMBER");
    public final static Property nameProperty = new Property("HEALTH_RECORD", 5, String.class, "name", false, "NAME");
    public final static Property idCardProperty = new Property("HEALTH_RECORD", 6, String.class, "idCard", false, "ID_CARD");
    /**
     * The Byte-typed properties (gender, hukouFlag, nation, bloodType, education, jobCode,
     * marryStatus) live in INTEGER columns and are read back with getShort narrowed to byte.
     */
    public final static Property genderProperty = new Property("HEALTH_RECORD", 7, Byte.class, "gender", false, "GENDER");
    /**
     * Stored as the Date's epoch milliseconds in an INTEGER column, not as text.
     */
    public final static Property birthDayProperty = new Property("HEALTH_RECORD", 8, Date.class, "birthDay", false, "BIRTH_DAY");
    public final static Property addressProperty = new Property("HEALTH_RECORD", 9, String.class, "address", false, "ADDRESS");
    public final static Property workOrgNameProperty = new Property("HEALTH_RECORD", 10, String.class, "workOrgName", false, "WORK_ORG_NAME");
    public final static Property contactPersonProperty = new Property("HEALTH_RECORD", 11, String.class, "contactPerson", false, "CONTACT_PERSON");
    public final static Property contactTelProperty = new Property("HEALTH_RECORD", 12, String.class, "contactTel", false, "CONTACT_TEL");
    public final static Property hukouFlagProperty = new Property("HEALTH_RECORD", 13, Byte.class, "hukouFlag", false, "HUKOU_FLAG");
    public final static Property nationProperty = new Property("HEALTH_RECORD", 14, Byte.class, "nation", false, "NATION");
    public final static Property bloodTypeProperty = new Property("HEALTH_RECORD", 15, Byte.class, "bloodType", false, "BLOOD_TYPE");
    public final static Property educationProperty = new Property("HEALTH_RECORD", 16, Byte.class, "education", false, "EDUCATION");
    public final static Property jobCodeProperty = new Property("HEALTH_RECORD", 17, Byte.class, "jobCode", false, "JOB_CODE");
    public final static Property marryStatusProperty = new Property("HEALTH_RECORD", 18, Byte.class, "marryStatus", false, "MARRY_STATUS");
    /**
     * Despite its name this is an Integer in an INTEGER column; the free-text companion
     * otherPaymentWaystring is TEXT, and drugAllergyHistory and disability follow the same
     * code-plus-other-text pairing.
     */
    public final static Property paymentWaystringProperty = new Property("HEALTH_RECORD", 19, Integer.class, "paymentWaystring", false, "PAYMENT_WAYSTRING");
    public final static Property otherPaymentWaystringProperty = new Property("HEALTH_RECORD", 20, String.class, "otherPaymentWaystring", false, "OTHER_PAYMENT_WAYSTRING");
    public final static Property drugAllergyHistoryProperty = new Property("HEALTH_RECORD", 21, Integer.class, "drugAllergyHistory", false, "DRUG_ALLERGY_HISTORY");
    public final static Property otherDrugAllergyHistoryProperty = new Property("HEALTH_RECORD", 22, String.class, "otherDrugAllergyHistory", false, "OTHER_DRUG_ALLERGY_HISTORY");
    public final static Property exposureHistoryProperty = new Property("HEALTH_RECORD", 23, Integer.class, "exposureHistory", false, "EXPOSURE_HISTORY");
    public final static Property disabilityProperty = new Property("HEALTH_RECORD", 24, Integer.class, "disability", false, "DISABILITY");
    public final static Property otherDisabilityProperty = new Property("HEALTH_RECORD", 25, String.class, "otherDisability", false, "OTHER_DISABILITY");
    /**
     * healthStatus and tags are maps in the entity but TEXT in the table; the converter fields
     * below translate in both directions.
     */
    public final static Property healthStatusProperty = new Property("HEALTH_RECORD", 26, String.class, "healthStatus", false, "HEALTH_STATUS");
    public final static Property tagsProperty = new Property("HEALTH_RECORD", 27, String.class, "tags", false, "TAGS");
    /**
     * The last three properties are the columns the migration methods append, which is why they
     * sit at the end of the numbering.
     */
    public final static Property statusProperty = new Property("HEALTH_RECORD", 28, Integer.class, "status", false, "STATUS");
    public final static Property areaCodeProperty = new Property("HEALTH_RECORD", 29, String.class, "areaCode", false, "AREA_CODE");
    public final static Property namePinyinProperty = new Property("HEALTH_RECORD", 30, String.class, "namePinyin", false, "NAME_PINYIN");
    /** Names the queries use for the columns above. */
    public final static Property ADDRESS = addressProperty;
    public final static Property BIRTH_DAY = birthDayProperty;
    /**
     * DISABLED_LEVEL and EXTRA_COLUMN are the very same objects as disabilityProperty and
     * statusProperty, so a query built with either name targets the DISABILITY or STATUS column.
     */
    public final static Property DISABLED_LEVEL = disabilityProperty;
    public final static Property EXTRA_COLUMN = statusProperty;
    public final static Property GENDER = genderProperty;
    public final static Property ID = idProperty;
    public final static Property ID_CARD = idCardProperty;
    public final static Property JOB_CODE = jobCodeProperty;
    public final static Property NAME = nameProperty;
    public final static Property NAME_PINYIN = namePinyinProperty;
    public final static Property PHIS_HEALTH_RECORD_ID = phisHealthRecordIdProperty;
    public final static Property PHONE = phoneNumberProperty;
    /**
     * PHOTO and PROFILE_PHOTO both refer to profilePhotoProperty and can be used interchangeably
     * in queries.
     */
    public final static Property PHOTO = profilePhotoProperty;
    public final static Property PROFILE_PHOTO = profilePhotoProperty;
    public final static Property TAGS = tagsProperty;
    public final static Property WORK_ORG_NAME = workOrgNameProperty;

    /**
     * One converter instance per DAO, shared by both bindValues overloads and both readEntity
     * overloads; every call site checks for null first, so these converters are only handed
     * non-null values from this class.
     */
    private final HealthRecord.HealthStatusConverter healthStatusConverter = new HealthRecord.HealthStatusConverter();
    private final Tag.TagsConverter tagsConverter = new Tag.TagsConverter();

    public HealthRecordDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the one-argument constructor but also hands a DaoSession to AbstractDao.
     */
    public HealthRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(de.greenrobot.dao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here is the contract for readEntity's offsets: ID is offset 0 and
        // NAME_PINYIN offset 30. ID_CARD uses COLLATE NOCASE, so equality and ordering on that
        // column treat 'x' and 'X' alike.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_RECORD\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"PHIS_HEALTH_RECORD_ID\" TEXT," + // 2: phisHealthRecordId
                "\"PROFILE_PHOTO\" TEXT," + // 3: profilePhoto
                "\"PHONE_NUMBER\" TEXT," + // 4: phoneNumber
                "\"NAME\" TEXT," + // 5: name
                "\"ID_CARD\" TEXT COLLATE NOCASE ," + // 6: idCard
                "\"GENDER\" INTEGER," + // 7: gender
                "\"BIRTH_DAY\" INTEGER," + // 8: birthDay
                "\"ADDRESS\" TEXT," + // 9: address
                "\"WORK_ORG_NAME\" TEXT," + // 10: workOrgName
                "\"CONTACT_PERSON\" TEXT," + // 11: contactPerson
                "\"CONTACT_TEL\" TEXT," + // 12: contactTel
                "\"HUKOU_FLAG\" INTEGER," + // 13: hukouFlag
                "\"NATION\" INTEGER," + // 14: nation
                "\"BLOOD_TYPE\" INTEGER," + // 15: bloodType
                "\"EDUCATION\" INTEGER," + // 16: education
                "\"JOB_CODE\" INTEGER," + // 17: jobCode
                "\"MARRY_STATUS\" INTEGER," + // 18: marryStatus
                "\"PAYMENT_WAYSTRING\" INTEGER," + // 19: paymentWaystring
                "\"OTHER_PAYMENT_WAYSTRING\" TEXT," + // 20: otherPaymentWaystring
                "\"DRUG_ALLERGY_HISTORY\" INTEGER," + // 21: drugAllergyHistory
                "\"OTHER_DRUG_ALLERGY_HISTORY\" TEXT," + // 22: otherDrugAllergyHistory
                "\"EXPOSURE_HISTORY\" INTEGER," + // 23: exposureHistory
                "\"DISABILITY\" INTEGER," + // 24: disability
                "\"OTHER_DISABILITY\" TEXT," + // 25: otherDisability
                "\"HEALTH_STATUS\" TEXT," + // 26: healthStatus
                "\"TAGS\" TEXT," + // 27: tags
                "\"STATUS\" INTEGER," + // 28: status
                "\"AREA_CODE\" TEXT," + // 29: areaCode
                "\"NAME_PINYIN\" TEXT);"); // 30: namePinyin
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(de.greenrobot.dao.database.Database db, boolean ifExists) {
        // IF EXISTS turns dropping an absent table into a no-op rather than an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthRecord entity) {
        // The statement is reused from entity to entity, and a null field skips its bind call;
        // clearing first is what makes that skipped parameter NULL instead of the previous
        // entity's value.
        stmt.clearBindings();

        // Parameter index is the property number plus one because SQLite parameters start at 1;
        // for example name is number 5 and binds at 6. A null id leaves parameter 1 NULL, which
        // the NOT NULL primary key rejects on insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        String phisHealthRecordId = entity.getPhisHealthRecordId();
        if (phisHealthRecordId != null) {
            stmt.bindString(3, phisHealthRecordId);
        }

        String profilePhoto = entity.getProfilePhoto();
        if (profilePhoto != null) {
            stmt.bindString(4, profilePhoto);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(5, phoneNumber);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(7, idCard);
        }

        // The Byte unboxes and widens to long with its sign kept, so a gender of -1 is stored as
        // -1.
        Byte gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(8, gender);
        }

        java.util.Date birthDay = entity.getBirthDay();
        if (birthDay != null) {
            // getTime yields milliseconds since the epoch; a Date one day after the epoch is
            // stored as 86400000.
            stmt.bindLong(9, birthDay.getTime());
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(10, address);
        }

        String workOrgName = entity.getWorkOrgName();
        if (workOrgName != null) {
            stmt.bindString(11, workOrgName);
        }

        String contactPerson = entity.getContactPerson();
        if (contactPerson != null) {
            stmt.bindString(12, contactPerson);
        }

        String contactTel = entity.getContactTel();
        if (contactTel != null) {
            stmt.bindString(13, contactTel);
        }

        Byte hukouFlag = entity.getHukouFlag();
        if (hukouFlag != null) {
            stmt.bindLong(14, hukouFlag);
        }

        Byte nation = entity.getNation();
        if (nation != null) {
            stmt.bindLong(15, nation);
        }

        Byte bloodType = entity.getBloodType();
        if (bloodType != null) {
            stmt.bindLong(16, bloodType);
        }

        Byte education = entity.getEducation();
        if (education != null) {
            stmt.bindLong(17, education);
        }

        Byte jobCode = entity.getJobCode();
        if (jobCode != null) {
            stmt.bindLong(18, jobCode);
        }

        Byte marryStatus = entity.getMarryStatus();
        if (marryStatus != null) {
            stmt.bindLong(19, marryStatus);
        }

        // Integer values widen to long for bindLong with no change in value.
        Integer paymentWaystring = entity.getPaymentWaystring();
        if (paymentWaystring != null) {
            stmt.bindLong(20, paymentWaystring);
        }

        String otherPaymentWaystring = entity.getOtherPaymentWaystring();
        if (otherPaymentWaystring != null) {
            stmt.bindString(21, otherPaymentWaystring);
        }

        Integer drugAllergyHistory = entity.getDrugAllergyHistory();
        if (drugAllergyHistory != null) {
            stmt.bindLong(22, drugAllergyHistory);
        }

        String otherDrugAllergyHistory = entity.getOtherDrugAllergyHistory();
        if (otherDrugAllergyHistory != null) {
            stmt.bindString(23, otherDrugAllergyHistory);
        }

        Integer exposureHistory = entity.getExposureHistory();
        if (exposureHistory != null) {
            stmt.bindLong(24, exposureHistory);
        }

        Integer disability = entity.getDisability();
        if (disability != null) {
            stmt.bindLong(25, disability);
        }

        String otherDisability = entity.getOtherDisability();
        if (otherDisability != null) {
            stmt.bindString(26, otherDisability);
        }

        Map<HealthIndex, Byte> healthStatus = entity.getHealthStatus();
        if (healthStatus != null) {
            // Only a null map leaves HEALTH_STATUS NULL; an empty map is still passed to the
            // converter and stored as whatever string it returns.
            stmt.bindString(27, healthStatusConverter.convertToDatabaseValue(healthStatus));
        }

        Map<Long, String> tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(28, tagsConverter.convertToDatabaseValue(tags));
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(29, status);
        }

        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(30, areaCode);
        }

        String namePinyin = entity.getNamePinyin();
        if (namePinyin != null) {
            // Parameter 31 is the last one, matching the 31 columns of the table.
            stmt.bindString(31, namePinyin);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthRecord entity) {
        // Identical binding against greenDAO's DatabaseStatement wrapper; any change to one
        // overload must be repeated in the other or the two write paths will store different
        // values.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        String phisHealthRecordId = entity.getPhisHealthRecordId();
        if (phisHealthRecordId != null) {
            stmt.bindString(3, phisHealthRecordId);
        }

        String profilePhoto = entity.getProfilePhoto();
        if (profilePhoto != null) {
            stmt.bindString(4, profilePhoto);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(5, phoneNumber);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(7, idCard);
        }

        Byte gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(8, gender);
        }

        java.util.Date birthDay = entity.getBirthDay();
        if (birthDay != null) {
            stmt.bindLong(9, birthDay.getTime());
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(10, address);
        }

        String workOrgName = entity.getWorkOrgName();
        if (workOrgName != null) {
            stmt.bindString(11, workOrgName);
        }

        String contactPerson = entity.getContactPerson();
        if (contactPerson != null) {
            stmt.bindString(12, contactPerson);
        }

        String contactTel = entity.getContactTel();
        if (contactTel != null) {
            stmt.bindString(13, contactTel);
        }

        Byte hukouFlag = entity.getHukouFlag();
        if (hukouFlag != null) {
            stmt.bindLong(14, hukouFlag);
        }

        Byte nation = entity.getNation();
        if (nation != null) {
            stmt.bindLong(15, nation);
        }

        Byte bloodType = entity.getBloodType();
        if (bloodType != null) {
            stmt.bindLong(16, bloodType);
        }

        Byte education = entity.getEducation();
        if (education != null) {
            stmt.bindLong(17, education);
        }

        Byte jobCode = entity.getJobCode();
        if (jobCode != null) {
            stmt.bindLong(18, jobCode);
        }

        Byte marryStatus = entity.getMarryStatus();
        if (marryStatus != null) {
            stmt.bindLong(19, marryStatus);
        }

        Integer paymentWaystring = entity.getPaymentWaystring();
        if (paymentWaystring != null) {
            stmt.bindLong(20, paymentWaystring);
        }

        String otherPaymentWaystring = entity.getOtherPaymentWaystring();
        if (otherPaymentWaystring != null) {
            stmt.bindString(21, otherPaymentWaystring);
        }

        Integer drugAllergyHistory = entity.getDrugAllergyHistory();
        if (drugAllergyHistory != null) {
            stmt.bindLong(22, drugAllergyHistory);
        }

        String otherDrugAllergyHistory = entity.getOtherDrugAllergyHistory();
        if (otherDrugAllergyHistory != null) {
            stmt.bindString(23, otherDrugAllergyHistory);
        }

        Integer exposureHistory = entity.getExposureHistory();
        if (exposureHistory != null) {
            stmt.bindLong(24, exposureHistory);
        }

        Integer disability = entity.getDisability();
        if (disability != null) {
            stmt.bindLong(25, disability);
        }

        String otherDisability = entity.getOtherDisability();
        if (otherDisability != null) {
            stmt.bindString(26, otherDisability);
        }

        Map<HealthIndex, Byte> healthStatus = entity.getHealthStatus();
        if (healthStatus != null) {
            stmt.bindString(27, healthStatusConverter.convertToDatabaseValue(healthStatus));
        }

        Map<Long, String> tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(28, tagsConverter.convertToDatabaseValue(tags));
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(29, status);
        }

        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(30, areaCode);
        }

        String namePinyin = entity.getNamePinyin();
        if (namePinyin != null) {
            stmt.bindString(31, namePinyin);
        }
    }

    @Override
    protected final String updateKeyAfterInsert(HealthRecord entity, long rowId) {
        // The key is the entity's own ID string, so the rowId SQLite returns after the insert is
        // not used and nothing on the entity changes.
        return entity.getId();
    }

    @Override
    public String getKey(HealthRecord entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update and refresh operations on these entities, the latter going
        // through the second readEntity overload.
        return true;
    }

    @Override
    public boolean hasKey(HealthRecord entity) {
        // Unlike getKey this dereferences entity directly, so callers must pass a non-null entity;
        // the record counts as keyed as soon as its ID is non-null.
        return entity.getId() != null;
    }

    @Override
    public HealthRecord readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column, so the mapping also works when
        // the columns start later in the row, as in a joined result. Each column is null-checked
        // first, so SQL NULL becomes a Java null rather than 0 or a default object.
        HealthRecord entity = new HealthRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phisHealthRecordId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // profilePhoto
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phoneNumber
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // idCard
                cursor.isNull(offset + 7) ? null : (byte) cursor.getShort(offset + 7), // gender
                cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // birthDay
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // address
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // workOrgName
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // contactPerson
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // contactTel
                cursor.isNull(offset + 13) ? null : (byte) cursor.getShort(offset + 13), // hukouFlag
                cursor.isNull(offset + 14) ? null : (byte) cursor.getShort(offset + 14), // nation
                cursor.isNull(offset + 15) ? null : (byte) cursor.getShort(offset + 15), // bloodType
                cursor.isNull(offset + 16) ? null : (byte) cursor.getShort(offset + 16), // education
                cursor.isNull(offset + 17) ? null : (byte) cursor.getShort(offset + 17), // jobCode
                cursor.isNull(offset + 18) ? null : (byte) cursor.getShort(offset + 18), // marryStatus
                cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // paymentWaystring
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // otherPaymentWaystring
                cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // drugAllergyHistory
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // otherDrugAllergyHistory
                cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // exposureHistory
                cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // disability
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // otherDisability
                cursor.isNull(offset + 26) ? null : healthStatusConverter.convertToEntityProperty(cursor.getString(offset + 26)), // healthStatus
                cursor.isNull(offset + 27) ? null : tagsConverter.convertToEntityProperty(cursor.getString(offset + 27)), // tags
                cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // status
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // areaCode
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30) // namePinyin
        );
        // The constructor's argument order must match the column order exactly; a swap between two
        // String columns would compile and silently mix fields.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HealthRecord entity, int offset) {
        // Refreshes an existing entity in place with the same offsets and conversions as the
        // constructor-based overload; the two must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPhisHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProfilePhoto(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhoneNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIdCard(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Values written from a Byte fit, but any stored number outside -128..127 wraps in the
        // cast: 200 reads back as -56.
        entity.setGender(cursor.isNull(offset + 7) ? null : (byte) cursor.getShort(offset + 7));
        // Turns the INTEGER milliseconds back into a Date, reversing bindValues' getTime.
        entity.setBirthDay(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setAddress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWorkOrgName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setContactPerson(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setContactTel(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHukouFlag(cursor.isNull(offset + 13) ? null : (byte) cursor.getShort(offset + 13));
        entity.setNation(cursor.isNull(offset + 14) ? null : (byte) cursor.getShort(offset + 14));
        entity.setBloodType(cursor.isNull(offset + 15) ? null : (byte) cursor.getShort(offset + 15));
        entity.setEducation(cursor.isNull(offset + 16) ? null : (byte) cursor.getShort(offset + 16));
        entity.setJobCode(cursor.isNull(offset + 17) ? null : (byte) cursor.getShort(offset + 17));
        entity.setMarryStatus(cursor.isNull(offset + 18) ? null : (byte) cursor.getShort(offset + 18));
        entity.setPaymentWaystring(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setOtherPaymentWaystring(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDrugAllergyHistory(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setOtherDrugAllergyHistory(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setExposureHistory(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setDisability(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setOtherDisability(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // A NULL column gives a null map without calling the converter, so null and empty maps
        // stay distinguishable after a round trip.
        entity.setHealthStatus(cursor.isNull(offset + 26) ? null : healthStatusConverter.convertToEntityProperty(cursor.getString(offset + 26)));
        entity.setTags(cursor.isNull(offset + 27) ? null : tagsConverter.convertToEntityProperty(cursor.getString(offset + 27)));
        entity.setStatus(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setAreaCode(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setNamePinyin(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the ID column at offset, so a row whose ID is NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * 向数据库表中添加状态、区域编码字段
     */
    public static void addStatusAndAreaCodeColumns(Database db) {
        // ALTER TABLE ADD appends, so on a table that lacks them STATUS and AREA_CODE land at
        // positions 28 and 29, where readEntity expects them; this must therefore run before
        // addNamePinyinColumn. Existing rows get NULL in the new columns, which readEntity turns
        // into null fields. If STATUS already exists, SQLite rejects the first statement with a
        // duplicate-column error and the second is not reached.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD STATUS INTEGER");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD AREA_CODE TEXT");
    }

    /**
     * 向数据库表中添加姓名拼音字段
     */
    public static void addNamePinyinColumn(Database db) {
        // Appends NAME_PINYIN at position 30, after STATUS and AREA_CODE; existing rows get NULL
        // there, which reads back as a null namePinyin. Like the other migration it fails if the
        // column already exists.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD NAME_PINYIN TEXT");
        // The log line under tag DBUP is written only after the ALTER TABLE statement returns
        // without throwing.
        Timber.tag("DBUP").d("upgradeFrom28:健康档案升级");
    }

}
