package cn.com.braletor.health.doctor.storage.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The DAOs of one open database, one per entity.
 */
public class DaoSession extends AbstractDaoSession {

    private final AdvanceNotifyMsgDao advanceNotifyMsgDao;
    private final AttachmentDao attachmentDao;
    private final BillboardsDao billboardsDao;
    private final BingLiDao bingLiDao;
    private final BScanTempletDao bScanTempletDao;
    private final BiochemicalDao biochemicalDao;
    private final BloodFatDao bloodFatDao;
    private final BloodGlucoseDao bloodGlucoseDao;
    private final BloodOxygenDao bloodOxygenDao;
    private final BloodPressureDao bloodPressureDao;
    private final BmiDao bmiDao;
    private final BodyFatDao bodyFatDao;
    private final BodyTempDao bodyTempDao;
    private final BreathDao breathDao;
    private final BscanTemplate2Dao bscanTemplate2Dao;
    private final ChatMsgDao chatMsgDao;
    private final CholesterolDao cholesterolDao;
    private final CooperateGroupDao cooperateGroupDao;
    private final CooperateGroupMemberDao cooperateGroupMemberDao;
    private final CooperateResidentDao cooperateResidentDao;
    private final DataUpdateInfoDao dataUpdateInfoDao;
    private final DeviceDao deviceDao;
    private final DictionaryDao dictionaryDao;
    private final DistrictDao districtDao;
    private final DoctorAuthRecordDao doctorAuthRecordDao;
    private final EcgDao ecgDao;
    private final EcgExceptionTemplateDao ecgExceptionTemplateDao;
    private final EcgRecordDao ecgRecordDao;
    private final EnduranceDao enduranceDao;
    private final GroupHealthEduDao groupHealthEduDao;
    private final HMRBScanDao hMRBScanDao;
    private final HealthEduTemplateDao healthEduTemplateDao;
    private final HealthEducationDao healthEducationDao;
    private final HealthEducationPlanDao healthEducationPlanDao;
    private final HealthRecordDao healthRecordDao;
    private final HealthServiceDataDao healthServiceDataDao;
    private final HealthServiceRecordDao healthServiceRecordDao;
    private final HeartRateDao heartRateDao;
    private final HemoglobinDao hemoglobinDao;
    private final InformedBookDao informedBookDao;
    private final MedicineDao medicineDao;
    private final MsgDao msgDao;
    private final PacsDao pacsDao;
    private final PhisDoctorDao phisDoctorDao;
    private final PlanDao planDao;
    private final PlanWorkDao planWorkDao;
    private final RegionCodeDao regionCodeDao;
    private final RelationShipDao relationShipDao;
    private final RelationShipApplicationDao relationShipApplicationDao;
    private final RemoteEcgRecordDao remoteEcgRecordDao;
    private final ServiceNotifyDao serviceNotifyDao;
    private final ServiceTemplateDao serviceTemplateDao;
    private final ServiceTemplateV2Dao serviceTemplateV2Dao;
    private final SnailBTMeasureDeviceDao snailBTMeasureDeviceDao;
    private final SpkgDao spkgDao;
    private final SpkgApplicationDao spkgApplicationDao;
    private final SpkgContractDao spkgContractDao;
    private final SpkgTeamDao spkgTeamDao;
    private final SpkgWorkNodeDao spkgWorkNodeDao;
    private final StepCountDao stepCountDao;
    private final SysNotifyDao sysNotifyDao;
    private final TagDao tagDao;
    private final TeamDao teamDao;
    private final TeamMemberDao teamMemberDao;
    private final UricAcidDao uricAcidDao;
    private final UrineDao urineDao;
    private final UserDao userDao;
    private final VitalSignsDao vitalSignsDao;
    private final WarningDao warningDao;

