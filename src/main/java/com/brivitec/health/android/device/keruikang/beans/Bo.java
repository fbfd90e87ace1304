/*
 * Decodes a five-byte oximetry record: oxygen saturation, a byte-swapped pulse rate, perfusion
 * index, then one status byte that the nested Status class unpacks. DataPacket creates it for its
 * matching packet type and calls readFrom with the buffer already at the payload. writeTo is
 * empty, so the class only parses. toString produces a JSON-like string for logs.
 */
package com.brivitec.health.android.device.keruikang.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;

/**
 * 血氧测量
 */
public class Bo implements ISerializable {
    // 血氧值
    public int spo2;

    // 脉率
    public int pulseRate;

    // 灌注指数
    public int perfusionIndex;

    // 状态
    public Status status;

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {

    }
    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        // Read unsigned, so saturation covers 0 to 255 instead of going negative above 127.
        spo2 = buf.readUnsignedByte();

        // 脉率高低字节互换
        short upShort = buf.readShort();
        // The two bytes arrive low byte first, so the halves of the read short are recombined in
        // reverse order. Bytes 0x48 then 0x00 give 72, not 18432.
        pulseRate = ByteUtil.toInt(ByteUtil.shortLowBits(upShort, 8), ByteUtil.shortHighBits(upShort, 8));

        perfusionIndex = buf.readUnsignedByte();

        // A fresh Status is made on every read so no flags carry over from an earlier record; it
        // consumes exactly the last byte of the record.
        status = new Status();
        status.readFrom(buf);
    }

    @Override
    public String toString() {
        return "Bo{" +
                "\"spo2\":" + spo2 +
                ", \"pr\":" + pulseRate +
                ", \"pi\":" + perfusionIndex +
                ", \"status\":" + status +
                '}';
    }

    /**
     * Unpacks six one-bit flags and a two-bit mode from a single status byte.
     */
    public static class Status implements ISerializable {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;

        // 探针脱落
        public boolean probeOff;

        // 探头在测量中
        public boolean probeMeasuring;

        // 脉率扫描中
        public boolean pulseScanning;

        // 搜索超时
        public boolean searchTimeOut;

        // 测量中移动
        public boolean moveMeasuring;

        public boolean wakePi;

        // 模式
        public int mode;
        @Override
        public void writeTo(ByteBuf buf) throws IllegalDataFormatException {

        }
        @Override
        public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
            // Every field comes from this one byte. Each flag is true when its selected bit is
            // set, and mode keeps the two bits that byteHighBits returns, so it ranges from 0 to
            // 3.
            byte v = buf.readByte();
            probeOff = ByteUtil.byteLowBits(v, 1) != 0;
            probeMeasuring = ByteUtil.byteBits(v, 6, 1) != 0;
            pulseScanning = ByteUtil.byteBits(v, 5, 1) != 0;
            searchTimeOut = ByteUtil.byteBits(v, 4, 1) != 0;
            moveMeasuring = ByteUtil.byteBits(v, 3, 1) != 0;
            wakePi = ByteUtil.byteBits(v, 2, 1) != 0;
            mode = ByteUtil.byteHighBits(v, 2);

        }

        @Override
        public String toString() {
            return "Status{" +
                    "\"isProbeOff\":" + probeOff +
                    ", \"isProbeMeasuring\":" + probeMeasuring +
                    ", \"isPulseScanning\":" + pulseScanning +
                    ", \"isSearchTimeOut\":" + searchTimeOut +
                    ", \"isMoveMeasuring\":" + moveMeasuring +
                    ", \"isWakePi\":" + wakePi +
                    ", \"mode\":" + mode +
                    '}';
        }
    }
}
