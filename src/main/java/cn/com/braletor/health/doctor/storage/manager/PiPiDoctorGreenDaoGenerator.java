/*
 * Builds the greenDAO schema for the app's local SQLite database and writes the generated entity
 * and DAO sources from it. main creates one Schema with a version and target packages, then
 * addAllTable reflectively runs every static method here that takes only a Schema, and each of
 * those adds one entity with its columns. createBaseEntity supplies the shared key, server id,
 * record, device, time and status columns that the measurement entities build on. The Schema is
 * the only shared state: each define method adds to it, and it must be complete before
 * DaoGenerator.generateAll writes the sources into OUTPUT_DIR. No entity declares a to-one or
 * to-many relation, so ids that point at other tables are plain values.
 */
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
 * Runs as a standalone Java program through main, not inside the app. It refers to converters,
 * beans and enums through class literals, so those classes and the greenDAO generator library must
 * be on its classpath when it is compiled and run.
 */
public class PiPiDoctorGreenDaoGenerator {

    /**
     * Passed into the Schema and written into the generated code as the database version. An
     * installed database only takes an upgrade path when this number rises (for example from 27 to
     * 28), so any change to an entity's columns should come with a raise here.
     */
    public static final int SCHEMA_VERSION = 27;

    /**
     * Relative path, resolved against the working directory of the run, so main must be started
     * from the folder that contains app. Each package then becomes nested directories under this
     * root; for example the DAO package is written to cn/com/braletor/health/doctor/storage/dao
     * inside it.
     */
    public static final String OUTPUT_DIR = "app\\src\\main\\java";

