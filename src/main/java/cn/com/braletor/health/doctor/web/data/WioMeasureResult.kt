/*
 * Gathers one health measurement into a single flat object that holds every reading as a string,
 * with "" meaning absent. The companion `from` picks a secondary constructor by the runtime type
 * of the stored record. Each constructor copies only the readings its source has, through setters
 * that format numbers as int or float text, turn yes/no flags into codes and expand urine marks
 * such as "3+". The object is Parcelable, so `writeToParcel` and the Parcel constructor must
 * handle the same fields in the same order.
 */
package cn.com.braletor.health.doctor.web.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import cn.com.braletor.health.doctor.network.httpservice.response.ApiUrine
import cn.com.braletor.health.doctor.storage.bean.Biochemical
import cn.com.braletor.health.doctor.storage.bean.BloodFat
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose
import cn.com.braletor.health.doctor.storage.bean.BloodOxygen
import cn.com.braletor.health.doctor.storage.bean.BloodPressure
import cn.com.braletor.health.doctor.storage.bean.Bmi
import cn.com.braletor.health.doctor.storage.bean.BodyFat
import cn.com.braletor.health.doctor.storage.bean.BodyTemp
import cn.com.braletor.health.doctor.storage.bean.Cholesterol
import cn.com.braletor.health.doctor.storage.bean.Ecg
import cn.com.braletor.health.doctor.storage.bean.HMRBScan
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.HeartRate
import cn.com.braletor.health.doctor.storage.bean.Hemoglobin
import cn.com.braletor.health.doctor.storage.bean.UricAcid
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.storage.bean.VitalSigns
import cn.com.braletor.health.doctor.util.toUriString

import java.util.regex.Pattern

/**
 * Every secondary constructor delegates to this empty constructor first, so any field that a
 * source does not fill stays "".
 */
class WioMeasureResult() : Parcelable {

    /**
     * Public, and no constructor here assigns it, so it stays 0 unless it is set from outside. It
     * is the first value written to the parcel and the first read back.
     */
    var measureType: Long = 0L

    /**
     * Each reading defaults to "", and the setters store "" for null. Getters, toString and the
     * parcel therefore cannot tell a reading that was never set from one set to null.
     */
    private var systolicPressure = ""
    private var diastolicPressure = ""
    private var mapBloodPressure = ""
    private var pulse = ""
    private var heartRate = ""
    private var ecgDiagnoseResult = ""
    /**
     * Holds "1", "2" or "", through setEcgIsNormal.
     */
    private var ecgIsNormal = ""
    private var ecgReportImgPath = ""
    private var bloodGlucoseType = ""
    private var bloodGlucose = ""
    private var bloodOxygen = ""
    private var bodyTemp = ""
    private var bodyHeight = ""
    private var bodyWeight = ""
    private var bmi = ""
    private var pro = ""
    private var glu = ""
    private var ket = ""
    private var blo = ""
    private var cholLevel = ""
    private var trig = ""
    private var ldl = ""
    private var hdl = ""
    private var alt = ""
    private var ast = ""
    private var alb = ""
    private var tbil = ""
    private var dbil = ""
    private var cre = ""
    private var urea = ""
    private var chol = ""
    private var tg = ""
    private var ldlc = ""
    private var hdlc = ""
    private var hemoglobinType = ""
    private var hemoglobin = ""
    private var bodyFatRate = ""
    private var visceralFatGrade = ""
    private var muscleMass = ""
    private var basalMetabolicRate = ""
    private var bodyMoisture = ""
    private var bodyAge = ""
    private var fatFreeBodyWeight = ""
    private var subcutaneousFatRate = ""
    private var skeletalMuscleRate = ""
    private var protein = ""
    private var boneMass = ""
    private var waistHipRatio = ""
    private var BUltrasonicReportImgPath = ""
    private var BUltrasonicIsNormal = ""
    private var BUltrasonicDiagnoseResult = ""
    private var base64Image = ""
    private var fetalHeartRate = ""
    private var urineImageUrl = ""

    /**
     * Turns null into "" and anything else into its toString text. An Int 120 becomes "120" and a
     * Float 36.5f becomes "36.5".
     */
    private fun filterNull(input: Any?) = input?.toString() ?: ""

