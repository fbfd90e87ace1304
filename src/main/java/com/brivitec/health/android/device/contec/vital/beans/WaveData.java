/*
 * Decodes a block of waveform samples: an index word and a declared point count, then up to that
 * many seven-byte points. Each point's bytes come out of DataPackUtil.readPacked into a separate
 * buffer, which Point.readFrom decodes into a time and two scaled values. When the buffer runs
 * short, the loop stops early and moves the position to the limit, so points may hold fewer
 * entries than pointsCount.
 */
package com.brivitec.health.android.device.contec.vital.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.brivitec.health.android.device.contec.DataPackUtil;
import com.brivitec.health.android.device.contec.vital.DataParser;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class WaveData implements ISerializable {
    public int index;
    public int pointsCount;
    /**
     * The list is created once per instance and readFrom only appends, so calling readFrom twice
     * on one object keeps the points from both calls.
     */
    public List<Point> points = new ArrayList<Point>();

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        index = DataParser.readWord(buf);
        pointsCount = DataParser.readWord(buf);
        // The limit is saved once and marks the end of readable data for the guard below.
        int sO = buf.limit();
        for (int i = 0; i < pointsCount; i++) {
            //数据不够了
            if (buf.position() + 7 >= sO) {
                buf.position(sO);
                break;
            }

            // Each point gets its own buffer, so Point.readFrom reads from the start of exactly
            // the bytes readPacked returned for this point.
            ByteBuf subBuf = ByteBuf.wrap(new DataPackUtil(false).readPacked(buf, 7));
            subBuf.order(ByteOrder.LITTLE_ENDIAN);
            Point point = new Point();
            point.readFrom(subBuf);
            points.add(point);
        }
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
    }

    @Override
    public String toString() {
        return "WaveData{" +
                "\"index\":" + index +
                ", \"pointsCount\":" + pointsCount +
                ", \"points\":" + points +
                '}';
    }

    /**
     * One sample: a three-byte time and two two-byte values, each put together low byte first by
     * hand, so the buffer's byte order does not affect them.
     */
    public static class Point implements ISerializable {
        public float time;

        public float f;

        public float c;

        @Override
        public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
            byte t0 = buf.readByte();
            byte t1 = buf.readByte();
            byte t2 = buf.readByte();
            // 24-bit unsigned value divided by 10000; bytes 0x10, 0x27, 0x00 give 10000, that is
            // 1.0.
            time = (t0 & 0xff | (t1 & 0xff) << 8 | (t2 & 0xff) << 16) / 10000.0f;

            byte f0 = buf.readByte();
            byte f1 = buf.readByte();
            // 16-bit unsigned value divided by 1000; bytes 0xE8, 0x03 give 1000, that is 1.0. The
            // & 0xff masks stop sign extension of the bytes.
            f = (f0 & 0xff | (f1 & 0xff) << 8) / 1000.0f;

            byte c0 = buf.readByte();
            byte c1 = buf.readByte();
            c = (c0 & 0xff | (c1 & 0xff) << 8) / 1000.0f;
        }

        @Override
        public void writeTo(ByteBuf buf) throws IllegalDataFormatException {

        }

        @Override
        public String toString() {
            return "Point{" +
                    "\"time\":" + time +
                    ", \"f\":" + f +
                    ", \"c\":" + c +
                    '}';
        }
    }
}
