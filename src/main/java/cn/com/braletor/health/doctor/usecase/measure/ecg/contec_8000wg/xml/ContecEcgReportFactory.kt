/*
 * Builds an ECG report bitmap for one record by parsing AECG.xml and then BECG.xml from the
 * record's srcDir into one shared EcgWaveData. It then copies the parsed measurements back into
 * ecgRecord and renders through EcgWaveDataBitmap2. Either file may be absent; its part of
 * waveData then stays unset, and the record fields read from it become null.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg.xml

import android.content.Context
import android.graphics.Bitmap
import cn.com.braletor.health.doctor.storage.bean.EcgRecord
import java.io.File
import java.io.FileInputStream
import java.io.StringReader
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.InputSource

class ContecEcgReportFactory(val context: Context, val ecgRecord: EcgRecord) {

    // 将 String 转换为 Float，如果为 null 或格式错误，则返回 null
    private fun parseFloatOrNull(value: String?): Float? {
        return value?.toFloatOrNull()
    }

    // 将 String 转换为 Int，如果为 null 或格式错误，则返回 null
    private fun parseIntOrNull(value: String?): Int? {
        return value?.toIntOrNull()
    }

    /**
     * Mutates ecgRecord as a side effect before returning the bitmap; exceptions from file reading
     * or parsing are not caught here.
     */
    fun createReport(): Bitmap {
        val waveData = EcgWaveData()
        val aSaxParserFactory = SAXParserFactory.newInstance().apply { isNamespaceAware = true } // the handlers read local names
        val aSaxParser = aSaxParserFactory.newSAXParser()
        val aHandler = AEcgXmlAnalysis(waveData)
        val aXmlReader = aSaxParser.xmlReader
        aXmlReader.setContentHandler(aHandler)
        aXmlReader.setErrorHandler(aHandler)
        // 不解析外部实体
        aXmlReader.setEntityResolver { _, _ -> InputSource(StringReader("")) }
        val dir = ecgRecord.srcDir
        val aFile = File(dir, "AECG.xml")
        // A missing file is skipped silently, leaving the lead waveforms as EcgWaveData created
        // them.
        if (aFile.exists()) {
            FileInputStream(aFile).use { fileInputStream ->
                aXmlReader.parse(InputSource(fileInputStream))
            }
        }

        val bSaxParserFactory = SAXParserFactory.newInstance().apply { isNamespaceAware = true } // the handlers read local names
        val bSaxParser = bSaxParserFactory.newSAXParser()
        val bHandler = BEcgXmlAnalysis(waveData)
        val bXmlReader = bSaxParser.xmlReader
        bXmlReader.setContentHandler(bHandler)
        bXmlReader.setErrorHandler(bHandler)
        // 不解析外部实体
        bXmlReader.setEntityResolver { _, _ -> InputSource(StringReader("")) }

        val bFile = File(dir, "BECG.xml")
        if (bFile.exists()) {
            FileInputStream(bFile).use { fileInputStream ->
                bXmlReader.parse(InputSource(fileInputStream))
            }
        }

        // 存储参数
        ecgRecord.apply {
            // Non-integer text such as "72.5" gives null rather than an error.
            heartRate = parseIntOrNull(waveData.hr)
            p = parseIntOrNull(waveData.pDur)
            pr = parseIntOrNull(waveData.pr)
            qrs = parseIntOrNull(waveData.qrsDur)
            qt = parseIntOrNull(waveData.qtDur)
            qtc = parseIntOrNull(waveData.qtcDur)
            // Axis values are divided by 10 with integer division, e.g. "125" becomes 12 and
            // "-125" becomes -12.
            pAxis = parseIntOrNull(waveData.pAxis)?.div(10)
            qrsAxis = parseIntOrNull(waveData.qrsAxis)?.div(10)
            tAxis = parseIntOrNull(waveData.tAxis)?.div(10)
        }
        // Called after both passes, so waveData already holds the Lead12 attributes.
        waveData.parseRv5Sv1Amplitudes()
        ecgRecord.apply {
            rv5 = waveData.rv5Amplitude
            sv1 = waveData.sv1Amplitude
            diagnosis = waveData.advice
        }
        val waveDataBitmap2 = EcgWaveDataBitmap2(context, waveData)
        return waveDataBitmap2.render()
    }
}
