package cn.com.braletor.health.doctor.storage.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseOpenHelper;
import de.greenrobot.dao.database.StandardDatabase;

/**
 * Master of the local database: creates and drops all tables and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Version of the schema written by createAllTables. DatabaseHelper upgrades databases from
     * versions 5 to 30 to this one.
     */
    public static final int SCHEMA_VERSION = 31;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AdvanceNotifyMsgDao.createTable(db, ifNotExists);
        AttachmentDao.createTable(db, ifNotExists);
        BillboardsDao.createTable(db, ifNotExists);
        BingLiDao.createTable(db, ifNotExists);
        BScanTempletDao.createTable(db, ifNotExists);
        BiochemicalDao.createTable(db, ifNotExists);
        BloodFatDao.createTable(db, ifNotExists);
        BloodGlucoseDao.createTable(db, ifNotExists);
        BloodOxygenDao.createTable(db, ifNotExists);
        BloodPressureDao.createTable(db, ifNotExists);
        BmiDao.createTable(db, ifNotExists);
        BodyFatDao.createTable(db, ifNotExists);
        BodyTempDao.createTable(db, ifNotExists);
        BreathDao.createTable(db, ifNotExists);
        BscanTemplate2Dao.createTable(db, ifNotExists);
        ChatMsgDao.createTable(db, ifNotExists);
        CholesterolDao.createTable(db, ifNotExists);
        CooperateGroupDao.createTable(db, ifNotExists);
        CooperateGroupMemberDao.createTable(db, ifNotExists);
        CooperateResidentDao.createTable(db, ifNotExists);
        DataUpdateInfoDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        DictionaryDao.createTable(db, ifNotExists);
        DistrictDao.createTable(db, ifNotExists);
        DoctorAuthRecordDao.createTable(db, ifNotExists);
        EcgDao.createTable(db, ifNotExists);
        EcgExceptionTemplateDao.createTable(db, ifNotExists);
        EcgRecordDao.createTable(db, ifNotExists);
        EnduranceDao.createTable(db, ifNotExists);
        GroupHealthEduDao.createTable(db, ifNotExists);
        HMRBScanDao.createTable(db, ifNotExists);
        HealthEduTemplateDao.createTable(db, ifNotExists);
        HealthEducationDao.createTable(db, ifNotExists);
        HealthEducationPlanDao.createTable(db, ifNotExists);
        HealthRecordDao.createTable(db, ifNotExists);
        HealthServiceDataDao.createTable(db, ifNotExists);
        HealthServiceRecordDao.createTable(db, ifNotExists);
        HeartRateDao.createTable(db, ifNotExists);
        HemoglobinDao.createTable(db, ifNotExists);
        InformedBookDao.createTable(db, ifNotExists);
        MedicineDao.createTable(db, ifNotExists);
        MsgDao.createTable(db, ifNotExists);
        PacsDao.createTable(db, ifNotExists);
        PhisDoctorDao.createTable(db, ifNotExists);
        PlanDao.createTable(db, ifNotExists);
        PlanWorkDao.createTable(db, ifNotExists);
        RegionCodeDao.createTable(db, ifNotExists);
        RelationShipDao.createTable(db, ifNotExists);
        RelationShipApplicationDao.createTable(db, ifNotExists);
        RemoteEcgRecordDao.createTable(db, ifNotExists);
        ServiceNotifyDao.createTable(db, ifNotExists);
        ServiceTemplateDao.createTable(db, ifNotExists);
        ServiceTemplateV2Dao.createTable(db, ifNotExists);
        SnailBTMeasureDeviceDao.createTable(db, ifNotExists);
        SpkgDao.createTable(db, ifNotExists);
        SpkgApplicationDao.createTable(db, ifNotExists);
        SpkgContractDao.createTable(db, ifNotExists);
        SpkgTeamDao.createTable(db, ifNotExists);
        SpkgWorkNodeDao.createTable(db, ifNotExists);
        StepCountDao.createTable(db, ifNotExists);
        SysNotifyDao.createTable(db, ifNotExists);
        TagDao.createTable(db, ifNotExists);
        TeamDao.createTable(db, ifNotExists);
        TeamMemberDao.createTable(db, ifNotExists);
        UricAcidDao.createTable(db, ifNotExists);
        UrineDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        VitalSignsDao.createTable(db, ifNotExists);
        WarningDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AdvanceNotifyMsgDao.dropTable(db, ifExists);
        AttachmentDao.dropTable(db, ifExists);
        BillboardsDao.dropTable(db, ifExists);
        BingLiDao.dropTable(db, ifExists);
        BScanTempletDao.dropTable(db, ifExists);
        BiochemicalDao.dropTable(db, ifExists);
        BloodFatDao.dropTable(db, ifExists);
        BloodGlucoseDao.dropTable(db, ifExists);
        BloodOxygenDao.dropTable(db, ifExists);
        BloodPressureDao.dropTable(db, ifExists);
        BmiDao.dropTable(db, ifExists);
        BodyFatDao.dropTable(db, ifExists);
        BodyTempDao.dropTable(db, ifExists);
        BreathDao.dropTable(db, ifExists);
        BscanTemplate2Dao.dropTable(db, ifExists);
        ChatMsgDao.dropTable(db, ifExists);
        CholesterolDao.dropTable(db, ifExists);
        CooperateGroupDao.dropTable(db, ifExists);
        CooperateGroupMemberDao.dropTable(db, ifExists);
        CooperateResidentDao.dropTable(db, ifExists);
        DataUpdateInfoDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        DictionaryDao.dropTable(db, ifExists);
        DistrictDao.dropTable(db, ifExists);
        DoctorAuthRecordDao.dropTable(db, ifExists);
        EcgDao.dropTable(db, ifExists);
        EcgExceptionTemplateDao.dropTable(db, ifExists);
        EcgRecordDao.dropTable(db, ifExists);
        EnduranceDao.dropTable(db, ifExists);
        GroupHealthEduDao.dropTable(db, ifExists);
        HMRBScanDao.dropTable(db, ifExists);
        HealthEduTemplateDao.dropTable(db, ifExists);
        HealthEducationDao.dropTable(db, ifExists);
        HealthEducationPlanDao.dropTable(db, ifExists);
        HealthRecordDao.dropTable(db, ifExists);
        HealthServiceDataDao.dropTable(db, ifExists);
        HealthServiceRecordDao.dropTable(db, ifExists);
        HeartRateDao.dropTable(db, ifExists);
        HemoglobinDao.dropTable(db, ifExists);
        InformedBookDao.dropTable(db, ifExists);
        MedicineDao.dropTable(db, ifExists);
        MsgDao.dropTable(db, ifExists);
        PacsDao.dropTable(db, ifExists);
        PhisDoctorDao.dropTable(db, ifExists);
        PlanDao.dropTable(db, ifExists);
        PlanWorkDao.dropTable(db, ifExists);
        RegionCodeDao.dropTable(db, ifExists);
        RelationShipDao.dropTable(db, ifExists);
        RelationShipApplicationDao.dropTable(db, ifExists);
        RemoteEcgRecordDao.dropTable(db, ifExists);
        ServiceNotifyDao.dropTable(db, ifExists);
        ServiceTemplateDao.dropTable(db, ifExists);
        ServiceTemplateV2Dao.dropTable(db, ifExists);
        SnailBTMeasureDeviceDao.dropTable(db, ifExists);
        SpkgDao.dropTable(db, ifExists);
        SpkgApplicationDao.dropTable(db, ifExists);
        SpkgContractDao.dropTable(db, ifExists);
        SpkgTeamDao.dropTable(db, ifExists);
        SpkgWorkNodeDao.dropTable(db, ifExists);
        StepCountDao.dropTable(db, ifExists);
        SysNotifyDao.dropTable(db, ifExists);
        TagDao.dropTable(db, ifExists);
        TeamDao.dropTable(db, ifExists);
        TeamMemberDao.dropTable(db, ifExists);
        UricAcidDao.dropTable(db, ifExists);
        UrineDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        VitalSignsDao.dropTable(db, ifExists);
        WarningDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db);
    }

    /** Creates all tables on first open. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