    // Expands a count-prefixed mark such as "3+" into "+++"
    private fun convertNumber(str: String?): String? {
        // Null and "" are returned unchanged; the setters' filterNull then stores "" for null.
        if (str.isNullOrEmpty()) return str
        // The pattern takes one digit followed by '+'. Only the first match is used, and the whole
        // input is replaced by the expansion. "3+" gives "+++", "12+" matches "2+" and gives "++",
        // and a mark such as "neg" has no match and is returned unchanged.
        val matcher = Pattern.compile("\\d\\+").matcher(str)
        if (matcher.find()) {
            val found = matcher.group()
            val szNumStr = found.substring(0, 1)
            val szMeanStr = found.substring(1, 2)
            if (TextUtils.isDigitsOnly(szNumStr)) {
                val szNum = Integer.parseInt(szNumStr)
                var ret = ""
                // A count of 0, as in "0+", runs the loop zero times and returns "".
                for (i in 0 until szNum) {
                    ret += szMeanStr
                }
                return ret
            }
            return str
        } else {
            return str
        }
    }

    /**
     * intValue truncates through toInt, so 120.7 becomes "120". floatValue goes through Float, so
     * an Int 98 becomes "98.0" and a Double 5.123456789 becomes "5.123457".
     */
    private fun intValue(n: Number?) = filterNull(n?.toInt())
    private fun floatValue(n: Number?) = filterNull(n?.toFloat())

    fun getSystolicPressure() = systolicPressure

    /**
     * The numeric setters take any Number, so Int, Long, Float or Double sources all work. Passing
     * null clears the field to "".
     */
    fun setSystolicPressure(systolicPressure: Number?) {
        this.systolicPressure = intValue(systolicPressure)
    }

    fun getDiastolicPressure() = diastolicPressure

    fun setDiastolicPressure(diastolicPressure: Number?) {
        this.diastolicPressure = intValue(diastolicPressure)
    }

    fun getMapBloodPressure() = mapBloodPressure

    fun setMapBloodPressure(mapBloodPressure: Number?) {
        this.mapBloodPressure = intValue(mapBloodPressure)
    }

    fun getPulse() = pulse

    fun setPulse(pulse: Number?) {
        this.pulse = intValue(pulse)
    }

    fun getHeartRate() = heartRate

    fun setHeartRate(heartRate: Number?) {
        this.heartRate = intValue(heartRate)
    }

    fun getEcgDiagnoseResult() = ecgDiagnoseResult

    fun setEcgDiagnoseResult(ecgDiagnoseResult: String?) {
        this.ecgDiagnoseResult = filterNull(ecgDiagnoseResult)
    }

    fun getEcgIsNormal() = ecgIsNormal

    // Stored as 1 for normal, 2 for abnormal
    fun setEcgIsNormal(ecgIsNormal: Boolean?) {
        // A null flag stores "" rather than either code.
        this.ecgIsNormal = filterNull(ecgIsNormal?.let { if (it) 1 else 2 })
    }

    fun getEcgReportImgPath() = ecgReportImgPath

    fun setEcgReportImgPath(ecgReportImgPath: String?) {
        this.ecgReportImgPath = filterNull(ecgReportImgPath)
    }

    fun getBloodGlucoseType() = bloodGlucoseType

    fun setBloodGlucoseType(type: Number?) {
        // Stored as integer text. The Biochemical constructor always passes 0 here.
        this.bloodGlucoseType = intValue(type)
    }

    fun getBloodGlucose() = bloodGlucose

    fun setBloodGlucose(bloodGlucose: Number?) {
        // Stored as float text, so a glucose of 6 arrives as "6.0".
        this.bloodGlucose = floatValue(bloodGlucose)
    }

    fun getBloodOxygen() = bloodOxygen

    fun setBloodOxygen(bloodOxygen: Number?) {
        this.bloodOxygen = floatValue(bloodOxygen)
    }

    fun getBodyTemp() = bodyTemp

    fun setBodyTemp(bodyTemp: Number?) {
        this.bodyTemp = floatValue(bodyTemp)
    }

    fun getBodyHeight() = bodyHeight

    fun setBodyHeight(bodyHeight: Number?) {
        // A height that truncates to 0, such as 0 or 0.4, is ignored and any earlier value is
        // kept. A null height still clears the field to "".
        if (bodyHeight != null && bodyHeight.toInt() == 0) return
        this.bodyHeight = floatValue(bodyHeight)
    }

    fun getBodyWeight() = bodyWeight

    fun setBodyWeight(bodyWeight: Number?) {
        this.bodyWeight = floatValue(bodyWeight)
    }

    fun getBmi() = bmi

    fun setBmi(bmi: Number?) {
        this.bmi = floatValue(bmi)
    }

    fun getPro() = pro

    fun setPro(pro: String?) {
        // Urine marks go through convertNumber before storing, so "2+" is kept as "++". setGlu,
        // setKet and setBlo use the same rule.
        this.pro = filterNull(convertNumber(pro))
    }

    fun getGlu() = glu

    fun setGlu(glu: String?) {
        this.glu = filterNull(convertNumber(glu))
    }

    fun getKet() = ket

