/*
 * SAX handler that fills the twelve lead waveforms of waveData from an XML document. A code
 * element whose codeSystemName is MDC picks the target lead. Each later digits element is buffered
 * through characters and, at its end tag, split into numbers that are appended to that lead. The
 * choice persists until another recognised code appears, so the document must name a lead before
 * its digits. Parse problems are only logged by this handler.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg.xml

import android.text.TextUtils
import android.util.Log
import java.util.regex.Pattern
import org.xml.sax.Attributes
import org.xml.sax.ErrorHandler
import org.xml.sax.SAXParseException
import org.xml.sax.helpers.DefaultHandler

class AEcgXmlAnalysis(val waveData: EcgWaveData) : DefaultHandler(), ErrorHandler {
    /**
     * Lead that receives samples; while it is null, parsed digits are dropped.
     */
    private var currentLead: LeadWave? = null
    private var readingDigits = false
    private var digitsBuilder: StringBuilder? = null

    /**
     * Codes outside the twelve listed leave currentLead unchanged, so digits after an unknown code
     * still go to the previously chosen lead.
     */
    private fun selectLead(code: String?) {
        when (code) {
            "MDC_ECG_LEAD_I" -> {
                currentLead = waveData.leadI
            }

            "MDC_ECG_LEAD_II" -> {
                currentLead = waveData.leadII
            }

            "MDC_ECG_LEAD_III" -> {
                currentLead = waveData.leadIII
            }

            "MDC_ECG_LEAD_AVR" -> {
                currentLead = waveData.leadAvr
            }

            "MDC_ECG_LEAD_AVF" -> {
                currentLead = waveData.leadAvf
            }

            "MDC_ECG_LEAD_AVL" -> {
                currentLead = waveData.leadAvl
            }

            "MDC_ECG_LEAD_V1" -> {
                currentLead = waveData.leadV1
            }

            "MDC_ECG_LEAD_V2" -> {
                currentLead = waveData.leadV2
            }

            "MDC_ECG_LEAD_V3" -> {
                currentLead = waveData.leadV3
            }

            "MDC_ECG_LEAD_V4" -> {
                currentLead = waveData.leadV4
            }

            "MDC_ECG_LEAD_V5" -> {
                currentLead = waveData.leadV5
            }

            "MDC_ECG_LEAD_V6" -> {
                currentLead = waveData.leadV6
            }
        }
    }

    private fun addSamples(values: String) {
        val samples = mutableListOf<Float>()
        // Each match is one integer or decimal, optionally negative, and is divided by 1000; e.g.
        // "120 -35" yields 0.12 and -0.035.
        val p = Pattern.compile("-?(0|[1-9]\\d*)(\\.\\d+)?")
        val matcher = p.matcher(values)
        while (matcher.find()) {
            val amp = matcher.group()
            samples.add(amp.toFloat() / 1000f)
        }
        currentLead?.addSamples(samples)
    }

    override fun warning(exception: SAXParseException?) {
        Log.i("AEcgXmlAnalysis", "warning")
    }

    override fun error(e: SAXParseException?) {
        Log.i("AEcgXmlAnalysis", "error")
    }

    override fun fatalError(e: SAXParseException?) {
        Log.i("AEcgXmlAnalysis", "fatalError")
    }

    override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes?) {
        super.startElement(uri, localName, qName, attributes)
        // Relies on localName, which the reader reports only when namespace awareness is on, as
        // the factory sets it.
        if (localName.equals("code")) {
            val code = attributes?.getValue("code")
            val codeSystemName = attributes?.getValue("codeSystemName")
            if (TextUtils.equals(codeSystemName, "MDC")) {
                selectLead(code)
            }
        } else if (localName.equals("digits")) {
            readingDigits = true
            // A fresh buffer per digits element, because characters may deliver one element's text
            // in several chunks.
            digitsBuilder = StringBuilder()
        }
    }

    override fun characters(ch: CharArray?, start: Int, length: Int) {
        super.characters(ch, start, length)
        if (readingDigits && ch != null) {
            digitsBuilder?.append(ch, start, length)
        }
    }

    override fun endElement(uri: String?, localName: String?, qName: String?) {
        super.endElement(uri, localName, qName)
        if (localName.equals("digits")) {
            readingDigits = false
            digitsBuilder?.let {
                addSamples(it.toString())
                it.clear()
            }
        }
    }

    override fun endDocument() {
        super.endDocument()
    }
}
