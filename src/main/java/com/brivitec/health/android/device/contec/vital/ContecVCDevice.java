/*
 * Controls a vital signs monitor over BLE, with the same client setup and framing as the fetal
 * device but its own vital DataParser and Msg TYPE_ constants. Every public command builds its
 * bytes and goes through sendCommand, which adds a leading zero and a trailing checksum from
 * DataParser.checksum. Measurement starts go through sendMeasure, which pairs a mode code with a
 * MeatureType code. syncTime and setAlarmLimits split larger values into 7-bit fields before
 * framing.
 */
package com.brivitec.health.android.device.contec.vital;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.valvidor.android.device.bluetooth.ble.BleClient;
import com.valvidor.android.device.bluetooth.ble.BleUuids;
import com.valvidor.util.ByteUtil;
import com.brivitec.health.android.device.BluetoothMeasureDevice;
import com.brivitec.health.android.device.contec.vital.beans.MeatureType;
import com.brivitec.health.android.device.contec.vital.beans.Standard;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.UUID;

public class ContecVCDevice extends BluetoothMeasureDevice<BleClient> {
    /**
     * 收到 0xF0 报文
     */
    public static final int TYPE_ONE = 0x01;

    /**
     * 版本信息 (Version)
     */
    public static final int TYPE_TWO = 0x02;

    /**
     * 0xF3 报文, 值为状态字节是否为 0
     */
    public static final int TYPE_THREE = 0x03;

    /**
     * 0xF6 报文, 值为低 7 位字节
     */
    public static final int TYPE_FOUR = 0x04;

    /**
     * 收到 0xF7 报文
     */
    public static final int TYPE_FIVE = 0x05;

    /**
     * 字符串数据
     */
    public static final int TYPE_SIX = 0x06;

    /**
     * 设备时间
     */
    public static final int TYPE_SEVEN = 0x07;

    /**
     * 0xFB 报文, 值为状态字节是否为 0
     */
    public static final int TYPE_EIGHT = 0x08;

    /**
     * 测量数量 (MeasureCount)
     */
    public static final int TYPE_NINE = 0x09;

    /**
     * 测量结果 (MeasureResult)
     */
    public static final int TYPE_TEN = 0x0A;

    /**
     * 0xE3 报文, 值为状态字节是否为 0
     */
    public static final int TYPE_ELEVEN = 0x0B;

    /**
     * 预测结果 (PredictResult)
     */
    public static final int TYPE_TWELVE = 0x0C;

    /**
     * 波形数据 (WaveData)
     */
    public static final int TYPE_THIRTEEN = 0x0D;

    private final UUID serviceUuid = UUID.fromString("0000FF12-0000-1000-8000-00805f9b34fb");

    private final UUID notifyUuid = UUID.fromString("0000FF01-0000-1000-8000-00805f9b34fb");

    private final UUID writeUuid = UUID.fromString("0000FF02-0000-1000-8000-00805f9b34fb");



    static final byte FLAG_OFF = 0x00;

    static final byte FLAG_ON = 0x01;

    public ContecVCDevice(Context context, BluetoothDevice device) {
        super(context, device);
        // Same registrations as the fetal device: the notify characteristic as type 0, the write
        // characteristic as type 1, and little-endian order. Here the client is also built with an
        // extra argument of 10240.
        client = new BleClient(context, device, 10240);
        client.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        BleUuids uuids = new BleUuids(serviceUuid, writeUuid);
        client.registerType(new BleUuids(serviceUuid, notifyUuid), (byte) 0);
        client.registerType(uuids, (byte) 1);
        client.addPendingNotification(uuids, 0);
        client.setDataParser(new DataParser());
    }

    /**
     * Sends {0x00, 0x91, code, param.code, checksum}. The public start methods differ only in
     * code: 0x7e for continuous, 0x7f for single, 0x02 for predict, 0x01 for blood pressure, and
     * also 0x00 and 0x7D. A null param throws NullPointerException.
     */
    private void sendMeasure(int code, MeatureType param) {
        sendCommand(0x91, code, param.code);
    }