    /**
     * Builds the ultrasound exam entity HMRBScan on top of the base measurement columns from
     * createBaseEntity. The media and report fields are plain string columns whose content format
     * is left to the app. Only resident, bscans and reportfile pass through converters.
     */
    public static void defineHmrBScan(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "HMRBScan");
        serviceRecord.setJavaDoc("b超");
        serviceRecord.addStringProperty("imgs");
        serviceRecord.addStringProperty("videos");
        serviceRecord.addStringProperty("dcms");
        serviceRecord.addStringProperty("reports");
        serviceRecord.addStringProperty("position");
        serviceRecord.addStringProperty("ultNumber");
        serviceRecord.addStringProperty("department");
        serviceRecord.addStringProperty("applyDoctor");
        serviceRecord.addStringProperty("caseNumber");
        serviceRecord.addStringProperty("hospitalNumber");
        serviceRecord.addStringProperty("areaNumber");
        serviceRecord.addStringProperty("bedNumber");
        serviceRecord.addStringProperty("desc"); //超声所见内容
        serviceRecord.addStringProperty("diagnosis"); //诊断
        serviceRecord.addStringProperty("tips"); //声像图描述图片
        serviceRecord.addStringProperty("diagnosisDoctor"); //检查者医生名字
        serviceRecord.addStringProperty("approvalDoctor"); //审批者医生名字
        // getCanonicalName gives the dotted source form of a nested class, e.g.
        // "cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident.Converter" rather than
        // the "$" form from getName, so the name can appear in generated Java as is.
        serviceRecord.addStringProperty("resident")
                .customType(HealthMeasureResident.class.getCanonicalName(), HealthMeasureResident.Converter.class.getCanonicalName());
        // The column is text, and the generated field is a raw java.util.List. BScan.ListConverter
        // turns the list into the stored string and back, so it alone decides the element type and
        // the encoding.
        serviceRecord.addStringProperty("bscans").customType(List.class.getCanonicalName(), BScan.ListConverter.class.getCanonicalName());
        // FileConverter maps the java.io.File held by the entity to the string kept in the column
        // and back. The database never stores file contents here, only what the converter writes
        // for the File.
        serviceRecord.addStringProperty("reportfile").customType(File.class.getCanonicalName(), FileConverter.class.getCanonicalName());

    }

    /**
     * Every lab value is added without notNull, so greenDAO generates the boxed Float type. An
     * item that was not tested can therefore stay null and be stored as NULL instead of being
     * confused with a real 0.
     */
    public static void defineBiochemical(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "Biochemical");
        serviceRecord.setJavaDoc("生化");
        serviceRecord.addFloatProperty("alt");
        serviceRecord.addFloatProperty("ast");
        serviceRecord.addFloatProperty("tbil");
        serviceRecord.addFloatProperty("dbil");
        serviceRecord.addFloatProperty("ibil");
        serviceRecord.addFloatProperty("tp");
        serviceRecord.addFloatProperty("alb");
        serviceRecord.addFloatProperty("glo");
        serviceRecord.addFloatProperty("ag");
        serviceRecord.addFloatProperty("urea");
        serviceRecord.addFloatProperty("cre");
        serviceRecord.addFloatProperty("ua");
        serviceRecord.addFloatProperty("glu");
        serviceRecord.addFloatProperty("tg");
        serviceRecord.addFloatProperty("chol");
        serviceRecord.addFloatProperty("hdlc");
        serviceRecord.addFloatProperty("ldlc");
    }

    /**
     * Unlike the Float results in Biochemical, these blood-fat values are strings. Comparing or
     * averaging them means parsing in app code, and a value such as an empty string is accepted by
     * the column as is.
     */
    public static void defineBloodFat(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "BloodFat");
        serviceRecord.setJavaDoc("血脂");
        serviceRecord.addStringProperty("chol");
        serviceRecord.addStringProperty("hdl");
        serviceRecord.addStringProperty("trig");
        serviceRecord.addStringProperty("chol_hdl");
        serviceRecord.addStringProperty("ldl");
    }

    /**
     * type is a Byte column, so it holds -128 to 127 and the schema puts no narrower range on it.
     * The reading itself is a nullable Float.
     */
    public static void defineBloodGlucose(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "BloodGlucose");
        serviceRecord.setJavaDoc("血糖");
        serviceRecord.addByteProperty("type");
        serviceRecord.addFloatProperty("bloodGlucose");
    }

    /**
     * The pulse reading bpm is a Short, while oxygen saturation and pi are Float. A fractional bpm
     * value must be rounded by the caller before it is set.
     */
    public static void defineBloodOxygen(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "BloodOxygen");
        serviceRecord.setJavaDoc("血氧");
        serviceRecord.addFloatProperty("bloodOxygen");
        serviceRecord.addShortProperty("bpm");
        serviceRecord.addFloatProperty("pi");
    }

    /**
     * All three readings are Short, which holds up to 32767. That range covers whole-number
     * pressures and pulse, but it drops any fraction the device reports.
     */
    public static void defineBloodPressure(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "BloodPressure");
        serviceRecord.setJavaDoc("血压");
        serviceRecord.addShortProperty("diastolicPressure");
        serviceRecord.addShortProperty("systolicPressure");
        serviceRecord.addShortProperty("pulse");
    }

    /**
     * height and weight are Short here, so only whole numbers fit: 172.5 must be rounded by the
     * caller before it is stored. bmi is a Float. Compare BodyFat, which keeps height and weight
     * as Float.
     */
    public static void defineBmi(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "Bmi");
        serviceRecord.setJavaDoc("体重指数");
        serviceRecord.addShortProperty("height");
        serviceRecord.addShortProperty("weight");
        serviceRecord.addFloatProperty("bmi");
    }

    /**
     * Every body-composition value, including height and weight, is a nullable Float. A scale that
     * reports only some metrics leaves the others null.
     */
    public static void defineBodyFat(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "BodyFat");
        serviceRecord.setJavaDoc("体脂");
        serviceRecord.addFloatProperty("height");
        serviceRecord.addFloatProperty("weight");
        serviceRecord.addFloatProperty("bmi");
        serviceRecord.addFloatProperty("bodyFatRate");
        serviceRecord.addFloatProperty("visceralFatGrade");
        serviceRecord.addFloatProperty("muscleMass");
        serviceRecord.addFloatProperty("basalMetabolicRate");
        serviceRecord.addFloatProperty("bodyMoisture");
        serviceRecord.addFloatProperty("bodyAge");
        serviceRecord.addFloatProperty("fatFreeBodyWeight");
        serviceRecord.addFloatProperty("subcutaneousFatRate");
        serviceRecord.addFloatProperty("skeletalMuscleRate");
        serviceRecord.addFloatProperty("protein");
        serviceRecord.addFloatProperty("boneMass");
        serviceRecord.addFloatProperty("waistHipRatio");
    }

    /**
     * Adds a single Float reading next to the base measurement columns.
     */
    public static void defineBodyTemp(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "BodyTemp");
        serviceRecord.setJavaDoc("体温");
        serviceRecord.addFloatProperty("bodyTemp");
    }

    /**
     * Spirometry results are Float, except peft and evol, which are Int. remarks is free text, so
     * it is the only place a note about the test can go.
     */
    public static void defineBreath(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "Breath");
        serviceRecord.setJavaDoc("肺活量");
        serviceRecord.addFloatProperty("pef");
        serviceRecord.addFloatProperty("fvc");
        serviceRecord.addFloatProperty("fev1");
        serviceRecord.addFloatProperty("pefPer");
        serviceRecord.addFloatProperty("fev1Per");
        serviceRecord.addFloatProperty("fev1Fvc");
        serviceRecord.addFloatProperty("fev05");
        serviceRecord.addFloatProperty("fev3");
        serviceRecord.addFloatProperty("fef25");
        serviceRecord.addFloatProperty("fef50");
        serviceRecord.addFloatProperty("fef75");
        serviceRecord.addFloatProperty("fef2575");
        serviceRecord.addIntProperty("peft");
        serviceRecord.addFloatProperty("fev6");
        serviceRecord.addIntProperty("evol");
        serviceRecord.addStringProperty("remarks");
    }

    /**
     * A single Float called value holds the reading. Any unit is implied by the app, not by the
     * schema.
     */
    public static void defineCholesterol(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "Cholesterol");
        serviceRecord.setJavaDoc("胆固醇");
        serviceRecord.addFloatProperty("value");
    }

    /**
     * Interval and axis values are Int, and the amplitude values rv5, sv1, rv6 and sv2 are Float.
     * isNormal is an Int here, whereas EcgRecord uses a Boolean for its field of the same name.
     * ecgData is a byte array, so the raw trace is stored inside the row itself, next to the path
     * columns that point to report files.
     */
    public static void defineEcg(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "Ecg");
        serviceRecord.setJavaDoc("心电");
        serviceRecord.addIntProperty("heartRate");
        serviceRecord.addIntProperty("pwaveAxis");
        serviceRecord.addIntProperty("qrsWaveAxis");
        serviceRecord.addIntProperty("twaveAxis");
        serviceRecord.addIntProperty("pwavet");
        serviceRecord.addIntProperty("qrswavet");
        serviceRecord.addIntProperty("pr");
        serviceRecord.addIntProperty("qt");
        serviceRecord.addIntProperty("qtc");
        serviceRecord.addFloatProperty("rv5");
        serviceRecord.addFloatProperty("sv1");
        serviceRecord.addFloatProperty("rv6");
        serviceRecord.addFloatProperty("sv2");
        serviceRecord.addStringProperty("result");
        serviceRecord.addIntProperty("isNormal");
        serviceRecord.addStringProperty("reportPath");
        serviceRecord.addStringProperty("jpegPath");
        serviceRecord.addStringProperty("pdfPath");
        serviceRecord.addStringProperty("xmlPath");
        serviceRecord.addStringProperty("localJpegPath");
        serviceRecord.addByteArrayProperty("ecgData");
    }

    public static void defineHeartRate(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "HeartRate");
        serviceRecord.setJavaDoc("心率");
        serviceRecord.addShortProperty("heartRate");
        // Stored as text and exposed as a raw List. ShortListConverter encodes the series of fetal
        // heart-rate values into the column and decodes it back.
        serviceRecord.addStringProperty("fetalHr").customType(List.class.getCanonicalName(), ShortListConverter.class.getCanonicalName());
    }

    /**
     * Has the same shape as BloodGlucose: a Byte type code and a nullable Float value.
     */
    public static void defineHemoglobin(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "Hemoglobin");
        serviceRecord.setJavaDoc("血红蛋白");
        serviceRecord.addByteProperty("type");
        serviceRecord.addFloatProperty("hemoglobin");
    }

    /**
     * Every column is a string: image URLs, description, diagnosis, body parts and hospital name.
     * Nothing is converted or indexed.
     */
    public static void definePacs(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "Pacs");
        serviceRecord.setJavaDoc("影像");
        serviceRecord.addStringProperty("urlThumbnail");
        serviceRecord.addStringProperty("urlDicom");
        serviceRecord.addStringProperty("description");
        serviceRecord.addStringProperty("diagnose");
        serviceRecord.addStringProperty("bodyParts");
        serviceRecord.addStringProperty("hospitalName");
    }

    /**
     * Step count is a nullable Int, which holds up to about 2.1 billion.
     */
    public static void defineStepCount(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "StepCount");
        serviceRecord.setJavaDoc("计步");
        serviceRecord.addIntProperty("steps");
    }

    /**
     * Has the same Byte type plus Float value layout as BloodGlucose and Hemoglobin.
     */
    public static void defineUricAcid(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "UricAcid");
        serviceRecord.setJavaDoc("尿酸");
        serviceRecord.addByteProperty("type");
        serviceRecord.addFloatProperty("value");
    }

    /**
     * Every urine item is a string, so qualitative grades and numeric values share one column
     * type, and the schema does no parsing.
     */
    public static void defineUrine(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "Urine");
        serviceRecord.setJavaDoc("尿检");
        serviceRecord.addStringProperty("leu");
        serviceRecord.addStringProperty("uro");
        serviceRecord.addStringProperty("alb");
        serviceRecord.addStringProperty("pro");
        serviceRecord.addStringProperty("bil");
        serviceRecord.addStringProperty("glu");
        serviceRecord.addStringProperty("asc");
        serviceRecord.addStringProperty("sg");
        serviceRecord.addStringProperty("ket");
        serviceRecord.addStringProperty("nit");
        serviceRecord.addStringProperty("cre");
        serviceRecord.addStringProperty("ph");
        serviceRecord.addStringProperty("blo");
        serviceRecord.addStringProperty("ca");
        serviceRecord.addStringProperty("vc");
    }

    /**
     * Pressures, pulse, MAP and spo2 are Short and temperature is a Float. The columns are
     * declared separately from BloodPressure, so changes to one entity do not affect the other.
     */
    public static void defineVitalSigns(Schema schema) {
        Entity serviceRecord = createBaseEntity(schema, "VitalSigns");
        serviceRecord.setJavaDoc("生命体征");
        serviceRecord.addShortProperty("diastolicPressure");
        serviceRecord.addShortProperty("systolicPressure");
        serviceRecord.addShortProperty("pulse");
        serviceRecord.addShortProperty("mapPressure");
        serviceRecord.addShortProperty("spo2");
        serviceRecord.addFloatProperty("temp");
    }

    /**
     * Does not use createBaseEntity, so it has none of the shared measurement columns. Its key is
     * the string ID marked primaryKey. Because of that, an insert with an ID that is already
     * stored fails on the key constraint, while insertOrReplace overwrites the old row.
     */
    public static void defineHealthEduTemplate(Schema schema) {
        Entity serviceRecord = schema.addEntity("HealthEduTemplate");
        serviceRecord.setJavaDoc("健康教育模板");
        // Keep sections let hand-written code placed in the marked KEEP blocks of the generated
        // entity survive the next generation run. Entities that do not enable this have their
        // whole source file rewritten, so edits made there are lost.
        serviceRecord.setHasKeepSections(true);
        serviceRecord.addStringProperty("ID").primaryKey();
        serviceRecord.addStringProperty("Content");
        serviceRecord.addStringProperty("ContentStr");
        serviceRecord.addStringProperty("DocID");
        serviceRecord.addStringProperty("DocName");
        serviceRecord.addStringProperty("Gender");
        serviceRecord.addStringProperty("KnowledgeTypeID");
        serviceRecord.addStringProperty("KnowledgeTypeName");
        serviceRecord.addStringProperty("LifeCycleID");
        serviceRecord.addStringProperty("LifeCycleName");
        serviceRecord.addStringProperty("Remark");
        serviceRecord.addStringProperty("Title");
        serviceRecord.addIntProperty("Sex");
    }

    /**
     * Uses addIdProperty, a Long key that is not autoincrement. toDeleteOnServer and ourSyncStatus
     * are local bookkeeping columns that sit next to the server's own sync fields.
     */
    public static void defineHealthEducation(Schema schema) {
        Entity serviceRecord = schema.addEntity("HealthEducation");
        serviceRecord.setJavaDoc("健康教育");
        serviceRecord.setHasKeepSections(true);
        // Without autoincrement this becomes an SQLite INTEGER PRIMARY KEY. If the row with the
        // highest id, say 9, is deleted, the next insert with a null id can get 9 again.
        // createBaseEntity adds autoincrement to rule that out.
        serviceRecord.addIdProperty();
        serviceRecord.addDateProperty("activitytime");
        serviceRecord.addIntProperty("businesstype");
        serviceRecord.addStringProperty("doctorName");
        serviceRecord.addStringProperty("doctorid");
        serviceRecord.addStringProperty("eduId");
        serviceRecord.addStringProperty("educontent");
        serviceRecord.addStringProperty("personid");
        serviceRecord.addStringProperty("rhrId");
        serviceRecord.addStringProperty("staffId");
        serviceRecord.addStringProperty("syncMsg");
        serviceRecord.addStringProperty("syncStatus");
        serviceRecord.addDateProperty("ubirthDay");
        serviceRecord.addStringProperty("uidCard");
        serviceRecord.addStringProperty("uname");
        serviceRecord.addLongProperty("updated");
        serviceRecord.addStringProperty("uphoto");
        serviceRecord.addBooleanProperty("toDeleteOnServer");
        serviceRecord.addIntProperty("ourSyncStatus");
    }

    /**
     * The key is a string id. The entity also carries a numeric userId and a separate
     * phisHealthRecordId, so these three identifiers are kept as independent columns.
     */
    public static void defineHealthRecord(Schema schema) {
        Entity serviceRecord = schema.addEntity("HealthRecord");
        serviceRecord.setJavaDoc("健康档案");
        serviceRecord.setHasKeepSections(true);

        serviceRecord.addStringProperty("id").primaryKey();
        serviceRecord.addLongProperty("userId");
        serviceRecord.addStringProperty("phisHealthRecordId");

        serviceRecord.addStringProperty("profilePhoto");
        serviceRecord.addStringProperty("phoneNumber");
        serviceRecord.addStringProperty("name");
        // Adds a plain SQLite index, so lookups by idCard do not scan the whole table. The index
        // is not unique, so two records with the same idCard can both be stored.
        serviceRecord.addStringProperty("idCard").index();
        serviceRecord.addByteProperty("gender");
        serviceRecord.addDateProperty("birthDay");

        serviceRecord.addStringProperty("address");
        serviceRecord.addStringProperty("workOrgName");
        serviceRecord.addStringProperty("contactPerson");
        serviceRecord.addStringProperty("contactTel");

        serviceRecord.addByteProperty("hukouFlag");
        serviceRecord.addByteProperty("nation");
        serviceRecord.addByteProperty("bloodType");
        serviceRecord.addByteProperty("education");
        serviceRecord.addByteProperty("jobCode");
        serviceRecord.addByteProperty("marryStatus");

        serviceRecord.addIntProperty("paymentWaystring");
        serviceRecord.addStringProperty("otherPaymentWaystring");
        serviceRecord.addIntProperty("drugAllergyHistory");
        serviceRecord.addStringProperty("otherDrugAllergyHistory");
        serviceRecord.addIntProperty("exposureHistory");
        serviceRecord.addIntProperty("disability");
        serviceRecord.addStringProperty("otherDisability");

        // Stored as text and exposed as a java.util.Map. HealthRecord.HealthStatusConverter
        // defines how the map is written into the column.
        serviceRecord.addStringProperty("healthStatus")
                .customType(Map.class.getCanonicalName(), HealthRecord.HealthStatusConverter.class.getCanonicalName());
        // Uses the same Tag.TagsConverter that Spkg uses for its tags column, so both tables store
        // tags in one shared text format.
        serviceRecord.addStringProperty("tags").customType(Map.class.getCanonicalName(), Tag.TagsConverter.class.getCanonicalName());

    }

    /**
     * value is declared as java.lang.Object, which lets any value sit in one text column.
     * ObjectConverter must be able to write and read back every kind of value the app puts there.
     */
    public static void defineHealthServiceData(Schema schema) {
        Entity serviceRecord = schema.addEntity("HealthServiceData");
        serviceRecord.setJavaDoc("服务数据");
        serviceRecord.setHasKeepSections(true);
        serviceRecord.addIdProperty();
        serviceRecord.addLongProperty("serviceNodeId");
        serviceRecord.addLongProperty("serviceRecordId");
        serviceRecord.addLongProperty("spkgFileItemId");
        serviceRecord.addLongProperty("operatorStaffId");
        serviceRecord.addLongProperty("spkgElementItemId");
        // healthIndexCode, on the next line, is a separate Int column. The schema does not tie it
        // to the shape of value; keeping the two consistent is up to app code.
        serviceRecord.addStringProperty("value").customType(Object.class.getCanonicalName(), ObjectConverter.class.getCanonicalName());
        serviceRecord.addIntProperty("healthIndexCode");
    }

    public static void defineHealthServiceRecord(Schema schema) {
        Entity serviceRecord = schema.addEntity("HealthServiceRecord");
        serviceRecord.setJavaDoc("服务记录");
        serviceRecord.setHasKeepSections(true);
        serviceRecord.addIdProperty();
        serviceRecord.addLongProperty("contractId");
        serviceRecord.addLongProperty("serviceStaffId");
        serviceRecord.addLongProperty("serviceNodeId");
        serviceRecord.addLongProperty("remoteServiceId");
        serviceRecord.addByteProperty("mode");
        serviceRecord.addStringProperty("todo").customType(Long[].class.getCanonicalName(), LongArrayConverter.class.getCanonicalName());
        serviceRecord.addStringProperty("done").customType(Long[].class.getCanonicalName(), LongArrayConverter.class.getCanonicalName());
        serviceRecord.addDateProperty("serviceStartTime");
        serviceRecord.addDateProperty("serviceEndTime");
        serviceRecord.addDoubleProperty("locationLongitude");
        serviceRecord.addDoubleProperty("locationLatitude");
        serviceRecord.addStringProperty("pictures");
        // voice and video are byte arrays stored inside the row as BLOBs, so a large recording
        // makes every read of that row heavier.
        serviceRecord.addByteArrayProperty("voice");
        serviceRecord.addByteArrayProperty("video");
        serviceRecord.addStringProperty("remarks");
        serviceRecord.addByteProperty("confirmStatus");
        serviceRecord.addDateProperty("confirmTime");
        serviceRecord.addBooleanProperty("isCommented");
        serviceRecord.addBooleanProperty("isComplained");
        //服务记录对应的工作项编号
        serviceRecord.addLongProperty("rootSpkgItemId");
        serviceRecord.addStringProperty("healthRecordId");
        serviceRecord.addStringProperty("name");
        serviceRecord.addStringProperty("idCard");
        serviceRecord.addLongProperty("spkgId");
        serviceRecord.addByteProperty("isCooperation");
        // The whole exam payload object is kept in one text column. Request_PostExamData.Converter
        // writes it and reads it back.
        serviceRecord.addStringProperty("measureDatas")
                .customType(Request_PostExamData.class.getCanonicalName(), Request_PostExamData.Converter.class.getCanonicalName());

    }

    /**
     * The MAC address string is the primary key, so each physical device has at most one row.
     * Saving the same address again through insertOrReplace updates that row rather than adding a
     * second one.
     */
    public static void defineSnailBTMeasureDevice(Schema schema) {
        Entity serviceRecord = schema.addEntity("SnailBTMeasureDevice");
        serviceRecord.setJavaDoc("检测设备");
        serviceRecord.setHasKeepSections(true);
        serviceRecord.addStringProperty("mMacAddress").primaryKey();
        serviceRecord.addStringProperty("mDeviceName");
        serviceRecord.addStringProperty("mDeviceAlias");
        serviceRecord.addIntProperty("mRssi");
        serviceRecord.addBooleanProperty("mAutoConnect");
        serviceRecord.addStringProperty("code");
        serviceRecord.addStringProperty("brand"); //品牌名称
        serviceRecord.addStringProperty("OEM"); //OEM 厂商信息
        serviceRecord.addStringProperty("Model"); //厂商型号
        serviceRecord.addLongProperty("healthIndexCode"); //健康指标编码
        // The factory enum is stored as an Int. SupportDeviceFactory.Converter maps it both ways,
        // so the stored numbers stay valid only while that converter's mapping is unchanged.
        serviceRecord.addIntProperty("deviceFactory")
                .customType(SupportDeviceFactory.class.getCanonicalName(), SupportDeviceFactory.Converter.class.getCanonicalName());
        // This entity uses SupportDeviceType with SupportDeviceTypeConverter, whereas the Device
        // entity uses the DeviceType class with DeviceTypeConverter. The two device-type columns
        // are therefore independent.
        serviceRecord.addIntProperty("deviceType")
                .customType(SupportDeviceType.class.getCanonicalName(), SupportDeviceTypeConverter.class.getCanonicalName());
        serviceRecord.addStringProperty("seriesNo");
        serviceRecord.addDateProperty("usedTime");
        serviceRecord.addIntProperty("iconResId");
    }

    /**
     * The Long id is a primary key without autoincrement. It behaves as an SQLite rowid alias, so
     * the caller can supply the dictionary's own ids, and a null id gets one assigned.
     */
    public static void defineMedicine(Schema schema) {
        Entity serviceRecord = schema.addEntity("Medicine");
        serviceRecord.setJavaDoc("药品字典");
        serviceRecord.setHasKeepSections(true);

        serviceRecord.addLongProperty("id").primaryKey();
        serviceRecord.addStringProperty("category1");
        serviceRecord.addStringProperty("category2");
        serviceRecord.addStringProperty("name");
        serviceRecord.addStringProperty("nameEn");
        serviceRecord.addStringProperty("namePy");
        serviceRecord.addStringProperty("specifications");

    }

    /**
     * Private, but addAllTable still finds and calls it. The reflective call comes from this same
     * class, so Java's access check allows private methods without any setAccessible call.
     */
    private static void defineAdvanceNotifyMsg(Schema schema) {
        Entity serviceRecord = schema.addEntity("AdvanceNotifyMsg");
        serviceRecord.setJavaDoc("通知消息");
        serviceRecord.setHasKeepSections(true);

        serviceRecord.addLongProperty("id").primaryKey();
        serviceRecord.addLongProperty("target"); //消息目标 id
        serviceRecord.addIntProperty("type");
        serviceRecord.addStringProperty("title");
        serviceRecord.addStringProperty("viewLink");
        serviceRecord.addStringProperty("describe");
        serviceRecord.addStringProperty("content");
        serviceRecord.addDateProperty("created");
        serviceRecord.addDateProperty("updated");
        serviceRecord.addIntProperty("isRead");
        serviceRecord.addStringProperty("parames");
        serviceRecord.addLongProperty("founder");
        serviceRecord.addIntProperty("unReadNum");
    }

    /**
     * userId is the primary key, so the table keeps one recent-message row per user. A newer
     * message for the same user replaces the old row through insertOrReplace.
     */
    private static void defineMsg(Schema schema) {
        Entity serviceRecord = schema.addEntity("Msg");
        serviceRecord.setJavaDoc("最近消息");
        serviceRecord.setHasKeepSections(true);

        serviceRecord.addLongProperty("userId").primaryKey();
        serviceRecord.addStringProperty("msgId");
        serviceRecord.addByteProperty("type");
        serviceRecord.addStringProperty("avatar");
        serviceRecord.addStringProperty("name");
        serviceRecord.addStringProperty("content");
        serviceRecord.addDateProperty("time");
        serviceRecord.addIntProperty("unReadCount");

    }

    // Invokes every single-Schema-parameter method of this class except itself
    private static void addAllTable(Schema schema) throws InvocationTargetException, IllegalAccessException {
        Method[] methods = PiPiDoctorGreenDaoGenerator.class.getDeclaredMethods();
        for (Method method : methods) {
            Class<?>[] paramterTypes = method.getParameterTypes();
            if (paramterTypes != null && paramterTypes.length == 1) {
                if (paramterTypes[0] == Schema.class) {
                    if (!"addAllTable".equals(method.getName())) {
                        method.invoke(null, schema);
                    }
                }
            }
        }
    }

    /**
     * The string ID is the key. The columns keep the upper-case names as written, including R__N.
     */
    public static void definePhisDoctor(Schema schema) {
        Entity serviceRecord = schema.addEntity("PhisDoctor");
        serviceRecord.setJavaDoc("基卫系统医生信息");
        serviceRecord.setHasKeepSections(true);

        serviceRecord.addStringProperty("ID").primaryKey();
        serviceRecord.addStringProperty("NAME");
        serviceRecord.addStringProperty("ORGID");
        serviceRecord.addStringProperty("ORGNAME");
        serviceRecord.addIntProperty("R__N");
    }

    /**
     * Has no setHasKeepSections call, so this entity gets whatever keep-section default the schema
     * has; main does not change that default.
     */
    private static void defineBillboards(Schema schema) {
        Entity serviceRecord = schema.addEntity("Billboards");
        serviceRecord.addLongProperty("id").primaryKey();
        serviceRecord.addStringProperty("billboarksDescription");
        serviceRecord.addStringProperty("billboarksName");
        serviceRecord.addStringProperty("billboarksPlace");
        serviceRecord.addStringProperty("eduId");
        serviceRecord.addStringProperty("orgName");
        serviceRecord.addStringProperty("staffId");
        serviceRecord.addStringProperty("syncMsg");
        serviceRecord.addStringProperty("status");
        serviceRecord.addStringProperty("syncStatus");
        serviceRecord.addStringProperty("updateBoardDate");
        serviceRecord.addDateProperty("updated");
        // The Javadoc is set after the properties. That is harmless, because nothing is written
        // until main calls generateAll after every define method has returned.
        serviceRecord.setJavaDoc("健康教育宣传");
    }

    /**
     * Uses a Long key without autoincrement. voiceContent stores audio as a BLOB inside the row,
     * and textContent keeps the text form.
     */
    public static void definePlan(Schema schema) {
        Entity serviceRecord = schema.addEntity("Plan");
        serviceRecord.setJavaDoc("计划");
        serviceRecord.setHasKeepSections(true);

        serviceRecord.addIdProperty();
        serviceRecord.addByteProperty("type");
        serviceRecord.addLongProperty("creatorId");
        serviceRecord.addLongProperty("executorId");
        serviceRecord.addStringProperty("title");
        serviceRecord.addDateProperty("startTime");
        serviceRecord.addDateProperty("endTime");
        serviceRecord.addDateProperty("noticeTime");
        serviceRecord.addByteProperty("status");
        serviceRecord.addByteArrayProperty("voiceContent");
        serviceRecord.addStringProperty("textContent");
        serviceRecord.addDateProperty("created");
        serviceRecord.addDateProperty("updated");
    }

    /**
     * The string key is the primary key, so each key appears once. A second put for the same key
     * must use insertOrReplace or an update.
     */
    public static void defineDictionary(Schema schema) {
        Entity serviceRecord = schema.addEntity("Dictionary");
        serviceRecord.setJavaDoc("字典");

        serviceRecord.addStringProperty("key").primaryKey();
        serviceRecord.addStringProperty("value");
        serviceRecord.addStringProperty("remark");
    }

    /**
     * The string id is the key. The Byte index ranges from -128 to 127, which limits how many
     * positions a plan can number with it.
     */
    public static void definePlanWork(Schema schema) {
        Entity serviceRecord = schema.addEntity("PlanWork");
        serviceRecord.setJavaDoc("计划工作");
        serviceRecord.setHasKeepSections(true);

        serviceRecord.addStringProperty("id").primaryKey();
        serviceRecord.addLongProperty("planId");
        serviceRecord.addByteProperty("index");
        serviceRecord.addStringProperty("healthRecordId");
        serviceRecord.addLongProperty("spkgId");
        serviceRecord.addLongProperty("workItemId");
    }

    /**
     * Keep sections are turned off explicitly, so every generation run rewrites this entity's
     * source in full. The id is declared with addLongProperty and then made the primary key and
     * autoincrement, which gives the same key behaviour as the base entity.
     */
    private static void defineEndurance(Schema schema) {
        Entity serviceRecord = schema.addEntity("Endurance");
        serviceRecord.setJavaDoc("本地持久化数据");
        serviceRecord.setHasKeepSections(false);
        serviceRecord.addLongProperty("id").primaryKey().autoincrement();
        serviceRecord.addStringProperty("key");
        serviceRecord.addStringProperty("value");
        serviceRecord.addStringProperty("userId");
        serviceRecord.addStringProperty("remark");
    }

    /**
     * The friend's userId is the primary key, so there is one relationship row per other user.
     */
    public static void defineRelationShip(Schema schema) {
        Entity relationShip = schema.addEntity("RelationShip");
        relationShip.setJavaDoc("好友关系");
        relationShip.setHasKeepSections(true);
        relationShip.addLongProperty("userId").primaryKey();
        relationShip.addStringProperty("remarkName");
        relationShip.addByteProperty("ship");
        relationShip.addShortProperty("groupId");
        relationShip.addDateProperty("startTime");
        relationShip.addBooleanProperty("isStar");
        relationShip.addDateProperty("updated");
    }

    /**
     * Adds a new entity named by code with the columns that every measurement table shares, then
     * hands it back to the caller. addAllTable skips this method because it takes two parameters.
     * Calling it twice with the same code would add two entities under one name.
     */
    public static Entity createBaseEntity(Schema schema, String code) {
        Entity serviceRecord = schema.addEntity(code);
        serviceRecord.setHasKeepSections(true);
        // Autoincrement stops SQLite from reusing an id after a delete. A local id once given out
        // therefore never returns, while idOnServer holds the server's id separately.
        serviceRecord.addIdProperty().autoincrement();
        serviceRecord.addLongProperty("idOnServer");
        serviceRecord.addStringProperty("healthRecordId");
        serviceRecord.addStringProperty("testDevId");
        serviceRecord.addDateProperty("testTime");
        serviceRecord.addIntProperty("status");
        // The returned entity is still open. Callers such as defineBingLi add their own columns
        // and Javadoc to it before generation.
        return serviceRecord;
    }

    /**
     * The string id is the key. The rest copies the applicant's profile fields (nickname, icon,
     * name, birthDay, gender, role) so the request can be shown without a User row.
     */
    public static void defineRelationShipApplication(Schema schema) {
        Entity relationShipApplication = schema.addEntity("RelationShipApplication");
        relationShipApplication.setJavaDoc("好友申请");
        relationShipApplication.setHasKeepSections(true);
        relationShipApplication.addStringProperty("id").primaryKey();
        relationShipApplication.addLongProperty("applyUserId");
        relationShipApplication.addLongProperty("respondUserId");
        relationShipApplication.addByteProperty("applyShip");
        relationShipApplication.addDateProperty("applyTime");
        relationShipApplication.addStringProperty("validationMsg");
        relationShipApplication.addByteProperty("status");
        relationShipApplication.addDateProperty("updated");
        relationShipApplication.addDateProperty("created");
        relationShipApplication.addStringProperty("nickname");
        relationShipApplication.addStringProperty("iconUrl");
        relationShipApplication.addStringProperty("name");
        relationShipApplication.addDateProperty("birthDay");
        relationShipApplication.addByteProperty("gender");
        relationShipApplication.addByteProperty("role");
        relationShipApplication.addByteProperty("isAuthenticated");
    }

    /**
     * Has no setHasKeepSections call, so the schema default applies. The Long id is a
     * caller-supplied primary key.
     */
    public static void defineHealthEducationPlan(Schema schema) {
        Entity serviceRecord = schema.addEntity("HealthEducationPlan");
        serviceRecord.setJavaDoc("健康教育计划");
        serviceRecord.addLongProperty("id").primaryKey();
        serviceRecord.addLongProperty("insId");
        serviceRecord.addStringProperty("planId");
        serviceRecord.addStringProperty("activitiesType");
        serviceRecord.addStringProperty("activityLocation");
        serviceRecord.addDateProperty("activityTime");
        serviceRecord.addStringProperty("doctorId");
        serviceRecord.addStringProperty("doctorName");
        serviceRecord.addStringProperty("organizer");
        serviceRecord.addStringProperty("planContent");
        serviceRecord.addStringProperty("planTitle");
        serviceRecord.addStringProperty("staffId");
        serviceRecord.addStringProperty("status");
        serviceRecord.addStringProperty("syncMsg");
        serviceRecord.addStringProperty("syncStatus");
        serviceRecord.addDateProperty("updated");
        serviceRecord.addStringProperty("activitiesTypeId");
        serviceRecord.addIntProperty("peopleType");
        serviceRecord.addStringProperty("peopleTypeVal");
        serviceRecord.addIntProperty("personAmount");
    }

    /**
     * Autoincrement id. dataId, contractId and staffId are plain values, not declared relations.
     */
    private static void defineServiceNotify(Schema schema) {
        Entity entity = schema.addEntity("ServiceNotify");
        entity.setJavaDoc("服务提醒");
        entity.setHasKeepSections(true);
        entity.addIdProperty().autoincrement();
        entity.addByteProperty("type");
        entity.addLongProperty("dataId");
        entity.addLongProperty("contractId");
        entity.addLongProperty("staffId");
        entity.addStringProperty("content");
        entity.addDateProperty("time");
        entity.addBooleanProperty("isReaded");
    }

    /**
     * Each check item is an Int followed by a string reason, for example bloodRoutine with
     * bloodRoutineReason. signTime is text rather than a Date, so its format is whatever the app
     * writes.
     */
    private static void defineInformedBook(Schema schema) {
        Entity serviceRecord = schema.addEntity("InformedBook");
        serviceRecord.setJavaDoc("知情书");
        serviceRecord.setHasKeepSections(true);
        serviceRecord.addLongProperty("id");
        serviceRecord.addStringProperty("title");
        serviceRecord.addStringProperty("doctorPhoneNum");
        serviceRecord.addStringProperty("residentPhoneNum");
        serviceRecord.addStringProperty("doctorSignPath");
        serviceRecord.addStringProperty("residentSignPath");
        serviceRecord.addIntProperty("routineInspection");
        serviceRecord.addStringProperty("routineInspectionReason"); //常规体检原因
        serviceRecord.addIntProperty("bloodRoutine"); // 血常规检查
        serviceRecord.addStringProperty("bloodRoutineReason");
        serviceRecord.addIntProperty("urineRoutine");
        serviceRecord.addStringProperty("urineRoutineReason"); //尿常规原因
        serviceRecord.addIntProperty("bloodSugar");
        serviceRecord.addStringProperty("bloodSugarReason"); //血糖原因
        serviceRecord.addIntProperty("ecg");
        serviceRecord.addStringProperty("ecgReason"); //心电原因
        serviceRecord.addIntProperty("bScan");
        serviceRecord.addStringProperty("bScanReason"); // B超 原因
        serviceRecord.addIntProperty("liverAndKidney");
        serviceRecord.addStringProperty("liverAndKidneyReason"); // 肝肾原因
        serviceRecord.addIntProperty("bloodLipid");
        serviceRecord.addStringProperty("bloodLipidReason"); // 血脂原因
        serviceRecord.addStringProperty("signTime"); //签名时间
        serviceRecord.addStringProperty("healthRecordId");
        serviceRecord.addStringProperty("imagePath"); //图片地址
        serviceRecord.addIntProperty("isUpload");
        serviceRecord.addLongProperty("spkgWorkNodeId");
    }

    /**
     * Autoincrement id. The template text is a plain string linked to a service package through
     * spkgId.
     */
    public static void defineServiceTemplate(Schema schema) {
        Entity serviceRecord = schema.addEntity("ServiceTemplate");
        serviceRecord.setJavaDoc("服务模板");
        serviceRecord.setHasKeepSections(true);
        serviceRecord.addIdProperty().autoincrement();
        serviceRecord.addLongProperty("spkgId");
        serviceRecord.addLongProperty("csvId");
        serviceRecord.addStringProperty("templateName");
        serviceRecord.addStringProperty("templateContent");
    }

    /**
     * No keep sections and no primaryKey call here. regionLevel is Long, whereas District declares
     * the same field as Int.
     */
    public static void defineRegionCode(Schema schema) {
        Entity entity = schema.addEntity("RegionCode");
        entity.setJavaDoc("区划代码");
        entity.addLongProperty("id");
        entity.addStringProperty("regionId");
        entity.addLongProperty("regionLevel");
        entity.addStringProperty("parentId");
        entity.addStringProperty("postCode");
        entity.addStringProperty("regionCode");
        entity.addStringProperty("fullName");
        entity.addStringProperty("areaCode");


    }

    /**
     * The service package definition: pricing, limits, flags and timestamps. tags and spkgWorkList
     * are stored as text through converters.
     */
    public static void defineSpkg(Schema schema) {
        Entity serviceRecord = schema.addEntity("Spkg");
        serviceRecord.setJavaDoc("服务包");
        serviceRecord.setHasKeepSections(true);
        serviceRecord.addIdProperty();
        serviceRecord.addByteProperty("belong");
        serviceRecord.addByteProperty("type");
        serviceRecord.addByteProperty("status");
        serviceRecord.addStringProperty("title"); //服务包名称
        serviceRecord.addStringProperty("icon"); // 图标路径
        serviceRecord.addStringProperty("description"); //服务包描述
        // Uses the shared Tag.TagsConverter, so tags written here and in HealthRecord have the
        // same format.
        serviceRecord.addStringProperty("tags").customType(Map.class.getCanonicalName(), Tag.TagsConverter.class.getCanonicalName());
        serviceRecord.addStringProperty("tips");
        serviceRecord.addLongProperty("ownerId");
        serviceRecord.addShortProperty("cycle");
        serviceRecord.addFloatProperty("priceOriginal");
        serviceRecord.addFloatProperty("pricePresent");
        serviceRecord.addByteProperty("priceSubsidyType");
        serviceRecord.addByteProperty("priceSubsidyPercent");
        serviceRecord.addByteProperty("limitMinAge");
        serviceRecord.addByteProperty("limitMaxAge");
        serviceRecord.addByteProperty("limitGender");
        serviceRecord.addFloatProperty("limitServiceRadius");
        serviceRecord.addIntProperty("hotCount");
        serviceRecord.addIntProperty("grade");
        serviceRecord.addBooleanProperty("automaticContract");
        serviceRecord.addBooleanProperty("deleted");
        serviceRecord.addDateProperty("created");
        serviceRecord.addDateProperty("updated");
        serviceRecord.addLongProperty("spkgTemplateId"); //服务包模板 ID
        serviceRecord.addStringProperty("agreement"); // 签约协议
        serviceRecord.addStringProperty("modifiableDescription"); //可编辑的 服务包描述
        // Uses SpkgWork.SpkgWorkListConverter2, a different converter class from the
        // SpkgWorkListConverter named by SpkgApplication, SpkgWorkNode and CooperateGroup. A
        // change to either converter affects only the entities that name it.
        serviceRecord.addStringProperty("spkgWorkList")
                .customType(List.class.getCanonicalName(), SpkgWork.SpkgWorkListConverter2.class.getCanonicalName());
        serviceRecord.addStringProperty("areaCodes"); //服务区域代码
    }

    /**
     * The Long id is the primary key. parentId and fileLevel are plain values, so any tree of
     * templates is rebuilt in app code by matching parentId to id.
     */
    public static void defineServiceTemplateV2(Schema schema) {
        Entity entity = schema.addEntity("ServiceTemplateV2");
        entity.addLongProperty("id").primaryKey();
        entity.addLongProperty("fileLevel");
        entity.addLongProperty("parentId");
        entity.addStringProperty("templateName");
        entity.addStringProperty("templateContent");
        entity.addLongProperty("belongType");
        entity.addLongProperty("belong");
        entity.addLongProperty("templateType");
        entity.addLongProperty("createUser");
        entity.addLongProperty("updateUser");
        entity.addDateProperty("updateTime");
        entity.addDateProperty("createTime");


    }

    /**
     * The local string id is the primary key, and serverId holds the server's number separately.
     * soundRecording is stored as a BLOB in the row.
     */
    public static void defineSpkgApplication(Schema schema) {
        Entity serviceRecord = schema.addEntity("SpkgApplication");
        serviceRecord.setJavaDoc("服务包签约申请");
        serviceRecord.setHasKeepSections(true);
        serviceRecord.addStringProperty("id").primaryKey();
        serviceRecord.addLongProperty("serverId");
        serviceRecord.addLongProperty("spkgId");
        serviceRecord.addLongProperty("staffId");
        serviceRecord.addLongProperty("userId");
        serviceRecord.addStringProperty("healthRecordId");
        serviceRecord.addByteProperty("type");
        serviceRecord.addByteProperty("status");
        serviceRecord.addDateProperty("applyTime");
        serviceRecord.addDateProperty("handleTime");
        serviceRecord.addStringProperty("nickname");
        serviceRecord.addStringProperty("name");
        serviceRecord.addStringProperty("profilePhoto");
        serviceRecord.addByteProperty("gender");
        serviceRecord.addDateProperty("birthDay");
        serviceRecord.addStringProperty("address");
        serviceRecord.addStringProperty("phoneNum");
        serviceRecord.addStringProperty("idCard");
        serviceRecord.addStringProperty("photoFace");
        serviceRecord.addStringProperty("photoBack");
        serviceRecord.addByteArrayProperty("soundRecording");
        serviceRecord.addStringProperty("contactName");
        serviceRecord.addStringProperty("contactPhone");
        serviceRecord.addLongProperty("aidantUserId");
        serviceRecord.addLongProperty("teamId");
        // spkgWorkList uses SpkgWork.SpkgWorkListConverter, the same converter as SpkgWorkNode and
        // CooperateGroup.
        serviceRecord.addStringProperty("spkgWorkList")
                .customType(List.class.getCanonicalName(), SpkgWork.SpkgWorkListConverter.class.getCanonicalName());
    }

    /**
     * exam_id is made the primary key even though it is declared partway through; the position of
     * a property only sets column order. Camel-case and underscore names are separate columns, so
     * patientName and patient_name each get their own field.
     */
    private static void defineRemoteEcgRecord(Schema schema) {
        Entity entity = schema.addEntity("RemoteEcgRecord");
        entity.setJavaDoc("远程心电");
        entity.setHasKeepSections(true);
        entity.addStringProperty("examItem");
        entity.addStringProperty("exam_item");
        entity.addStringProperty("patient_name");
        entity.addStringProperty("deptname");
        entity.addStringProperty("examdeptcode");

        entity.addBooleanProperty("isUpload");
        entity.addStringProperty("exam_id").primaryKey();
        entity.addStringProperty("patientId");
        entity.addStringProperty("patientName");
        entity.addStringProperty("sex");
        entity.addStringProperty("dateOfBirth");
        entity.addStringProperty("phoneNumber");
        entity.addStringProperty("age");
        entity.addStringProperty("reqDateTime");
        entity.addStringProperty("reqPhysician");
        entity.addStringProperty("registUserId");
        entity.addStringProperty("orderDateTime");
        entity.addStringProperty("filename");
        entity.addStringProperty("custom1");
        entity.addStringProperty("custom2");
        entity.addStringProperty("patient_source");
        entity.addStringProperty("reqdoctor");
        entity.addStringProperty("req_dept");
        entity.addStringProperty("patient_id");
        entity.addStringProperty("phonenumber");
        entity.addStringProperty("examdoc");
        entity.addStringProperty("exam_datetime");
        entity.addStringProperty("diagdoc");
        entity.addStringProperty("report_datetime");
        entity.addStringProperty("diag_result");
        entity.addStringProperty("file_guid");
        entity.addStringProperty("order_datetime");
        // result_status is the one Int among these exam fields; all the others are strings.
        entity.addIntProperty("result_status");
        entity.addStringProperty("pdfPath");
        entity.addStringProperty("atrPath");
        entity.addStringProperty("datPath");


    }

    /**
     * The Long key is not autoincrement. syncStatus is a string, unlike the Int ourSyncStatus used
     * by HealthEducation.
     */
    public static void defineSpkgContract(Schema schema) {
        Entity serviceRecord = schema.addEntity("SpkgContract");
        serviceRecord.setJavaDoc("服务包签约");
        serviceRecord.setHasKeepSections(true);
        serviceRecord.addIdProperty();
        serviceRecord.addStringProperty("residentHealthRecordId");
        serviceRecord.addLongProperty("spkgId");
        serviceRecord.addLongProperty("staffId");
        serviceRecord.addDateProperty("serviceStartTime");
        serviceRecord.addDateProperty("serviceEndTime");
        serviceRecord.addDateProperty("signedTime");
        serviceRecord.addByteProperty("type");
        serviceRecord.addStringProperty("contactPerson");
        serviceRecord.addStringProperty("contactTel");
        serviceRecord.addDateProperty("lastServiceTime");
        serviceRecord.addDateProperty("updated");
        serviceRecord.addStringProperty("voucher");
        serviceRecord.addStringProperty("syncStatus");
        serviceRecord.addLongProperty("teamId");
    }

    /**
     * The string id is the key. extraData is a structured object held in one text column through
     * Attachment.ExtraDataConverter.
     */
    public static void defineAttachment(Schema schema) {
        Entity attachment = schema.addEntity("Attachment");
        attachment.setJavaDoc("附件信息");
        attachment.setHasKeepSections(true);
        attachment.addStringProperty("id").primaryKey();
        attachment.addByteProperty("type");
        attachment.addStringProperty("name");
        attachment.addStringProperty("remotePath");
        attachment.addStringProperty("thumbnail");
        attachment.addStringProperty("extensionName");
        attachment.addLongProperty("size");
        attachment.addDateProperty("effectiveTime");
        attachment.addLongProperty("userId");
        attachment.addByteProperty("module");
        attachment.addDateProperty("created");
        attachment.addStringProperty("extraData")
                .customType(Attachment.ExtraData.class.getCanonicalName(), Attachment.ExtraDataConverter.class.getCanonicalName());
        attachment.addBooleanProperty("isHeard");
        attachment.addStringProperty("localPath");

    }

    /**
     * spkgId and teamId are each declared notNull and unique on their own. As a result a given
     * spkgId can occur in only one row and a given teamId in only one row, and a second insert
     * that repeats either fails.
     */
    public static void defineSpkgTeam(Schema schema) {
        Entity spkgTeam = schema.addEntity("SpkgTeam");
        spkgTeam.setJavaDoc("服务包-团队 关系表");
        spkgTeam.setHasKeepSections(true);
        spkgTeam.addStringProperty("id").primaryKey();
        spkgTeam.addLongProperty("spkgId").notNull().unique();
        spkgTeam.addLongProperty("teamId").notNull().unique();
    }

    /**
     * The key is a Long id. dir and file are separate Boolean columns, and folderId and rootId are
     * plain Ints.
     */
    public static void defineBScanTemplet(Schema schema) {
        Entity bscanTemplet = schema.addEntity("BScanTemplet");
        bscanTemplet.setJavaDoc("超声模板");
        bscanTemplet.setHasKeepSections(true);
        bscanTemplet.addLongProperty("id").primaryKey();
        bscanTemplet.addIntProperty("belong");
        bscanTemplet.addIntProperty("type");
        bscanTemplet.addStringProperty("name");
        bscanTemplet.addStringProperty("describe");
        bscanTemplet.addStringProperty("diagnosis");
        bscanTemplet.addIntProperty("folderId");
        bscanTemplet.addIntProperty("rootId");
        bscanTemplet.addStringProperty("updated");
        bscanTemplet.addBooleanProperty("dir");
        bscanTemplet.addBooleanProperty("file");
    }

    /**
     * A scheduled piece of work for one resident under one contract. The done ids and the work
     * list are stored as text through converters.
     */
    public static void defineSpkgWorkNode(Schema schema) {
        Entity serviceRecord = schema.addEntity("SpkgWorkNode");
        serviceRecord.setJavaDoc("服务工作节点");
        serviceRecord.setHasKeepSections(true);
        serviceRecord.addIdProperty();
        serviceRecord.addStringProperty("healthRecordId"); //居民档案 ID
        serviceRecord.addLongProperty("spkgId"); //服务包 ID
        serviceRecord.addLongProperty("contractId"); //契约 ID
        serviceRecord.addLongProperty("itemId"); //服务包工作列表中的 job id
        serviceRecord.addStringProperty("spkgWorkList")
                .customType(List.class.getCanonicalName(), SpkgWork.SpkgWorkListConverter.class.getCanonicalName());
        serviceRecord.addDateProperty("timeNode"); //时间节点
        serviceRecord.addBooleanProperty("isCompleted"); //是否完成
        serviceRecord.addStringProperty("done").customType(Long[].class.getCanonicalName(), LongArrayConverter.class.getCanonicalName()); //已完成
        serviceRecord.addDateProperty("finishTime"); //完成时间
        serviceRecord.addDateProperty("timeNodeEnd"); //结束时间节点
        serviceRecord.addDateProperty("updated");
        serviceRecord.addStringProperty("syncStatus");
        serviceRecord.addStringProperty("phisId");
        serviceRecord.addStringProperty("errorMsg");
    }

    /**
     * Builds on the base measurement columns. The extra ID string is a different Java field from
     * the base Long id, because the names differ in case.
     */
    public static void defineBingLi(Schema schema) {
        Entity bingLi = createBaseEntity(schema, "BingLi");
        bingLi.setJavaDoc("B超病历");

        bingLi.addStringProperty("ID");
        bingLi.addStringProperty("name"); //居民姓名
        bingLi.addStringProperty("idcard");
        bingLi.addByteProperty("gender"); //性别
        bingLi.addDateProperty("birthday");
        bingLi.addStringProperty("desc"); //超声所见内容
        bingLi.addStringProperty("tips"); //声像图描述图片id列表
        bingLi.addStringProperty("srcDir"); //源文件夹
        // Stored as text through StringListConverter and exposed as a raw List of the image paths
        // chosen for the report.
        bingLi.addStringProperty("pickedImgPaths").customType(List.class.getCanonicalName(), StringListConverter.class.getCanonicalName()); //插入报告的图片
        bingLi.addIntProperty("checkResult");
        bingLi.addStringProperty("reportTitle"); //报告标题
        bingLi.addStringProperty("diagnosisDoctor"); //检查者医生名字
        bingLi.addStringProperty("approvalDoctorSignPath");
        bingLi.addDateProperty("createDate"); //生成报告时间
        bingLi.addBooleanProperty("uploadedToPhs"); //是否已经上传到基卫系统
        bingLi.addStringProperty("address"); //地址
    }

    /**
     * Uses addIdProperty without autoincrement. isDelete and isRead are local flags on each
     * notice.
     */
    private static void defineSysNotify(Schema schema) {
        Entity chatMsg = schema.addEntity("SysNotify");
        chatMsg.setJavaDoc("系统通知");
        chatMsg.setHasKeepSections(true);
        chatMsg.addIdProperty();
        chatMsg.addLongProperty("targetId");
        chatMsg.addStringProperty("title");
        chatMsg.addStringProperty("titlePic");
        chatMsg.addStringProperty("description");
        chatMsg.addStringProperty("content");
        chatMsg.addBooleanProperty("isDelete");
        chatMsg.addLongProperty("founder");
        chatMsg.addDateProperty("releaseTime");
        chatMsg.addDateProperty("updateTime");
        chatMsg.addBooleanProperty("isRead");
    }

    /**
     * Long key without autoincrement. parentId is a plain value, so any nesting of templates is
     * resolved in app code.
     */
    public static void defineBscanTemplate2(Schema schema) {
        Entity bscanTemplate2 = schema.addEntity("BscanTemplate2");
        bscanTemplate2.setJavaDoc("b超模板");
        bscanTemplate2.setHasKeepSections(true);
        bscanTemplate2.addIdProperty();
        bscanTemplate2.addStringProperty("templateName");
        bscanTemplate2.addLongProperty("parentId");
        bscanTemplate2.addLongProperty("doctorId");
        bscanTemplate2.addStringProperty("ultrasonicDesc"); //声像描述
        bscanTemplate2.addStringProperty("ultrasonicTips"); //提示信息
        bscanTemplate2.addDateProperty("updated");
    }

    /**
     * Long key. type and group are Byte codes, each holding -128 to 127.
     */
    public static void defineTag(Schema schema) {
        Entity tag = schema.addEntity("Tag");
        tag.setJavaDoc("标签");
        tag.setHasKeepSections(true);
        tag.addIdProperty();
        tag.addStringProperty("name");
        tag.addLongProperty("creator");
        tag.addByteProperty("type");
        tag.addByteProperty("group");
        tag.addDateProperty("created");
    }


    /**
     * The local id is autoincrement and idOnServer holds the server's id. A message saved before
     * the server replies can therefore keep a stable local id while idOnServer is still null.
     */
    public static void defineChatMsg(Schema schema) {
        Entity chatMsg = schema.addEntity("ChatMsg");
        chatMsg.setJavaDoc("聊天消息");
        chatMsg.setHasKeepSections(true);
        chatMsg.addIdProperty().autoincrement();
        chatMsg.addLongProperty("idOnServer");
        chatMsg.addDateProperty("time");
        chatMsg.addBooleanProperty("isFromMe");
        chatMsg.addLongProperty("targetId");
        chatMsg.addByteProperty("targetType");
        chatMsg.addByteProperty("contentType");
        chatMsg.addStringProperty("text");
        chatMsg.addStringProperty("attachmentId");
        chatMsg.addBooleanProperty("isReaded");
        chatMsg.addByteProperty("sendStatus");
    }

    /**
     * The javaDocGetterAndSetter texts are copied into the generated getter and setter Javadoc,
     * which is where the meaning of the codes for type and status appears in the app.
     */
    public static void defineTeam(Schema schema) {
        Entity team = schema.addEntity("Team");
        team.setJavaDoc("团队表");
        team.setHasKeepSections(true);
        team.addIdProperty();
        team.addStringProperty("name");
        team.addLongProperty("leaderUserId");
        team.addByteProperty("type").javaDocGetterAndSetter("team 类型: 0:基卫系统公共卫生服务团队; 1：增值服务团队");
        team.addStringProperty("address");
        team.addStringProperty("describe");
        team.addStringProperty("iconUrl");
        team.addByteProperty("status").javaDocGetterAndSetter("团队状态: 1:正常; 2:被锁定; 3:解散的团队");
        team.addLongProperty("createdUserId").javaDocGetterAndSetter("创建人id：可能系统创建");
        team.addStringProperty("locationCode").javaDocGetterAndSetter("行政区划地代码");
        team.addDoubleProperty("locationLongitude");
        team.addDoubleProperty("locationLatitude");
        team.addDateProperty("createdTime");
        team.addDateProperty("updated");
        team.addBooleanProperty("deleted");
        team.addStringProperty("relatedOther").javaDocGetterAndSetter("其他的关联信息：如果type=0 时，标记关联为基卫系统的对应 team id。");
    }

    /**
     * Long key. The group's work list uses SpkgWork.SpkgWorkListConverter.
     */
    public static void defineCooperateGroup(Schema schema) {
        Entity cooperateGroup = schema.addEntity("CooperateGroup");
        cooperateGroup.setJavaDoc("协作组");
        cooperateGroup.setHasKeepSections(true);
        cooperateGroup.addIdProperty();
        cooperateGroup.addStringProperty("name");
        cooperateGroup.addStringProperty("icon");
        cooperateGroup.addLongProperty("spkgId");
        cooperateGroup.addStringProperty("spkgWorkList")
                .customType(List.class.getCanonicalName(), SpkgWork.SpkgWorkListConverter.class.getCanonicalName());
        cooperateGroup.addDateProperty("created");
        cooperateGroup.addDateProperty("updated");
    }

    /**
     * As in SpkgTeam, teamId and userId are each unique on their own. A user can then have only
     * one row in the table, and a team only one member row; a second insert with either value
     * fails.
     */
    public static void defineTeamMember(Schema schema) {
        Entity teamMember = schema.addEntity("TeamMember");
        teamMember.setJavaDoc("团队成员关系表");
        teamMember.setHasKeepSections(true);
        teamMember.addStringProperty("id").primaryKey();
        teamMember.addLongProperty("teamId").notNull().unique();
        teamMember.addLongProperty("userId").notNull().unique();
        teamMember.addByteProperty("job").javaDocGetterAndSetter("成员职位: 1队长,Leader; 2员工");
        teamMember.addDateProperty("joinTime");
    }

    /**
     * Unlike TeamMember, groupId and staffId carry no unique or notNull constraint, so the same
     * staff member may appear in several groups.
     */
    public static void defineCooperateGroupMember(Schema schema) {
        Entity cooperateGroupMember = schema.addEntity("CooperateGroupMember");
        cooperateGroupMember.setJavaDoc("协作组成员");
        cooperateGroupMember.setHasKeepSections(true);
        cooperateGroupMember.addStringProperty("id").primaryKey();
        cooperateGroupMember.addLongProperty("groupId");
        cooperateGroupMember.addLongProperty("staffId");
        cooperateGroupMember.addByteProperty("type");
        cooperateGroupMember.addDateProperty("joinTime");
    }

    /**
     * Private, and picked up by addAllTable like the public define methods. userId is the primary
     * key, so there is one row per user.
     */
    private static void defineUser(Schema schema) {
        Entity user = schema.addEntity("User");
        user.setJavaDoc("用户");
        user.setHasKeepSections(true);

        // Makes the generated User class implement java.io.Serializable.
        user.implementsSerializable();
        user.addLongProperty("userId").primaryKey();
        user.addStringProperty("nickname");
        user.addStringProperty("iconUrl");
        user.addStringProperty("name");
        user.addByteProperty("gender");
        user.addByteProperty("role");
        user.addStringProperty("phoneNumber");
        user.addDateProperty("birthDay");
        user.addStringProperty("email");
        user.addBooleanProperty("isEmailAuthenticated");
        user.addByteProperty("isAuthenticated");
        user.addStringProperty("healthRecordId");
        user.addStringProperty("areaCode");

        user.addLongProperty("authRecordId");
        user.addStringProperty("idCard");
        user.addStringProperty("authPhotoFace");
        user.addStringProperty("authPhotoBack");
        user.addByteProperty("authStatus");
        user.addDateProperty("authApplyTime");

        user.addStringProperty("skills");
        user.addStringProperty("honor");
        user.addStringProperty("organization");
        user.addByteProperty("jobType");
        user.addByteProperty("jobTitle");
        user.addByteProperty("major");
        user.addByteProperty("level");

        user.addDateProperty("hostedTime");
        user.addByteProperty("isWorked");
        user.addByteProperty("isQualified");
        user.addStringProperty("introduction");
        user.addStringProperty("address");
        user.addStringProperty("workAddress");

        user.addIntProperty("totalWorkPoint");
        user.addIntProperty("usableWorkPoint");
        user.addByteProperty("workPointStatus");
        user.addDateProperty("workPointUpdatedTime");

        user.addStringProperty("phisAccount").javaDocGetterAndSetter("基卫系统账号名");
        user.addLongProperty("mainTeamId").javaDocGetterAndSetter("主要团队id");

        user.addIntProperty("isBindPhis");
        user.addStringProperty("phisId");

    }

    /**
     * The string id is the key. groupId and healthRecordId are plain values, with no constraint
     * stopping the same resident from being added to a group twice.
     */
    public static void defineCooperateResident(Schema schema) {
        Entity cooperateResident = schema.addEntity("CooperateResident");
        cooperateResident.setJavaDoc("协作服务居民");
        cooperateResident.setHasKeepSections(true);
        cooperateResident.addStringProperty("id").primaryKey();
        cooperateResident.addLongProperty("groupId");
        cooperateResident.addStringProperty("healthRecordId");
        cooperateResident.addDateProperty("joinTime");
    }

    /**
     * Private, and still run by addAllTable.
     */
    private static void defineWarning(Schema schema) {
        // 健康预警表
        Entity warning = schema.addEntity("Warning");
        warning.setJavaDoc("预警");
        warning.setHasKeepSections(true);
        warning.addIdProperty();
        warning.addStringProperty("healthRecordId");
        warning.addByteProperty("level");// 预警级别
        warning.addByteProperty("type");// 预警类别
        // A Short column that the generated code exposes as HealthIndex.
        // HealthIndex.HealthIndexConverter maps between the two, so the stored numbers keep their
        // meaning only while that mapping is unchanged.
        warning.addShortProperty("healthIndex")
                .customType(HealthIndex.class.getCanonicalName(), HealthIndex.HealthIndexConverter.class.getCanonicalName()); // 健康指标
        warning.addDateProperty("warningTime");// 预警时间
        warning.addStringProperty("message");// 预警信息
        warning.addBooleanProperty("isHandled");// 是否已处理
        warning.addDateProperty("handleTime");// 处理时间
        warning.addByteProperty("processMode");// 处理方式
        warning.addStringProperty("remarks");// 备注
        warning.addBooleanProperty("isRead");// 是否已读
    }

    /**
     * apiKey is the primary key, so each key keeps exactly one lastRequestTime. Recording a newer
     * time for a key replaces the old value.
     */
    public static void defineDataUpdateInfo(Schema schema) {
        Entity dataUpdateInfo = schema.addEntity("DataUpdateInfo");
        dataUpdateInfo.setJavaDoc("数据更新信息");//用于记录上次更新时间
        dataUpdateInfo.setHasKeepSections(true);
        dataUpdateInfo.addStringProperty("apiKey").primaryKey();
        dataUpdateInfo.addDateProperty("lastRequestTime");//上次请求时间
    }


    /**
     * Every define method goes into the schema before generation, so this run writes output for
     * all entities. addAllTable is the method that adds every define method in the class.
     */
    public static void main(String[] args) {
        // Sets the version and the default Java package for the generated entity classes. Entities
        // added later inherit this package unless they set their own.
        Schema schema = new Schema(SCHEMA_VERSION, "cn.com.braletor.health.doctor.storage.bean");
        // The generated DAO classes and the DaoMaster/DaoSession pair are written to this package
        // instead of the entity package.
        schema.setDefaultJavaPackageDao("cn.com.braletor.health.doctor.storage.dao");
        // The storage and cacheable default packages are set alongside the DAO package, so every
        // generated class lands under cn.com.braletor.health.doctor.storage.
        schema.setDefaultJavaPackageStorage("cn.com.braletor.health.doctor.storage.service");
        schema.setDefaultJavaPackageCacheable("cn.com.braletor.health.doctor.storage.icacheable");

        try {
            // Must run before generateAll: the generator writes only the entities present in the
            // Schema at that moment. An exception thrown inside a define method arrives here
            // wrapped in InvocationTargetException, and generation is skipped.
            addAllTable(schema);
            DaoGenerator daoGenerator = new DaoGenerator();
            // Writes the sources beneath OUTPUT_DIR, relative to the working directory.
            daoGenerator.generateAll(schema, OUTPUT_DIR);
        } catch (Exception e) {
            // Any failure, whether reflection, a define method or file output, is only printed.
            // main then returns normally without writing anything further.
            e.printStackTrace();
        }
    }

    /**
     * The string id is the key. javaDocField puts the texts on the generated fields.
     */
    public static void defineDevice(Schema schema) {
        Entity device = schema.addEntity("Device");
        device.setJavaDoc("设备");
        device.setHasKeepSections(true);
        device.addStringProperty("id").primaryKey();
        device.addStringProperty("name"); //设备名称
        // Stored as an Int and exposed as DeviceType through DeviceTypeConverter. This is a
        // separate mapping from the SupportDeviceType one in SnailBTMeasureDevice.
        device.addIntProperty("type")
                .customType(DeviceType.class.getCanonicalName(), DeviceTypeConverter.class.getCanonicalName()); //设备类型
        device.addStringProperty("macAddress").javaDocField("mac地址");
        device.addStringProperty("seriesNo").javaDocField("序列号");
        device.addDateProperty("lastUsedTime").javaDocField("上次使用时间");
    }

    /**
     * Has the same columns as RegionCode, but with an addIdProperty key and an Int regionLevel
     * instead of a Long.
     */
    private static void defineDistrict(Schema schema) {
        Entity user = schema.addEntity("District");
        user.setJavaDoc("行政区划");
        user.setHasKeepSections(true);
        user.addIdProperty();
        user.addStringProperty("areaCode");
        user.addStringProperty("fullName");
        user.addStringProperty("parentId");
        user.addStringProperty("postCode");
        user.addStringProperty("regionCode");
        user.addStringProperty("regionId");
        user.addIntProperty("regionLevel");
    }

    /**
     * The local string id is the key, with serverId stored separately. The four photo fields are
     * plain string columns.
     */
    public static void defineDoctorAuthRecord(Schema schema) {
        Entity attachment = schema.addEntity("DoctorAuthRecord");
        attachment.setJavaDoc("医生认证记录");
        attachment.setHasKeepSections(true);
        attachment.addStringProperty("id").primaryKey();
        attachment.addLongProperty("serverId");
        attachment.addLongProperty("userId");
        attachment.addByteProperty("type");
        attachment.addLongProperty("certNumberId");
        attachment.addByteProperty("certCategory");
        attachment.addByteProperty("certArea");
        attachment.addStringProperty("certCode");
        attachment.addStringProperty("jobCode");
        attachment.addStringProperty("photo1");
        attachment.addStringProperty("photo2");
        attachment.addStringProperty("photo3");
        attachment.addStringProperty("photo4");
        attachment.addByteProperty("status");
        attachment.addDateProperty("applyTime");
    }

    /**
     * Long key. parentId is a plain value, so any hierarchy of exception templates is worked out
     * in app code.
     */
    private static void defineEcgExceptionTemplate(Schema schema) {
        Entity ecgExceptionTemplate = schema.addEntity("EcgExceptionTemplate");
        ecgExceptionTemplate.setJavaDoc("心电异常模板");
        ecgExceptionTemplate.setHasKeepSections(true);
        ecgExceptionTemplate.addIdProperty();
        ecgExceptionTemplate.addStringProperty("name");
        ecgExceptionTemplate.addLongProperty("parentId");
    }


    /**
     * Builds on the base measurement columns. isNormal is a Boolean here, whereas Ecg stores its
     * isNormal as an Int, so code that moves data between the two entities must convert it.
     */
    public static void defineEcgRecord(Schema schema) {
        Entity ecgRecord = createBaseEntity(schema, "EcgRecord");
        ecgRecord.setJavaDoc("心电检查记录");

        ecgRecord.addStringProperty("ID");
        ecgRecord.addStringProperty("name"); //居民姓名
        ecgRecord.addStringProperty("idcard");
        ecgRecord.addByteProperty("gender"); //性别
        ecgRecord.addDateProperty("birthday");
        ecgRecord.addStringProperty("address"); //地址
        ecgRecord.addIntProperty("heartRate");
        ecgRecord.addIntProperty("p");
        ecgRecord.addIntProperty("pr");
        ecgRecord.addIntProperty("qrs");
        ecgRecord.addIntProperty("qt");
        ecgRecord.addIntProperty("qtc");
        ecgRecord.addIntProperty("pAxis");
        ecgRecord.addIntProperty("qrsAxis");
        ecgRecord.addIntProperty("tAxis");
        ecgRecord.addFloatProperty("rv5");
        ecgRecord.addFloatProperty("sv1");
        ecgRecord.addFloatProperty("rv6");
        ecgRecord.addFloatProperty("sv2");

        ecgRecord.addStringProperty("srcDir"); //源文件夹
        ecgRecord.addStringProperty("reportTitle"); //报告标题
        ecgRecord.addBooleanProperty("isNormal");
        ecgRecord.addStringProperty("diagnosis"); //诊断描述
        ecgRecord.addLongProperty("checkDoctorId"); //检查者医生id
        ecgRecord.addStringProperty("checkDoctorName"); //检查者名字

        ecgRecord.addDateProperty("checkDate"); //检查日期

        ecgRecord.addLongProperty("diagnoseDoctorId"); //诊断者医生id
        ecgRecord.addStringProperty("diagnoseDoctorName"); //诊断者名字

        ecgRecord.addDateProperty("diagnoseDate"); //诊断日期


        ecgRecord.addLongProperty("reviewDoctorId"); //复核者医生id
        ecgRecord.addStringProperty("reviewDoctorSignPath"); //复核者医生签名
        ecgRecord.addDateProperty("reviewDate"); //复核日期

        ecgRecord.addBooleanProperty("uploadedToPhs"); //是否已经上传到基卫系统
    }

    /**
     * The local variable is named RegionCode, but it holds the GroupHealthEdu entity. As in
     * HealthEducation, toDeleteOnServer and ourSyncStatus sit next to the server's syncStatus and
     * syncMsg.
     */
    private static void defineGroupHealthEdu(Schema schema) {
        Entity RegionCode = schema.addEntity("GroupHealthEdu");
        RegionCode.setJavaDoc("群体健康教育");
        RegionCode.setHasKeepSections(true);
        RegionCode.addIdProperty();
        RegionCode.addStringProperty("phisId");
        RegionCode.addLongProperty("staffId");
        RegionCode.addStringProperty("status");
        RegionCode.addStringProperty("syncMsg");
        RegionCode.addStringProperty("syncStatus");
        RegionCode.addDateProperty("updated");
        RegionCode.addDateProperty("activityTime");
        RegionCode.addStringProperty("themeDayID");
        RegionCode.addStringProperty("activityLocation");
        RegionCode.addIntProperty("activitiesType");
        RegionCode.addStringProperty("otherActivitiesType");
        RegionCode.addStringProperty("activityTitle");
        RegionCode.addStringProperty("organizer");
        RegionCode.addStringProperty("peopleType");
        RegionCode.addStringProperty("personAmount");
        RegionCode.addStringProperty("filesType");
        RegionCode.addStringProperty("filesAmount");
        RegionCode.addStringProperty("activityContent");
        RegionCode.addStringProperty("activitySummary");
        RegionCode.addStringProperty("cognitiveEvaluation");
        RegionCode.addStringProperty("responsible");
        RegionCode.addStringProperty("doctorID");
        RegionCode.addBooleanProperty("toDeleteOnServer");
        RegionCode.addIntProperty("ourSyncStatus");


    }
}