    fun setKet(ket: String?) {
        this.ket = filterNull(convertNumber(ket))
    }

    fun getBlo() = blo

    fun setBlo(blo: String?) {
        this.blo = filterNull(convertNumber(blo))
    }

    fun getCholLevel() = cholLevel

    fun setCholLevel(cholLevel: String?) {
        // These four lipid fields keep the text exactly as passed, with no number formatting.
        // cholLevel has no constructor here that fills it.
        this.cholLevel = filterNull(cholLevel)
    }

    fun getTrig() = trig

    fun setTrig(trig: String?) {
        this.trig = filterNull(trig)
    }

    fun getLdl() = ldl

    fun setLdl(ldl: String?) {
        this.ldl = filterNull(ldl)
    }

    fun getHdl() = hdl

    fun setHdl(hdl: String?) {
        this.hdl = filterNull(hdl)
    }

    fun getAlt() = alt

    fun setAlt(alt: Number?) {
        // The biochemistry values ALT through HDLC below are all stored as float text, for example
        // 35 becomes "35.0".
        this.alt = floatValue(alt)
    }

    fun getAst() = ast

    fun setAst(ast: Number?) {
        this.ast = floatValue(ast)
    }

    fun getAlb() = alb

    fun setAlb(alb: Number?) {
        this.alb = floatValue(alb)
    }

    fun getTbil() = tbil

    fun setTbil(tbil: Number?) {
        this.tbil = floatValue(tbil)
    }

    fun getDbil() = dbil

    fun setDbil(dbil: Number?) {
        this.dbil = floatValue(dbil)
    }

    fun getCre() = cre

    fun setCre(cre: Number?) {
        this.cre = floatValue(cre)
    }

    fun getUrea() = urea

    fun setUrea(urea: Number?) {
        this.urea = floatValue(urea)
    }

    fun getChol() = chol

    fun setChol(chol: Number?) {
        this.chol = floatValue(chol)
    }

    fun getTg() = tg

    fun setTg(tg: Number?) {
        this.tg = floatValue(tg)
    }

    fun getLdlc() = ldlc

    fun setLdlc(ldlc: Number?) {
        this.ldlc = floatValue(ldlc)
    }

    fun getHdlc() = hdlc

    fun setHdlc(hdlc: Number?) {
        this.hdlc = floatValue(hdlc)
    }

    fun getHemoglobinType() = hemoglobinType

    fun setHemoglobinType(type: Number?) {
        this.hemoglobinType = intValue(type)
    }

    fun getHemoglobin() = hemoglobin

    fun setHemoglobin(hemoglobin: Number?) {
        this.hemoglobin = floatValue(hemoglobin)
    }

    fun getBodyFatRate() = bodyFatRate

    fun setBodyFatRate(bodyFatRate: Number?) {
        this.bodyFatRate = floatValue(bodyFatRate)
    }

    fun getVisceralFatGrade() = visceralFatGrade

    fun setVisceralFatGrade(visceralFatGrade: Number?) {
        this.visceralFatGrade = floatValue(visceralFatGrade)
    }

    fun getMuscleMass() = muscleMass

    fun setMuscleMass(muscleMass: Number?) {
        this.muscleMass = floatValue(muscleMass)
    }

    fun getBasalMetabolicRate() = basalMetabolicRate

    fun setBasalMetabolicRate(basalMetabolicRate: Number?) {
        this.basalMetabolicRate = floatValue(basalMetabolicRate)
    }

    fun getBodyMoisture() = bodyMoisture

    fun setBodyMoisture(bodyMoisture: Number?) {
        this.bodyMoisture = floatValue(bodyMoisture)
    }

    fun getBodyAge() = bodyAge

    fun setBodyAge(bodyAge: Number?) {
        this.bodyAge = floatValue(bodyAge)
    }

    fun getFatFreeBodyWeight() = fatFreeBodyWeight

    fun setFatFreeBodyWeight(fatFreeBodyWeight: Number?) {
        this.fatFreeBodyWeight = floatValue(fatFreeBodyWeight)
    }

    fun getSubcutaneousFatRate() = subcutaneousFatRate

    fun setSubcutaneousFatRate(subcutaneousFatRate: Number?) {
        this.subcutaneousFatRate = floatValue(subcutaneousFatRate)
    }

    fun getSkeletalMuscleRate() = skeletalMuscleRate

    fun setSkeletalMuscleRate(skeletalMuscleRate: Number?) {
        this.skeletalMuscleRate = floatValue(skeletalMuscleRate)
    }

    fun getProtein() = protein

    fun setProtein(protein: Number?) {
        this.protein = floatValue(protein)
    }

    fun getBoneMass() = boneMass