    public DaoSession(Database db) {
        super(db);
        advanceNotifyMsgDao = new AdvanceNotifyMsgDao(new DaoConfig(db, AdvanceNotifyMsgDao.class), this);
        attachmentDao = new AttachmentDao(new DaoConfig(db, AttachmentDao.class), this);
        billboardsDao = new BillboardsDao(new DaoConfig(db, BillboardsDao.class), this);
        bingLiDao = new BingLiDao(new DaoConfig(db, BingLiDao.class), this);
        bScanTempletDao = new BScanTempletDao(new DaoConfig(db, BScanTempletDao.class), this);
        biochemicalDao = new BiochemicalDao(new DaoConfig(db, BiochemicalDao.class), this);
        bloodFatDao = new BloodFatDao(new DaoConfig(db, BloodFatDao.class), this);
        bloodGlucoseDao = new BloodGlucoseDao(new DaoConfig(db, BloodGlucoseDao.class), this);
        bloodOxygenDao = new BloodOxygenDao(new DaoConfig(db, BloodOxygenDao.class), this);
        bloodPressureDao = new BloodPressureDao(new DaoConfig(db, BloodPressureDao.class), this);
        bmiDao = new BmiDao(new DaoConfig(db, BmiDao.class), this);
        bodyFatDao = new BodyFatDao(new DaoConfig(db, BodyFatDao.class), this);
        bodyTempDao = new BodyTempDao(new DaoConfig(db, BodyTempDao.class), this);
        breathDao = new BreathDao(new DaoConfig(db, BreathDao.class), this);
        bscanTemplate2Dao = new BscanTemplate2Dao(new DaoConfig(db, BscanTemplate2Dao.class), this);
        chatMsgDao = new ChatMsgDao(new DaoConfig(db, ChatMsgDao.class), this);
        cholesterolDao = new CholesterolDao(new DaoConfig(db, CholesterolDao.class), this);
        cooperateGroupDao = new CooperateGroupDao(new DaoConfig(db, CooperateGroupDao.class), this);
        cooperateGroupMemberDao = new CooperateGroupMemberDao(new DaoConfig(db, CooperateGroupMemberDao.class), this);
        cooperateResidentDao = new CooperateResidentDao(new DaoConfig(db, CooperateResidentDao.class), this);
        dataUpdateInfoDao = new DataUpdateInfoDao(new DaoConfig(db, DataUpdateInfoDao.class), this);
        deviceDao = new DeviceDao(new DaoConfig(db, DeviceDao.class), this);
        dictionaryDao = new DictionaryDao(new DaoConfig(db, DictionaryDao.class), this);
        districtDao = new DistrictDao(new DaoConfig(db, DistrictDao.class), this);
        doctorAuthRecordDao = new DoctorAuthRecordDao(new DaoConfig(db, DoctorAuthRecordDao.class), this);
        ecgDao = new EcgDao(new DaoConfig(db, EcgDao.class), this);
        ecgExceptionTemplateDao = new EcgExceptionTemplateDao(new DaoConfig(db, EcgExceptionTemplateDao.class), this);
        ecgRecordDao = new EcgRecordDao(new DaoConfig(db, EcgRecordDao.class), this);
        enduranceDao = new EnduranceDao(new DaoConfig(db, EnduranceDao.class), this);
        groupHealthEduDao = new GroupHealthEduDao(new DaoConfig(db, GroupHealthEduDao.class), this);
        hMRBScanDao = new HMRBScanDao(new DaoConfig(db, HMRBScanDao.class), this);
        healthEduTemplateDao = new HealthEduTemplateDao(new DaoConfig(db, HealthEduTemplateDao.class), this);
        healthEducationDao = new HealthEducationDao(new DaoConfig(db, HealthEducationDao.class), this);
        healthEducationPlanDao = new HealthEducationPlanDao(new DaoConfig(db, HealthEducationPlanDao.class), this);
        healthRecordDao = new HealthRecordDao(new DaoConfig(db, HealthRecordDao.class), this);
        healthServiceDataDao = new HealthServiceDataDao(new DaoConfig(db, HealthServiceDataDao.class), this);
        healthServiceRecordDao = new HealthServiceRecordDao(new DaoConfig(db, HealthServiceRecordDao.class), this);
        heartRateDao = new HeartRateDao(new DaoConfig(db, HeartRateDao.class), this);
        hemoglobinDao = new HemoglobinDao(new DaoConfig(db, HemoglobinDao.class), this);
        informedBookDao = new InformedBookDao(new DaoConfig(db, InformedBookDao.class), this);
        medicineDao = new MedicineDao(new DaoConfig(db, MedicineDao.class), this);
        msgDao = new MsgDao(new DaoConfig(db, MsgDao.class), this);
        pacsDao = new PacsDao(new DaoConfig(db, PacsDao.class), this);
        phisDoctorDao = new PhisDoctorDao(new DaoConfig(db, PhisDoctorDao.class), this);
        planDao = new PlanDao(new DaoConfig(db, PlanDao.class), this);
        planWorkDao = new PlanWorkDao(new DaoConfig(db, PlanWorkDao.class), this);
        regionCodeDao = new RegionCodeDao(new DaoConfig(db, RegionCodeDao.class), this);
        relationShipDao = new RelationShipDao(new DaoConfig(db, RelationShipDao.class), this);
        relationShipApplicationDao = new RelationShipApplicationDao(new DaoConfig(db, RelationShipApplicationDao.class), this);
        remoteEcgRecordDao = new RemoteEcgRecordDao(new DaoConfig(db, RemoteEcgRecordDao.class), this);
        serviceNotifyDao = new ServiceNotifyDao(new DaoConfig(db, ServiceNotifyDao.class), this);
        serviceTemplateDao = new ServiceTemplateDao(new DaoConfig(db, ServiceTemplateDao.class), this);
        serviceTemplateV2Dao = new ServiceTemplateV2Dao(new DaoConfig(db, ServiceTemplateV2Dao.class), this);
        snailBTMeasureDeviceDao = new SnailBTMeasureDeviceDao(new DaoConfig(db, SnailBTMeasureDeviceDao.class), this);
        spkgDao = new SpkgDao(new DaoConfig(db, SpkgDao.class), this);
        spkgApplicationDao = new SpkgApplicationDao(new DaoConfig(db, SpkgApplicationDao.class), this);
        spkgContractDao = new SpkgContractDao(new DaoConfig(db, SpkgContractDao.class), this);
        spkgTeamDao = new SpkgTeamDao(new DaoConfig(db, SpkgTeamDao.class), this);
        spkgWorkNodeDao = new SpkgWorkNodeDao(new DaoConfig(db, SpkgWorkNodeDao.class), this);
        stepCountDao = new StepCountDao(new DaoConfig(db, StepCountDao.class), this);
        sysNotifyDao = new SysNotifyDao(new DaoConfig(db, SysNotifyDao.class), this);
        tagDao = new TagDao(new DaoConfig(db, TagDao.class), this);
        teamDao = new TeamDao(new DaoConfig(db, TeamDao.class), this);
        teamMemberDao = new TeamMemberDao(new DaoConfig(db, TeamMemberDao.class), this);
        uricAcidDao = new UricAcidDao(new DaoConfig(db, UricAcidDao.class), this);
        urineDao = new UrineDao(new DaoConfig(db, UrineDao.class), this);
        userDao = new UserDao(new DaoConfig(db, UserDao.class), this);
        vitalSignsDao = new VitalSignsDao(new DaoConfig(db, VitalSignsDao.class), this);
        warningDao = new WarningDao(new DaoConfig(db, WarningDao.class), this);
    }

