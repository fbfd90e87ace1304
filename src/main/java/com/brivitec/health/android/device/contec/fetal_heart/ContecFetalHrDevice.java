/*
 * Drives a fetal heart monitor over BLE. The constructor binds a BleClient to one service with a
 * notify characteristic and a write characteristic, and hands incoming bytes to the fetal
 * DataParser, whose Msg types are the TYPE_ constants declared here. Every outgoing request goes
 * through sendCommand, which frames the command bytes between a leading zero and a trailing
 * checksum from DataParser.checksum, so the device and the parser share one checksum rule.
 * sendEncrypted adds an encryption and packing step before the same framing.
 */
package com.brivitec.health.android.device.contec.fetal_heart;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.contec.verify.ContecFoetalEncryptUtils;
import com.valvidor.android.device.bluetooth.ble.BleClient;
import com.valvidor.android.device.bluetooth.ble.BleUuids;
import com.brivitec.health.android.device.BluetoothMeasureDevice;
import com.brivitec.health.android.device.contec.DataPackUtil;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.UUID;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ContecFetalHrDevice extends BluetoothMeasureDevice<BleClient> {
    /**
     * 收到 0xF2 报文
     */
    public static final int TYPE_ONE = 0x01;

    /**
     * 实时胎心率数据 (Hr), 最快 1Hz
     */
    public static final int TYPE_TWO = 0x02;

    /**
     * 0xFB 报文, 值为状态字节是否为 0
     */
    public static final int TYPE_THREE = 0x03;

    /**
     * 0xF5 报文, 值为状态字节是否为 0
     */
    public static final int TYPE_FOUR = 0x04;

    /**
     * 收到的原始数据
     */
    public static final int TYPE_FIVE = 0x05;

    /**
     * 0xFA 报文解包后的数据
     */
    public static final int TYPE_SIX = 0x06;

    private UUID controlUuidA = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1911");

    private UUID controlUuidB = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b18");

    private UUID serviceUuid = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");

    private UUID writeUuid = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");

    private UUID notifyUuid = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");

    static final byte FLAG_OFF = 0;

    static final byte FLAG_ON = 1;

    static final byte FLAG_PAUSE = 2;

    public ContecFetalHrDevice(Context context, BluetoothDevice device) {
        super(context, device);
        client = new BleClient(context, device);
        client.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        BleUuids uuids = new BleUuids(serviceUuid, writeUuid);
        // Registers the notify characteristic as type 0 and the write characteristic as type 1.
        // DataParser.parse treats type 2 as raw bytes and every other type as a checksummed frame.
        client.registerType(new BleUuids(serviceUuid, notifyUuid), (byte) 0);
        client.registerType(uuids, (byte) 1);
        client.addPendingNotification(uuids, 0);
        client.setDataParser(new DataParser());
    }


    /**
     * Builds a frame of codes.length + 2 bytes: a 0x00 lead byte, each code cast to a byte (only
     * its low eight bits survive), then the checksum. The checksum runs over the whole array while
     * its last slot is still zero, so in effect only the codes count. For example, sendQueryOn
     * sends {0x00, 0x90, 0x7e, checksum of 0x90 + 0x7e}. A write failure is printed and swallowed,
     * so callers get no error.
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

    public void sendCode138() {
        sendCommand(0x8a);
    }

    public void sendCode130() {
        sendCommand(0x82);
    }

    public void sendQueryOff() {
        // Both query commands use code 0x90 and differ only in the second byte, 0x00 or 0x7e.
        sendCommand(0x90, 0x00);
    }

    public void sendQueryOn() {
        sendCommand(0x90, 0x7e);
    }

    public void sendCode133() {
        sendCommand(0x85);
    }

    /**
     * 发送加密字
     */
    public void sendEncrypted(byte[] data) {
        // Seven-byte output buffer for encryptUtils.b. The packed result must hold at least eight
        // bytes, because packed[0] to packed[7] are sent after the 0x8b code to make an 11-byte
        // frame; a shorter result throws ArrayIndexOutOfBoundsException.
        byte[] encrypted = new byte[7];
        ContecFoetalEncryptUtils encryptUtils = new ContecFoetalEncryptUtils();
        encryptUtils.b(encrypted, data);
        DataPackUtil packUtil = new DataPackUtil(false);
        byte[] packed = packUtil.pack(encrypted);
        sendCommand(0x8b, packed[0], packed[1], packed[2], packed[3], packed[4], packed[5], packed[6], packed[7]);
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