    fun setBoneMass(boneMass: Number?) {
        this.boneMass = floatValue(boneMass)
    }

    fun getWaistHipRatio() = waistHipRatio

    fun setWaistHipRatio(waistHipRatio: Number?) {
        this.waistHipRatio = floatValue(waistHipRatio)
    }

    fun getBUltrasonicReportImgPath() = BUltrasonicReportImgPath

    fun setBUltrasonicReportImgPath(path: String?) {
        this.BUltrasonicReportImgPath = filterNull(path)
    }

    fun getBUltrasonicIsNormal() = BUltrasonicIsNormal

    // Stored as 0 for normal, 1 for abnormal
    fun setBUltrasonicIsNormal(normal: Boolean?) {
        // These codes differ from the ECG flag: here normal is "0" and abnormal is "1", while ECG
        // uses "1" and "2". Null stores "".
        this.BUltrasonicIsNormal = filterNull(normal?.let { if (it) 0 else 1 })
    }

    fun getBUltrasonicDiagnoseResult() = BUltrasonicDiagnoseResult

    fun setBUltrasonicDiagnoseResult(result: String?) {
        this.BUltrasonicDiagnoseResult = filterNull(result)
    }

    fun getBase64Image() = base64Image

    fun setBase64Image(base64Image: String?) {
        this.base64Image = filterNull(base64Image)
    }

    fun getFetalHeartRate() = fetalHeartRate

    fun setFetalHeartRate(fetalHeartRate: Number?) {
        this.fetalHeartRate = intValue(fetalHeartRate)
    }

    fun getUrineImageUrl(): String = urineImageUrl

    /**
     * Unlike the other setters, this one stores the string as given, with no null filtering or
     * conversion.
     */
    fun setUrineImageUrl(urineImageUrl: String) {
        this.urineImageUrl = urineImageUrl
    }

    override fun toString(): String {
        // Builds a JSON-like text after the class name. measureType is unquoted and every other
        // value is in quotes, and it lists every field except urineImageUrl.
        return "WioMeasureResult{" +
                "\"measureType\":" + measureType +
                ", \"systolicPressure\":" + "\"" + systolicPressure + "\"" +
                ", \"diastolicPressure\":" + "\"" + diastolicPressure + "\"" +
                ", \"mapBloodPressure\":" + "\"" + mapBloodPressure + "\"" +
                ", \"pulse\":" + "\"" + pulse + "\"" +
                ", \"heartRate\":" + "\"" + heartRate + "\"" +
                ", \"ecgDiagnoseResult\":" + "\"" + ecgDiagnoseResult + "\"" +
                ", \"ecgIsNormal\":" + "\"" + ecgIsNormal + "\"" +
                ", \"ecgReportImgPath\":" + "\"" + ecgReportImgPath + "\"" +
                ", \"bloodGlucoseType\":" + "\"" + bloodGlucoseType + "\"" +
                ", \"bloodGlucose\":" + "\"" + bloodGlucose + "\"" +
                ", \"bloodOxygen\":" + "\"" + bloodOxygen + "\"" +
                ", \"bodyTemp\":" + "\"" + bodyTemp + "\"" +
                ", \"bodyHeight\":" + "\"" + bodyHeight + "\"" +
                ", \"bodyWeight\":" + "\"" + bodyWeight + "\"" +
                ", \"bmi\":" + "\"" + bmi + "\"" +
                ", \"pro\":" + "\"" + pro + "\"" +
                ", \"glu\":" + "\"" + glu + "\"" +
                ", \"ket\":" + "\"" + ket + "\"" +
                ", \"blo\":" + "\"" + blo + "\"" +
                ", \"cholLevel\":" + "\"" + cholLevel + "\"" +
                ", \"trig\":" + "\"" + trig + "\"" +
                ", \"ldl\":" + "\"" + ldl + "\"" +
                ", \"hdl\":" + "\"" + hdl + "\"" +
                ", \"alt\":" + "\"" + alt + "\"" +
                ", \"ast\":" + "\"" + ast + "\"" +
                ", \"alb\":" + "\"" + alb + "\"" +
                ", \"tbil\":" + "\"" + tbil + "\"" +
                ", \"dbil\":" + "\"" + dbil + "\"" +
                ", \"cre\":" + "\"" + cre + "\"" +
                ", \"urea\":" + "\"" + urea + "\"" +
                ", \"chol\":" + "\"" + chol + "\"" +
                ", \"tg\":" + "\"" + tg + "\"" +
                ", \"ldlc\":" + "\"" + ldlc + "\"" +
                ", \"hdlc\":" + "\"" + hdlc + "\"" +
                ", \"hemoglobinType\":" + "\"" + hemoglobinType + "\"" +
                ", \"hemoglobin\":" + "\"" + hemoglobin + "\"" +
                ", \"bodyFatRate\":" + "\"" + bodyFatRate + "\"" +
                ", \"visceralFatGrade\":" + "\"" + visceralFatGrade + "\"" +
                ", \"muscleMass\":" + "\"" + muscleMass + "\"" +
                ", \"basalMetabolicRate\":" + "\"" + basalMetabolicRate + "\"" +
                ", \"bodyMoisture\":" + "\"" + bodyMoisture + "\"" +
                ", \"bodyAge\":" + "\"" + bodyAge + "\"" +
                ", \"fatFreeBodyWeight\":" + "\"" + fatFreeBodyWeight + "\"" +
                ", \"subcutaneousFatRate\":" + "\"" + subcutaneousFatRate + "\"" +
                ", \"skeletalMuscleRate\":" + "\"" + skeletalMuscleRate + "\"" +
                ", \"protein\":" + "\"" + protein + "\"" +
                ", \"boneMass\":" + "\"" + boneMass + "\"" +
                ", \"waistHipRatio\":" + "\"" + waistHipRatio + "\"" +
                ", \"BUltrasonicReportImgPath\":" + "\"" + BUltrasonicReportImgPath + "\"" +
                ", \"BUltrasonicIsNormal\":" + "\"" + BUltrasonicIsNormal + "\"" +
                ", \"BUltrasonicDiagnoseResult\":" + "\"" + BUltrasonicDiagnoseResult + "\"" +
                ", \"base64Image\":" + "\"" + base64Image + "\"" +
                ", \"fetalHeartRate\":" + "\"" + fetalHeartRate + "\"" +
                '}'.toString()
    }