    public AdvanceNotifyMsgDao getAdvanceNotifyMsgDao() {
        return advanceNotifyMsgDao;
    }

    public AttachmentDao getAttachmentDao() {
        return attachmentDao;
    }

    public BillboardsDao getBillboardsDao() {
        return billboardsDao;
    }

    public BingLiDao getBingLiDao() {
        return bingLiDao;
    }

    public BScanTempletDao getBScanTempletDao() {
        return bScanTempletDao;
    }

    public BiochemicalDao getBiochemicalDao() {
        return biochemicalDao;
    }

    public BloodFatDao getBloodFatDao() {
        return bloodFatDao;
    }

    public BloodGlucoseDao getBloodGlucoseDao() {
        return bloodGlucoseDao;
    }

    public BloodOxygenDao getBloodOxygenDao() {
        return bloodOxygenDao;
    }

    public BloodPressureDao getBloodPressureDao() {
        return bloodPressureDao;
    }

    public BmiDao getBmiDao() {
        return bmiDao;
    }

    public BodyFatDao getBodyFatDao() {
        return bodyFatDao;
    }

    public BodyTempDao getBodyTempDao() {
        return bodyTempDao;
    }

    public BreathDao getBreathDao() {
        return breathDao;
    }

    public BscanTemplate2Dao getBscanTemplate2Dao() {
        return bscanTemplate2Dao;
    }

    public ChatMsgDao getChatMsgDao() {
        return chatMsgDao;
    }

    public CholesterolDao getCholesterolDao() {
        return cholesterolDao;
    }

    public CooperateGroupDao getCooperateGroupDao() {
        return cooperateGroupDao;
    }

    public CooperateGroupMemberDao getCooperateGroupMemberDao() {
        return cooperateGroupMemberDao;
    }

