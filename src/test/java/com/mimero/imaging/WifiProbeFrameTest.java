package com.mimero.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A Wi-Fi probe streams a B-mode frame line by line; the probe model's processor assembles it and
 * the probe manager hands it to the screen as a scan record (message 8006), where an echo in it is
 * measured through the probe's geometry.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiProbeFrameTest {

    /** One 525-byte line packet: sync header, frame and line index, 512 samples. */
    public static byte[] linePacket(int frame, int line, int sample) {
        byte[] p = new byte[525];
        byte[] sync = {0x5A, (byte) 0xA5, (byte) 0xFF, 0x00, 0x5A, (byte) 0xA5, (byte) 0xFF, 0x00};
        System.arraycopy(sync, 0, p, 0, 8);
        p[8] = (byte) frame;
        p[9] = (byte) line;
        for (int i = 0; i < 512; i++) {
            p[10 + i] = (byte) sample;
        }
        return p;
    }

    @Test
    public void streamedFrameReachesTheScreen() {
        Context app = RuntimeEnvironment.getApplication();
        StreamManager.deviceHost = "127.0.0.1";
        SettingsStore.getInstance(app);
        ProbeManager manager = new ProbeManager(app);
        final List<Object> records = new ArrayList<>();
        manager.addHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 8006) {
                    records.add(msg.obj);
                }
            }
        });

        AbdomenPreset probe = new AbdomenPreset("SS-1 AB 0001");
        BaseProcessor processor = probe.createProcessor();
        processor.probeManager = manager;
        try {
            for (int line = 0; line < 128; line++) {
                byte[] packet = linePacket(1, line, line);
                if (line == 64) {
                    packet[10 + 300] = (byte) 200;   // an echo 300 samples deep
                }
                processor.onPacketReceived(packet);
            }
            // nothing is handed on until the next frame starts
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, records.size());

            processor.onPacketReceived(linePacket(2, 0, 0));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            processor.onStop();
        }

        assertEquals(1, records.size());
        ScanRecord record = (ScanRecord) records.get(0);
        assertSame(probe, record.info);
        assertNotNull(record.payload);
        assertEquals(128 * 512, record.payload.length);
        assertEquals(5, record.payload[5 * 512 + 100]);
        assertEquals(127, record.payload[127 * 512]);
        assertEquals((byte) 200, record.payload[64 * 512 + 300]);

        // skin to echo on the frozen image: 300 samples of the probe's depth per sample
        com.mimero.wirelessusgkit.measure.MeasureItem.context = app;
        // as ProbeManager.initRenderScript sets it up (its enhancer kernels are ScriptC, which
        // Robolectric's platform refuses)
        android.renderscript.RenderScript rs = android.renderscript.RenderScript.create(app);
        ImageRenderer.initialize(rs, new ScanConvertScript(rs));
        ImageRenderer renderer = ImageRenderer.getInstance("GENERAL_VIEW_DSCOR");
        renderer.configureSize(1280, 960, 0);   // a tablet screen: drawn at half size, scaled up
        renderer.setSource(record);
        class Ruler extends com.mimero.wirelessusgkit.measure.LengthMeasure {
            float mm() {
                return computeLength();   // the value the length label shows
            }
        }
        Ruler length = new Ruler();
        length.setScale(renderer.getResolution());
        length.addPoint(renderer.convertPoint(new ImageRenderer.Vector2(64, 0)));
        length.addPoint(renderer.convertPoint(new ImageRenderer.Vector2(64, 300)));
        float mmPerSample = probe.getImageSettings(record.index).computeFrequency(record.index);
        assertEquals(300 * mmPerSample, length.mm(), 0.05f);
    }

    @Test
    public void colourBoxKeepsItsLengthAfterSetRange() {
        SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        ProbeSX5CA probe = new ProbeSX5CA("SX-5CA AB 0001");
        ColorDopplerParams params = (ColorDopplerParams) probe.createProcessor();
        params.setRange(100, 64);
        assertEquals(64, params.getBcEnd());
    }
}