    override fun describeContents(): Int {
        // Returns 0 because the parcel carries only a long and strings, and no file descriptors.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order is measureType, then 54 strings from systolicPressure to urineImageUrl.
        // The Parcel constructor reads in exactly this order, so a field added here must be added
        // at the same position there, or every later field is read into the wrong property.
        dest.writeLong(this.measureType)
        dest.writeString(this.systolicPressure);
        dest.writeString(this.diastolicPressure);
        dest.writeString(this.mapBloodPressure);
        dest.writeString(this.pulse);
        dest.writeString(this.heartRate);
        dest.writeString(this.ecgDiagnoseResult);
        dest.writeString(this.ecgIsNormal);
        dest.writeString(this.ecgReportImgPath);
        dest.writeString(this.bloodGlucoseType);
        dest.writeString(this.bloodGlucose);
        dest.writeString(this.bloodOxygen);
        dest.writeString(this.bodyTemp);
        dest.writeString(this.bodyHeight);
        dest.writeString(this.bodyWeight);
        dest.writeString(this.bmi);
        dest.writeString(this.pro);
        dest.writeString(this.glu);
        dest.writeString(this.ket);
        dest.writeString(this.blo);
        dest.writeString(this.cholLevel);
        dest.writeString(this.trig);
        dest.writeString(this.ldl);
        dest.writeString(this.hdl);
        dest.writeString(this.alt);
        dest.writeString(this.ast);
        dest.writeString(this.alb);
        dest.writeString(this.tbil);
        dest.writeString(this.dbil);
        dest.writeString(this.cre);
        dest.writeString(this.urea);
        dest.writeString(this.chol);
        dest.writeString(this.tg);
        dest.writeString(this.ldlc);
        dest.writeString(this.hdlc);
        dest.writeString(this.hemoglobinType);
        dest.writeString(this.hemoglobin);
        dest.writeString(this.bodyFatRate);
        dest.writeString(this.visceralFatGrade);
        dest.writeString(this.muscleMass);
        dest.writeString(this.basalMetabolicRate);
        dest.writeString(this.bodyMoisture);
        dest.writeString(this.bodyAge);
        dest.writeString(this.fatFreeBodyWeight);
        dest.writeString(this.subcutaneousFatRate);
        dest.writeString(this.skeletalMuscleRate);
        dest.writeString(this.protein);
        dest.writeString(this.boneMass);
        dest.writeString(this.waistHipRatio);
        dest.writeString(this.BUltrasonicReportImgPath);
        dest.writeString(this.BUltrasonicIsNormal);
        dest.writeString(this.BUltrasonicDiagnoseResult);
        dest.writeString(this.base64Image);
        dest.writeString(this.fetalHeartRate);
        dest.writeString(this.urineImageUrl);
    }