    public CooperateResidentDao getCooperateResidentDao() {
        return cooperateResidentDao;
    }

    public DataUpdateInfoDao getDataUpdateInfoDao() {
        return dataUpdateInfoDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public DictionaryDao getDictionaryDao() {
        return dictionaryDao;
    }

    public DistrictDao getDistrictDao() {
        return districtDao;
    }

    public DoctorAuthRecordDao getDoctorAuthRecordDao() {
        return doctorAuthRecordDao;
    }

    public EcgDao getEcgDao() {
        return ecgDao;
    }

    public EcgExceptionTemplateDao getEcgExceptionTemplateDao() {
        return ecgExceptionTemplateDao;
    }

    public EcgRecordDao getEcgRecordDao() {
        return ecgRecordDao;
    }

    public EnduranceDao getEnduranceDao() {
        return enduranceDao;
    }

    public GroupHealthEduDao getGroupHealthEduDao() {
        return groupHealthEduDao;
    }

    public HMRBScanDao getHMRBScanDao() {
        return hMRBScanDao;
    }

    public HealthEduTemplateDao getHealthEduTemplateDao() {
        return healthEduTemplateDao;
    }

    public HealthEducationDao getHealthEducationDao() {
        return healthEducationDao;
    }

    public HealthEducationPlanDao getHealthEducationPlanDao() {
        return healthEducationPlanDao;
    }

    public HealthRecordDao getHealthRecordDao() {
        return healthRecordDao;
    }

    public HealthServiceDataDao getHealthServiceDataDao() {
        return healthServiceDataDao;
    }

    public HealthServiceRecordDao getHealthServiceRecordDao() {
        return healthServiceRecordDao;
    }

    public HeartRateDao getHeartRateDao() {
        return heartRateDao;
    }

    public HemoglobinDao getHemoglobinDao() {
        return hemoglobinDao;
    }

    public InformedBookDao getInformedBookDao() {
        return informedBookDao;
    }

    public MedicineDao getMedicineDao() {
        return medicineDao;
    }

    public MsgDao getMsgDao() {
        return msgDao;
    }

    public PacsDao getPacsDao() {
        return pacsDao;
    }

    public PhisDoctorDao getPhisDoctorDao() {
        return phisDoctorDao;
    }

    public PlanDao getPlanDao() {
        return planDao;
    }

    public PlanWorkDao getPlanWorkDao() {
        return planWorkDao;
    }

    public RegionCodeDao getRegionCodeDao() {
        return regionCodeDao;
    }

    public RelationShipDao getRelationShipDao() {
        return relationShipDao;
    }

    public RelationShipApplicationDao getRelationShipApplicationDao() {
        return relationShipApplicationDao;
    }

    public RemoteEcgRecordDao getRemoteEcgRecordDao() {
        return remoteEcgRecordDao;
    }

    public ServiceNotifyDao getServiceNotifyDao() {
        return serviceNotifyDao;
    }

    public ServiceTemplateDao getServiceTemplateDao() {
        return serviceTemplateDao;
    }

    public ServiceTemplateV2Dao getServiceTemplateV2Dao() {
        return serviceTemplateV2Dao;
    }

    public SnailBTMeasureDeviceDao getSnailBTMeasureDeviceDao() {
        return snailBTMeasureDeviceDao;
    }

    public SpkgDao getSpkgDao() {
        return spkgDao;
    }

    public SpkgApplicationDao getSpkgApplicationDao() {
        return spkgApplicationDao;
    }

    public SpkgContractDao getSpkgContractDao() {
        return spkgContractDao;
    }

    public SpkgTeamDao getSpkgTeamDao() {
        return spkgTeamDao;
    }

    public SpkgWorkNodeDao getSpkgWorkNodeDao() {
        return spkgWorkNodeDao;
    }

    public StepCountDao getStepCountDao() {
        return stepCountDao;
    }

    public SysNotifyDao getSysNotifyDao() {
        return sysNotifyDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    public TeamDao getTeamDao() {
        return teamDao;
    }

    public TeamMemberDao getTeamMemberDao() {
        return teamMemberDao;
    }

    public UricAcidDao getUricAcidDao() {
        return uricAcidDao;
    }

    public UrineDao getUrineDao() {
        return urineDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public VitalSignsDao getVitalSignsDao() {
        return vitalSignsDao;
    }

    public WarningDao getWarningDao() {
        return warningDao;
    }
}
