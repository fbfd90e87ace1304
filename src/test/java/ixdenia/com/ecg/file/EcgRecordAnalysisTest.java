package ixdenia.com.ecg.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ixdenia.com.ecg.file.fileBean.CacheData;
import ixdenia.com.ecg.file.protocol.ProtocolFileHandler;
import ixdenia.com.ecg.util.ConstValue;
import ixdenia.com.ecg.util.XmlParseUtil;
import ixdenia.com.ecg.wave.analysis.pdf.EReportPicStyle;
import ixdenia.com.ecg.wave.analysis.pdf.ReportPDF;
import rkhy.com.ecg.common.algorithm.InputParams;
import rkhy.com.ecg.common.algorithm.OutputParams;
import rkhy.com.ecg.common.algorithm.RKECG;

/**
 * A 12-lead record is written to its .atr/.dat pair, read back and analysed as the 12-lead
 * screen does it, then written to the PDF report.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgRecordAnalysisTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Some seconds of 12 leads at the record's sample rate, an R wave every 800 ms (75 bpm). */
    private static List<short[]> beats(int seconds) {
        int rate = ConstValue.SAMPLE_RATE;
        List<short[]> wave = new ArrayList<>();
        for (int i = 0; i < rate * seconds; i++) {
            short[] frame = new short[12];
            int phase = (i + rate / 10) % (rate * 8 / 10);
            for (int lead = 0; lead < 12; lead++) {
                frame[lead] = (short) (phase < rate / 50 ? 1000 - Math.abs(phase - rate / 100) * 80 : 20 * (lead % 3));
            }
            wave.add(frame);
        }
        return wave;
    }

    @Test
    public void recordIsSavedReadBackAndAnalysed() throws Exception {
        CacheData cache = new CacheData();
        cache.setWaveData(beats(10));
        cache.getCacheData().setExam_dateTime(new Date(1700000000000L));
        cache.getCacheData().setReq_dateTime(new Date(1700000000000L));
        cache.getCacheData().setPatient_name("张三");
        cache.getCacheData().setExam_id("E0001");
        cache.getCacheData().setSex("M");
        cache.getCacheData().setAge(42);
        cache.getCacheData().setAge_unit("Y");
        RecordFileDataHandler handler = RecordFileDataHandler.getInstance();
        handler.setCacheData(cache);
        String name = new File(tmp.getRoot(), "record").getAbsolutePath();
        handler.saveRecordToFile(name);

        handler.setProtocolFileHandler(null);
        assertTrue(handler.readRecordFile(name + "-copy") == false);
        assertTrue(handler.readRecordFile(name));
        ProtocolFileHandler file = handler.getProtocolFileHandler();
        assertEquals("张三", file.getPatientInfoProtocol().getPatientName());
        assertEquals("042Y", file.getPatientInfoProtocol().getAge());
        assertEquals("12", file.getEcgDataProtocol().getLeadNum());
        short[] data = file.getEcgDataProtocol().getEcgWaveData();
        assertEquals(12 * ConstValue.SAMPLE_RATE * 10, data.length);

        InputParams input = new InputParams();
        input.setGender(file.getPatientInfoProtocol().getGender());
        input.setAge(file.getPatientInfoProtocol().getAge());
        input.setLeadSequence(file.getExamProtocol().getLeadSequence());
        input.setSampleRate(Integer.parseInt(file.getEcgDataProtocol().getSampleRate()));
        input.setData(data);
        input.setTachyHr(100);
        input.setBradyHr(60);
        OutputParams result = new OutputParams();
        RKECG.analysis(input, false, (short) 12, result);
        assertEquals(75, result.getHR());
        assertEquals("", result.getDiagnose());

        // the report goes to PDF with a font of this machine (the app hands in a font file path)
        File pdf = new File(tmp.getRoot(), "report.pdf");
        assertTrue(ReportPDF.getInstance().init(file, EReportPicStyle.REPORT_UI6X2_1, "心电图报告",
                "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf", 10f, 0f)
                .createPDF(RuntimeEnvironment.getApplication(), pdf));
        byte[] head = new byte[5];
        try (FileInputStream in = new FileInputStream(pdf)) {
            assertEquals(5, in.read(head));
        }
        assertEquals("%PDF-", new String(head, "US-ASCII"));
        assertTrue(pdf.length() > 10000);
    }

    @Test
    public void aRecordShorterThanTheReportStripStillGoesToPdf() throws Exception {
        CacheData cache = new CacheData();
        cache.setWaveData(beats(8));
        cache.getCacheData().setExam_dateTime(new Date(1700000000000L));
        RecordFileDataHandler handler = RecordFileDataHandler.getInstance();
        handler.setCacheData(cache);
        String name = new File(tmp.getRoot(), "short").getAbsolutePath();
        handler.saveRecordToFile(name);
        handler.setProtocolFileHandler(null);
        assertTrue(handler.readRecordFile(name));

        File pdf = new File(tmp.getRoot(), "short.pdf");
        assertTrue(ReportPDF.getInstance().init(handler.getProtocolFileHandler(), EReportPicStyle.REPORT_UI6X2_1,
                "心电图报告", "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf", 10f, 0f)
                .createPDF(RuntimeEnvironment.getApplication(), pdf));
        assertTrue(pdf.length() > 10000);
    }

    /** A diagnosis code's text is found when its element directly follows the root's start tag. */
    @Test
    public void diagnoseTextRightAfterAStartTagIsFound() {
        String xml = "<diagnose><d800>Normal ECG</d800></diagnose>";
        assertEquals("Normal ECG", XmlParseUtil.parseDiagnose(new ByteArrayInputStream(xml.getBytes()), "800"));
    }
}
