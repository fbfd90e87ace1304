package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLE_NAME = "USER";

    /** Properties of entity User. */
    public final static Property userIdProperty = new Property("USER", 0, Long.class, "userId", true, "USER_ID");
    public final static Property nicknameProperty = new Property("USER", 1, String.class, "nickname", false, "NICKNAME");
    public final static Property iconUrlProperty = new Property("USER", 2, String.class, "iconUrl", false, "ICON_URL");
    public final static Property nameProperty = new Property("USER", 3, String.class, "name", false, "NAME");
    public final static Property genderProperty = new Property("USER", 4, Byte.class, "gender", false, "GENDER");
    public final static Property roleProperty = new Property("USER", 5, Byte.class, "role", false, "ROLE");
    public final static Property phoneNumberProperty = new Property("USER", 6, String.class, "phoneNumber", false, "PHONE_NUMBER");
    public final static Property birthDayProperty = new Property("USER", 7, Date.class, "birthDay", false, "BIRTH_DAY");
    public final static Property emailProperty = new Property("USER", 8, String.class, "email", false, "EMAIL");
    public final static Property isEmailAuthenticatedProperty = new Property("USER", 9, Boolean.class, "isEmailAuthenticated", false, "IS_EMAIL_AUTHENTICATED");
    public final static Property isAuthenticatedProperty = new Property("USER", 10, Byte.class, "isAuthenticated", false, "IS_AUTHENTICATED");
    public final static Property healthRecordIdProperty = new Property("USER", 11, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property areaCodeProperty = new Property("USER", 12, String.class, "areaCode", false, "AREA_CODE");
    public final static Property authRecordIdProperty = new Property("USER", 13, Long.class, "authRecordId", false, "AUTH_RECORD_ID");
    public final static Property idCardProperty = new Property("USER", 14, String.class, "idCard", false, "ID_CARD");
    public final static Property authPhotoFaceProperty = new Property("USER", 15, String.class, "authPhotoFace", false, "AUTH_PHOTO_FACE");
    public final static Property authPhotoBackProperty = new Property("USER", 16, String.class, "authPhotoBack", false, "AUTH_PHOTO_BACK");
    public final static Property authStatusProperty = new Property("USER", 17, Byte.class, "authStatus", false, "AUTH_STATUS");
    public final static Property authApplyTimeProperty = new Property("USER", 18, Date.class, "authApplyTime", false, "AUTH_APPLY_TIME");
    public final static Property skillsProperty = new Property("USER", 19, String.class, "skills", false, "SKILLS");
    public final static Property honorProperty = new Property("USER", 20, String.class, "honor", false, "HONOR");
    public final static Property organizationProperty = new Property("USER", 21, String.class, "organization", false, "ORGANIZATION");
    public final static Property jobTypeProperty = new Property("USER", 22, Byte.class, "jobType", false, "JOB_TYPE");
    public final static Property jobTitleProperty = new Property("USER", 23, Byte.class, "jobTitle", false, "JOB_TITLE");
    public final static Property majorProperty = new Property("USER", 24, Byte.class, "major", false, "MAJOR");
    public final static Property levelProperty = new Property("USER", 25, Byte.class, "level", false, "LEVEL");
    public final static Property hostedTimeProperty = new Property("USER", 26, Date.class, "hostedTime", false, "HOSTED_TIME");
    public final static Property isWorkedProperty = new Property("USER", 27, Byte.class, "isWorked", false, "IS_WORKED");
    public final static Property isQualifiedProperty = new Property("USER", 28, Byte.class, "isQualified", false, "IS_QUALIFIED");
    public final static Property introductionProperty = new Property("USER", 29, String.class, "introduction", false, "INTRODUCTION");
    public final static Property addressProperty = new Property("USER", 30, String.class, "address", false, "ADDRESS");
    public final static Property workAddressProperty = new Property("USER", 31, String.class, "workAddress", false, "WORK_ADDRESS");
    public final static Property totalWorkPointProperty = new Property("USER", 32, Integer.class, "totalWorkPoint", false, "TOTAL_WORK_POINT");
    public final static Property usableWorkPointProperty = new Property("USER", 33, Integer.class, "usableWorkPoint", false, "USABLE_WORK_POINT");
    public final static Property workPointStatusProperty = new Property("USER", 34, Byte.class, "workPointStatus", false, "WORK_POINT_STATUS");
    public final static Property workPointUpdatedTimeProperty = new Property("USER", 35, Date.class, "workPointUpdatedTime", false, "WORK_POINT_UPDATED_TIME");
    public final static Property phisAccountProperty = new Property("USER", 36, String.class, "phisAccount", false, "PHIS_ACCOUNT");
    public final static Property mainTeamIdProperty = new Property("USER", 37, Long.class, "mainTeamId", false, "MAIN_TEAM_ID");
    public final static Property isBindPhisProperty = new Property("USER", 38, Integer.class, "isBindPhis", false, "IS_BIND_PHIS");
    public final static Property phisIdProperty = new Property("USER", 39, String.class, "phisId", false, "PHIS_ID");
    /** Names the queries use for the columns above. */
    public final static Property Avatar = iconUrlProperty;
    public final static Property ICON = iconUrlProperty;
    public final static Property ID = userIdProperty;
    public final static Property Id = userIdProperty;
    public final static Property NAME = nameProperty;
    public final static Property Name = nameProperty;
    public final static Property NickName = nicknameProperty;
    public final static Property PHONE_NUMBER = phoneNumberProperty;
    public final static Property idProperty = userIdProperty;


    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY ," + // 0: userId
                "\"NICKNAME\" TEXT ," + // 1: nickname
                "\"ICON_URL\" TEXT ," + // 2: iconUrl
                "\"NAME\" TEXT ," + // 3: name
                "\"GENDER\" INTEGER ," + // 4: gender
                "\"ROLE\" INTEGER ," + // 5: role
                "\"PHONE_NUMBER\" TEXT ," + // 6: phoneNumber
                "\"BIRTH_DAY\" INTEGER ," + // 7: birthDay
                "\"EMAIL\" TEXT ," + // 8: email
                "\"IS_EMAIL_AUTHENTICATED\" INTEGER ," + // 9: isEmailAuthenticated
                "\"IS_AUTHENTICATED\" INTEGER ," + // 10: isAuthenticated
                "\"HEALTH_RECORD_ID\" TEXT ," + // 11: healthRecordId
                "\"AREA_CODE\" TEXT ," + // 12: areaCode
                "\"AUTH_RECORD_ID\" INTEGER ," + // 13: authRecordId
                "\"ID_CARD\" TEXT ," + // 14: idCard
                "\"AUTH_PHOTO_FACE\" TEXT ," + // 15: authPhotoFace
                "\"AUTH_PHOTO_BACK\" TEXT ," + // 16: authPhotoBack
                "\"AUTH_STATUS\" INTEGER ," + // 17: authStatus
                "\"AUTH_APPLY_TIME\" INTEGER ," + // 18: authApplyTime
                "\"SKILLS\" TEXT ," + // 19: skills
                "\"HONOR\" TEXT ," + // 20: honor
                "\"ORGANIZATION\" TEXT ," + // 21: organization
                "\"JOB_TYPE\" INTEGER ," + // 22: jobType
                "\"JOB_TITLE\" INTEGER ," + // 23: jobTitle
                "\"MAJOR\" INTEGER ," + // 24: major
                "\"LEVEL\" INTEGER ," + // 25: level
                "\"HOSTED_TIME\" INTEGER ," + // 26: hostedTime
                "\"IS_WORKED\" INTEGER ," + // 27: isWorked
                "\"IS_QUALIFIED\" INTEGER ," + // 28: isQualified
                "\"INTRODUCTION\" TEXT ," + // 29: introduction
                "\"ADDRESS\" TEXT ," + // 30: address
                "\"WORK_ADDRESS\" TEXT ," + // 31: workAddress
                "\"TOTAL_WORK_POINT\" INTEGER ," + // 32: totalWorkPoint
                "\"USABLE_WORK_POINT\" INTEGER ," + // 33: usableWorkPoint
                "\"WORK_POINT_STATUS\" INTEGER ," + // 34: workPointStatus
                "\"WORK_POINT_UPDATED_TIME\" INTEGER ," + // 35: workPointUpdatedTime
                "\"PHIS_ACCOUNT\" TEXT ," + // 36: phisAccount
                "\"MAIN_TEAM_ID\" INTEGER ," + // 37: mainTeamId
                "\"IS_BIND_PHIS\" INTEGER ," + // 38: isBindPhis
                "\"PHIS_ID\" TEXT);"); // 39: phisId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        stmt.clearBindings();
 
        Long userId_ = entity.getUserId();
        if (userId_ != null) {
            stmt.bindLong(1, userId_);
        }
 
        String nickname_ = entity.getNickname();
        if (nickname_ != null) {
            stmt.bindString(2, nickname_);
        }
 
        String iconUrl_ = entity.getIconUrl();
        if (iconUrl_ != null) {
            stmt.bindString(3, iconUrl_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(4, name_);
        }
 
        Byte gender_ = entity.getGender();
        if (gender_ != null) {
            stmt.bindLong(5, gender_);
        }
 
        Byte role_ = entity.getRole();
        if (role_ != null) {
            stmt.bindLong(6, role_);
        }
 
        String phoneNumber_ = entity.getPhoneNumber();
        if (phoneNumber_ != null) {
            stmt.bindString(7, phoneNumber_);
        }
 
        Date birthDay_ = entity.getBirthDay();
        if (birthDay_ != null) {
            stmt.bindLong(8, birthDay_.getTime());
        }
 
        String email_ = entity.getEmail();
        if (email_ != null) {
            stmt.bindString(9, email_);
        }
 
        Boolean isEmailAuthenticated_ = entity.isEmailAuthenticated();
        if (isEmailAuthenticated_ != null) {
            stmt.bindLong(10, isEmailAuthenticated_ ? 1L: 0L);
        }
 
        Byte isAuthenticated_ = entity.getIsAuthenticated();
        if (isAuthenticated_ != null) {
            stmt.bindLong(11, isAuthenticated_);
        }
 
        String healthRecordId_ = entity.getHealthRecordId();
        if (healthRecordId_ != null) {
            stmt.bindString(12, healthRecordId_);
        }
 
        String areaCode_ = entity.getAreaCode();
        if (areaCode_ != null) {
            stmt.bindString(13, areaCode_);
        }
 
        Long authRecordId_ = entity.getAuthRecordId();
        if (authRecordId_ != null) {
            stmt.bindLong(14, authRecordId_);
        }
 
        String idCard_ = entity.getIdCard();
        if (idCard_ != null) {
            stmt.bindString(15, idCard_);
        }
 
        String authPhotoFace_ = entity.getAuthPhotoFace();
        if (authPhotoFace_ != null) {
            stmt.bindString(16, authPhotoFace_);
        }
 
        String authPhotoBack_ = entity.getAuthPhotoBack();
        if (authPhotoBack_ != null) {
            stmt.bindString(17, authPhotoBack_);
        }
 
        Byte authStatus_ = entity.getAuthStatus();
        if (authStatus_ != null) {
            stmt.bindLong(18, authStatus_);
        }
 
        Date authApplyTime_ = entity.getAuthApplyTime();
        if (authApplyTime_ != null) {
            stmt.bindLong(19, authApplyTime_.getTime());
        }
 
        String skills_ = entity.getSkills();
        if (skills_ != null) {
            stmt.bindString(20, skills_);
        }
 
        String honor_ = entity.getHonor();
        if (honor_ != null) {
            stmt.bindString(21, honor_);
        }
 
        String organization_ = entity.getOrganization();
        if (organization_ != null) {
            stmt.bindString(22, organization_);
        }
 
        Byte jobType_ = entity.getJobType();
        if (jobType_ != null) {
            stmt.bindLong(23, jobType_);
        }
 
        Byte jobTitle_ = entity.getJobTitle();
        if (jobTitle_ != null) {
            stmt.bindLong(24, jobTitle_);
        }
 
        Byte major_ = entity.getMajor();
        if (major_ != null) {
            stmt.bindLong(25, major_);
        }
 
        Byte level_ = entity.getLevel();
        if (level_ != null) {
            stmt.bindLong(26, level_);
        }
 
        Date hostedTime_ = entity.getHostedTime();
        if (hostedTime_ != null) {
            stmt.bindLong(27, hostedTime_.getTime());
        }
 
        Byte isWorked_ = entity.getIsWorked();
        if (isWorked_ != null) {
            stmt.bindLong(28, isWorked_);
        }
 
        Byte isQualified_ = entity.getIsQualified();
        if (isQualified_ != null) {
            stmt.bindLong(29, isQualified_);
        }
 
        String introduction_ = entity.getIntroduction();
        if (introduction_ != null) {
            stmt.bindString(30, introduction_);
        }
 
        String address_ = entity.getAddress();
        if (address_ != null) {
            stmt.bindString(31, address_);
        }
 
        String workAddress_ = entity.getWorkAddress();
        if (workAddress_ != null) {
            stmt.bindString(32, workAddress_);
        }
 
        Integer totalWorkPoint_ = entity.getTotalWorkPoint();
        if (totalWorkPoint_ != null) {
            stmt.bindLong(33, totalWorkPoint_);
        }
 
        Integer usableWorkPoint_ = entity.getUsableWorkPoint();
        if (usableWorkPoint_ != null) {
            stmt.bindLong(34, usableWorkPoint_);
        }
 
        Byte workPointStatus_ = entity.getWorkPointStatus();
        if (workPointStatus_ != null) {
            stmt.bindLong(35, workPointStatus_);
        }
 
        Date workPointUpdatedTime_ = entity.getWorkPointUpdatedTime();
        if (workPointUpdatedTime_ != null) {
            stmt.bindLong(36, workPointUpdatedTime_.getTime());
        }
 
        String phisAccount_ = entity.getPhisAccount();
        if (phisAccount_ != null) {
            stmt.bindString(37, phisAccount_);
        }
 
        Long mainTeamId_ = entity.getMainTeamId();
        if (mainTeamId_ != null) {
            stmt.bindLong(38, mainTeamId_);
        }
 
        Integer isBindPhis_ = entity.getIsBindPhis();
        if (isBindPhis_ != null) {
            stmt.bindLong(39, isBindPhis_);
        }
 
        String phisId_ = entity.getPhisId();
        if (phisId_ != null) {
            stmt.bindString(40, phisId_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
 
        Long userId_ = entity.getUserId();
        if (userId_ != null) {
            stmt.bindLong(1, userId_);
        }
 
        String nickname_ = entity.getNickname();
        if (nickname_ != null) {
            stmt.bindString(2, nickname_);
        }
 
        String iconUrl_ = entity.getIconUrl();
        if (iconUrl_ != null) {
            stmt.bindString(3, iconUrl_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(4, name_);
        }
 
        Byte gender_ = entity.getGender();
        if (gender_ != null) {
            stmt.bindLong(5, gender_);
        }
 
        Byte role_ = entity.getRole();
        if (role_ != null) {
            stmt.bindLong(6, role_);
        }
 
        String phoneNumber_ = entity.getPhoneNumber();
        if (phoneNumber_ != null) {
            stmt.bindString(7, phoneNumber_);
        }
 
        Date birthDay_ = entity.getBirthDay();
        if (birthDay_ != null) {
            stmt.bindLong(8, birthDay_.getTime());
        }
 
        String email_ = entity.getEmail();
        if (email_ != null) {
            stmt.bindString(9, email_);
        }
 
        Boolean isEmailAuthenticated_ = entity.isEmailAuthenticated();
        if (isEmailAuthenticated_ != null) {
            stmt.bindLong(10, isEmailAuthenticated_ ? 1L: 0L);
        }
 
        Byte isAuthenticated_ = entity.getIsAuthenticated();
        if (isAuthenticated_ != null) {
            stmt.bindLong(11, isAuthenticated_);
        }
 
        String healthRecordId_ = entity.getHealthRecordId();
        if (healthRecordId_ != null) {
            stmt.bindString(12, healthRecordId_);
        }
 
        String areaCode_ = entity.getAreaCode();
        if (areaCode_ != null) {
            stmt.bindString(13, areaCode_);
        }
 
        Long authRecordId_ = entity.getAuthRecordId();
        if (authRecordId_ != null) {
            stmt.bindLong(14, authRecordId_);
        }
 
        String idCard_ = entity.getIdCard();
        if (idCard_ != null) {
            stmt.bindString(15, idCard_);
        }
 
        String authPhotoFace_ = entity.getAuthPhotoFace();
        if (authPhotoFace_ != null) {
            stmt.bindString(16, authPhotoFace_);
        }
 
        String authPhotoBack_ = entity.getAuthPhotoBack();
        if (authPhotoBack_ != null) {
            stmt.bindString(17, authPhotoBack_);
        }
 
        Byte authStatus_ = entity.getAuthStatus();
        if (authStatus_ != null) {
            stmt.bindLong(18, authStatus_);
        }
 
        Date authApplyTime_ = entity.getAuthApplyTime();
        if (authApplyTime_ != null) {
            stmt.bindLong(19, authApplyTime_.getTime());
        }
 
        String skills_ = entity.getSkills();
        if (skills_ != null) {
            stmt.bindString(20, skills_);
        }
 
        String honor_ = entity.getHonor();
        if (honor_ != null) {
            stmt.bindString(21, honor_);
        }
 
        String organization_ = entity.getOrganization();
        if (organization_ != null) {
            stmt.bindString(22, organization_);
        }
 
        Byte jobType_ = entity.getJobType();
        if (jobType_ != null) {
            stmt.bindLong(23, jobType_);
        }
 
        Byte jobTitle_ = entity.getJobTitle();
        if (jobTitle_ != null) {
            stmt.bindLong(24, jobTitle_);
        }
 
        Byte major_ = entity.getMajor();
        if (major_ != null) {
            stmt.bindLong(25, major_);
        }
 
        Byte level_ = entity.getLevel();
        if (level_ != null) {
            stmt.bindLong(26, level_);
        }
 
        Date hostedTime_ = entity.getHostedTime();
        if (hostedTime_ != null) {
            stmt.bindLong(27, hostedTime_.getTime());
        }
 
        Byte isWorked_ = entity.getIsWorked();
        if (isWorked_ != null) {
            stmt.bindLong(28, isWorked_);
        }
 
        Byte isQualified_ = entity.getIsQualified();
        if (isQualified_ != null) {
            stmt.bindLong(29, isQualified_);
        }
 
        String introduction_ = entity.getIntroduction();
        if (introduction_ != null) {
            stmt.bindString(30, introduction_);
        }
 
        String address_ = entity.getAddress();
        if (address_ != null) {
            stmt.bindString(31, address_);
        }
 
        String workAddress_ = entity.getWorkAddress();
        if (workAddress_ != null) {
            stmt.bindString(32, workAddress_);
        }
 
        Integer totalWorkPoint_ = entity.getTotalWorkPoint();
        if (totalWorkPoint_ != null) {
            stmt.bindLong(33, totalWorkPoint_);
        }
 
        Integer usableWorkPoint_ = entity.getUsableWorkPoint();
        if (usableWorkPoint_ != null) {
            stmt.bindLong(34, usableWorkPoint_);
        }
 
        Byte workPointStatus_ = entity.getWorkPointStatus();
        if (workPointStatus_ != null) {
            stmt.bindLong(35, workPointStatus_);
        }
 
        Date workPointUpdatedTime_ = entity.getWorkPointUpdatedTime();
        if (workPointUpdatedTime_ != null) {
            stmt.bindLong(36, workPointUpdatedTime_.getTime());
        }
 
        String phisAccount_ = entity.getPhisAccount();
        if (phisAccount_ != null) {
            stmt.bindString(37, phisAccount_);
        }
 
        Long mainTeamId_ = entity.getMainTeamId();
        if (mainTeamId_ != null) {
            stmt.bindLong(38, mainTeamId_);
        }
 
        Integer isBindPhis_ = entity.getIsBindPhis();
        if (isBindPhis_ != null) {
            stmt.bindLong(39, isBindPhis_);
        }
 
        String phisId_ = entity.getPhisId();
        if (phisId_ != null) {
            stmt.bindString(40, phisId_);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : (byte) cursor.getShort(offset + 4));
        entity.setRole(cursor.isNull(offset + 5) ? null : (byte) cursor.getShort(offset + 5));
        entity.setPhoneNumber(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBirthDay(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmailAuthenticated(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setIsAuthenticated(cursor.isNull(offset + 10) ? null : (byte) cursor.getShort(offset + 10));
        entity.setHealthRecordId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAreaCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAuthRecordId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setIdCard(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAuthPhotoFace(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAuthPhotoBack(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAuthStatus(cursor.isNull(offset + 17) ? null : (byte) cursor.getShort(offset + 17));
        entity.setAuthApplyTime(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setSkills(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setHonor(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setOrganization(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setJobType(cursor.isNull(offset + 22) ? null : (byte) cursor.getShort(offset + 22));
        entity.setJobTitle(cursor.isNull(offset + 23) ? null : (byte) cursor.getShort(offset + 23));
        entity.setMajor(cursor.isNull(offset + 24) ? null : (byte) cursor.getShort(offset + 24));
        entity.setLevel(cursor.isNull(offset + 25) ? null : (byte) cursor.getShort(offset + 25));
        entity.setHostedTime(cursor.isNull(offset + 26) ? null : new java.util.Date(cursor.getLong(offset + 26)));
        entity.setIsWorked(cursor.isNull(offset + 27) ? null : (byte) cursor.getShort(offset + 27));
        entity.setIsQualified(cursor.isNull(offset + 28) ? null : (byte) cursor.getShort(offset + 28));
        entity.setIntroduction(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setAddress(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setWorkAddress(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setTotalWorkPoint(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setUsableWorkPoint(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setWorkPointStatus(cursor.isNull(offset + 34) ? null : (byte) cursor.getShort(offset + 34));
        entity.setWorkPointUpdatedTime(cursor.isNull(offset + 35) ? null : new java.util.Date(cursor.getLong(offset + 35)));
        entity.setPhisAccount(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setMainTeamId(cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37));
        entity.setIsBindPhis(cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38));
        entity.setPhisId(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
     }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
