package com.valvidor.android.device;

import com.valvidor.android.device.dispatcher.IMsgDispatcher;
import com.valvidor.android.device.exception.IllegalDataFormatException;

import java.io.IOException;

/**
 * A link to a device: connect, write bytes or messages, and hand parsed messages to a dispatcher.
 */
public interface ICommunication {
    void connect();

    /**
     * @param retries connect attempts on failure
     */
    void connect(int retries);

    void disconnect();

    boolean isConnected();

    boolean isConnecting();

    void write(byte[] data) throws IOException;

    void send(ISerializable data) throws IOException, IllegalDataFormatException;

    void setDataParser(IDataParser dataParser);

    void setMsgDispatcher(IMsgDispatcher dispatcher);
}
