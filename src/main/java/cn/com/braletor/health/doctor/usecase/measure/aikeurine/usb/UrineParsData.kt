/*
 * Turns a serial byte stream from a urine analyzer into Urine records. onBytesReceived frames each
 * report between STX and ETX bytes and splits it into CRLF lines. Each line goes through
 * parseLine, which picks a UrineData field by its leading code, and fillItemFields, which fills
 * that item from the columns. buildUrine then copies the filled items into a Urine, with localized
 * labels, and hands it to onParsed. The byte cache is the only state kept between calls, so a
 * report may arrive across any number of onBytesReceived calls.
 */
package cn.com.braletor.health.doctor.usecase.measure.aikeurine.usb

import android.text.TextUtils

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.ui.fragment.formatValue
import cn.com.braletor.health.doctor.usb.UsbParsData

import com.brivitec.health.android.device.aikang.urine.UrineData

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

class UrineParsData : UsbParsData<Urine>() {

    /**
     * Bytes of the current report, gathered between calls; it is emptied only when an STX byte
     * arrives, not after a report is parsed.
     */
    private val cache = mutableListOf<Byte>()

    override fun onBytesReceived(bytes: ByteArray) {
        for (byte in bytes) {
            //STX
            if (byte == 0x02.toByte()) {
                cache.clear()
            }
            //ETX
            else if (byte == 0x03.toByte()) {
                // 读取完一段数据
                val raw = cache.toByteArray().let { String(it, Charsets.UTF_8) }
                // Trimming first keeps a leading or trailing CRLF from turning into empty first or
                // last lines; split always returns at least one element, so rawList[0] exists.
                val rawList = raw.trim().split("\r\n")
                val data = UrineData()

                try {
                    // The first line is read as the report's date, for example "2023 Mar 5
                    // 09:15:30"; if it does not match, the exception is dropped and the date stays
                    // unset.
                    data.date = SimpleDateFormat("yyyy MMM d hh:mm:ss", Locale.ENGLISH).parse(rawList[0])
                } catch (e: Exception) {
                }

                // The date line is passed in too; it matches no test code in parseLine and is
                // ignored there.
                rawList.forEach {
                    if (it.isNotEmpty()) {
                        parseLine(it, data)
                    }
                }
                onParsed(buildUrine(data).also {
                    // The Urine's test time is the moment of parsing, not the date read from the
                    // report.
                    it.testTime = Date()
                    it.testDevId = "AK-U60-USB"
                })
            } else {
                cache.add(byte)
            }
        }
    }

    /**
     * Each branch is taken only when the line starts with that code, ignoring case; a line
     * matching no code changes nothing.
     */
    private fun parseLine(raw: String, data: UrineData) {
        // Columns are split on runs of two or more whitespace characters, so single spaces stay
        // inside a column.
        val p = Pattern.compile("\\s{2,}")
        val list = raw.split(p)
        val item = UrineData.Item()

        if (raw.startsWith("LEU", true)) {
            fillItemFields(list, item)
            data.leukocytes = item
        } else if (raw.startsWith("URO", true)) {
            fillItemFields(list, item)
            data.urobilinogen = item
        } else if (raw.startsWith("ALB", true)) {
            fillItemFields(list, item)
            data.albumin = item
        } else if (raw.startsWith("PRO", true)) {
            fillItemFields(list, item)
            data.protein = item
        } else if (raw.startsWith("BIL", true)) {
            fillItemFields(list, item)
            data.bilirubin = item
        } else if (raw.startsWith("GLU", true)) {
            fillItemFields(list, item)
            data.glucose = item
        } else if (raw.startsWith("ASC", true)) {
            fillItemFields(list, item)
            data.ascorbicAcid = item
        } else if (raw.startsWith("SG", true)) {
            fillItemFields(list, item)
            data.specificGravity = item
        } else if (raw.startsWith("KET", true)) {
            fillItemFields(list, item)
            data.ketone = item
        } else if (raw.startsWith("NIT", true)) {
            fillItemFields(list, item)
            data.nitrite = item
        } else if (raw.startsWith("CRE", true)) {
            fillItemFields(list, item)
            data.creatinine = item
        } else if (raw.startsWith("PH", true)) {
            fillItemFields(list, item)
            data.ph = item
        } else if (raw.startsWith("BLO", true)) {
            fillItemFields(list, item)
            data.blood = item
        } else if (raw.startsWith("CA", true)) {
            fillItemFields(list, item)
            data.calcium = item
        } else if (raw.startsWith("AC", true)) {
            fillItemFields(list, item)
            data.albuminCreatinineRatio = item
        } else if (raw.startsWith("PC", true)) {
            fillItemFields(list, item)
            data.proteinCreatinineRatio = item
        }
    }

