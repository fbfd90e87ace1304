package serial.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the Contec ECG workstation's native library (Wave-NO-VIEW, bound by SerialPort),
 * which can't be had: robolectric.properties instruments SerialPort, so its loadLibrary does
 * nothing, and names this shadow, which does the library's work for the calls of the Bluetooth
 * ECG screen. An ECG frame (head 0xA0, fourteen bytes, as BluetoothConnect packs them) carries one
 * 12-bit sample, offset by 2048, of each of eight channels, at 500 frames a second; a sample step is
 * 1 uV. Each twelve frames go to the screen's callback as the eight channels' samples, channel after
 * channel; a heart rate follows each beat (a rise of channel 1 past 500 uV), the wave counts as
 * stable after two seconds. saveCase records ten seconds into the case file (named by its two
 * arguments, ".c8k": the samples as little-endian shorts, channel after channel each frame), counting
 * the seconds down, and the analyses read it back: the heart rate and its conclusion (from the list in the
 * conclusion folder the screen hands over) as the BECG file the app reads, channel 1 as lead II of the AECG file.
 */
@Implements(value = SerialPort.class, isInAndroidSdk = false)
public class ShadowSerialPort {
    static final int RATE = 500, CASE_FRAMES = 10 * RATE;

    private NativeCallBack callback;
    private final short[] frame = new short[8];
    private final short[] wave = new short[8 * 12];
    private int frames, lastBeat = -1;
    private boolean high;
    private File caseFile;
    private ByteArrayOutputStream recorded;

    @Implementation
    protected void initNativeMsg(Object msgClass) {
        callback = (NativeCallBack) msgClass;
    }

    @Implementation
    protected void BGStart(int filter) {
        frames = 0;
        lastBeat = -1;
        high = false;
    }

    @Implementation
    protected int BGPreEcgDepackage(byte[] d) {
        byte[] t = new byte[12];
        for (int i = 0; i < 12; i++) {
            int flags = d[i < 7 ? 1 : 2], bit = i < 7 ? i : i - 7;
            t[i] = (byte) (d[3 + i] & 0x7f | (flags >> bit & 1) << 7);
        }
        for (int i = 0; i < 4; i++) {
            frame[2 * i] = (short) (((t[3 * i] & 0xf0) << 4 | t[3 * i + 1] & 0xff) - 2048);
            frame[2 * i + 1] = (short) (((t[3 * i] & 0x0f) << 8 | t[3 * i + 2] & 0xff) - 2048);
        }
        return 1;
    }

    @Implementation
    protected void BGDataAdd() {
        if (callback == null) return;
        for (int c = 0; c < 8; c++) {
            wave[c * 12 + frames % 12] = frame[c];
        }
        if (++frames % 12 == 0) callback.callEcgWaveDataMsg(wave.clone());
        if (frames == 2 * RATE) callback.callWaveColorMsg(true);
        int hr = beat(frame[1], frames);
        if (hr > 0) callback.callHRMsg((short) hr);
        if (recorded != null) record();
    }

    /** The heart rate when this sample starts a beat, else 0. */
    private int beat(short sample, int at) {
        boolean rise = !high && sample > 500;
        high = sample > 500;
        if (!rise) return 0;
        int hr = lastBeat < 0 ? 0 : 60 * RATE / (at - lastBeat);
        lastBeat = at;
        return hr;
    }

    private void record() {
        ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        for (short s : frame) b.putShort(s);
        recorded.write(b.array(), 0, 16);
        int n = recorded.size() / 16;
        if (n % RATE == 0) callback.callCountDownMsg((short) ((CASE_FRAMES - n) / RATE));
        if (n < CASE_FRAMES) return;
        try (FileOutputStream out = new FileOutputStream(caseFile)) {
            recorded.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        recorded = null;
        callback.callCaseStateMsg((short) 1);
    }

    @Implementation
    protected void saveCase(String resultPath, String vcgPath, int isECGTab) {
        caseFile = new File(resultPath + vcgPath + ".c8k");
        recorded = new ByteArrayOutputStream();
        if (callback != null) callback.callCaseStateMsg((short) 0);
    }

    /** The case's samples of channel 1, or null without the case file (named with or without ".c8k"). */
    private short[] channel1(String name) {
        File f = new File(name).exists() ? new File(name) : new File(name + ".c8k");
        try {
            ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            short[] s = new short[b.capacity() / 16];
            for (int i = 0; i < s.length; i++) s[i] = b.getShort(i * 16 + 2);
            return s;
        } catch (IOException e) {
            return null;
        }
    }

    private static int write(String path, String xml) {
        try {
            Files.write(new File(path).toPath(), xml.getBytes(StandardCharsets.UTF_8));
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected int ecgAnalyzeToXml(String infilename, String outfilename1, String outfilename2) {
        short[] s = channel1(infilename);
        if (s == null) return 0;
        high = false;
        lastBeat = -1;
        int hr = 0;
        for (int i = 0; i < s.length; i++) {
            int h = beat(s[i], i);
            if (h > 0) hr = h;
        }
        int code = hr > 100 ? 2 : hr > 0 && hr < 60 ? 3 : 1;
        StringBuilder unmeasured = new StringBuilder(); // intervals, axes and amplitudes: not measured here
        for (String a : new String[]{"Rv5_Sv1_1", "Rv5_Sv1_2", "P_QRS_T_Axis", "TAxis", "QRSAxis", "PAxis", "QT_QTC_Dur", "QTCDur", "QTDur",
                "TDur", "QRSDur", "PDur", "PR"}) unmeasured.append(' ').append(a).append("=\"\"");
        return write(outfilename1, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><BECG><Lead12 HR=\"" + hr + "\"" + unmeasured + "/><Index>" + code
                + "</Index><Advice>" + conclusion(outfilename2, code) + "</Advice></BECG>");
    }

    /** The conclusion of a code, from the conclusion folder's list (a line a code: the code, a space, its text). */
    private static String conclusion(String folder, int code) {
        try {
            for (String line : Files.readAllLines(new File(folder, "conclusion.txt").toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith(code + " ")) return line.substring(line.indexOf(' ') + 1).trim();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Implementation
    protected int ecgDataToAECG(String infilename, String outfilename) {
        short[] s = channel1(infilename);
        if (s == null) return 0;
        StringBuilder digits = new StringBuilder();
        for (short v : s) digits.append(v).append(' ');
        return write(outfilename, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><AnnotatedECG><sequence><code code=\"MDC_ECG_LEAD_II\""
                + " codeSystemName=\"MDC\"/><digits>" + digits.toString().trim() + "</digits></sequence></AnnotatedECG>");
    }
}