    /**
     * The frame is codes.length + 2 bytes: a lead 0x00, each code cast to a byte, then the
     * checksum. The checksum is taken while the last slot is still zero, so only the codes count.
     * An IOException from write is printed and not rethrown.
     */
    private void sendCommand(int... codes) {
        byte[] datas = new byte[2 + codes.length];
        datas[0] = 0x00;
        for (int i = 0; i < codes.length; i++) {
            datas[i + 1] = (byte) codes[i];
        }
        datas[datas.length - 1] = DataParser.checksum(datas);
        try {
            super.write(datas);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isActive() {
        throw new UnsupportedOperationException();
    }

    public void sendCode147() {
        sendCommand(0x93);
    }

    public void startContinuousMeasure(MeatureType param) {
        sendMeasure(0x7e, param);
    }

    public void startSingleMeasure(MeatureType param) {
        sendMeasure(0x7f, param);
    }

    public void sendCode144() {
        sendCommand(0x90);
    }

    public void sendCode134() {
        sendCommand(0x86);
    }

    public void sendCode148() {
        sendCommand(0x94);
    }

    public void sendCode136() {
        sendCommand(0x88);
    }

    public void sendCode137() {
        sendCommand(0x89);
    }

    public void sendCode130() {
        sendCommand(0x82);
    }

    /**
     * The stop commands share 0x92: this one sends FLAG_OFF (0x00), and stopPredict sends 0x02.
     */
    public void stopMeasureOff() {
        sendCommand(0x92, FLAG_OFF);
    }

    public void startPredict(MeatureType param) {
        sendMeasure(0x02, param);
    }

    public void stopPredict() {
        sendCommand(0x92, 0x02);
    }

    public void sendCode128() {
        sendCommand(0x80);
    }

    public void startBloodPressure(MeatureType param) {
        sendMeasure(0x01, param);
    }

    public void syncTime() {
        // Fields come from Calendar.getInstance, so they are in the default time zone.
        Calendar calendar = Calendar.getInstance();
        // The year is sent as an offset from 2000, and the month is shifted from Calendar's
        // zero-based months to 1 to 12. Each field then fits the bit width given to maskInt: 7 for
        // year, 4 for month, 5 for day and hour, 6 for minute and second.
        int year = calendar.get(Calendar.YEAR) - 2000;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Milliseconds can reach 999, which needs more than seven bits, so they are split into two
        // fields, the low seven bits first. DataParser.readWord rebuilds that layout as lower |
        // upper << 7, for example 999 = 7 * 128 + 103.
        int millisecond = calendar.get(Calendar.MILLISECOND);
        sendCommand(0x83, ByteUtil.maskInt(year, 7), ByteUtil.maskInt(month, 4),
                ByteUtil.maskInt(day, 5), ByteUtil.maskInt(hour, 5), ByteUtil.maskInt(minute, 6),
                ByteUtil.maskInt(second, 6), ByteUtil.maskInt(millisecond, 7),
                ByteUtil.upperBits((short) millisecond, 7)
        );
    }

    public void setAlarmLimits(int sys, int dia, int meatPre, Standard param) {
        // A null standard falls back to Standard.ECCS before its code is used.
        if (param == null) {
            param = Standard.ECCS;
        }

        // The first data byte gathers the top bit of sys, dia, meatPre and param.code into bits 0
        // to 3. The next three bytes carry the low seven bits of each limit, so a limit up to 255
        // survives the 7-bit fields: sys = 140 (0x8C) sets bit 0 and sends 12. The frame is ten
        // bytes: 0x00, 0x8b, the flag byte, three limits, 0, param.code, 0 and the checksum.
        sendCommand(0x8b,
                ByteUtil.byteHighBits((byte) sys, 1) | ByteUtil.byteHighBits((byte) dia, 1) << 1
                        | ByteUtil.byteHighBits((byte) meatPre, 1) << 2
                        | ByteUtil.byteHighBits((byte) param.code, 1) << 3,
                ByteUtil.maskInt(sys, 7), ByteUtil.maskInt(dia, 7), ByteUtil.maskInt(meatPre, 7),
                0, param.code, 0);
    }

    public void sendCode135() {
        sendCommand(0x87);
    }

    public void startMeasureZero(MeatureType param) {
        sendMeasure(0x00, param);
    }

    public void startMeasure125(MeatureType param) {
        sendMeasure(0x7D, param);
    }

    @Override
    public void startMeasuring() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stopMeasuring() {
        throw new UnsupportedOperationException();
    }
}
