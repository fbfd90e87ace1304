/*
 * Checks the 0x02 start byte of each incoming report and decodes the rest into a UrineData,
 * returned inside a Msg.
 */
package com.brivitec.health.android.device.aikang.urine;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.IDataParser;
import com.valvidor.android.device.dispatcher.Msg;
import com.valvidor.android.device.exception.IllegalDataFormatException;

import java.nio.BufferUnderflowException;

public class DataParser implements IDataParser {
    private final byte startByte = 0x02;

    /**
     * The type argument is ignored; every report gets AiKangUrineDevice.dataType as its Msg type.
     */
    @Override
    public Msg parse(int type, ByteBuf buffer) throws IllegalDataFormatException, BufferUnderflowException {
        // Each report starts with 0x02. Reading past it leaves UrineData reading from the first text
        // line.
        if (buffer.readByte() != startByte) {
            throw new IllegalDataFormatException();
        }
        UrineData data = new UrineData();
        data.readFrom(buffer);
        return new Msg(AiKangUrineDevice.dataType, data);
    }
}
