/*
 * Upgrades an existing greenDAO-managed SQLite schema in place, one version step at a time,
 * keeping stored rows except in tables that a step drops. onUpgrade picks its entry point from
 * oldVersion and relies on switch fall-through, so every step from that version to the last one
 * runs in ascending order within a single call. Each step either runs raw SQL to create, drop,
 * alter or rebuild tables, or calls static helpers on the DAO classes. Later steps assume the
 * tables and columns that earlier steps leave behind. Any oldVersion below 5 or above 30 is handed
 * to the superclass's onUpgrade instead.
 */
package cn.com.braletor.health.doctor.storage.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.braletor.health.doctor.storage.bean.Endurance;
import cn.com.braletor.health.doctor.storage.dao.AdvanceNotifyMsgDao;
import cn.com.braletor.health.doctor.storage.dao.BScanTempletDao;
import cn.com.braletor.health.doctor.storage.dao.BillboardsDao;
import cn.com.braletor.health.doctor.storage.dao.BreathDao;
import cn.com.braletor.health.doctor.storage.dao.DaoMaster;
import cn.com.braletor.health.doctor.storage.dao.DictionaryDao;
import cn.com.braletor.health.doctor.storage.dao.EcgRecordDao;
import cn.com.braletor.health.doctor.storage.dao.GroupHealthEduDao;
import cn.com.braletor.health.doctor.storage.dao.HealthEducationDao;
import cn.com.braletor.health.doctor.storage.dao.HealthEducationPlanDao;
import cn.com.braletor.health.doctor.storage.dao.HealthRecordDao;
import cn.com.braletor.health.doctor.storage.dao.InformedBookDao;
import cn.com.braletor.health.doctor.storage.dao.RegionCodeDao;
import cn.com.braletor.health.doctor.storage.dao.ServiceTemplateDao;
import cn.com.braletor.health.doctor.storage.dao.ServiceTemplateV2Dao;
import cn.com.braletor.health.doctor.storage.dao.UrineDao;
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage;
import cn.com.braletor.health.doctor.storage.service.EnduranceStorage;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * Only onUpgrade is overridden, so everything else about opening the database comes from
 * DaoMaster.DevOpenHelper.
 */
public class DatabaseHelper extends DaoMaster.DevOpenHelper {