    companion object {

        @JvmStatic
        fun from(data: HMRBase): WioMeasureResult {
            return when (data) {
                is Urine -> WioMeasureResult(data)
                is BloodPressure -> WioMeasureResult(data)
                is VitalSigns -> WioMeasureResult(data)
                is BloodOxygen -> WioMeasureResult(data)
                is HeartRate -> WioMeasureResult(data)
                is BodyTemp -> WioMeasureResult(data)
                is Ecg -> WioMeasureResult(data)
                is BloodFat -> WioMeasureResult(data)
                is Biochemical -> WioMeasureResult(data)
                is Hemoglobin -> WioMeasureResult(data)
                is HMRBScan -> WioMeasureResult(data)
                is BloodGlucose -> WioMeasureResult(data)
                is Cholesterol -> WioMeasureResult(data)
                is BodyFat -> WioMeasureResult(data)
                is Bmi -> WioMeasureResult(data)
                is UricAcid -> WioMeasureResult(Urine(data))
                else -> WioMeasureResult()
            }
        }

        /**
         * JvmField exposes CREATOR as a static field on the class, which is where Android's
         * Parcelable machinery looks for it. It rebuilds instances through the protected Parcel
         * constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<WioMeasureResult> = object : Parcelable.Creator<WioMeasureResult> {
            override fun createFromParcel(source: Parcel): WioMeasureResult = WioMeasureResult(source)

            // Returns an array of the requested size filled with nulls, for Parcel to fill element
            // by element.
            override fun newArray(size: Int): Array<WioMeasureResult?> = arrayOfNulls(size)
        }
    }

    /**
     * Fills systolic, diastolic and pulse; the mean arterial pressure stays "".
     */
    constructor(b: BloodPressure) : this() {
        setSystolicPressure(b.systolicPressure)
        setDiastolicPressure(b.diastolicPressure)
        setPulse(b.pulse)
    }

    constructor(b: Ecg) : this() {
        setHeartRate(b.heartRate)
        setEcgDiagnoseResult(b.result)
        // Only isNormal == 1 counts as normal and is stored as "1". Null and any other value are
        // stored as "2", so this path never leaves the ECG flag empty.
        setEcgIsNormal(b.isNormal != null && b.isNormal == 1)
        // The JPEG path is converted to URI text. A null conversion result is stored as "" by
        // filterNull.
        setEcgReportImgPath(toUriString(b.jpegPath))
    }

    constructor(b: HeartRate) : this() {
        setHeartRate(b.heartRate)
    }

    constructor(b: BloodGlucose) : this() {
        setBloodGlucoseType(b.type)
        setBloodGlucose(b.bloodGlucose)
    }

    constructor(b: Bmi) : this() {
        // Through setBodyHeight, a zero height from the source leaves bodyHeight as "".
        setBodyHeight(b.height)
        setBodyWeight(b.weight)
        setBmi(b.bmi)
    }

    constructor(b: BloodFat) : this() {
        // chol arrives as text and is parsed to Float, so "5.2" is stored as "5.2" and unparsable
        // text as "". hdl, trig and ldl are copied as text into the ldl/hdl fields, not into
        // ldlc/hdlc.
        setChol(b.chol?.toFloatOrNull())
        setHdl(b.hdl)
        setTrig(b.trig)
        setLdl(b.ldl)
    }

    constructor(b: Hemoglobin) : this() {
        setHemoglobinType(b.type)
        setHemoglobin(b.hemoglobin)
    }

    constructor(b: BloodOxygen) : this() {
        setBloodOxygen(b.bloodOxygen)
        // The oximeter's bpm goes into the same pulse field that blood pressure uses.
        setPulse(b.bpm)
    }

    constructor(b: BodyTemp) : this() {
        setBodyTemp(b.bodyTemp)
    }

    constructor(b: HMRBScan) : this() {
        // dcms is used when it is non-empty. Otherwise the report file is turned into a file URI
        // with Uri.fromFile. If both are missing, the path is "".
        if (!TextUtils.isEmpty(b.dcms)) {
            setBUltrasonicReportImgPath(toUriString(b.dcms))
        } else {
            setBUltrasonicReportImgPath(b.reportfile?.let { Uri.fromFile(it).toString() })
        }
        // A checkResult of 0 is normal and stored as "0". Any other value, including null, is
        // stored as "1".
        setBUltrasonicIsNormal(b.checkResult == 0)
        setBUltrasonicDiagnoseResult(b.diagnosis)
    }

    /**
     * A null Urine produces a result with every field "".
     */
    constructor(b: Urine?) : this() {
        if (b != null) {
            val pro = b.pro
            if (!TextUtils.isEmpty(pro)) {
                // Each mark keeps only its first piece. With a comma, "1+,30" keeps "1+" and
                // stores "+". Otherwise, any whitespace splits on whitespace runs, so "2+ 50"
                // keeps "2+" and stores "++". Input with leading whitespace such as " 2+" splits
                // into "" and "2+", so "" is stored. glu, ket and blo below follow the same steps.
                if (pro.contains(",")) {
                    setPro(pro.split(",".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull())
                } else {
                    val compile = Pattern.compile("\\s{1,}|\t").matcher(pro)
                    if (compile.find()) {
                        val split = pro.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull()
                        setPro(split)
                    } else {
                        setPro(pro)
                    }
                }
            }
            val glu = b.glu
            if (!TextUtils.isEmpty(glu)) {
                if (glu.contains(",")) {
                    setGlu(glu.split(",".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull())
                } else {
                    val compile = Pattern.compile("\\s{1,}|\t").matcher(glu)
                    if (compile.find()) {
                        val split = glu.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull()
                        setGlu(split)
                    } else {
                        setGlu(glu)
                    }
                }
            }
            val ket = b.ket
            if (!TextUtils.isEmpty(ket) && !TextUtils.isEmpty(ket)) {
                if (ket.contains(",")) {
                    setKet(ket.split(",".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull())
                } else {
                    val compile = Pattern.compile("\\s{1,}|\t").matcher(ket)
                    if (compile.find()) {
                        val split = ket.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull()
                        setKet(split)
                    } else {
                        setKet(ket)
                    }
                }
            }
            val blo = b.blo
            if (!TextUtils.isEmpty(blo)) {
                if (blo.contains(",")) {
                    setBlo(blo.split(",".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull())
                } else {
                    val compile = Pattern.compile("\\s{1,}|\t").matcher(blo)
                    if (compile.find()) {
                        val split = blo.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull()
                        setBlo(split)
                    } else {
                        setBlo(blo)
                    }
                }
            }
            val reportFile = b.reportFile
            if (!TextUtils.isEmpty(reportFile)) {
                // The report file is converted to URI text; a null conversion stores "".
                this.urineImageUrl = toUriString(reportFile) ?: ""
            }
        }
    }

    constructor(b: Cholesterol) : this() {
        setChol(b.value)
    }

    constructor(b: Biochemical) : this() {
        // Sets glucose type 0 with the glucose value. chol here goes into the same chol field that
        // the BloodFat and Cholesterol constructors fill.
        setBloodGlucoseType(0)
        setBloodGlucose(b.glu)
        setAlt(b.alt)
        setAst(b.ast)
        setAlb(b.alb)
        setTbil(b.tbil)
        setCre(b.cre)
        setUrea(b.urea)
        setChol(b.chol)
        setTg(b.tg)
        setLdlc(b.ldlc)
        setHdlc(b.hdlc)
    }

    /**
     * Applies the same first-piece and "n+" rules as the Urine constructor, but to a network
     * response whose fields are nullable. Each `!!` comes after a non-empty check, so it is only
     * reached with a non-null value. The response url becomes urineImageUrl.
     */
    constructor(b: ApiUrine) : this() {
        val pro = b.pro
        if (!TextUtils.isEmpty(pro)) {
            if (pro!!.contains(",")) {
                setPro(pro.split(",".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull())
            } else {
                val compile = Pattern.compile("\\s+|\t").matcher(pro)
                if (compile.find()) {
                    val split = pro.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull()
                    setPro(split)
                } else {
                    setPro(pro)
                }
            }
        }
        val glu = b.glu
        if (!TextUtils.isEmpty(glu)) {
            if (glu!!.contains(",")) {
                setGlu(glu.split(",".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull())
            } else {
                val compile = Pattern.compile("\\s+|\t").matcher(glu)
                if (compile.find()) {
                    val split = glu.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull()
                    setGlu(split)
                } else {
                    setGlu(glu)
                }
            }
        }
        val ket = b.ket
        if (!TextUtils.isEmpty(ket) && !TextUtils.isEmpty(ket)) {
            if (ket!!.contains(",")) {
                setKet(ket.split(",".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull())
            } else {
                val compile = Pattern.compile("\\s+|\t").matcher(ket)
                if (compile.find()) {
                    val split = ket.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull()
                    setKet(split)
                } else {
                    setKet(ket)
                }
            }
        }
        val blo = b.blo
        if (!TextUtils.isEmpty(blo)) {
            if (blo!!.contains(",")) {
                setBlo(blo.split(",".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull())
            } else {
                val compile = Pattern.compile("\\s+|\t").matcher(blo)
                if (compile.find()) {
                    val split = blo.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull()
                    setBlo(split)
                } else {
                    setBlo(blo)
                }
            }
        }
        val url = b.url
        if (!TextUtils.isEmpty(url)) {
            this.urineImageUrl = toUriString(url) ?: ""
        }
    }

    constructor(b: VitalSigns) : this() {
        // Vital signs fill blood pressure, pulse and MAP, plus SpO2 into bloodOxygen and
        // temperature into bodyTemp, all in one result.
        setSystolicPressure(b.systolicPressure)
        setDiastolicPressure(b.diastolicPressure)
        setPulse(b.pulse)
        setMapBloodPressure(b.mapPressure)
        setBloodOxygen(b.spo2)
        setBodyTemp(b.temp)
    }

    constructor(b: BodyFat) : this() {
        setBodyFatRate(b.bodyFatRate)
        setVisceralFatGrade(b.visceralFatGrade)
        setMuscleMass(b.muscleMass)
        setBasalMetabolicRate(b.basalMetabolicRate)
        setBodyMoisture(b.bodyMoisture)
        setBodyAge(b.bodyAge)
        setFatFreeBodyWeight(b.fatFreeBodyWeight)
        setSubcutaneousFatRate(b.subcutaneousFatRate)
        setSkeletalMuscleRate(b.skeletalMuscleRate)
        setProtein(b.protein)
        setBoneMass(b.boneMass)
        setWaistHipRatio(b.waistHipRatio)
        // Height, weight and BMI are filled the same way as in the Bmi constructor, including
        // skipping a zero height.
        setBodyHeight(b.height)
        setBodyWeight(b.weight)
        setBmi(b.bmi)
    }

    /**
     * Must read in exactly the order writeToParcel writes. A null string read back is stored as ""
     * to keep the non-null field rule.
     */
    protected constructor(parcel: Parcel) : this() {
        this.measureType = parcel.readLong()
        this.systolicPressure = parcel.readString() ?: ""
        this.diastolicPressure = parcel.readString() ?: ""
        this.mapBloodPressure = parcel.readString() ?: ""
        this.pulse = parcel.readString() ?: ""
        this.heartRate = parcel.readString() ?: ""
        this.ecgDiagnoseResult = parcel.readString() ?: ""
        this.ecgIsNormal = parcel.readString() ?: ""
        this.ecgReportImgPath = parcel.readString() ?: ""
        this.bloodGlucoseType = parcel.readString() ?: ""
        this.bloodGlucose = parcel.readString() ?: ""
        this.bloodOxygen = parcel.readString() ?: ""
        this.bodyTemp = parcel.readString() ?: ""
        this.bodyHeight = parcel.readString() ?: ""
        this.bodyWeight = parcel.readString() ?: ""
        this.bmi = parcel.readString() ?: ""
        this.pro = parcel.readString() ?: ""
        this.glu = parcel.readString() ?: ""
        this.ket = parcel.readString() ?: ""
        this.blo = parcel.readString() ?: ""
        this.cholLevel = parcel.readString() ?: ""
        this.trig = parcel.readString() ?: ""
        this.ldl = parcel.readString() ?: ""
        this.hdl = parcel.readString() ?: ""
        this.alt = parcel.readString() ?: ""
        this.ast = parcel.readString() ?: ""
        this.alb = parcel.readString() ?: ""
        this.tbil = parcel.readString() ?: ""
        this.dbil = parcel.readString() ?: ""
        this.cre = parcel.readString() ?: ""
        this.urea = parcel.readString() ?: ""
        this.chol = parcel.readString() ?: ""
        this.tg = parcel.readString() ?: ""
        this.ldlc = parcel.readString() ?: ""
        this.hdlc = parcel.readString() ?: ""
        this.hemoglobinType = parcel.readString() ?: ""
        this.hemoglobin = parcel.readString() ?: ""
        this.bodyFatRate = parcel.readString() ?: ""
        this.visceralFatGrade = parcel.readString() ?: ""
        this.muscleMass = parcel.readString() ?: ""
        this.basalMetabolicRate = parcel.readString() ?: ""
        this.bodyMoisture = parcel.readString() ?: ""
        this.bodyAge = parcel.readString() ?: ""
        this.fatFreeBodyWeight = parcel.readString() ?: ""
        this.subcutaneousFatRate = parcel.readString() ?: ""
        this.skeletalMuscleRate = parcel.readString() ?: ""
        this.protein = parcel.readString() ?: ""
        this.boneMass = parcel.readString() ?: ""
        this.waistHipRatio = parcel.readString() ?: ""
        this.BUltrasonicReportImgPath = parcel.readString() ?: ""
        this.BUltrasonicIsNormal = parcel.readString() ?: ""
        this.BUltrasonicDiagnoseResult = parcel.readString() ?: ""
        this.base64Image = parcel.readString() ?: ""
        this.fetalHeartRate = parcel.readString() ?: ""
        this.urineImageUrl = parcel.readString() ?: ""
    }
}
