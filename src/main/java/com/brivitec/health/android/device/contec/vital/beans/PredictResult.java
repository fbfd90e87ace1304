/*
 * Decodes a block of ten predicted values after skipping one leading byte. Each is read with
 * DataParser.readWord and scaled to two decimals, except fev1_fvcPre, which is scaled to one. The
 * wire order differs from MeasureResult: pef comes third and fev3 and fev6 come last.
 */
package com.brivitec.health.android.device.contec.vital.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.brivitec.health.android.device.contec.vital.DataParser;

public class PredictResult implements ISerializable {
    public float fvcPre;
    public float fev1Pre;
    public float pefPre;
    public float fev1_fvcPre;
    public float fef25Pre;
    public float fef50Pre;
    public float fef75Pre;
    public float fef2575Pre;
    public float fev3Pre;
    public float fev6Pre;

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        buf.readByte(); // unused leading byte
        // Raw 412 becomes 4.12; the reads must stay in this sequence because each one consumes the
        // next word.
        fvcPre = DataParser.readWord(buf) / 100.0f;
        fev1Pre = DataParser.readWord(buf) / 100.0f;
        pefPre = DataParser.readWord(buf) / 100.0f;
        // Tenths, not hundredths: raw 785 gives 78.5.
        fev1_fvcPre = DataParser.readWord(buf) / 10.0f;
        fef25Pre = DataParser.readWord(buf) / 100.0f;
        fef50Pre = DataParser.readWord(buf) / 100.0f;
        fef75Pre = DataParser.readWord(buf) / 100.0f;
        fef2575Pre = DataParser.readWord(buf) / 100.0f;
        fev3Pre = DataParser.readWord(buf) / 100.0f;
        fev6Pre = DataParser.readWord(buf) / 100.0f;
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
    }

    @Override
    public String toString() {
        return "PredictResult{" +
                "\"fvcPre\":" + fvcPre +
                ", \"fev1Pre\":" + fev1Pre +
                ", \"pefPre\":" + pefPre +
                ", \"fev1_fvcPre\":" + fev1_fvcPre +
                ", \"fef25Pre\":" + fef25Pre +
                ", \"fef50Pre\":" + fef50Pre +
                ", \"fef75Pre\":" + fef75Pre +
                ", \"fef2575Pre\":" + fef2575Pre +
                ", \"fev3Pre\":" + fev3Pre +
                ", \"fev6Pre\":" + fev6Pre +
                '}';
    }
}