    /**
     * Passes the database name straight to the superclass and supplies no cursor factory.
     */
    public DatabaseHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Same as the two-argument constructor, but forwards a custom CursorFactory to the superclass.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * newVersion is only passed through in the default branch; the numbered cases do not read it.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // No case has a break until case 30, so entering at case N runs step N and every step
        // after it. For example, oldVersion 27 runs migrateEnduranceToDictionary, then
        // upgradeToVersion28, 29 and 30, then stops.
        switch (oldVersion) {
            case 5:
                // Entry point for the oldest version handled here; from 5, all 26 steps run in
                // sequence.
                createSpkgApplicationTables(db);
            case 6:
                createMedicineTable(db);
            case 7:
                createChatAndWorkNodeTables(db);
            case 8:
                createDistrictTable(db);
            case 9:
                createEcgExceptionTemplateTable(db);
            case 10:
                addUserPhisIdColumn(db);
            case 11:
                addServiceRecordCooperationColumn(db);
            case 12:
                recreateCooperateResidentTable(db);
            case 13:
                createUricAcidAndBreathTables(db);
            case 14:
                addSyncStatusColumns(db);
            case 15:
                createBingLiAndBscanTemplateTables(db);
            case 16:
                addMeasureDatasColumn(db);
            case 17:
                addApplicationWorkListColumn(db);
            case 18:
                createInformedBookTable(db);
            case 19:
                createServiceTemplateAndAdvanceNotifyTables(db);
            case 20:
                createDeviceTableAndBingLiColumns(db);
            case 21:
                createBillboardsTable(db);
            case 22:
                createUrineAndEcgTables(db);
            case 23:
                createBreathTable(db);
            case 24:
                createEducationTables(db);
            case 25:
                createHealthRecordAndRegionTables(db);
            case 26:
                createServiceTemplateTable(db);
            case 27:
                migrateEnduranceToDictionary(db);
            case 28:
                upgradeToVersion28(db);
            case 29:
                upgradeToVersion29(db);
            case 30:
                upgradeToVersion30(db);
                // The only break in the chain, so the sequence always ends after the version-30
                // step, whatever newVersion is.
                break;
            default:
                // Reached for oldVersion 4 or lower, or 31 or higher, because no numbered case
                // matches those values.
                super.onUpgrade(db, oldVersion, newVersion);
                break;
        }
    }

    /**
     * Each table here is dropped before it is created, so its old rows are discarded and the
     * CREATE always builds a fresh table with exactly these columns.
     */
    private void createSpkgApplicationTables(Database db) {
        db.execSQL("DROP TABLE IF EXISTS \"SPKG_APPLICATION\"");
        db.execSQL("CREATE TABLE IF NOT EXISTS \"SPKG_APPLICATION\" (\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"SERVER_ID\" INTEGER," +
                "\"SPKG_ID\" INTEGER," +
                "\"STAFF_ID\" INTEGER," +
                "\"USER_ID\" INTEGER," +
                "\"HEALTH_RECORD_ID\" TEXT," +
                "\"TYPE\" INTEGER," +
                "\"STATUS\" INTEGER," +
                "\"APPLY_TIME\" INTEGER," +
                "\"HANDLE_TIME\" INTEGER," +
                "\"NICKNAME\" TEXT," +
                "\"NAME\" TEXT," +
                "\"PROFILE_PHOTO\" TEXT," +
                "\"GENDER\" INTEGER," +
                "\"BIRTH_DAY\" INTEGER," +
                "\"ADDRESS\" TEXT," +
                "\"PHONE_NUM\" TEXT," +
                "\"ID_CARD\" TEXT," +
                "\"PHOTO_FACE\" TEXT," +
                "\"PHOTO_BACK\" TEXT," +
                "\"SOUND_RECORDING\" BLOB," +
                "\"CONTACT_NAME\" TEXT," +
                "\"CONTACT_PHONE\" TEXT," +
                "\"AIDANT_USER_ID\" INTEGER);");

        // Uses _id INTEGER PRIMARY KEY, which SQLite treats as the rowid, whereas SPKG_APPLICATION
        // and HEALTH_RECORD are keyed by a TEXT ID.
        db.execSQL("DROP TABLE IF EXISTS \"SPKG_CONTRACT\"");
        db.execSQL("CREATE TABLE IF NOT EXISTS \"SPKG_CONTRACT\" (\"_id\" INTEGER PRIMARY KEY ," +
                "\"RESIDENT_HEALTH_RECORD_ID\" TEXT," +
                "\"SPKG_ID\" INTEGER," +
                "\"STAFF_ID\" INTEGER," +
                "\"SERVICE_START_TIME\" INTEGER," +
                "\"SERVICE_END_TIME\" INTEGER," +
                "\"SIGNED_TIME\" INTEGER," +
                "\"TYPE\" INTEGER," +
                "\"CONTACT_PERSON\" TEXT," +
                "\"CONTACT_TEL\" TEXT," +
                "\"LAST_SERVICE_TIME\" INTEGER," +
                "\"UPDATED\" INTEGER," +
                "\"VOUCHER\" TEXT," +
                "\"SYNC_STATUS\" TEXT);");

        // This version of HEALTH_RECORD has a plain ID_CARD column; createUricAcidAndBreathTables
        // later rebuilds it with the same 28 columns in the same order.
        db.execSQL("DROP TABLE IF EXISTS \"HEALTH_RECORD\"");
        db.execSQL("CREATE TABLE IF NOT EXISTS \"HEALTH_RECORD\" (\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"USER_ID\" INTEGER," +
                "\"PHIS_HEALTH_RECORD_ID\" TEXT," +
                "\"PROFILE_PHOTO\" TEXT," +
                "\"PHONE_NUMBER\" TEXT," +
                "\"NAME\" TEXT," +
                "\"ID_CARD\" TEXT," +
                "\"GENDER\" INTEGER," +
                "\"BIRTH_DAY\" INTEGER," +
                "\"ADDRESS\" TEXT," +
                "\"WORK_ORG_NAME\" TEXT," +
                "\"CONTACT_PERSON\" TEXT," +
                "\"CONTACT_TEL\" TEXT," +
                "\"HUKOU_FLAG\" INTEGER," +
                "\"NATION\" INTEGER," +
                "\"BLOOD_TYPE\" INTEGER," +
                "\"EDUCATION\" INTEGER," +
                "\"JOB_CODE\" INTEGER," +
                "\"MARRY_STATUS\" INTEGER," +
                "\"PAYMENT_WAYSTRING\" INTEGER," +
                "\"OTHER_PAYMENT_WAYSTRING\" TEXT," +
                "\"DRUG_ALLERGY_HISTORY\" INTEGER," +
                "\"OTHER_DRUG_ALLERGY_HISTORY\" TEXT," +
                "\"EXPOSURE_HISTORY\" INTEGER," +
                "\"DISABILITY\" INTEGER," +
                "\"OTHER_DISABILITY\" TEXT," +
                "\"HEALTH_STATUS\" TEXT," +
                "\"TAGS\" TEXT);");
    }

    /**
     * MEDICINE is not dropped first, so an existing MEDICINE table and its rows are kept as they
     * are.
     */
    private void createMedicineTable(Database db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"MEDICINE\" (\"ID\" INTEGER PRIMARY KEY ," +
                "\"CATEGORY1\" TEXT," +
                "\"CATEGORY2\" TEXT," +
                "\"NAME\" TEXT," +
                "\"NAME_EN\" TEXT," +
                "\"NAME_PY\" TEXT," +
                "\"SPECIFICATIONS\" TEXT);");
        // SQLite accepts ADD without the COLUMN keyword. The statement fails if BLOOD_OXYGEN is
        // missing or already has PI, and that error ends the upgrade call.
        db.execSQL("ALTER TABLE BLOOD_OXYGEN ADD PI REAL");
    }

    /**
     * Covers many tables in one step. The tables with a DROP are reset, the ones without a DROP
     * keep existing rows, and the USER, SPKG_APPLICATION, SPKG_CONTRACT and HMRBSCAN columns are
     * added with ALTER.
     */
    private void createChatAndWorkNodeTables(Database db) {
        db.execSQL("DROP TABLE IF EXISTS \"CHAT_MSG\"");
        // AUTOINCREMENT means SQLite does not reuse _id values of deleted rows within this table.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"CHAT_MSG\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ID_ON_SERVER\" INTEGER," +
                "\"TIME\" INTEGER," +
                "\"IS_FROM_ME\" INTEGER," +
                "\"TARGET_ID\" INTEGER," +
                "\"TARGET_TYPE\" INTEGER," +
                "\"CONTENT_TYPE\" INTEGER," +
                "\"TEXT\" TEXT," +
                "\"ATTACHMENT_ID\" TEXT," +
                "\"IS_READED\" INTEGER," +
                "\"SEND_STATUS\" INTEGER);");

        db.execSQL("DROP TABLE IF EXISTS \"SPKG_WORK_NODE\"");
        // PHIS_ID and ERROR_MSG are written on one line, but they are ordinary trailing columns of
        // SPKG_WORK_NODE.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"SPKG_WORK_NODE\" (\"_id\" INTEGER PRIMARY KEY ," +
                "\"HEALTH_RECORD_ID\" TEXT," +
                "\"SPKG_ID\" INTEGER," +
                "\"CONTRACT_ID\" INTEGER," +
                "\"ITEM_ID\" INTEGER," +
                "\"SPKG_WORK_LIST\" TEXT," +
                "\"TIME_NODE\" INTEGER," +
                "\"IS_COMPLETED\" INTEGER," +
                "\"DONE\" TEXT," +
                "\"FINISH_TIME\" INTEGER," +
                "\"TIME_NODE_END\" INTEGER," +
                "\"UPDATED\" INTEGER," +
                "\"SYNC_STATUS\" TEXT," +
                "\"PHIS_ID\" TEXT,\"ERROR_MSG\" TEXT);");

        db.execSQL("DROP TABLE IF EXISTS \"HEALTH_SERVICE_RECORD\"");
        // Rebuilt empty here. Steps 11 and 16 later add IS_COOPERATION and MEASURE_DATAS to this
        // table, so a SQL change here must stay consistent with those ALTERs.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"HEALTH_SERVICE_RECORD\" (\"_id\" INTEGER PRIMARY KEY ," +
                "\"CONTRACT_ID\" INTEGER," +
                "\"SERVICE_STAFF_ID\" INTEGER," +
                "\"SERVICE_NODE_ID\" INTEGER," +
                "\"REMOTE_SERVICE_ID\" INTEGER," +
                "\"MODE\" INTEGER," +
                "\"TODO\" TEXT," +
                "\"DONE\" TEXT," +
                "\"SERVICE_START_TIME\" INTEGER," +
                "\"SERVICE_END_TIME\" INTEGER," +
                "\"LOCATION_LONGITUDE\" REAL," +
                "\"LOCATION_LATITUDE\" REAL," +
                "\"PICTURES\" TEXT," +
                "\"VOICE\" BLOB," +
                "\"VIDEO\" BLOB," +
                "\"REMARKS\" TEXT," +
                "\"CONFIRM_STATUS\" INTEGER," +
                "\"CONFIRM_TIME\" INTEGER," +
                "\"IS_COMMENTED\" INTEGER," +
                "\"IS_COMPLAINED\" INTEGER," +
                "\"ROOT_SPKG_ITEM_ID\" INTEGER," +
                "\"HEALTH_RECORD_ID\" TEXT," +
                "\"NAME\" TEXT," +
                "\"ID_CARD\" TEXT," +
                "\"SPKG_ID\" INTEGER);");

        db.execSQL("DROP TABLE IF EXISTS \"HEALTH_SERVICE_DATA\"");
        db.execSQL("CREATE TABLE IF NOT EXISTS \"HEALTH_SERVICE_DATA\" (\"_id\" INTEGER PRIMARY KEY ," +
                "\"SERVICE_NODE_ID\" INTEGER," +
                "\"SERVICE_RECORD_ID\" INTEGER," +
                "\"SPKG_FILE_ITEM_ID\" INTEGER," +
                "\"OPERATOR_STAFF_ID\" INTEGER," +
                "\"SPKG_ELEMENT_ITEM_ID\" INTEGER," +
                "\"VALUE\" TEXT," +
                "\"HEALTH_INDEX_CODE\" INTEGER);");

        // 健康宣教。

        db.execSQL("CREATE TABLE IF NOT EXISTS \"HEALTH_EDUCATION\" (\"_id\" INTEGER PRIMARY KEY ," +
                "\"ACTIVITYTIME\" INTEGER," +
                "\"BUSINESSTYPE\" INTEGER," +
                "\"DOCTOR_NAME\" TEXT," +
                "\"DOCTORID\" TEXT," +
                "\"EDU_ID\" TEXT," +
                "\"EDUCONTENT\" TEXT," +
                "\"PERSONID\" TEXT," +
                "\"RHR_ID\" TEXT," +
                "\"STAFF_ID\" TEXT," +
                "\"SYNC_MSG\" TEXT," +
                "\"SYNC_STATUS\" TEXT," +
                "\"UBIRTH_DAY\" INTEGER," +
                "\"UID_CARD\" TEXT," +
                "\"UNAME\" TEXT," +
                "\"UPDATED\" INTEGER," +
                "\"UPHOTO\" TEXT," +
                "\"TO_DELETE_ON_SERVER\" INTEGER);");

        // 健康宣教模板。

        db.execSQL("CREATE TABLE IF NOT EXISTS \"HEALTH_EDU_TEMPLATE\" (\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"CONTENT\" TEXT," +
                "\"CONTENT_STR\" TEXT," +
                "\"DOC_ID\" TEXT," +
                "\"DOC_NAME\" TEXT," +
                "\"GENDER\" TEXT," +
                "\"KNOWLEDGE_TYPE_ID\" TEXT," +
                "\"KNOWLEDGE_TYPE_NAME\" TEXT," +
                "\"LIFE_CYCLE_ID\" TEXT," +
                "\"LIFE_CYCLE_NAME\" TEXT," +
                "\"REMARK\" TEXT," +
                "\"TITLE\" TEXT," +
                "\"SEX\" INTEGER);");

        //phis医生。

        db.execSQL("CREATE TABLE IF NOT EXISTS \"PHIS_DOCTOR\" (\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"NAME\" TEXT," +
                "\"ORGID\" TEXT," +
                "\"ORGNAME\" TEXT," +
                "\"R___N\" INTEGER);");

        // 体测数据

        db.execSQL("CREATE TABLE IF NOT EXISTS \"BODY_FAT\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ID_ON_SERVER\" INTEGER," +
                "\"HEALTH_RECORD_ID\" TEXT," +
                "\"TEST_DEV_ID\" TEXT," +
                "\"TEST_TIME\" INTEGER," +
                "\"STATUS\" INTEGER," +
                "\"HEIGHT\" REAL," +
                "\"WEIGHT\" REAL," +
                "\"BMI\" REAL," +
                "\"BODY_FAT_RATE\" REAL," +
                "\"VISCERAL_FAT_GRADE\" REAL," +
                "\"MUSCLE_MASS\" REAL," +
                "\"BASAL_METABOLIC_RATE\" REAL," +
                "\"BODY_MOISTURE\" REAL," +
                "\"BODY_AGE\" REAL," +
                "\"FAT_FREE_BODY_WEIGHT\" REAL," +
                "\"SUBCUTANEOUS_FAT_RATE\" REAL," +
                "\"SKELETAL_MUSCLE_RATE\" REAL," +
                "\"PROTEIN\" REAL," +
                "\"BONE_MASS\" REAL," +
                "\"WAIST_HIP_RATIO\" REAL);");

        // 团队相关。
        db.execSQL("DROP TABLE IF EXISTS \"COOPERATE_RESIDENT\"");
        // Created here without JOIN_TIME. recreateCooperateResidentTable (step 12) drops and
        // recreates it with JOIN_TIME, so any upgrade starting at 7 or below builds this table
        // twice.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"COOPERATE_RESIDENT\" (\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"GROUP_ID\" INTEGER," +
                "\"HEALTH_RECORD_ID\" TEXT);");
        // Removes the DATA_UPDATE_INFO entry for this API key alongside the table reset.
        // DATA_UPDATE_INFO must already exist, or this statement throws.
        db.execSQL("DELETE FROM DATA_UPDATE_INFO WHERE API_KEY = 'user/cache/cpt/attendees'");

        db.execSQL("DROP TABLE IF EXISTS \"COOPERATE_GROUP_MEMBER\"");
        db.execSQL("CREATE TABLE IF NOT EXISTS \"COOPERATE_GROUP_MEMBER\" (\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"GROUP_ID\" INTEGER," +
                "\"STAFF_ID\" INTEGER," +
                "\"TYPE\" INTEGER," +
                "\"JOIN_TIME\" INTEGER);");
        // Same pairing as above: the members table is reset and its DATA_UPDATE_INFO entry is
        // removed.
        db.execSQL("DELETE FROM DATA_UPDATE_INFO WHERE API_KEY = 'user/cache/cpt/members'");

        // 我
        db.execSQL("ALTER TABLE USER ADD PHIS_ACCOUNT TEXT");
        // These three ALTERs need USER to exist without these columns; repeating one on a database
        // that already has the column raises an error.
        db.execSQL("ALTER TABLE USER ADD MAIN_TEAM_ID INTEGER");
        db.execSQL("ALTER TABLE USER ADD IS_BIND_PHIS INTEGER");

        // 蓝牙测量设备
        db.execSQL("DROP TABLE IF EXISTS \"SNAIL_BTMEASURE_DEVICE\"");
        // Keyed by M_MAC_ADDRESS, so two rows with the same MAC address cannot coexist.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"SNAIL_BTMEASURE_DEVICE\" (\"M_MAC_ADDRESS\" " +
                "TEXT PRIMARY KEY NOT NULL ," +
                "\"M_DEVICE_NAME\" TEXT," +
                "\"M_DEVICE_ALIAS\" TEXT," +
                "\"M_RSSI\" INTEGER," +
                "\"M_AUTO_CONNECT\" INTEGER," +
                "\"CODE\" TEXT," +
                "\"BRAND\" TEXT," +
                "\"OEM\" TEXT," +
                "\"MODEL\" TEXT," +
                "\"HEALTH_INDEX_CODE\" INTEGER," +
                "\"DEVICE_FACTORY\" INTEGER," +
                "\"DEVICE_TYPE\" INTEGER," +
                "\"SERIES_NO\" TEXT," +
                "\"USED_TIME\" INTEGER," +
                "\"ICON_RES_ID\" INTEGER);");

        // 团队
        db.execSQL("DROP TABLE IF EXISTS \"SPKG_TEAM\"");
        // All three columns are NOT NULL, so an insert without SPKG_ID or TEAM_ID is rejected.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"SPKG_TEAM\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"SPKG_ID\" INTEGER NOT NULL ," +
                "\"TEAM_ID\" INTEGER NOT NULL );");
        // Indexes on both foreign-key-like columns speed up lookups by service package or by team;
        // DROP TABLE removes old indexes along with the table, so IF NOT EXISTS here always
        // creates them.
        db.execSQL("CREATE INDEX IF NOT EXISTS IDX_SPKG_TEAM_SPKG_ID ON \"SPKG_TEAM\" (\"SPKG_ID\");");
        db.execSQL("CREATE INDEX IF NOT EXISTS IDX_SPKG_TEAM_TEAM_ID ON \"SPKG_TEAM\" (\"TEAM_ID\");");

        db.execSQL("DROP TABLE IF EXISTS \"TEAM_MEMBER\"");
        // USER_ID and TEAM_ID are NOT NULL and each gets its own index below.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"TEAM_MEMBER\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"TEAM_ID\" INTEGER NOT NULL ," +
                "\"USER_ID\" INTEGER NOT NULL ," +
                "\"JOB\" INTEGER," +
                "\"JOIN_TIME\" INTEGER);");
        db.execSQL("CREATE INDEX IF NOT EXISTS IDX_TEAM_MEMBER_TEAM_ID ON \"TEAM_MEMBER\" (\"TEAM_ID\");");
        db.execSQL("CREATE INDEX IF NOT EXISTS IDX_TEAM_MEMBER_USER_ID ON \"TEAM_MEMBER\" (\"USER_ID\");");

        db.execSQL("DROP TABLE IF EXISTS \"TEAM\"");
        // TEAM uses _id as rowid, while SPKG_TEAM and TEAM_MEMBER refer to it through TEAM_ID
        // integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"TEAM\" (\"_id\" INTEGER PRIMARY KEY ," +
                "\"NAME\" TEXT," +
                "\"LEADER_USER_ID\" INTEGER," +
                "\"TYPE\" INTEGER," +
                "\"ADDRESS\" TEXT," +
                "\"DESCRIBE\" TEXT," +
                "\"ICON_URL\" TEXT," +
                "\"STATUS\" INTEGER," +
                "\"CREATED_USER_ID\" INTEGER," +
                "\"LOCATION_CODE\" TEXT," +
                "\"LOCATION_LONGITUDE\" REAL," +
                "\"LOCATION_LATITUDE\" REAL," +
                "\"CREATED_TIME\" INTEGER," +
                "\"UPDATED\" INTEGER," +
                "\"DELETED\" INTEGER," +
                "\"RELATED_OTHER\" TEXT);");

        // These ALTERs run after step 5 may have just recreated SPKG_APPLICATION and
        // SPKG_CONTRACT. When entering at 6 or 7, they rely on the tables already on disk.
        db.execSQL("ALTER TABLE SPKG_APPLICATION ADD TEAM_ID INTEGER");
        db.execSQL("ALTER TABLE SPKG_CONTRACT ADD TEAM_ID INTEGER");

        // B超模板

        db.execSQL("DROP TABLE IF EXISTS \"BSCAN_TEMPLET\"");
        // Reset here; upgradeToVersion30 later calls BScanTempletDao.createTable with true, the
        // only DAO call in this class given true instead of false.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"BSCAN_TEMPLET\" (\"ID\" INTEGER PRIMARY KEY ," +
                "\"BELONG\" INTEGER," +
                "\"TYPE\" INTEGER," +
                "\"NAME\" TEXT," +
                "\"DESCRIBE\" TEXT," +
                "\"DIAGNOSIS\" TEXT," +
                "\"FOLDER_ID\" INTEGER," +
                "\"ROOT_ID\" INTEGER," +
                "\"UPDATED\" TEXT," +
                "\"DIR\" INTEGER," +
                "\"FILE\" INTEGER);");

        // B超

        db.execSQL("DROP TABLE IF EXISTS \"HMRBSCAN\"");
        // Reset here; createEcgExceptionTemplateTable (step 9) then adds CHECK_RESULT to it.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"HMRBSCAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ID_ON_SERVER\" INTEGER," +
                "\"HEALTH_RECORD_ID\" TEXT," +
                "\"TEST_DEV_ID\" TEXT," +
                "\"TEST_TIME\" INTEGER," +
                "\"STATUS\" INTEGER," +
                "\"IMGS\" TEXT," +
                "\"VIDEOS\" TEXT," +
                "\"DCMS\" TEXT," +
                "\"REPORTS\" TEXT," +
                "\"POSITION\" TEXT," +
                "\"ULT_NUMBER\" TEXT," +
                "\"DEPARTMENT\" TEXT," +
                "\"APPLY_DOCTOR\" TEXT," +
                "\"CASE_NUMBER\" TEXT," +
                "\"HOSPITAL_NUMBER\" TEXT," +
                "\"AREA_NUMBER\" TEXT," +
                "\"BED_NUMBER\" TEXT," +
                "\"DESC\" TEXT," +
                "\"DIAGNOSIS\" TEXT," +
                "\"TIPS\" TEXT," +
                "\"DIAGNOSIS_DOCTOR\" TEXT," +
                "\"APPROVAL_DOCTOR\" TEXT," +
                "\"RESIDENT\" TEXT," +
                "\"BSCANS\" TEXT," +
                "\"REPORTFILE\" TEXT);");
    }

    /**
     * DISTRICT is dropped and recreated, so existing district rows are lost on this step.
     */
    private void createDistrictTable(Database db) {
        db.execSQL("DROP TABLE IF EXISTS \"DISTRICT\"");
        db.execSQL("CREATE TABLE IF NOT EXISTS \"DISTRICT\" (\"_id\" INTEGER PRIMARY KEY ," +
                "\"AREA_CODE\" TEXT," +
                "\"FULL_NAME\" TEXT," +
                "\"PARENT_ID\" TEXT," +
                "\"POST_CODE\" TEXT," +
                "\"REGION_CODE\" TEXT," +
                "\"REGION_ID\" TEXT," +
                "\"REGION_LEVEL\" INTEGER);");
    }

    private void createEcgExceptionTemplateTable(Database db) {
        db.execSQL("DROP TABLE IF EXISTS \"ECG_EXCEPTION_TEMPLATE\"");
        // PARENT_ID lets a template point to another row of the same table.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"ECG_EXCEPTION_TEMPLATE\" (\"_id\" INTEGER PRIMARY KEY ," +
                "\"NAME\" TEXT," +
                "\"PARENT_ID\" INTEGER);");
        // Adds CHECK_RESULT to the HMRBSCAN table rebuilt in step 7, or to an existing one when
        // entering at 8 or 9.
        db.execSQL("ALTER TABLE HMRBSCAN ADD CHECK_RESULT INTEGER");
    }

    private void addUserPhisIdColumn(Database db) {
        // Fails if USER already has PHIS_ID, which would abort every step after it.
        db.execSQL("ALTER TABLE USER ADD PHIS_ID TEXT");
    }

    private void addServiceRecordCooperationColumn(Database db) {
        db.execSQL("ALTER TABLE HEALTH_SERVICE_RECORD ADD IS_COOPERATION INTEGER");
    }

    /**
     * Drops existing resident rows and recreates the table with a JOIN_TIME column. The
     * DATA_UPDATE_INFO entry for the same API key is removed with it, as in step 7.
     */
    private void recreateCooperateResidentTable(Database db) {
        db.execSQL("DROP TABLE IF EXISTS \"COOPERATE_RESIDENT\"");
        db.execSQL("CREATE TABLE IF NOT EXISTS \"COOPERATE_RESIDENT\" (\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"GROUP_ID\" INTEGER," +
                "\"HEALTH_RECORD_ID\" TEXT," +
                "\"JOIN_TIME\" INTEGER);");
        db.execSQL("DELETE FROM DATA_UPDATE_INFO WHERE API_KEY = 'user/cache/cpt/attendees'");
    }

    /**
     * Creates the new measurement, education, ECG and ENDURANCE tables with IF NOT EXISTS, then
     * rebuilds HEALTH_RECORD so ID_CARD uses COLLATE NOCASE. The rename must come first, because
     * the new table reuses the name. INSERT ... SELECT * copies by position, so the old table must
     * still have the same 28 columns in the same order. With NOCASE, an ID_CARD of 'abc' compares
     * equal to 'ABC', although only ASCII letters are folded.
     */
    private void createUricAcidAndBreathTables(Database db) {
        // 尿酸数据。
        db.execSQL("CREATE TABLE IF NOT EXISTS \"URIC_ACID\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ID_ON_SERVER\" INTEGER," +
                "\"HEALTH_RECORD_ID\" TEXT," +
                "\"TEST_DEV_ID\" TEXT," +
                "\"TEST_TIME\" INTEGER," +
                "\"STATUS\" INTEGER," +
                "\"TYPE\" INTEGER," +
                "\"VALUE\" REAL);");

        // 胆固醇。
        db.execSQL("CREATE TABLE IF NOT EXISTS \"CHOLESTEROL\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ID_ON_SERVER\" INTEGER," +
                "\"HEALTH_RECORD_ID\" TEXT," +
                "\"TEST_DEV_ID\" TEXT," +
                "\"TEST_TIME\" INTEGER," +
                "\"STATUS\" INTEGER," +
                "\"VALUE\" REAL);");

        // 呼吸
        db.execSQL("CREATE TABLE IF NOT EXISTS \"BREATH\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ID_ON_SERVER\" INTEGER," +
                "\"HEALTH_RECORD_ID\" TEXT," +
                "\"TEST_DEV_ID\" TEXT," +
                "\"TEST_TIME\" INTEGER," +
                "\"STATUS\" INTEGER," +
                "\"PEF\" REAL," +
                "\"FVC\" REAL," +
                "\"FEV1\" REAL," +
                "\"PEF_PER\" REAL," +
                "\"FEV1_PER\" REAL," +
                "\"FEV1_FVC\" REAL);");

        // 添加胎心。
        db.execSQL("ALTER TABLE HEART_RATE ADD FETAL_HR TEXT");

        // 团体健康宣教。
        db.execSQL("CREATE TABLE IF NOT EXISTS \"GROUP_HEALTH_EDU\" (\"_id\" INTEGER PRIMARY KEY ," +
                "\"PHIS_ID\" TEXT," +
                "\"STAFF_ID\" INTEGER," +
                "\"STATUS\" TEXT," +
                "\"SYNC_MSG\" TEXT," +
                "\"SYNC_STATUS\" TEXT," +
                "\"UPDATED\" INTEGER," +
                "\"ACTIVITY_TIME\" INTEGER," +
                "\"THEME_DAY_ID\" TEXT," +
                "\"ACTIVITY_LOCATION\" TEXT," +
                "\"ACTIVITIES_TYPE\" INTEGER," +
                "\"OTHER_ACTIVITIES_TYPE\" TEXT," +
                "\"ACTIVITY_TITLE\" TEXT," +
                "\"ORGANIZER\" TEXT," +
                "\"PEOPLE_TYPE\" TEXT," +
                "\"PERSON_AMOUNT\" TEXT," +
                "\"FILES_TYPE\" TEXT," +
                "\"FILES_AMOUNT\" TEXT," +
                "\"ACTIVITY_CONTENT\" TEXT," +
                "\"ACTIVITY_SUMMARY\" TEXT," +
                "\"COGNITIVE_EVALUATION\" TEXT," +
                "\"RESPONSIBLE\" TEXT," +
                "\"DOCTOR_ID\" TEXT," +
                "\"TO_DELETE_ON_SERVER\" INTEGER);");

        // 心电。
        db.execSQL("CREATE TABLE IF NOT EXISTS \"REMOTE_ECG_RECORD\" (\"EXAM_ITEM\" TEXT," +
                "\"EXAMITEM\" TEXT," +
                "\"PATIENT_NAME\" TEXT," +
                "\"DEPTNAME\" TEXT," +
                "\"EXAMDEPTCODE\" TEXT," +
                "\"IS_UPLOAD\" INTEGER," +
                "\"EXAM_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"PATIENT_ID\" TEXT," +
                "\"PATIENTNAME\" TEXT," +
                "\"SEX\" TEXT," +
                "\"DATE_OF_BIRTH\" TEXT," +
                "\"PHONE_NUMBER\" TEXT," +
                "\"AGE\" TEXT," +
                "\"REQ_DATE_TIME\" TEXT," +
                "\"REQ_PHYSICIAN\" TEXT," +
                "\"REGIST_USER_ID\" TEXT," +
                "\"ORDER_DATE_TIME\" TEXT," +
                "\"FILENAME\" TEXT," +
                "\"CUSTOM1\" TEXT," +
                "\"CUSTOM2\" TEXT," +
                "\"PATIENT_SOURCE\" TEXT," +
                "\"REQDOCTOR\" TEXT," +
                "\"REQ_DEPT\" TEXT," +
                "\"PATIENTID\" TEXT," +
                "\"PHONENUMBER\" TEXT," +
                "\"EXAMDOC\" TEXT," +
                "\"EXAM_DATETIME\" TEXT," +
                "\"DIAGDOC\" TEXT," +
                "\"REPORT_DATETIME\" TEXT," +
                "\"DIAG_RESULT\" TEXT," +
                "\"FILE_GUID\" TEXT," +
                "\"ORDER_DATETIME\" TEXT," +
                "\"RESULT_STATUS\" INTEGER," +
                "\"PDF_PATH\" TEXT," +
                "\"ATR_PATH\" TEXT," +
                "\"DAT_PATH\" TEXT);");

        // 耐力。
        db.execSQL("CREATE TABLE IF NOT EXISTS \"ENDURANCE\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"KEY\" TEXT," +
                "\"VALUE\" TEXT," +
                "\"USER_ID\" TEXT," +
                "\"REMARK\" TEXT);");

        // 改变idCard字段为不区分大小写。
        db.execSQL("ALTER TABLE HEALTH_RECORD RENAME TO HEALTH_RECORD_temp");

        // 创建新表。
        db.execSQL("CREATE TABLE IF NOT EXISTS \"HEALTH_RECORD\" (\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"USER_ID\" INTEGER," +
                "\"PHIS_HEALTH_RECORD_ID\" TEXT," +
                "\"PROFILE_PHOTO\" TEXT," +
                "\"PHONE_NUMBER\" TEXT," +
                "\"NAME\" TEXT," +
                "\"ID_CARD\" TEXT COLLATE NOCASE ," +
                "\"GENDER\" INTEGER," +
                "\"BIRTH_DAY\" INTEGER," +
                "\"ADDRESS\" TEXT," +
                "\"WORK_ORG_NAME\" TEXT," +
                "\"CONTACT_PERSON\" TEXT," +
                "\"CONTACT_TEL\" TEXT," +
                "\"HUKOU_FLAG\" INTEGER," +
                "\"NATION\" INTEGER," +
                "\"BLOOD_TYPE\" INTEGER," +
                "\"EDUCATION\" INTEGER," +
                "\"JOB_CODE\" INTEGER," +
                "\"MARRY_STATUS\" INTEGER," +
                "\"PAYMENT_WAYSTRING\" INTEGER," +
                "\"OTHER_PAYMENT_WAYSTRING\" TEXT," +
                "\"DRUG_ALLERGY_HISTORY\" INTEGER," +
                "\"OTHER_DRUG_ALLERGY_HISTORY\" TEXT," +
                "\"EXPOSURE_HISTORY\" INTEGER," +
                "\"DISABILITY\" INTEGER," +
                "\"OTHER_DISABILITY\" TEXT," +
                "\"HEALTH_STATUS\" TEXT," +
                "\"TAGS\" TEXT);");
        // 复制原数据。
        db.execSQL("INSERT INTO HEALTH_RECORD SELECT * FROM HEALTH_RECORD_temp");
        // 删除临时表。
        db.execSQL("DROP TABLE IF EXISTS \"HEALTH_RECORD_temp\"");
    }

    private void addSyncStatusColumns(Database db) {
        // Both tables must exist: HEALTH_EDUCATION from step 7 and GROUP_HEALTH_EDU from step 13,
        // or from earlier databases.
        db.execSQL("ALTER TABLE HEALTH_EDUCATION ADD OUR_SYNC_STATUS INTEGER");
        db.execSQL("ALTER TABLE GROUP_HEALTH_EDU ADD OUR_SYNC_STATUS INTEGER");
    }

    private void createBingLiAndBscanTemplateTables(Database db) {
        // BING_LI has both an AUTOINCREMENT _id and a separate TEXT ID column; only _id is the
        // key.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"BING_LI\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ID_ON_SERVER\" INTEGER," +
                "\"HEALTH_RECORD_ID\" TEXT," +
                "\"TEST_DEV_ID\" TEXT," +
                "\"TEST_TIME\" INTEGER," +
                "\"STATUS\" INTEGER," +
                "\"ID\" TEXT," +
                "\"NAME\" TEXT," +
                "\"IDCARD\" TEXT," +
                "\"GENDER\" INTEGER," +
                "\"BIRTHDAY\" INTEGER," +
                "\"DESC\" TEXT," +
                "\"TIPS\" TEXT," +
                "\"SRC_DIR\" TEXT," +
                "\"PICKED_IMG_PATHS\" TEXT," +
                "\"CHECK_RESULT\" INTEGER," +
                "\"REPORT_TITLE\" TEXT," +
                "\"DIAGNOSIS_DOCTOR\" TEXT," +
                "\"APPROVAL_DOCTOR_SIGN_PATH\" TEXT," +
                "\"CREATE_DATE\" INTEGER);");


        // Created without a DROP, so an existing BSCAN_TEMPLATE2 keeps its rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"BSCAN_TEMPLATE2\" (\"_id\" INTEGER PRIMARY KEY ," +
                "\"TEMPLATE_NAME\" TEXT," +
                "\"PARENT_ID\" INTEGER," +
                "\"DOCTOR_ID\" INTEGER," +
                "\"ULTRASONIC_DESC\" TEXT," +
                "\"ULTRASONIC_TIPS\" TEXT," +
                "\"UPDATED\" INTEGER);");
    }

    private void addMeasureDatasColumn(Database db) {
        // Adds MEASURE_DATAS to the HEALTH_SERVICE_RECORD table rebuilt in step 7, together with
        // the IS_COOPERATION column from step 11.
        db.execSQL("ALTER TABLE HEALTH_SERVICE_RECORD ADD MEASURE_DATAS TEXT");
    }

    private void addApplicationWorkListColumn(Database db) {
        // SPKG_APPLICATION gets the same SPKG_WORK_LIST column name that SPKG_WORK_NODE was
        // created with.
        db.execSQL("ALTER TABLE SPKG_APPLICATION ADD SPKG_WORK_LIST TEXT");
    }

    private void createInformedBookTable(Database db) {
        // The table definition lives in InformedBookDao; this step only triggers its creation.
        InformedBookDao.createTableIfNotExists(db, false);
    }

    private void createServiceTemplateAndAdvanceNotifyTables(Database db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"SERVICE_TEMPLATE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SPKG_ID\" INTEGER," +
                "\"CSV_ID\" INTEGER," +
                "\"TEMPLATE_NAME\" TEXT," +
                "\"TEMPLATE_CONTENT\" TEXT);");

        // The SERVICE_TEMPLATE SQL sits inline here, while the advance-notify table is built by
        // its DAO.
        AdvanceNotifyMsgDao.createTable(db, false);
    }

    private void createDeviceTableAndBingLiColumns(Database db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"DEVICE\" (\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"NAME\" TEXT," +
                "\"TYPE\" INTEGER," +
                "\"MAC_ADDRESS\" TEXT," +
                "\"SERIES_NO\" TEXT," +
                "\"LAST_USED_TIME\" INTEGER);");

        // These two ALTERs need BING_LI from step 15 and fail if either column already exists.
        db.execSQL("ALTER TABLE BING_LI ADD UPLOADED_TO_PHS INTEGER");
        db.execSQL("ALTER TABLE BING_LI ADD ADDRESS TEXT");

    }

    private void createBillboardsTable(Database db) {
        // The Billboards table is created through its DAO; createEducationTables (step 24) later
        // adds SPKG_ID to it.
        BillboardsDao.createOldVersionTable(db, false);
    }

    private void createUrineAndEcgTables(Database db) {
        // Changes the urine table first, then creates the ECG table that upgradeToVersion30 later
        // extends with addMarkColumn.
        UrineDao.addReportFileColumn(db);
        EcgRecordDao.createTableBeforeMark(db, false);
    }

    private void createBreathTable(Database db) {
        // All of the breath-table change lives in BreathDao.upgradeTable.
        BreathDao.upgradeTable(db);
    }

    private void createEducationTables(Database db) {
        // Each of the three DAOs adds its own SPKG_ID column; the Billboards table must already
        // exist from step 21.
        HealthEducationDao.addSpkgIdColumn(db);
        GroupHealthEduDao.addSpkgIdColumn(db);
        BillboardsDao.addSpkgIdColumn(db);
    }

    private void createHealthRecordAndRegionTables(Database db) {
        HealthRecordDao.addStatusAndAreaCodeColumns(db);
        // Region data is handled by RegionCodeDao after HEALTH_RECORD gains its status and area
        // code columns.
        RegionCodeDao.createTableCopy(db, false);
    }

    private void createServiceTemplateTable(Database db) {
        // A separate service template change from SERVICE_TEMPLATE (step 19) and from
        // ServiceTemplateV2Dao (step 29).
        ServiceTemplateDao.upgradeTable(db);
    }

    /**
     * This step reads and writes through the storage singletons rather than through the db handed
     * to onUpgrade; only the drop and the recreate use db.
     */
    private void migrateEnduranceToDictionary(Database db) {
        // Dropping and recreating the dictionary table first means it holds only the copied
        // Endurance rows afterwards, and nothing from before the upgrade.
        DictionaryDao.dropTable(db, false);
        DictionaryDao.createTable(db, false);
        try {
            // Blocks until loadAll emits its single list; if nothing is emitted, the empty
            // ArrayList default is used, so the size check below sees 0.
            List<Endurance> lists = EnduranceStorage.getInstance().loadAll().blockingSingle(new ArrayList<Endurance>());
            // Skips saveAll for an empty list, leaving the new dictionary table empty.
            if (lists.size() > 0) {
                // blockingSubscribe waits for the save to finish before the later upgrade steps
                // run.
                DictionaryStorage.getInstance().saveAll(lists).blockingSubscribe();
            }
        } catch (Exception e) {
            // Any failure while loading or saving is only printed, so the upgrade goes on to the
            // next step with the dictionary table possibly empty or partly filled.
            e.printStackTrace();
        }
    }

    private void upgradeToVersion28(Database db) {
        // Logs under the DBUP tag so each step can be traced in order; steps 29 and 30 log the
        // same way.
        Timber.tag("DBUP").d( "upgradeFrom28:数据库升级+28");
        HealthRecordDao.addNamePinyinColumn(db);
        GroupHealthEduDao.addSpeakerAndArchiveColumns(db);
        // The false argument is passed as in most other DAO calls here; the work itself is in
        // HealthEducationPlanDao.
        HealthEducationPlanDao.upgradeFrom28(db, false);
    }

    private void upgradeToVersion29(Database db) {
        Timber.tag("DBUP").d( "upgradeFrom29:数据库升级+29");
        // Creates the V2 service template table through its DAO, which logs the creation.
        ServiceTemplateV2Dao.createTableWithLog(db, false);
    }

    private void upgradeToVersion30(Database db) {
        Timber.tag("DBUP").d( "upgradeFrom30:数据库升级+30");
        // Extends the ECG table created in step 22, then creates the B-scan template table through
        // its DAO with true, where the other DAO calls pass false.
        EcgRecordDao.addMarkColumn(db, false);
        BScanTempletDao.createTable(db, true);
    }
}
