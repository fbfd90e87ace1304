/*
 * SAX handler that copies measurement text from a second XML document into waveData. The
 * attributes of a Lead12 element are stored as raw strings, and the text of Index and Advice
 * elements is taken at their end tags. Parse problems are only logged by this handler.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg.xml

import android.util.Log
import org.xml.sax.Attributes
import org.xml.sax.ErrorHandler
import org.xml.sax.SAXParseException
import org.xml.sax.helpers.DefaultHandler

class BEcgXmlAnalysis(val waveData: EcgWaveData) : DefaultHandler(), ErrorHandler {
    /**
     * Holds the text seen since the most recent start tag; clearing it in startElement limits
     * Index and Advice to their own text as long as they contain no child elements.
     */
    val stringBuilder = StringBuilder()

    override fun warning(exception: SAXParseException?) {
        Log.i("BEcgXmlAnalysis", "warning")
    }

    override fun error(e: SAXParseException?) {
        Log.i("BEcgXmlAnalysis", "error")
    }

    override fun fatalError(e: SAXParseException?) {
        Log.i("BEcgXmlAnalysis", "fatalError")
    }

    override fun startDocument() {
        super.startDocument()
    }

    override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes?) {
        super.startElement(uri, localName, qName, attributes)
        stringBuilder.clear()
        // An absent attribute sets its field to null, overwriting any value from an earlier Lead12
        // element.
        if (localName == "Lead12" && attributes != null) {
            waveData.rv5Sv1Text1 = attributes.getValue("Rv5_Sv1_1")
            waveData.rv5Sv1Text2 = attributes.getValue("Rv5_Sv1_2")
            waveData.pQrsTAxis = attributes.getValue("P_QRS_T_Axis")
            waveData.tAxis = attributes.getValue("TAxis")
            waveData.qrsAxis = attributes.getValue("QRSAxis")
            waveData.pAxis = attributes.getValue("PAxis")
            waveData.qtQtcDur = attributes.getValue("QT_QTC_Dur")
            waveData.qtcDur = attributes.getValue("QTCDur")
            waveData.qtDur = attributes.getValue("QTDur")
            waveData.tDur = attributes.getValue("TDur")
            waveData.qrsDur = attributes.getValue("QRSDur")
            waveData.pDur = attributes.getValue("PDur")
            waveData.pr = attributes.getValue("PR")
            waveData.hr = attributes.getValue("HR")
        }
    }

    override fun characters(ch: CharArray?, start: Int, length: Int) {
        super.characters(ch, start, length)
        stringBuilder.append(ch, start, length)
    }

    override fun endElement(uri: String?, localName: String?, qName: String?) {
        super.endElement(uri, localName, qName)
        when (localName) {
            "Index" -> {
                // Stored untrimmed, so whitespace inside the element is kept.
                waveData.index = stringBuilder.toString()
            }

            "Advice" -> {
                waveData.advice = stringBuilder.toString()
            }
        }
    }

    override fun endDocument() {
        super.endDocument()
    }
}
