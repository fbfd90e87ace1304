package com.valvidor.android.device;

import com.valvidor.android.device.dispatcher.Msg;
import com.valvidor.android.device.exception.IllegalDataFormatException;

/**
 * Turns the bytes received for one data type into a message. Throwing
 * {@link java.nio.BufferUnderflowException} means the frame is not complete yet; the bytes are kept
 * for the next pass. A null result dispatches nothing.
 */
public interface IDataParser {
    Msg parse(int type, ByteBuf buf) throws IllegalDataFormatException;
}
