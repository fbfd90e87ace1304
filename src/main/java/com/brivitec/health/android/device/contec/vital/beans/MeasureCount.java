/*
 * Decodes four counts from a device buffer into public int fields, one DataParser.readWord call
 * each, in the order fvc, svc, mvv, mv; the read order is the wire layout, so reordering fields
 * changes which value lands where.
 */
package com.brivitec.health.android.device.contec.vital.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.brivitec.health.android.device.contec.vital.DataParser;

public class MeasureCount implements ISerializable {
    public int fvc;
    public int svc;
    public int mvv;
    public int mv;

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        // Each call moves the buffer forward, so the four reads must stay in this order and the
        // buffer must hold all four words.
        fvc = DataParser.readWord(buf);
        svc = DataParser.readWord(buf);
        mvv = DataParser.readWord(buf);
        mv = DataParser.readWord(buf);
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
    }

    @Override
    public String toString() {
        return "MeasureCount{" +
                "\"fvc\":" + fvc +
                ", \"svc\":" + svc +
                ", \"mvv\":" + mvv +
                ", \"mv\":" + mv +
                '}';
    }
}