    /**
     * Columns are read by position: 0 is the code, where a "*" marks the result as out of range; 1
     * is the level; 2, if present, is the value. For "LEU*  +1  125" this gives outOfRange true,
     * level "+1" and value "125". With fewer than two columns the item is left unfilled.
     */
    private fun fillItemFields(list: List<String>, item: UrineData.Item) {
        if (list.size < 2) {
            return
        }
        item.apply {
            outOfRange = list[0].contains("*")
            level = list[1]
            if (list.size > 2) {
                val tmp = list[2]
                // A "neg" third column leaves the value unset, keeping only the level.
                if (!TextUtils.equals(tmp, "neg")) {
                    value = tmp
                }
            }
        }
    }

    /**
     * Only items that were parsed get a label and a value, so tests absent from the report keep
     * the Urine's default fields. Each label is the localized name, then "*" when out of range,
     * then the code, such as name + "*LEU". The albumin-creatinine and protein-creatinine ratios
     * parsed above are not copied here.
     */
    private fun buildUrine(data: UrineData): Urine {
        val urine = Urine()
        data.leukocytes?.let { urine.apply { leuName = "${getStringRes(R.string.chinese_urine_leu)}${if (it.outOfRange) "*" else ""}LEU"; leu = data.leukocytes?.formatValue() } }
        data.urobilinogen?.let { urine.apply { uroName = "${getStringRes(R.string.chinese_urine_uro)}${if (it.outOfRange) "*" else ""}URO"; uro = data.urobilinogen?.formatValue() } }
        data.albumin?.let { urine.apply { albName = "${getStringRes(R.string.chinese_urine_alb)}${if (it.outOfRange) "*" else ""}ALB"; alb = data.albumin?.formatValue() } }
        data.protein?.let { urine.apply { proName = "${getStringRes(R.string.chinese_urine_pro)}${if (it.outOfRange) "*" else ""}PRO"; pro = data.protein?.formatValue() } }
        data.bilirubin?.let { urine.apply { bilName = "${getStringRes(R.string.chinese_urine_bil)}${if (it.outOfRange) "*" else ""}BIL"; bil = data.bilirubin?.formatValue() } }
        data.glucose?.let { urine.apply { gluName = "${getStringRes(R.string.chinese_urine_glu)}${if (it.outOfRange) "*" else ""}GLU"; glu = data.glucose?.formatValue() } }
        // The ascorbic acid label ends in VC, not ASC.
        data.ascorbicAcid?.let { urine.apply { vcName = "${getStringRes(R.string.chinese_urine_vc)}${if (it.outOfRange) "*" else ""}VC"; asc = data.ascorbicAcid?.formatValue() } }
        data.specificGravity?.let { urine.apply { sgName = "${getStringRes(R.string.chinese_urine_sg)}${if (it.outOfRange) "*" else ""}SG"; sg = data.specificGravity?.formatValue() } }
        data.ketone?.let { urine.apply { ketName = "${getStringRes(R.string.chinese_urine_ket)}${if (it.outOfRange) "*" else ""}KET"; ket = data.ketone?.formatValue() } }
        data.nitrite?.let { urine.apply { nitName = "${getStringRes(R.string.chinese_urine_nit)}${if (it.outOfRange) "*" else ""}NIT"; nit = data.nitrite?.formatValue() } }
        data.creatinine?.let { urine.apply { creName = "${getStringRes(R.string.chinese_urine_cre)}${if (it.outOfRange) "*" else ""}CRE"; cre = data.creatinine?.formatValue() } }
        data.ph?.let { urine.apply { phName = "${getStringRes(R.string.chinese_urine_ph)}${if (it.outOfRange) "*" else ""}PH"; ph = data.ph?.formatValue() } }
        data.blood?.let { urine.apply { bloName = "${getStringRes(R.string.chinese_urine_blo)}${if (it.outOfRange) "*" else ""}BLO"; blo = data.blood?.formatValue() } }
        data.calcium?.let { urine.apply { caName = "${getStringRes(R.string.chinese_urine_ca)}${if (it.outOfRange) "*" else ""}CA"; ca = data.calcium?.formatValue() } }
        return urine
    }

    /**
     * Reads the string through the application context from PiPiApplicationProxy, so it needs no
     * view or activity.
     */
    private fun getStringRes(resId: Int): String {
        return PiPiApplicationProxy.context().getString(resId)
    }
}
