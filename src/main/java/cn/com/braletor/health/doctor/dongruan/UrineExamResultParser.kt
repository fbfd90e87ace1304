package cn.com.braletor.health.doctor.dongruan

import android.content.Context
import cn.com.braletor.health.doctor.storage.bean.Urine
import com.cyvofen.service.aidl.XKData
import java.util.Date

/**
 * Turns the sensor service's urine record into a Urine. Each item is read under its code (LEU,
 * URO, ..., upper or lower case); an item the record lacks stays empty. The item's name is its
 * code, as the analyser prints it.
 */
class UrineExamResultParser {

    fun parse(context: Context, data: XKData): Urine {
        val urine = Urine()
        fun item(code: String, setValue: (String) -> Unit, setName: (String) -> Unit) {
            val value = data.getValue(code) ?: data.getValue(code.toLowerCase()) ?: return
            setValue(value.toString())
            setName(code)
        }
        item("LEU", urine::setLeu, urine::setLeuName)
        item("URO", urine::setUro, urine::setUroName)
        item("ALB", urine::setAlb, urine::setAlbName)
        item("PRO", urine::setPro, urine::setProName)
        item("BIL", urine::setBil, urine::setBilName)
        item("GLU", urine::setGlu, urine::setGluName)
        item("ASC", urine::setAsc, urine::setAscName)
        item("SG", urine::setSg, urine::setSgName)
        item("KET", urine::setKet, urine::setKetName)
        item("NIT", urine::setNit, urine::setNitName)
        item("CRE", urine::setCre, urine::setCreName)
        item("PH", urine::setPh, urine::setPhName)
        item("BLO", urine::setBlo, urine::setBloName)
        item("CA", urine::setCa, urine::setCaName)
        item("VC", urine::setVc, urine::setVcName)
        urine.testTime = data.createTime?.date ?: Date()
        urine.testDevId = "DRXK_URINE"
        return urine
    }
}
