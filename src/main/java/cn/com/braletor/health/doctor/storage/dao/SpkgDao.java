/*
 * Maps Spkg entities to rows of the SPKG table in SQLite and back, on top of the greenDAO
 * AbstractDao base class. Each of the 30 fields has a Property whose ordinal fixes its place:
 * bindValues writes field n at statement index n + 1, and both readEntity methods read it at
 * cursor offset + n. The Property list, the CREATE TABLE column order, the bind indexes and the
 * read offsets must therefore change together. Null fields are left unbound and read back as null,
 * booleans become 0 or 1, dates become epoch milliseconds, and the tags map and work list pass
 * through two converter objects held by the DAO. The id is the row key: an entity without one gets
 * the row id SQLite assigns, which updateKeyAfterInsert writes back.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.bean.Tag;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "SPKG".
 */
public class SpkgDao extends AbstractDao<Spkg, Long> {
    /**
     * Properties of entity Spkg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static final Property idProperty = new Property( "SPKG", 0, Long.class, "id", true, "_id");
    /**
     * Arguments are table, ordinal, Java type, field name, key flag and column name; only
     * idProperty passes true for the key flag, and the ordinal here must equal this column's
     * position in createTable and the cursor offset used in readEntity.
     */
    public static final Property belongProperty = new Property("SPKG", 1, Byte.class, "belong", false, "BELONG");
    public static final Property typeProperty = new Property("SPKG", 2, Byte.class, "type", false, "TYPE");
    public static final Property statusProperty = new Property("SPKG", 3, Byte.class, "status", false, "STATUS");
    public static final Property titleProperty = new Property("SPKG", 4, String.class, "title", false, "TITLE");
    public static final Property iconProperty = new Property("SPKG", 5, String.class, "icon", false, "ICON");
    public static final Property descriptionProperty = new Property("SPKG", 6, String.class, "description", false, "DESCRIPTION");
    /**
     * Declared as String because the column holds the text tagsConverter produces, while the
     * entity itself holds a Map<Long,String>.
     */
    public static final Property tagsProperty = new Property("SPKG", 7, String.class, "tags", false, "TAGS");
    public static final Property tipsProperty = new Property("SPKG", 8, String.class, "tips", false, "TIPS");
    public static final Property ownerIdProperty = new Property("SPKG", 9, Long.class, "ownerId", false, "OWNER_ID");
    public static final Property cycleProperty = new Property("SPKG", 10, Short.class, "cycle", false, "CYCLE");
    public static final Property priceOriginalProperty = new Property("SPKG", 11, Float.class, "priceOriginal", false, "PRICE_ORIGINAL");
    public static final Property pricePresentProperty = new Property("SPKG", 12, Float.class, "pricePresent", false, "PRICE_PRESENT");
    public static final Property priceSubsidyTypeProperty = new Property("SPKG", 13, Byte.class, "priceSubsidyType", false, "PRICE_SUBSIDY_TYPE");
    public static final Property priceSubsidyPercentProperty = new Property("SPKG", 14, Byte.class, "priceSubsidyPercent", false, "PRICE_SUBSIDY_PERCENT");
    public static final Property limitMinAgeProperty = new Property("SPKG", 15, Byte.class, "limitMinAge", false, "LIMIT_MIN_AGE");
    public static final Property limitMaxAgeProperty = new Property("SPKG", 16, Byte.class, "limitMaxAge", false, "LIMIT_MAX_AGE");
    public static final Property limitGenderProperty = new Property("SPKG", 17, Byte.class, "limitGender", false, "LIMIT_GENDER");
    public static final Property limitServiceRadiusProperty = new Property("SPKG", 18, Float.class, "limitServiceRadius", false, "LIMIT_SERVICE_RADIUS");
    public static final Property hotCountProperty = new Property("SPKG", 19, Integer.class, "hotCount", false, "HOT_COUNT");
    public static final Property gradeProperty = new Property("SPKG", 20, Integer.class, "grade", false, "GRADE");
    /**
     * Boolean columns are stored as INTEGER 1 or 0 by bindValues and read back as true for any
     * non-zero value.
     */
    public static final Property automaticContractProperty = new Property("SPKG", 21, Boolean.class, "automaticContract", false, "AUTOMATIC_CONTRACT");
    public static final Property deletedProperty = new Property("SPKG", 22, Boolean.class, "deleted", false, "DELETED");
    /**
     * Dates are stored as INTEGER milliseconds since the epoch, from Date.getTime().
     */
    public static final Property createdProperty = new Property("SPKG", 23, Date.class, "created", false, "CREATED");
    public static final Property updatedProperty = new Property("SPKG", 24, Date.class, "updated", false, "UPDATED");
    public static final Property spkgTemplateIdProperty = new Property("SPKG", 25, Long.class, "spkgTemplateId", false, "SPKG_TEMPLATE_ID");
    public static final Property agreementProperty = new Property("SPKG", 26, String.class, "agreement", false, "AGREEMENT");
    public static final Property modifiableDescriptionProperty = new Property("SPKG", 27, String.class, "modifiableDescription", false, "MODIFIABLE_DESCRIPTION");
    /**
     * Declared as String because the column holds the text spkgWorkListConverter produces, while
     * the entity holds a List<SpkgWork>.
     */
    public static final Property spkgWorkListProperty = new Property("SPKG", 28, String.class, "spkgWorkList", false, "SPKG_WORK_LIST");
    public static final Property areaCodesProperty = new Property("SPKG", 29, String.class, "areaCodes", false, "AREA_CODES");
    /** Names the queries use for the columns above. */
    public final static Property Deleted = deletedProperty;
    /**
     * Id and UserId are the same Property objects as idProperty and ownerIdProperty, so a query
     * built with either name targets the same column.
     */
    public final static Property Id = idProperty;
    public final static Property UserId = ownerIdProperty;
    // A valid package is on the shelf (status 1) and not deleted.
    public final static Property Enabled = statusProperty;
    /**
     * Expired and Deleted both point at deletedProperty, and Enabled and Status both at
     * statusProperty; a condition on either name of a pair tests the same column.
     */
    public final static Property Expired = deletedProperty;
    public final static Property Status = statusProperty;
    /**
     * One converter instance per DAO, used by both bindValues overloads and both readEntity
     * methods, so the text written to TAGS is read back by the same conversion.
     */
    private final Tag.TagsConverter tagsConverter = new Tag.TagsConverter();
    /**
     * Converts the work list to the SPKG_WORK_LIST text and back; the bind and read paths must
     * keep using this same converter or stored rows will not parse.
     */
    private final SpkgWork.SpkgWorkListConverter2 spkgWorkListConverter = new SpkgWork.SpkgWorkListConverter2();

