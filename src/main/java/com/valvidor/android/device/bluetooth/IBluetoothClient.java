/*
 * Contract for a Bluetooth client. It joins communication, cleanup and device logging with pairing
 * settings (PIN, auto-pair), disconnect state queries, sends that arm a reply timeout, and
 * settings for connect timeout, retry count and buffer sizes.
 */
package com.valvidor.android.device.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.valvidor.android.device.ICommunication;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.engine.ICleanup;

import java.io.IOException;

public interface IBluetoothClient extends ICommunication, ICleanup, IDeviceLogger{
    @Override
    BluetoothDevice getDevice();

    /**
     * 设置蓝牙配对用的PIN码
     * @see #getPin()
     * @param pin 要设置的PIN码
     */
    void setPin(String pin);

    /**
     * 返回用于蓝牙配对的PIN码
     * @see #setPin(String)
     */
    String getPin();

    /**
     * 设置是否当系统没有配对的时候要先配对
     * @param doPair true表示需要在建立连接之前先配对，默认为false;
     */
    void setAutoPair(boolean doPair);

    boolean isAutoPair();


    boolean isDisconnecting();

    boolean isDisconnected();

    /** Writes data and arms a reply timeout under token; see AbstractBluetoothClient. */
    void write(byte[] data, long timeout, int token) throws IOException;

    /**
     * Serializes the data and then sends it with a reply timeout under token;
     * AbstractBluetoothClient passes this on to MessageSender.
     */
    void send(ISerializable data, long timeout, int token) throws IOException, IllegalDataFormatException;

    /**
     * AbstractBluetoothClient treats the value as milliseconds and replaces zero or negative
     * values with its default; setRetryCount and the buffer-size setters do the same.
     */
    void setTimeout(int timeout);

    int getTimeout();

    void setRetryCount(int retryCount);

    int getRetryCount();

    int getReadBufferSize();

    void setReadBufferSize(int size);

    int getWriteBufferSize();

    void setWriteBufferSize(int size);
}
