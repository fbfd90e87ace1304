package cn.com.braletor.health.doctor.storage.manager;

import cn.com.dalvimex.bluetooth.library.device.SupportDeviceType;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData;
import cn.com.braletor.health.doctor.storage.bean.Attachment;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.bean.Tag;
import cn.com.braletor.health.doctor.storage.converters.DeviceTypeConverter;
import cn.com.braletor.health.doctor.storage.converters.FileConverter;
import cn.com.braletor.health.doctor.storage.converters.LongArrayConverter;
import cn.com.braletor.health.doctor.storage.converters.ObjectConverter;
import cn.com.braletor.health.doctor.storage.converters.ShortListConverter;
import cn.com.braletor.health.doctor.storage.converters.StringListConverter;
import cn.com.braletor.health.doctor.storage.converters.SupportDeviceTypeConverter;
import cn.com.braletor.health.doctor.usecase.measure.bscan.BScan;

import com.brivitec.health.android.device.DeviceType;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Describes every local table to the greenDAO generator; run main as a plain Java program and it
 * writes sources under OUTPUT_DIR. Each defineXxx method takes only the Schema and adds one
 * entity. That single-Schema signature is what addAllTable searches for, so any new static helper
 * with the same signature would also be run as a table definition.
 */
public class PiPiDoctorGreenDaoGenerator {

    /**
     * Passed to the Schema constructor in main as the schema version. Raise it whenever any entity
     * below changes, so that generated code and databases made under the old definitions carry
     * different numbers.
     */
    public static final int SCHEMA_VERSION = 27;

    /**
     * Resolved against the working directory of the run, not against this file, and written with
     * backslash separators.
     */
    public static final String OUTPUT_DIR = "app\\src\\main\\java";