    public SpkgDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session on to the base class alongside the table configuration.
     */
    public SpkgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has SPKG does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order below follows the Property ordinals; the _id INTEGER PRIMARY KEY column
        // aliases the SQLite rowid, so inserting a row with no id makes SQLite assign the next row
        // number.
        db.execSQL("CREATE TABLE " + constraint + "\"SPKG\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"BELONG\" INTEGER," + // 1: belong
                "\"TYPE\" INTEGER," + // 2: type
                "\"STATUS\" INTEGER," + // 3: status
                "\"TITLE\" TEXT," + // 4: title
                "\"ICON\" TEXT," + // 5: icon
                "\"DESCRIPTION\" TEXT," + // 6: description
                "\"TAGS\" TEXT," + // 7: tags
                "\"TIPS\" TEXT," + // 8: tips
                "\"OWNER_ID\" INTEGER," + // 9: ownerId
                "\"CYCLE\" INTEGER," + // 10: cycle
                "\"PRICE_ORIGINAL\" REAL," + // 11: priceOriginal
                "\"PRICE_PRESENT\" REAL," + // 12: pricePresent
                "\"PRICE_SUBSIDY_TYPE\" INTEGER," + // 13: priceSubsidyType
                "\"PRICE_SUBSIDY_PERCENT\" INTEGER," + // 14: priceSubsidyPercent
                "\"LIMIT_MIN_AGE\" INTEGER," + // 15: limitMinAge
                "\"LIMIT_MAX_AGE\" INTEGER," + // 16: limitMaxAge
                "\"LIMIT_GENDER\" INTEGER," + // 17: limitGender
                "\"LIMIT_SERVICE_RADIUS\" REAL," + // 18: limitServiceRadius
                "\"HOT_COUNT\" INTEGER," + // 19: hotCount
                "\"GRADE\" INTEGER," + // 20: grade
                "\"AUTOMATIC_CONTRACT\" INTEGER," + // 21: automaticContract
                "\"DELETED\" INTEGER," + // 22: deleted
                "\"CREATED\" INTEGER," + // 23: created
                "\"UPDATED\" INTEGER," + // 24: updated
                "\"SPKG_TEMPLATE_ID\" INTEGER," + // 25: spkgTemplateId
                "\"AGREEMENT\" TEXT," + // 26: agreement
                "\"MODIFIABLE_DESCRIPTION\" TEXT," + // 27: modifiableDescription
                "\"SPKG_WORK_LIST\" TEXT," + // 28: spkgWorkList
                "\"AREA_CODES\" TEXT);"); // 29: areaCodes
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail; with true it is
        // skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPKG\"";
        db.execSQL(sql);
    }

    @Override
    public boolean hasKey(Spkg entity) {
        // An entity whose id is null counts as having no key, so the base class cannot locate a
        // row for it by id.
        return entity.getId() != null;
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Spkg entity) {
        // The statement keeps earlier bindings until cleared; without this, a value bound for a
        // previous entity would stay at any index this entity leaves null and be written into its
        // row.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so the insert passes NULL for _id and SQLite picks the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Byte belong = entity.getBelong();
        if (belong != null) {
            // The byte widens to long unchanged, for example -5 is stored as -5, so every stored
            // value of a Byte field lies in -128 to 127.
            stmt.bindLong(2, belong);
        }

        Byte type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }

        Byte status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
 
        Map<Long,String> tags = entity.getTags();
        if (tags != null) {
            // The map is stored as the single string the converter builds; a null map leaves the
            // column NULL rather than calling the converter.
            stmt.bindString(8, tagsConverter.convertToDatabaseValue(tags));
        }

        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(9, tips);
        }

        Long ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindLong(10, ownerId);
        }

        Short cycle = entity.getCycle();
        if (cycle != null) {
            stmt.bindLong(11, cycle);
        }

        Float priceOriginal = entity.getPriceOriginal();
        if (priceOriginal != null) {
            // Float widens to double exactly, so the getFloat call in readEntity yields the same
            // float that was written here.
            stmt.bindDouble(12, priceOriginal);
        }

        Float pricePresent = entity.getPricePresent();
        if (pricePresent != null) {
            stmt.bindDouble(13, pricePresent);
        }

        Byte priceSubsidyType = entity.getPriceSubsidyType();
        if (priceSubsidyType != null) {
            stmt.bindLong(14, priceSubsidyType);
        }

        Byte priceSubsidyPercent = entity.getPriceSubsidyPercent();
        if (priceSubsidyPercent != null) {
            stmt.bindLong(15, priceSubsidyPercent);
        }

        Byte limitMinAge = entity.getLimitMinAge();
        if (limitMinAge != null) {
            stmt.bindLong(16, limitMinAge);
        }

        Byte limitMaxAge = entity.getLimitMaxAge();
        if (limitMaxAge != null) {
            stmt.bindLong(17, limitMaxAge);
        }

        Byte limitGender = entity.getLimitGender();
        if (limitGender != null) {
            stmt.bindLong(18, limitGender);
        }

        Float limitServiceRadius = entity.getLimitServiceRadius();
        if (limitServiceRadius != null) {
            stmt.bindDouble(19, limitServiceRadius);
        }

        Integer hotCount = entity.getHotCount();
        if (hotCount != null) {
            stmt.bindLong(20, hotCount);
        }

        Integer grade = entity.getGrade();
        if (grade != null) {
            stmt.bindLong(21, grade);
        }

        Boolean automaticContract = entity.isAutomaticContract();
        if (automaticContract != null) {
            // Stores true as 1 and false as 0; a null Boolean leaves the column NULL, so three
            // states survive the round trip.
            stmt.bindLong(22, automaticContract ? 1L: 0L);
        }

        Boolean deleted = entity.isDeleted();
        if (deleted != null) {
            stmt.bindLong(23, deleted ? 1L: 0L);
        }

        Date created = entity.getCreated();
        if (created != null) {
            // Stores milliseconds since the epoch, for example new Date(0) is stored as 0 and read
            // back as the same instant.
            stmt.bindLong(24, created.getTime());
        }

        Date updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(25, updated.getTime());
        }

        Long spkgTemplateId = entity.getSpkgTemplateId();
        if (spkgTemplateId != null) {
            stmt.bindLong(26, spkgTemplateId);
        }

        String agreement = entity.getAgreement();
        if (agreement != null) {
            stmt.bindString(27, agreement);
        }

        String modifiableDescription = entity.getModifiableDescription();
        if (modifiableDescription != null) {
            stmt.bindString(28, modifiableDescription);
        }

        List<SpkgWork> spkgWorkList = entity.getSpkgWorkList();
        if (spkgWorkList != null) {
            // The list is stored as one string from the converter; an empty list still goes
            // through the converter, only a null list leaves the column NULL.
            stmt.bindString(29, spkgWorkListConverter.convertToDatabaseValue(spkgWorkList));
        }

        String areaCodes = entity.getAreaCodes();
        if (areaCodes != null) {
            stmt.bindString(30, areaCodes);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload but for the Android SQLiteStatement type; the
     * two must bind identical indexes, so any column change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Spkg entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Byte belong = entity.getBelong();
        if (belong != null) {
            stmt.bindLong(2, belong);
        }

        Byte type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }

        Byte status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
 
        Map<Long,String> tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(8, tagsConverter.convertToDatabaseValue(tags));
        }

        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(9, tips);
        }

        Long ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindLong(10, ownerId);
        }

        Short cycle = entity.getCycle();
        if (cycle != null) {
            stmt.bindLong(11, cycle);
        }

        Float priceOriginal = entity.getPriceOriginal();
        if (priceOriginal != null) {
            stmt.bindDouble(12, priceOriginal);
        }

        Float pricePresent = entity.getPricePresent();
        if (pricePresent != null) {
            stmt.bindDouble(13, pricePresent);
        }

        Byte priceSubsidyType = entity.getPriceSubsidyType();
        if (priceSubsidyType != null) {
            stmt.bindLong(14, priceSubsidyType);
        }

        Byte priceSubsidyPercent = entity.getPriceSubsidyPercent();
        if (priceSubsidyPercent != null) {
            stmt.bindLong(15, priceSubsidyPercent);
        }

        Byte limitMinAge = entity.getLimitMinAge();
        if (limitMinAge != null) {
            stmt.bindLong(16, limitMinAge);
        }

        Byte limitMaxAge = entity.getLimitMaxAge();
        if (limitMaxAge != null) {
            stmt.bindLong(17, limitMaxAge);
        }

        Byte limitGender = entity.getLimitGender();
        if (limitGender != null) {
            stmt.bindLong(18, limitGender);
        }

        Float limitServiceRadius = entity.getLimitServiceRadius();
        if (limitServiceRadius != null) {
            stmt.bindDouble(19, limitServiceRadius);
        }

        Integer hotCount = entity.getHotCount();
        if (hotCount != null) {
            stmt.bindLong(20, hotCount);
        }

        Integer grade = entity.getGrade();
        if (grade != null) {
            stmt.bindLong(21, grade);
        }

        Boolean automaticContract = entity.isAutomaticContract();
        if (automaticContract != null) {
            stmt.bindLong(22, automaticContract ? 1L: 0L);
        }

        Boolean deleted = entity.isDeleted();
        if (deleted != null) {
            stmt.bindLong(23, deleted ? 1L: 0L);
        }

        Date created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(24, created.getTime());
        }

        Date updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(25, updated.getTime());
        }

        Long spkgTemplateId = entity.getSpkgTemplateId();
        if (spkgTemplateId != null) {
            stmt.bindLong(26, spkgTemplateId);
        }

        String agreement = entity.getAgreement();
        if (agreement != null) {
            stmt.bindString(27, agreement);
        }

        String modifiableDescription = entity.getModifiableDescription();
        if (modifiableDescription != null) {
            stmt.bindString(28, modifiableDescription);
        }

        List<SpkgWork> spkgWorkList = entity.getSpkgWorkList();
        if (spkgWorkList != null) {
            stmt.bindString(29, spkgWorkListConverter.convertToDatabaseValue(spkgWorkList));
        }

        String areaCodes = entity.getAreaCodes();
        if (areaCodes != null) {
            stmt.bindString(30, areaCodes);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at ordinal 0, read relative to offset so the same method works
        // when SPKG columns start partway into a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Spkg readEntity(Cursor cursor, int offset) {
        Object defaultStatus = Spkg.STATUS_PREPARE_SHELVE;
        // Arguments follow the Spkg constructor's parameter order, and each is read at offset plus
        // the Property ordinal; a NULL column becomes a null field instead of the cursor's default
        // of zero or an empty value.
        Spkg entity = new Spkg(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : (byte) cursor.getShort(offset + 1), // belong
            cursor.isNull(offset + 2) ? null : (byte) cursor.getShort(offset + 2), // type
            cursor.isNull(offset + 3) ? null : (byte) cursor.getShort(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // icon
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // description
            cursor.isNull(offset + 7) ? null : tagsConverter.convertToEntityProperty(cursor.getString(offset + 7)), // tags
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // tips
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // ownerId
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10), // cycle
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // priceOriginal
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // pricePresent
            cursor.isNull(offset + 13) ? null : (byte) cursor.getShort(offset + 13), // priceSubsidyType
            cursor.isNull(offset + 14) ? null : (byte) cursor.getShort(offset + 14), // priceSubsidyPercent
            cursor.isNull(offset + 15) ? null : (byte) cursor.getShort(offset + 15), // limitMinAge
            cursor.isNull(offset + 16) ? null : (byte) cursor.getShort(offset + 16), // limitMaxAge
            cursor.isNull(offset + 17) ? null : (byte) cursor.getShort(offset + 17), // limitGender
            cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18), // limitServiceRadius
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // hotCount
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // grade
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // automaticContract
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // deleted
            cursor.isNull(offset + 23) ? null : new java.util.Date(cursor.getLong(offset + 23)), // created
            cursor.isNull(offset + 24) ? null : new java.util.Date(cursor.getLong(offset + 24)), // updated
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // spkgTemplateId
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // agreement
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // modifiableDescription
            cursor.isNull(offset + 28) ? null : spkgWorkListConverter.convertToEntityProperty(cursor.getString(offset + 28)), // spkgWorkList
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29) // areaCodes
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Spkg entity, int offset) {
        // Overwrites every field of the given entity with the same mapping as the constructing
        // readEntity, including nulls, so a column that is NULL in the row clears what the entity
        // held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBelong(cursor.isNull(offset + 1) ? null : (byte) cursor.getShort(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : (byte) cursor.getShort(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : (byte) cursor.getShort(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Uses the shared tagsConverter, so this path and the constructing path decode TAGS
        // identically.
        entity.setTags(cursor.isNull(offset + 7) ? null : tagsConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setTips(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOwnerId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setCycle(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10));
        entity.setPriceOriginal(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setPricePresent(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setPriceSubsidyType(cursor.isNull(offset + 13) ? null : (byte) cursor.getShort(offset + 13));
        entity.setPriceSubsidyPercent(cursor.isNull(offset + 14) ? null : (byte) cursor.getShort(offset + 14));
        entity.setLimitMinAge(cursor.isNull(offset + 15) ? null : (byte) cursor.getShort(offset + 15));
        entity.setLimitMaxAge(cursor.isNull(offset + 16) ? null : (byte) cursor.getShort(offset + 16));
        entity.setLimitGender(cursor.isNull(offset + 17) ? null : (byte) cursor.getShort(offset + 17));
        entity.setLimitServiceRadius(cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18));
        entity.setHotCount(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setGrade(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setAutomaticContract(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setDeleted(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setCreated(cursor.isNull(offset + 23) ? null : new java.util.Date(cursor.getLong(offset + 23)));
        entity.setUpdated(cursor.isNull(offset + 24) ? null : new java.util.Date(cursor.getLong(offset + 24)));
        entity.setSpkgTemplateId(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setAgreement(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setModifiableDescription(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // Decodes the work list text with the same converter used on the write path.
        entity.setSpkgWorkList(cursor.isNull(offset + 28) ? null : spkgWorkListConverter.convertToEntityProperty(cursor.getString(offset + 28)));
        entity.setAreaCodes(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Spkg entity, long rowId) {
        // Copies the row id from the insert into the entity and returns it as the key; since _id
        // aliases the rowid, this equals the stored _id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Spkg entity) {
        // A null entity yields a null key instead of throwing, and an entity not yet inserted also
        // yields null through its unset id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that rows of this table may be updated in place
        // through this DAO.
        return true;
    }
    
}
