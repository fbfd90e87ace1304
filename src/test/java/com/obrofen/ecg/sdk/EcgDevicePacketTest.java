package com.obrofen.ecg.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import NorleNix.ecg.RecordBlock;
import NorleNix.ecg.SampleBuffer;

/**
 * A wearable recorder's packet streams, as EcgDevice receives them over Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgDevicePacketTest {

    public static class Collector {
        public final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onBlock(RecordBlock block) {
            events.add(block);
        }

        @Subscribe
        public void onSamples(SampleBuffer buffer) {
            events.add(buffer);
        }
    }

    /** Two 12-bit samples in three bytes, as the recorder packs them. */
    private static byte[] pack(int a, int b) {
        return new byte[]{(byte) (a >> 4), (byte) (((a & 15) << 4) | ((b >> 8) & 15)), (byte) b};
    }

    private static short scaled(int v) {
        return (short) (v * 2048 / 273);
    }

    @Test
    public void recordPacketsAreAssembledIntoAnEcgBlock() {
        EcgDevice device = new EcgDevice("id-1", "SN0001", "AA:BB:CC:DD:EE:FF");
        Collector collector = new Collector();
        device.dataBus.register(collector);

        byte[] start = new byte[19];
        start[1] = 2;               // ECG block
        start[2] = 1;               // version
        start[3] = 2;               // offset: 2 blocks of 256 samples
        start[7] = 1;               // length: 1 block
        start[11] = 7;              // record index
        Arrays.fill(start, 14, 19, (byte) 85);
        byte[] end = new byte[19];
        end[0] = -1;
        end[1] = 1;                 // last block
        Arrays.fill(end, 2, 19, (byte) 85);

        device.onRecordPacket(new byte[]{1, 2, 3});   // before any start packet: ignored
        device.onRecordPacket(start);
        byte[] first = pack(100, -200 & 0xFFF);
        byte[] second = pack(2047, 0x800);
        device.onRecordPacket(first);
        assertTrue(collector.events.isEmpty());
        device.onRecordPacket(second);
        device.onRecordPacket(end);

        assertEquals(1, collector.events.size());
        RecordBlock block = (RecordBlock) collector.events.get(0);
        assertEquals(2, block.blockType);
        assertTrue(block.last);
        assertEquals(512, block.extras.get(RecordBlock.ECG_OFFSET_KEY));
        assertEquals(256, block.extras.get(RecordBlock.ECG_LENGTH_KEY));
        assertEquals(7, block.extras.get(RecordBlock.RECORD_INDEX_KEY));
        assertArrayEquals(new short[]{scaled(100), scaled(-200), scaled(2047), scaled(-2048)}, (short[]) block.payload);
    }

    @Test
    public void liveEcgPacketGoesOutAsSamples() {
        EcgDevice device = new EcgDevice("id-2", "SN0002", "11:22:33:44:55:66");
        Collector collector = new Collector();
        device.dataBus.register(collector);
        byte[] data = pack(-1 & 0xFFF, 273);
        device.onEcgPacket(new byte[]{9, data[0], data[1], data[2], 0}, 1, 4);   // trailing byte of no full group
        assertEquals(1, collector.events.size());
        assertArrayEquals(new short[]{scaled(-1), 2048}, ((SampleBuffer) collector.events.get(0)).samples);
    }
}
