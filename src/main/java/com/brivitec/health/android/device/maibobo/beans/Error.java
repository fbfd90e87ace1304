/*
 * Holds the one-byte code from an ERROR frame. readFrom fills only the code. message and
 * solveAdvise stay null unless a caller sets them.
 */
package com.brivitec.health.android.device.maibobo.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;

public class Error implements ISerializable {

    public byte code;
    public String message;
    public String solveAdvise;

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        code = buf.readByte();
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
        buf.writeByte(code);
    }

    @Override
    public String toString() {
        return "Error{" +
                "\"code\":" + code +
                ", \"message\":" + (message == null ? null : ("\"" + message + "\"")) +
                ", \"solveAdvise\":" + (solveAdvise == null ? null : ("\"" + solveAdvise + "\"")) +
                '}';
    }
}