    /**
     * Built on createBaseEntity, so this entity also gets idOnServer, healthRecordId, testDevId,
     * testTime and status. None of the names below may repeat those five.
     */
    public static void defineHmrBScan(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "HMRBScan");
        serviceRecord.G0("b超");
        serviceRecord.p("imgs");
        serviceRecord.p("videos");
        serviceRecord.p("dcms");
        serviceRecord.p("reports");
        serviceRecord.p("position");
        serviceRecord.p("ultNumber");
        serviceRecord.p("department");
        serviceRecord.p("applyDoctor");
        serviceRecord.p("caseNumber");
        serviceRecord.p("hospitalNumber");
        serviceRecord.p("areaNumber");
        serviceRecord.p("bedNumber");
        serviceRecord.p("desc"); //超声所见内容
        serviceRecord.p("diagnosis"); //诊断
        serviceRecord.p("tips"); //声像图描述图片
        serviceRecord.p("diagnosisDoctor"); //检查者医生名字
        serviceRecord.p("approvalDoctor"); //审批者医生名字
        // getCanonicalName gives the dotted source form of a nested class, e.g.
        // "cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident.Converter" rather than
        // the "$" form from getName, so the name can appear in generated Java as is.
        serviceRecord.p("resident")
                .j(HealthMeasureResident.class.getCanonicalName(), HealthMeasureResident.Converter.class.getCanonicalName());
        // List.class.getCanonicalName() is just "java.util.List", with no element type, so what
        // the list holds is decided by BScan.ListConverter alone.
        serviceRecord.p("bscans").j(List.class.getCanonicalName(), BScan.ListConverter.class.getCanonicalName());
        serviceRecord.p("reportfile").j(File.class.getCanonicalName(), FileConverter.class.getCanonicalName());

    }

    /**
     * Built on createBaseEntity; the names it applies are already taken on this entity.
     */
    public static void defineBiochemical(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "Biochemical");
        serviceRecord.G0("生化");
        serviceRecord.g("alt");
        serviceRecord.g("ast");
        serviceRecord.g("tbil");
        serviceRecord.g("dbil");
        serviceRecord.g("ibil");
        serviceRecord.g("tp");
        serviceRecord.g("alb");
        serviceRecord.g("glo");
        serviceRecord.g("ag");
        serviceRecord.g("urea");
        serviceRecord.g("cre");
        serviceRecord.g("ua");
        serviceRecord.g("glu");
        serviceRecord.g("tg");
        serviceRecord.g("chol");
        serviceRecord.g("hdlc");
        serviceRecord.g("ldlc");
    }

    public static void defineBloodFat(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "BloodFat");
        serviceRecord.G0("血脂");
        serviceRecord.p("chol");
        serviceRecord.p("hdl");
        serviceRecord.p("trig");
        serviceRecord.p("chol_hdl");
        serviceRecord.p("ldl");
    }

    public static void defineBloodGlucose(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "BloodGlucose");
        serviceRecord.G0("血糖");
        serviceRecord.c("type");
        serviceRecord.g("bloodGlucose");
    }

    public static void defineBloodOxygen(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "BloodOxygen");
        serviceRecord.G0("血氧");
        serviceRecord.g("bloodOxygen");
        serviceRecord.o("bpm");
        serviceRecord.g("pi");
    }

    public static void defineBloodPressure(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "BloodPressure");
        serviceRecord.G0("血压");
        serviceRecord.o("diastolicPressure");
        serviceRecord.o("systolicPressure");
        serviceRecord.o("pulse");
    }

    public static void defineBmi(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "Bmi");
        serviceRecord.G0("体重指数");
        serviceRecord.o("height");
        serviceRecord.o("weight");
        serviceRecord.g("bmi");
    }

    public static void defineBodyFat(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "BodyFat");
        serviceRecord.G0("体脂");
        serviceRecord.g("height");
        serviceRecord.g("weight");
        serviceRecord.g("bmi");
        serviceRecord.g("bodyFatRate");
        serviceRecord.g("visceralFatGrade");
        serviceRecord.g("muscleMass");
        serviceRecord.g("basalMetabolicRate");
        serviceRecord.g("bodyMoisture");
        serviceRecord.g("bodyAge");
        serviceRecord.g("fatFreeBodyWeight");
        serviceRecord.g("subcutaneousFatRate");
        serviceRecord.g("skeletalMuscleRate");
        serviceRecord.g("protein");
        serviceRecord.g("boneMass");
        serviceRecord.g("waistHipRatio");
    }

    public static void defineBodyTemp(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "BodyTemp");
        serviceRecord.G0("体温");
        serviceRecord.g("bodyTemp");
    }

    public static void defineBreath(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "Breath");
        serviceRecord.G0("肺活量");
        serviceRecord.g("pef");
        serviceRecord.g("fvc");
        serviceRecord.g("fev1");
        serviceRecord.g("pefPer");
        serviceRecord.g("fev1Per");
        serviceRecord.g("fev1Fvc");
        serviceRecord.g("fev05");
        serviceRecord.g("fev3");
        serviceRecord.g("fef25");
        serviceRecord.g("fef50");
        serviceRecord.g("fef75");
        serviceRecord.g("fef2575");
        serviceRecord.l("peft");
        serviceRecord.g("fev6");
        serviceRecord.l("evol");
        serviceRecord.p("remarks");
    }

    public static void defineCholesterol(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "Cholesterol");
        serviceRecord.G0("胆固醇");
        serviceRecord.g("value");
    }

    public static void defineEcg(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "Ecg");
        serviceRecord.G0("心电");
        serviceRecord.l("heartRate");
        serviceRecord.l("pwaveAxis");
        serviceRecord.l("qrsWaveAxis");
        serviceRecord.l("twaveAxis");
        serviceRecord.l("pwavet");
        serviceRecord.l("qrswavet");
        serviceRecord.l("pr");
        serviceRecord.l("qt");
        serviceRecord.l("qtc");
        serviceRecord.g("rv5");
        serviceRecord.g("sv1");
        serviceRecord.g("rv6");
        serviceRecord.g("sv2");
        serviceRecord.p("result");
        serviceRecord.l("isNormal");
        serviceRecord.p("reportPath");
        serviceRecord.p("jpegPath");
        serviceRecord.p("pdfPath");
        serviceRecord.p("xmlPath");
        serviceRecord.p("localJpegPath");
        serviceRecord.b("ecgData");
    }

    public static void defineHeartRate(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "HeartRate");
        serviceRecord.G0("心率");
        serviceRecord.o("heartRate");
        // ShortListConverter is also referenced by name only. Renaming or moving it is not caught
        // here and shows up only when the generated code is compiled.
        serviceRecord.p("fetalHr").j(List.class.getCanonicalName(), ShortListConverter.class.getCanonicalName());
    }

    public static void defineHemoglobin(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "Hemoglobin");
        serviceRecord.G0("血红蛋白");
        serviceRecord.c("type");
        serviceRecord.g("hemoglobin");
    }

    public static void definePacs(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "Pacs");
        serviceRecord.G0("影像");
        serviceRecord.p("urlThumbnail");
        serviceRecord.p("urlDicom");
        serviceRecord.p("description");
        serviceRecord.p("diagnose");
        serviceRecord.p("bodyParts");
        serviceRecord.p("hospitalName");
    }

    public static void defineStepCount(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "StepCount");
        serviceRecord.G0("计步");
        serviceRecord.l("steps");
    }

    public static void defineUricAcid(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "UricAcid");
        serviceRecord.G0("尿酸");
        serviceRecord.c("type");
        serviceRecord.g("value");
    }

    public static void defineUrine(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "Urine");
        serviceRecord.G0("尿检");
        serviceRecord.p("leu");
        serviceRecord.p("uro");
        serviceRecord.p("alb");
        serviceRecord.p("pro");
        serviceRecord.p("bil");
        serviceRecord.p("glu");
        serviceRecord.p("asc");
        serviceRecord.p("sg");
        serviceRecord.p("ket");
        serviceRecord.p("nit");
        serviceRecord.p("cre");
        serviceRecord.p("ph");
        serviceRecord.p("blo");
        serviceRecord.p("ca");
        serviceRecord.p("vc");
    }

    public static void defineVitalSigns(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "VitalSigns");
        serviceRecord.G0("生命体征");
        serviceRecord.o("diastolicPressure");
        serviceRecord.o("systolicPressure");
        serviceRecord.o("pulse");
        serviceRecord.o("mapPressure");
        serviceRecord.o("spo2");
        serviceRecord.g("temp");
    }

    public static void defineHealthEduTemplate(Schema schema) {
        Entity serviceRecord = schema.a("HealthEduTemplate");
        serviceRecord.G0("健康教育模板");
        serviceRecord.N0(true);
        serviceRecord.p("ID").w();
        serviceRecord.p("Content");
        serviceRecord.p("ContentStr");
        serviceRecord.p("DocID");
        serviceRecord.p("DocName");
        serviceRecord.p("Gender");
        serviceRecord.p("KnowledgeTypeID");
        serviceRecord.p("KnowledgeTypeName");
        serviceRecord.p("LifeCycleID");
        serviceRecord.p("LifeCycleName");
        serviceRecord.p("Remark");
        serviceRecord.p("Title");
        serviceRecord.l("Sex");
    }

    public static void defineHealthEducation(Schema schema) {
        Entity serviceRecord = schema.a("HealthEducation");
        serviceRecord.G0("健康教育");
        serviceRecord.N0(true);
        serviceRecord.h();
        serviceRecord.e("activitytime");
        serviceRecord.l("businesstype");
        serviceRecord.p("doctorName");
        serviceRecord.p("doctorid");
        serviceRecord.p("eduId");
        serviceRecord.p("educontent");
        serviceRecord.p("personid");
        serviceRecord.p("rhrId");
        serviceRecord.p("staffId");
        serviceRecord.p("syncMsg");
        serviceRecord.p("syncStatus");
        serviceRecord.e("ubirthDay");
        serviceRecord.p("uidCard");
        serviceRecord.p("uname");
        serviceRecord.m("updated");
        serviceRecord.p("uphoto");
        serviceRecord.a("toDeleteOnServer");
        serviceRecord.l("ourSyncStatus");
    }

    /**
     * Uses Tag.TagsConverter for tags, the same converter as Spkg, so a change to that converter
     * affects both tables.
     */
    public static void defineHealthRecord(Schema schema) {
        Entity serviceRecord = schema.a("HealthRecord");
        serviceRecord.G0("健康档案");
        serviceRecord.N0(true);

        serviceRecord.p("id").w();
        serviceRecord.m("userId");
        serviceRecord.p("phisHealthRecordId");

        serviceRecord.p("profilePhoto");
        serviceRecord.p("phoneNumber");
        serviceRecord.p("name");
        serviceRecord.p("idCard").g();
        serviceRecord.c("gender");
        serviceRecord.e("birthDay");

        serviceRecord.p("address");
        serviceRecord.p("workOrgName");
        serviceRecord.p("contactPerson");
        serviceRecord.p("contactTel");

        serviceRecord.c("hukouFlag");
        serviceRecord.c("nation");
        serviceRecord.c("bloodType");
        serviceRecord.c("education");
        serviceRecord.c("jobCode");
        serviceRecord.c("marryStatus");

        serviceRecord.l("paymentWaystring");
        serviceRecord.p("otherPaymentWaystring");
        serviceRecord.l("drugAllergyHistory");
        serviceRecord.p("otherDrugAllergyHistory");
        serviceRecord.l("exposureHistory");
        serviceRecord.l("disability");
        serviceRecord.p("otherDisability");

        // Map.class.getCanonicalName() is the raw "java.util.Map"; key and value types are left to
        // HealthRecord.HealthStatusConverter.
        serviceRecord.p("healthStatus")
                .j(Map.class.getCanonicalName(), HealthRecord.HealthStatusConverter.class.getCanonicalName());
        serviceRecord.p("tags").j(Map.class.getCanonicalName(), Tag.TagsConverter.class.getCanonicalName());

    }

    public static void defineHealthServiceData(Schema schema) {
        Entity serviceRecord = schema.a("HealthServiceData");
        serviceRecord.G0("服务数据");
        serviceRecord.N0(true);
        serviceRecord.h();
        serviceRecord.m("serviceNodeId");
        serviceRecord.m("serviceRecordId");
        serviceRecord.m("spkgFileItemId");
        serviceRecord.m("operatorStaffId");
        serviceRecord.m("spkgElementItemId");
        // Object.class gives "java.lang.Object", so the shape of value is set entirely by
        // ObjectConverter.
        serviceRecord.p("value").j(Object.class.getCanonicalName(), ObjectConverter.class.getCanonicalName());
        serviceRecord.l("healthIndexCode");
    }

    public static void defineHealthServiceRecord(Schema schema) {
        Entity serviceRecord = schema.a("HealthServiceRecord");
        serviceRecord.G0("服务记录");
        serviceRecord.N0(true);
        serviceRecord.h();
        serviceRecord.m("contractId");
        serviceRecord.m("serviceStaffId");
        serviceRecord.m("serviceNodeId");
        serviceRecord.m("remoteServiceId");
        serviceRecord.c("mode");
        serviceRecord.p("todo").j(Long[].class.getCanonicalName(), LongArrayConverter.class.getCanonicalName());
        serviceRecord.p("done").j(Long[].class.getCanonicalName(), LongArrayConverter.class.getCanonicalName());
        serviceRecord.e("serviceStartTime");
        serviceRecord.e("serviceEndTime");
        serviceRecord.f("locationLongitude");
        serviceRecord.f("locationLatitude");
        serviceRecord.p("pictures");
        serviceRecord.b("voice");
        serviceRecord.b("video");
        serviceRecord.p("remarks");
        serviceRecord.c("confirmStatus");
        serviceRecord.e("confirmTime");
        serviceRecord.a("isCommented");
        serviceRecord.a("isComplained");
        //服务记录对应的工作项编号
        serviceRecord.m("rootSpkgItemId");
        serviceRecord.p("healthRecordId");
        serviceRecord.p("name");
        serviceRecord.p("idCard");
        serviceRecord.m("spkgId");
        serviceRecord.c("isCooperation");
        // Request_PostExamData and its nested Converter live in the network package; moving either
        // class changes the names written into the generated bean.
        serviceRecord.p("measureDatas")
                .j(Request_PostExamData.class.getCanonicalName(), Request_PostExamData.Converter.class.getCanonicalName());

    }

    public static void defineSnailBTMeasureDevice(Schema schema) {
        Entity serviceRecord = schema.a("SnailBTMeasureDevice");
        serviceRecord.G0("检测设备");
        serviceRecord.N0(true);
        serviceRecord.p("mMacAddress").w();
        serviceRecord.p("mDeviceName");
        serviceRecord.p("mDeviceAlias");
        serviceRecord.l("mRssi");
        serviceRecord.a("mAutoConnect");
        serviceRecord.p("code");
        serviceRecord.p("brand"); //品牌名称
        serviceRecord.p("OEM"); //OEM 厂商信息
        serviceRecord.p("Model"); //厂商型号
        serviceRecord.m("healthIndexCode"); //健康指标编码
        serviceRecord.l("deviceFactory")
                .j(SupportDeviceFactory.class.getCanonicalName(), SupportDeviceFactory.Converter.class.getCanonicalName());
        serviceRecord.l("deviceType")
                .j(SupportDeviceType.class.getCanonicalName(), SupportDeviceTypeConverter.class.getCanonicalName());
        serviceRecord.p("seriesNo");
        serviceRecord.e("usedTime");
        serviceRecord.l("iconResId");
    }

    public static void defineMedicine(Schema schema) {
        Entity serviceRecord = schema.a("Medicine");
        serviceRecord.G0("药品字典");
        serviceRecord.N0(true);

        serviceRecord.m("id").w();
        serviceRecord.p("category1");
        serviceRecord.p("category2");
        serviceRecord.p("name");
        serviceRecord.p("nameEn");
        serviceRecord.p("namePy");
        serviceRecord.p("specifications");

    }

    /**
     * Private, yet still run by addAllTable: getDeclaredMethods lists private methods, and invoke
     * needs no setAccessible because the caller is this same class.
     */
    private static void defineAdvanceNotifyMsg(Schema schema) {
        Entity serviceRecord = schema.a("AdvanceNotifyMsg");
        serviceRecord.G0("通知消息");
        serviceRecord.N0(true);

        serviceRecord.m("id").w();
        serviceRecord.m("target"); //消息目标 id
        serviceRecord.l("type");
        serviceRecord.p("title");
        serviceRecord.p("viewLink");
        serviceRecord.p("describe");
        serviceRecord.p("content");
        serviceRecord.e("created");
        serviceRecord.e("updated");
        serviceRecord.l("isRead");
        serviceRecord.p("parames");
        serviceRecord.m("founder");
        serviceRecord.l("unReadNum");
    }

    /**
     * Private; addAllTable reaches it the same way as the other private define methods.
     */
    private static void defineMsg(Schema schema) {
        Entity serviceRecord = schema.a("Msg");
        serviceRecord.G0("最近消息");
        serviceRecord.N0(true);

        serviceRecord.m("userId").w();
        serviceRecord.p("msgId");
        serviceRecord.c("type");
        serviceRecord.p("avatar");
        serviceRecord.p("name");
        serviceRecord.p("content");
        serviceRecord.e("time");
        serviceRecord.l("unReadCount");

    }

    // Invokes every single-Schema-parameter method of this class except itself
    private static void addAllTable(Schema schema) throws InvocationTargetException, IllegalAccessException {
        // getDeclaredMethods returns its array in no fixed order, so entities can be added in a
        // different order from one run to the next. invoke(null, ...) works only because every
        // matching method is static. main (String[]) and createBaseEntity (two parameters) fail
        // the checks below and are never called here.
        Method[] methods = PiPiDoctorGreenDaoGenerator.class.getDeclaredMethods();
        for (Method method : methods) {
            Class<?>[] paramterTypes = method.getParameterTypes();
            if (paramterTypes != null && paramterTypes.length == 1) {
                if (paramterTypes[0] == Schema.class) {
                    // addAllTable itself takes one Schema. Without this name check it would invoke
                    // itself and recurse until the stack overflows.
                    if (!"addAllTable".equals(method.getName())) {
                        // An exception thrown inside a define method arrives here wrapped in
                        // InvocationTargetException. It leaves the loop at once, and the methods
                        // not yet reached are never run.
                        method.invoke(null, schema);
                    }
                }
            }
        }
    }

    public static void definePhisDoctor(Schema schema) {
        Entity serviceRecord = schema.a("PhisDoctor");
        serviceRecord.G0("基卫系统医生信息");
        serviceRecord.N0(true);

        serviceRecord.p("ID").w();
        serviceRecord.p("NAME");
        serviceRecord.p("ORGID");
        serviceRecord.p("ORGNAME");
        serviceRecord.l("R__N");
    }

    /**
     * Private, so it is found only by addAllTable, not by a caller outside this class.
     */
    private static void defineBillboards(Schema schema) {
        Entity serviceRecord = schema.a("Billboards");
        serviceRecord.m("id").w();
        serviceRecord.p("billboarksDescription");
        serviceRecord.p("billboarksName");
        serviceRecord.p("billboarksPlace");
        serviceRecord.p("eduId");
        serviceRecord.p("orgName");
        serviceRecord.p("staffId");
        serviceRecord.p("syncMsg");
        serviceRecord.p("status");
        serviceRecord.p("syncStatus");
        serviceRecord.p("updateBoardDate");
        serviceRecord.e("updated");
        serviceRecord.G0("健康教育宣传");
    }

    public static void definePlan(Schema schema) {
        Entity serviceRecord = schema.a("Plan");
        serviceRecord.G0("计划");
        serviceRecord.N0(true);

        serviceRecord.h();
        serviceRecord.c("type");
        serviceRecord.m("creatorId");
        serviceRecord.m("executorId");
        serviceRecord.p("title");
        serviceRecord.e("startTime");
        serviceRecord.e("endTime");
        serviceRecord.e("noticeTime");
        serviceRecord.c("status");
        serviceRecord.b("voiceContent");
        serviceRecord.p("textContent");
        serviceRecord.e("created");
        serviceRecord.e("updated");
    }

    public static void defineDictionary(Schema schema) {
        Entity serviceRecord = schema.a("Dictionary");
        serviceRecord.G0("字典");

        serviceRecord.p("key").w();
        serviceRecord.p("value");
        serviceRecord.p("remark");
    }

    public static void definePlanWork(Schema schema) {
        Entity serviceRecord = schema.a("PlanWork");
        serviceRecord.G0("计划工作");
        serviceRecord.N0(true);

        serviceRecord.p("id").w();
        serviceRecord.m("planId");
        serviceRecord.c("index");
        serviceRecord.p("healthRecordId");
        serviceRecord.m("spkgId");
        serviceRecord.m("workItemId");
    }

    /**
     * Private; reached through addAllTable like the other private definitions.
     */
    private static void defineEndurance(Schema schema) {
        Entity serviceRecord = schema.a("Endurance");
        serviceRecord.G0("本地持久化数据");
        serviceRecord.N0(false);
        serviceRecord.m("id").w().a();
        serviceRecord.p("key");
        serviceRecord.p("value");
        serviceRecord.p("userId");
        serviceRecord.p("remark");
    }

    public static void defineRelationShip(Schema schema) {
        Entity relationShip = schema.a("RelationShip");
        relationShip.G0("好友关系");
        relationShip.N0(true);
        relationShip.m("userId").w();
        relationShip.p("remarkName");
        relationShip.c("ship");
        relationShip.o("groupId");
        relationShip.e("startTime");
        relationShip.a("isStar");
        relationShip.e("updated");
    }

    /**
     * Shared start for the measurement entities HMRBScan, Biochemical, BloodFat, BloodGlucose,
     * BloodOxygen, BloodPressure, Bmi, BodyFat, BodyTemp, Breath, Cholesterol, Ecg, HeartRate,
     * Hemoglobin, Pacs, StepCount, UricAcid, Urine, VitalSigns, BingLi and EcgRecord. Anything
     * changed here changes all of those tables at once and calls for a new SCHEMA_VERSION. It
     * returns the entity so callers can add their own fields afterwards; those fields must not
     * reuse the five names set here.
     */
    public static Entity createBaseEntity(Schema schema, String code) {
        Entity serviceRecord = schema.a(code);
        serviceRecord.N0(true);
        serviceRecord.h().a();
        serviceRecord.m("idOnServer");
        serviceRecord.p("healthRecordId");
        serviceRecord.p("testDevId");
        serviceRecord.e("testTime");
        serviceRecord.l("status");
        return serviceRecord;
    }

    public static void defineRelationShipApplication(Schema schema) {
        Entity relationShipApplication = schema.a("RelationShipApplication");
        relationShipApplication.G0("好友申请");
        relationShipApplication.N0(true);
        relationShipApplication.p("id").w();
        relationShipApplication.m("applyUserId");
        relationShipApplication.m("respondUserId");
        relationShipApplication.c("applyShip");
        relationShipApplication.e("applyTime");
        relationShipApplication.p("validationMsg");
        relationShipApplication.c("status");
        relationShipApplication.e("updated");
        relationShipApplication.e("created");
        relationShipApplication.p("nickname");
        relationShipApplication.p("iconUrl");
        relationShipApplication.p("name");
        relationShipApplication.e("birthDay");
        relationShipApplication.c("gender");
        relationShipApplication.c("role");
        relationShipApplication.c("isAuthenticated");
    }

    public static void defineHealthEducationPlan(Schema schema) {
        Entity serviceRecord = schema.a("HealthEducationPlan");
        serviceRecord.G0("健康教育计划");
        serviceRecord.m("id").w();
        serviceRecord.m("insId");
        serviceRecord.p("planId");
        serviceRecord.p("activitiesType");
        serviceRecord.p("activityLocation");
        serviceRecord.e("activityTime");
        serviceRecord.p("doctorId");
        serviceRecord.p("doctorName");
        serviceRecord.p("organizer");
        serviceRecord.p("planContent");
        serviceRecord.p("planTitle");
        serviceRecord.p("staffId");
        serviceRecord.p("status");
        serviceRecord.p("syncMsg");
        serviceRecord.p("syncStatus");
        serviceRecord.e("updated");
        serviceRecord.p("activitiesTypeId");
        serviceRecord.l("peopleType");
        serviceRecord.p("peopleTypeVal");
        serviceRecord.l("personAmount");
    }

    /**
     * Private; picked up by addAllTable through getDeclaredMethods.
     */
    private static void defineServiceNotify(Schema schema) {
        Entity entity = schema.a("ServiceNotify");
        entity.G0("服务提醒");
        entity.N0(true);
        entity.h().a();
        entity.c("type");
        entity.m("dataId");
        entity.m("contractId");
        entity.m("staffId");
        entity.p("content");
        entity.e("time");
        entity.a("isReaded");
    }

    /**
     * Private; picked up by addAllTable through getDeclaredMethods.
     */
    private static void defineInformedBook(Schema schema) {
        Entity serviceRecord = schema.a("InformedBook");
        serviceRecord.G0("知情书");
        serviceRecord.N0(true);
        serviceRecord.m("id");
        serviceRecord.p("title");
        serviceRecord.p("doctorPhoneNum");
        serviceRecord.p("residentPhoneNum");
        serviceRecord.p("doctorSignPath");
        serviceRecord.p("residentSignPath");
        serviceRecord.l("routineInspection");
        serviceRecord.p("routineInspectionReason"); //常规体检原因
        serviceRecord.l("bloodRoutine"); // 血常规检查
        serviceRecord.p("bloodRoutineReason");
        serviceRecord.l("urineRoutine");
        serviceRecord.p("urineRoutineReason"); //尿常规原因
        serviceRecord.l("bloodSugar");
        serviceRecord.p("bloodSugarReason"); //血糖原因
        serviceRecord.l("ecg");
        serviceRecord.p("ecgReason"); //心电原因
        serviceRecord.l("bScan");
        serviceRecord.p("bScanReason"); // B超 原因
        serviceRecord.l("liverAndKidney");
        serviceRecord.p("liverAndKidneyReason"); // 肝肾原因
        serviceRecord.l("bloodLipid");
        serviceRecord.p("bloodLipidReason"); // 血脂原因
        serviceRecord.p("signTime"); //签名时间
        serviceRecord.p("healthRecordId");
        serviceRecord.p("imagePath"); //图片地址
        serviceRecord.l("isUpload");
        serviceRecord.m("spkgWorkNodeId");
    }

    public static void defineServiceTemplate(Schema schema) {
        Entity serviceRecord = schema.a("ServiceTemplate");
        serviceRecord.G0("服务模板");
        serviceRecord.N0(true);
        serviceRecord.h().a();
        serviceRecord.m("spkgId");
        serviceRecord.m("csvId");
        serviceRecord.p("templateName");
        serviceRecord.p("templateContent");
    }

    public static void defineRegionCode(Schema schema) {
        Entity entity = schema.a("RegionCode");
        entity.G0("区划代码");
        entity.m("id");
        entity.p("regionId");
        entity.m("regionLevel");
        entity.p("parentId");
        entity.p("postCode");
        entity.p("regionCode");
        entity.p("fullName");
        entity.p("areaCode");


    }

    public static void defineSpkg(Schema schema) {
        Entity serviceRecord = schema.a("Spkg");
        serviceRecord.G0("服务包");
        serviceRecord.N0(true);
        serviceRecord.h();
        serviceRecord.c("belong");
        serviceRecord.c("type");
        serviceRecord.c("status");
        serviceRecord.p("title"); //服务包名称
        serviceRecord.p("icon"); // 图标路径
        serviceRecord.p("description"); //服务包描述
        serviceRecord.p("tags").j(Map.class.getCanonicalName(), Tag.TagsConverter.class.getCanonicalName());
        serviceRecord.p("tips");
        serviceRecord.m("ownerId");
        serviceRecord.o("cycle");
        serviceRecord.g("priceOriginal");
        serviceRecord.g("pricePresent");
        serviceRecord.c("priceSubsidyType");
        serviceRecord.c("priceSubsidyPercent");
        serviceRecord.c("limitMinAge");
        serviceRecord.c("limitMaxAge");
        serviceRecord.c("limitGender");
        serviceRecord.g("limitServiceRadius");
        serviceRecord.l("hotCount");
        serviceRecord.l("grade");
        serviceRecord.a("automaticContract");
        serviceRecord.a("deleted");
        serviceRecord.e("created");
        serviceRecord.e("updated");
        serviceRecord.m("spkgTemplateId"); //服务包模板 ID
        serviceRecord.p("agreement"); // 签约协议
        serviceRecord.p("modifiableDescription"); //可编辑的 服务包描述
        // Spkg uses SpkgWorkListConverter2, while SpkgApplication, SpkgWorkNode and CooperateGroup
        // use SpkgWorkListConverter for the same field name. The stored form in Spkg therefore
        // need not match theirs.
        serviceRecord.p("spkgWorkList")
                .j(List.class.getCanonicalName(), SpkgWork.SpkgWorkListConverter2.class.getCanonicalName());
        serviceRecord.p("areaCodes"); //服务区域代码
    }

    public static void defineServiceTemplateV2(Schema schema) {
        Entity entity = schema.a("ServiceTemplateV2");
        entity.m("id").w();
        entity.m("fileLevel");
        entity.m("parentId");
        entity.p("templateName");
        entity.p("templateContent");
        entity.m("belongType");
        entity.m("belong");
        entity.m("templateType");
        entity.m("createUser");
        entity.m("updateUser");
        entity.e("updateTime");
        entity.e("createTime");


    }

    public static void defineSpkgApplication(Schema schema) {
        Entity serviceRecord = schema.a("SpkgApplication");
        serviceRecord.G0("服务包签约申请");
        serviceRecord.N0(true);
        serviceRecord.p("id").w();
        serviceRecord.m("serverId");
        serviceRecord.m("spkgId");
        serviceRecord.m("staffId");
        serviceRecord.m("userId");
        serviceRecord.p("healthRecordId");
        serviceRecord.c("type");
        serviceRecord.c("status");
        serviceRecord.e("applyTime");
        serviceRecord.e("handleTime");
        serviceRecord.p("nickname");
        serviceRecord.p("name");
        serviceRecord.p("profilePhoto");
        serviceRecord.c("gender");
        serviceRecord.e("birthDay");
        serviceRecord.p("address");
        serviceRecord.p("phoneNum");
        serviceRecord.p("idCard");
        serviceRecord.p("photoFace");
        serviceRecord.p("photoBack");
        serviceRecord.b("soundRecording");
        serviceRecord.p("contactName");
        serviceRecord.p("contactPhone");
        serviceRecord.m("aidantUserId");
        serviceRecord.m("teamId");
        serviceRecord.p("spkgWorkList")
                .j(List.class.getCanonicalName(), SpkgWork.SpkgWorkListConverter.class.getCanonicalName());
    }

    /**
     * Private; addAllTable still reaches it.
     */
    private static void defineRemoteEcgRecord(Schema schema) {
        Entity entity = schema.a("RemoteEcgRecord");
        entity.G0("远程心电");
        entity.N0(true);
        entity.p("examItem");
        entity.p("exam_item");
        entity.p("patient_name");
        entity.p("deptname");
        entity.p("examdeptcode");

        entity.a("isUpload");
        entity.p("exam_id").w();
        entity.p("patientId");
        entity.p("patientName");
        entity.p("sex");
        entity.p("dateOfBirth");
        entity.p("phoneNumber");
        entity.p("age");
        entity.p("reqDateTime");
        entity.p("reqPhysician");
        entity.p("registUserId");
        entity.p("orderDateTime");
        entity.p("filename");
        entity.p("custom1");
        entity.p("custom2");
        entity.p("patient_source");
        entity.p("reqdoctor");
        entity.p("req_dept");
        entity.p("patient_id");
        entity.p("phonenumber");
        entity.p("examdoc");
        entity.p("exam_datetime");
        entity.p("diagdoc");
        entity.p("report_datetime");
        entity.p("diag_result");
        entity.p("file_guid");
        entity.p("order_datetime");
        entity.l("result_status");
        entity.p("pdfPath");
        entity.p("atrPath");
        entity.p("datPath");


    }

    public static void defineSpkgContract(Schema schema) {
        Entity serviceRecord = schema.a("SpkgContract");
        serviceRecord.G0("服务包签约");
        serviceRecord.N0(true);
        serviceRecord.h();
        serviceRecord.p("residentHealthRecordId");
        serviceRecord.m("spkgId");
        serviceRecord.m("staffId");
        serviceRecord.e("serviceStartTime");
        serviceRecord.e("serviceEndTime");
        serviceRecord.e("signedTime");
        serviceRecord.c("type");
        serviceRecord.p("contactPerson");
        serviceRecord.p("contactTel");
        serviceRecord.e("lastServiceTime");
        serviceRecord.e("updated");
        serviceRecord.p("voucher");
        serviceRecord.p("syncStatus");
        serviceRecord.m("teamId");
    }

    public static void defineAttachment(Schema schema) {
        Entity attachment = schema.a("Attachment");
        attachment.G0("附件信息");
        attachment.N0(true);
        attachment.p("id").w();
        attachment.c("type");
        attachment.p("name");
        attachment.p("remotePath");
        attachment.p("thumbnail");
        attachment.p("extensionName");
        attachment.m("size");
        attachment.e("effectiveTime");
        attachment.m("userId");
        attachment.c("module");
        attachment.e("created");
        // ExtraData and ExtraDataConverter are both nested in Attachment; their canonical names
        // are "...Attachment.ExtraData" and "...Attachment.ExtraDataConverter".
        attachment.p("extraData")
                .j(Attachment.ExtraData.class.getCanonicalName(), Attachment.ExtraDataConverter.class.getCanonicalName());
        attachment.a("isHeard");
        attachment.p("localPath");

    }

    public static void defineSpkgTeam(Schema schema) {
        Entity spkgTeam = schema.a("SpkgTeam");
        spkgTeam.G0("服务包-团队 关系表");
        spkgTeam.N0(true);
        spkgTeam.p("id").w();
        spkgTeam.m("spkgId").v().n();
        spkgTeam.m("teamId").v().n();
    }

    public static void defineBScanTemplet(Schema schema) {
        Entity bscanTemplet = schema.a("BScanTemplet");
        bscanTemplet.G0("超声模板");
        bscanTemplet.N0(true);
        bscanTemplet.m("id").w();
        bscanTemplet.l("belong");
        bscanTemplet.l("type");
        bscanTemplet.p("name");
        bscanTemplet.p("describe");
        bscanTemplet.p("diagnosis");
        bscanTemplet.l("folderId");
        bscanTemplet.l("rootId");
        bscanTemplet.p("updated");
        bscanTemplet.a("dir");
        bscanTemplet.a("file");
    }

    public static void defineSpkgWorkNode(Schema schema) {
        Entity serviceRecord = schema.a("SpkgWorkNode");
        serviceRecord.G0("服务工作节点");
        serviceRecord.N0(true);
        serviceRecord.h();
        serviceRecord.p("healthRecordId"); //居民档案 ID
        serviceRecord.m("spkgId"); //服务包 ID
        serviceRecord.m("contractId"); //契约 ID
        serviceRecord.m("itemId"); //服务包工作列表中的 job id
        // Uses SpkgWorkListConverter, like SpkgApplication and CooperateGroup; a change to that
        // converter affects all three tables.
        serviceRecord.p("spkgWorkList")
                .j(List.class.getCanonicalName(), SpkgWork.SpkgWorkListConverter.class.getCanonicalName());
        serviceRecord.e("timeNode"); //时间节点
        serviceRecord.a("isCompleted"); //是否完成
        serviceRecord.p("done").j(Long[].class.getCanonicalName(), LongArrayConverter.class.getCanonicalName()); //已完成
        serviceRecord.e("finishTime"); //完成时间
        serviceRecord.e("timeNodeEnd"); //结束时间节点
        serviceRecord.e("updated");
        serviceRecord.p("syncStatus");
        serviceRecord.p("phisId");
        serviceRecord.p("errorMsg");
    }

    /**
     * Built on createBaseEntity, so idOnServer, healthRecordId, testDevId, testTime and status are
     * already present.
     */
    public static void defineBingLi(Schema schema) {
        Entity bingLi = createBaseEntity(schema, "BingLi");
        bingLi.G0("B超病历");

        // "ID" is a separate name from the idOnServer applied by createBaseEntity, so the two do
        // not clash.
        bingLi.p("ID");
        bingLi.p("name"); //居民姓名
        bingLi.p("idcard");
        bingLi.c("gender"); //性别
        bingLi.e("birthday");
        bingLi.p("desc"); //超声所见内容
        bingLi.p("tips"); //声像图描述图片id列表
        bingLi.p("srcDir"); //源文件夹
        // StringListConverter is named only here; List stays raw as "java.util.List".
        bingLi.p("pickedImgPaths").j(List.class.getCanonicalName(), StringListConverter.class.getCanonicalName()); //插入报告的图片
        bingLi.l("checkResult");
        bingLi.p("reportTitle"); //报告标题
        bingLi.p("diagnosisDoctor"); //检查者医生名字
        bingLi.p("approvalDoctorSignPath");
        bingLi.e("createDate"); //生成报告时间
        bingLi.a("uploadedToPhs"); //是否已经上传到基卫系统
        bingLi.p("address"); //地址
    }

    /**
     * Private; addAllTable reaches it through getDeclaredMethods.
     */
    private static void defineSysNotify(Schema schema) {
        Entity chatMsg = schema.a("SysNotify");
        chatMsg.G0("系统通知");
        chatMsg.N0(true);
        chatMsg.h();
        chatMsg.m("targetId");
        chatMsg.p("title");
        chatMsg.p("titlePic");
        chatMsg.p("description");
        chatMsg.p("content");
        chatMsg.a("isDelete");
        chatMsg.m("founder");
        chatMsg.e("releaseTime");
        chatMsg.e("updateTime");
        chatMsg.a("isRead");
    }

    public static void defineBscanTemplate2(Schema schema) {
        Entity bscanTemplate2 = schema.a("BscanTemplate2");
        bscanTemplate2.G0("b超模板");
        bscanTemplate2.N0(true);
        bscanTemplate2.h();
        bscanTemplate2.p("templateName");
        bscanTemplate2.m("parentId");
        bscanTemplate2.m("doctorId");
        bscanTemplate2.p("ultrasonicDesc"); //声像描述
        bscanTemplate2.p("ultrasonicTips"); //提示信息
        bscanTemplate2.e("updated");
    }

    public static void defineTag(Schema schema) {
        Entity tag = schema.a("Tag");
        tag.G0("标签");
        tag.N0(true);
        tag.h();
        tag.p("name");
        tag.m("creator");
        tag.c("type");
        tag.c("group");
        tag.e("created");
    }


    public static void defineChatMsg(Schema schema) {
        Entity chatMsg = schema.a("ChatMsg");
        chatMsg.G0("聊天消息");
        chatMsg.N0(true);
        chatMsg.h().a();
        chatMsg.m("idOnServer");
        chatMsg.e("time");
        chatMsg.a("isFromMe");
        chatMsg.m("targetId");
        chatMsg.c("targetType");
        chatMsg.c("contentType");
        chatMsg.p("text");
        chatMsg.p("attachmentId");
        chatMsg.a("isReaded");
        chatMsg.c("sendStatus");
    }

    public static void defineTeam(Schema schema) {
        Entity team = schema.a("Team");
        team.G0("团队表");
        team.N0(true);
        team.h();
        team.p("name");
        team.m("leaderUserId");
        team.c("type").q("team 类型: 0:基卫系统公共卫生服务团队; 1：增值服务团队");
        team.p("address");
        team.p("describe");
        team.p("iconUrl");
        team.c("status").q("团队状态: 1:正常; 2:被锁定; 3:解散的团队");
        team.m("createdUserId").q("创建人id：可能系统创建");
        team.p("locationCode").q("行政区划地代码");
        team.f("locationLongitude");
        team.f("locationLatitude");
        team.e("createdTime");
        team.e("updated");
        team.a("deleted");
        team.p("relatedOther").q("其他的关联信息：如果type=0 时，标记关联为基卫系统的对应 team id。");
    }

    public static void defineCooperateGroup(Schema schema) {
        Entity cooperateGroup = schema.a("CooperateGroup");
        cooperateGroup.G0("协作组");
        cooperateGroup.N0(true);
        cooperateGroup.h();
        cooperateGroup.p("name");
        cooperateGroup.p("icon");
        cooperateGroup.m("spkgId");
        cooperateGroup.p("spkgWorkList")
                .j(List.class.getCanonicalName(), SpkgWork.SpkgWorkListConverter.class.getCanonicalName());
        cooperateGroup.e("created");
        cooperateGroup.e("updated");
    }

    public static void defineTeamMember(Schema schema) {
        Entity teamMember = schema.a("TeamMember");
        teamMember.G0("团队成员关系表");
        teamMember.N0(true);
        teamMember.p("id").w();
        teamMember.m("teamId").v().n();
        teamMember.m("userId").v().n();
        teamMember.c("job").q("成员职位: 1队长,Leader; 2员工");
        teamMember.e("joinTime");
    }

    public static void defineCooperateGroupMember(Schema schema) {
        Entity cooperateGroupMember = schema.a("CooperateGroupMember");
        cooperateGroupMember.G0("协作组成员");
        cooperateGroupMember.N0(true);
        cooperateGroupMember.p("id").w();
        cooperateGroupMember.m("groupId");
        cooperateGroupMember.m("staffId");
        cooperateGroupMember.c("type");
        cooperateGroupMember.e("joinTime");
    }

    /**
     * Private; addAllTable reaches it through getDeclaredMethods.
     */
    private static void defineUser(Schema schema) {
        Entity user = schema.a("User");
        user.G0("用户");
        user.N0(true);

        user.k0();
        user.m("userId").w();
        user.p("nickname");
        user.p("iconUrl");
        user.p("name");
        user.c("gender");
        user.c("role");
        user.p("phoneNumber");
        user.e("birthDay");
        user.p("email");
        user.a("isEmailAuthenticated");
        user.c("isAuthenticated");
        user.p("healthRecordId");
        user.p("areaCode");

        user.m("authRecordId");
        user.p("idCard");
        user.p("authPhotoFace");
        user.p("authPhotoBack");
        user.c("authStatus");
        user.e("authApplyTime");

        user.p("skills");
        user.p("honor");
        user.p("organization");
        user.c("jobType");
        user.c("jobTitle");
        user.c("major");
        user.c("level");

        user.e("hostedTime");
        user.c("isWorked");
        user.c("isQualified");
        user.p("introduction");
        user.p("address");
        user.p("workAddress");

        user.l("totalWorkPoint");
        user.l("usableWorkPoint");
        user.c("workPointStatus");
        user.e("workPointUpdatedTime");

        user.p("phisAccount").q("基卫系统账号名");
        user.m("mainTeamId").q("主要团队id");

        user.l("isBindPhis");
        user.p("phisId");

    }

    public static void defineCooperateResident(Schema schema) {
        Entity cooperateResident = schema.a("CooperateResident");
        cooperateResident.G0("协作服务居民");
        cooperateResident.N0(true);
        cooperateResident.p("id").w();
        cooperateResident.m("groupId");
        cooperateResident.p("healthRecordId");
        cooperateResident.e("joinTime");
    }

    /**
     * Private; addAllTable reaches it through getDeclaredMethods.
     */
    private static void defineWarning(Schema schema) {
        // 健康预警表
        Entity warning = schema.a("Warning");
        warning.G0("预警");
        warning.N0(true);
        warning.h();
        warning.p("healthRecordId");
        warning.c("level");// 预警级别
        warning.c("type");// 预警类别
        // HealthIndexConverter is nested in HealthIndex, so the dotted canonical form is what gets
        // written out.
        warning.o("healthIndex")
                .j(HealthIndex.class.getCanonicalName(), HealthIndex.HealthIndexConverter.class.getCanonicalName()); // 健康指标
        warning.e("warningTime");// 预警时间
        warning.p("message");// 预警信息
        warning.a("isHandled");// 是否已处理
        warning.e("handleTime");// 处理时间
        warning.c("processMode");// 处理方式
        warning.p("remarks");// 备注
        warning.a("isRead");// 是否已读
    }

    public static void defineDataUpdateInfo(Schema schema) {
        Entity dataUpdateInfo = schema.a("DataUpdateInfo");
        dataUpdateInfo.G0("数据更新信息");//用于记录上次更新时间
        dataUpdateInfo.N0(true);
        dataUpdateInfo.p("apiKey").w();
        dataUpdateInfo.e("lastRequestTime");//上次请求时间
    }


    /**
     * Every define method goes into the schema before generation, so this run writes output for
     * all entities. addAllTable is the method that adds every define method in the class.
     */
    public static void main(String[] args) {
        // The second argument is the package for generated beans. It is the same package as the
        // imported HealthRecord, Tag, Attachment, SpkgWork and HealthMeasureResident, whose nested
        // converters are named above.
        Schema schema = new Schema(SCHEMA_VERSION, "cn.com.braletor.health.doctor.storage.bean");
        schema.x("cn.com.braletor.health.doctor.storage.dao");
        schema.y("cn.com.braletor.health.doctor.storage.service");
        schema.w("cn.com.braletor.health.doctor.storage.icacheable");

        try {
            addAllTable(schema);
            DaoGenerator daoGenerator = new DaoGenerator();
            daoGenerator.e(schema, OUTPUT_DIR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void defineDevice(Schema schema) {
        Entity device = schema.a("Device");
        device.G0("设备");
        device.N0(true);
        device.p("id").w();
        device.p("name"); //设备名称
        // DeviceType comes from a different package than SupportDeviceType used in
        // SnailBTMeasureDevice; each has its own converter class.
        device.l("type")
                .j(DeviceType.class.getCanonicalName(), DeviceTypeConverter.class.getCanonicalName()); //设备类型
        device.p("macAddress").s("mac地址");
        device.p("seriesNo").s("序列号");
        device.e("lastUsedTime").s("上次使用时间");
    }

    /**
     * Private; addAllTable reaches it through getDeclaredMethods.
     */
    private static void defineDistrict(Schema schema) {
        Entity user = schema.a("District");
        user.G0("行政区划");
        user.N0(true);
        user.h();
        user.p("areaCode");
        user.p("fullName");
        user.p("parentId");
        user.p("postCode");
        user.p("regionCode");
        user.p("regionId");
        user.l("regionLevel");
    }

    public static void defineDoctorAuthRecord(Schema schema) {
        Entity attachment = schema.a("DoctorAuthRecord");
        attachment.G0("医生认证记录");
        attachment.N0(true);
        attachment.p("id").w();
        attachment.m("serverId");
        attachment.m("userId");
        attachment.c("type");
        attachment.m("certNumberId");
        attachment.c("certCategory");
        attachment.c("certArea");
        attachment.p("certCode");
        attachment.p("jobCode");
        attachment.p("photo1");
        attachment.p("photo2");
        attachment.p("photo3");
        attachment.p("photo4");
        attachment.c("status");
        attachment.e("applyTime");
    }

    /**
     * Private; addAllTable reaches it through getDeclaredMethods.
     */
    private static void defineEcgExceptionTemplate(Schema schema) {
        Entity ecgExceptionTemplate = schema.a("EcgExceptionTemplate");
        ecgExceptionTemplate.G0("心电异常模板");
        ecgExceptionTemplate.N0(true);
        ecgExceptionTemplate.h();
        ecgExceptionTemplate.p("name");
        ecgExceptionTemplate.m("parentId");
    }


    /**
     * Built on createBaseEntity; "ID" here is distinct from idOnServer and the other shared names.
     */
    public static void defineEcgRecord(Schema schema) {
        Entity ecgRecord = createBaseEntity(schema, "EcgRecord");
        ecgRecord.G0("心电检查记录");

        ecgRecord.p("ID");
        ecgRecord.p("name"); //居民姓名
        ecgRecord.p("idcard");
        ecgRecord.c("gender"); //性别
        ecgRecord.e("birthday");
        ecgRecord.p("address"); //地址
        ecgRecord.l("heartRate");
        ecgRecord.l("p");
        ecgRecord.l("pr");
        ecgRecord.l("qrs");
        ecgRecord.l("qt");
        ecgRecord.l("qtc");
        ecgRecord.l("pAxis");
        ecgRecord.l("qrsAxis");
        ecgRecord.l("tAxis");
        ecgRecord.g("rv5");
        ecgRecord.g("sv1");
        ecgRecord.g("rv6");
        ecgRecord.g("sv2");

        ecgRecord.p("srcDir"); //源文件夹
        ecgRecord.p("reportTitle"); //报告标题
        ecgRecord.a("isNormal");
        ecgRecord.p("diagnosis"); //诊断描述
        ecgRecord.m("checkDoctorId"); //检查者医生id
        ecgRecord.p("checkDoctorName"); //检查者名字

        ecgRecord.e("checkDate"); //检查日期

        ecgRecord.m("diagnoseDoctorId"); //诊断者医生id
        ecgRecord.p("diagnoseDoctorName"); //诊断者名字

        ecgRecord.e("diagnoseDate"); //诊断日期


        ecgRecord.m("reviewDoctorId"); //复核者医生id
        ecgRecord.p("reviewDoctorSignPath"); //复核者医生签名
        ecgRecord.e("reviewDate"); //复核日期

        ecgRecord.a("uploadedToPhs"); //是否已经上传到基卫系统
    }

    /**
     * Private; addAllTable reaches it through getDeclaredMethods.
     */
    private static void defineGroupHealthEdu(Schema schema) {
        Entity RegionCode = schema.a("GroupHealthEdu");
        RegionCode.G0("群体健康教育");
        RegionCode.N0(true);
        RegionCode.h();
        RegionCode.p("phisId");
        RegionCode.m("staffId");
        RegionCode.p("status");
        RegionCode.p("syncMsg");
        RegionCode.p("syncStatus");
        RegionCode.e("updated");
        RegionCode.e("activityTime");
        RegionCode.p("themeDayID");
        RegionCode.p("activityLocation");
        RegionCode.l("activitiesType");
        RegionCode.p("otherActivitiesType");
        RegionCode.p("activityTitle");
        RegionCode.p("organizer");
        RegionCode.p("peopleType");
        RegionCode.p("personAmount");
        RegionCode.p("filesType");
        RegionCode.p("filesAmount");
        RegionCode.p("activityContent");
        RegionCode.p("activitySummary");
        RegionCode.p("cognitiveEvaluation");
        RegionCode.p("responsible");
        RegionCode.p("doctorID");
        RegionCode.a("toDeleteOnServer");
        RegionCode.l("ourSyncStatus");


    }
}
