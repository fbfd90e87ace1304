package com.brivitec.health.android.device.zhenhai.htd8808e;

import com.brivitec.health.android.device.zhenhai.htd8808e.beans.BodyTemp;
import com.brivitec.health.android.device.zhenhai.htd8808e.beans.Error;
import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.IDataParser;
import com.valvidor.android.device.dispatcher.Msg;

/**
 * Each notification is one line of text. A line with a 'C' after its start carries the
 * temperature between its 4-character prefix and its last two characters; any other line is an
 * error report.
 */
public class DataParser implements IDataParser {
    @Override
    public Msg parse(int type, ByteBuf buf) {
        String text = new String(buf.readBytes(buf.remaining()));
        if (text.lastIndexOf('C') > 0 && text.length() > 6) {
            try {
                BodyTemp temp = new BodyTemp();
                temp.temperature = Float.parseFloat(text.substring(4, text.length() - 2).trim());
                return new Msg(HeTaiDaBodyTempDevice.MSG_TEMPERATURE, temp);
            } catch (NumberFormatException ignored) {
                // reported as an error below
            }
        }
        Error error = new Error();
        error.message = text.trim();
        return new Msg(HeTaiDaBodyTempDevice.MSG_ERROR, error);
    }
}
