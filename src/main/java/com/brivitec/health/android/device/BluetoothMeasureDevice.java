/*
 * Adapts a Bluetooth client to the IMeasure and communication contracts. Sending, writing,
 * connecting, disconnecting, dispatcher and parser setup, and connection queries each forward to
 * the client field, so a subclass must assign client before any of them is called. Supported
 * indices come from the inherited DeviceType, and equality and hashing rest on the BluetoothDevice
 * the client reports. Only cleanup tolerates a null client.
 */
package com.brivitec.health.android.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.Nullable;

import com.valvidor.android.device.IDataParser;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.bluetooth.IBluetoothClient;
import com.valvidor.android.device.dispatcher.IMsgDispatcher;
import com.valvidor.android.device.exception.IllegalDataFormatException;

import java.io.IOException;

/**
 * 用于测量的蓝牙设备，使用前需要显式设置蓝牙客户端 {@link #client}。
 *
 * @param <Bluetooth> 蓝牙功能的客户端类型
 */
public abstract class BluetoothMeasureDevice<Bluetooth extends IBluetoothClient> extends AbstractDevice implements IMeasure {

    public BluetoothMeasureDevice(Context context, BluetoothDevice device) {
    }

    /**
     * Volatile so a value written on one thread is seen by isActive on another; nothing in this
     * class writes it, so it reads false until a subclass changes it.
     */
    protected volatile boolean active = false;
    protected Bluetooth client;

    @Override
    public void send(ISerializable msg) throws IOException, IllegalDataFormatException {
        client.send(msg);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void write(byte[] data) throws IOException {
        client.write(data);
    }

    /**
     * Passes the timeout and token to the client unchanged; their meaning is set by the
     * IBluetoothClient implementation.
     */
    public void write(byte[] data, long timeout, int token) throws IOException {
        client.write(data, timeout, token);
    }

    public BluetoothDevice getBluetoothDevice() {
        return client.getDevice();
    }

    @Override
    public void disconnect() {
        client.disconnect();
    }


    @Override
    public void cleanup() {
        // The null check lets cleanup run even when no client was ever assigned.
        if (client != null) client.cleanup();
    }


    @Override
    public void connect() {
        client.connect();
    }

    @Override
    public void setMsgDispatcher(@Nullable IMsgDispatcher dispatcher) {
        client.setMsgDispatcher(dispatcher);
    }

    @Override
    public HealthIndex[] getHealthIndices() {
        // Returns null, not an empty array, when no type is set; otherwise it returns the
        // DeviceType's own array, not a copy.
        return getDeviceType() == null ? null : getDeviceType().healthIndices;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BluetoothMeasureDevice)) return false;

        BluetoothMeasureDevice<?> device = (BluetoothMeasureDevice<?>) o;

        // Equal when both devices lack a client, or both have one and the clients report equal
        // BluetoothDevice objects; a device with a client never equals one without.
        return client != null ? device.client != null && client.getDevice().equals(device.client.getDevice()) : device.client == null;

    }

    @Override
    public int hashCode() {
        // Matches equals: 0 when there is no client, otherwise the BluetoothDevice hash, so equal
        // devices hash alike.
        return client != null ? client.getDevice().hashCode() : 0;
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    @Override
    public boolean isConnecting() {
        return client.isConnecting();
    }

    public boolean isDisconnected() {
        return client.isDisconnected();
    }

    /**
     * A failed connect attempt leaves the client disconnected, with no state of its own.
     */
    public boolean isConnectFailed() {
        return client.isDisconnected();
    }

    @Override
    public void setDataParser(IDataParser dataParser) {
        client.setDataParser(dataParser);
    }

    @Override
    public boolean supportsIndex(HealthIndex index) {
        // With no type set this is false for every index; otherwise DeviceType.supportsIndex
        // decides.
        return getDeviceType() != null && getDeviceType().supportsIndex(index);
    }

    @Override
    public void connect(int timeout) {
        client.connect(timeout);
    }
}
