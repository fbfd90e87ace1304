/*
 * Decodes one error byte from a blood pressure measurement into a category, a code and a readable
 * message. The category selects one of two code tables, and the tables reuse the same wording at
 * different codes. The no-pulse message, for example, is code 0 in category 0 but code 3 in
 * category 1. Any code missing from the selected table throws IllegalDataFormatException, which
 * DataPacket passes on to its own caller.
 */
package com.brivitec.health.android.device.keruikang.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;

/**
 * 血压测量错误
 */
public class BpError implements ISerializable {
    // 错误信息类别
    public int errorType;

    // 错误信息代码
    public int errorCode;

    /**
     * Set only by readFrom, and stays null until a recognised code has been read.
     */
    public String message;
    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {

    }
    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        byte v = buf.readByte();

        // The category comes from the top bit, so it is 0 or 1, and the code from the low four
        // bits, 0 to 15; the three bits between are not used. Byte 0x83 gives category 1, code 3.
        errorType = ByteUtil.byteHighBits(v, 1);
        errorCode = ByteUtil.byteLowBits(v, 4);

        // Category 0 accepts codes 0 to 4 and 15; codes 5 to 14 throw.
        if (errorType == 0) {
            switch (errorCode) {
                case 0:
                    message = "没有测量到脉搏";
                    break;

                case 1:
                    message = "袖带没有绑好";
                    break;

                case 2:
                    message = "测量错误(E02)";
                    break;

                case 3:
                    message = "袖带压力过高";
                    break;

                case 4:
                    message = "测量错误(E04)";
                    break;

                case 15:
                    message = "电量过低";
                    break;

                default:
                    throw new IllegalDataFormatException();
            }
        } else {
            // Category 1 accepts codes 1 to 12 and 15; codes 0, 13 and 14 throw.
            switch (errorCode) {
                case 1:
                    message = "袖带没有绑好";
                    break;

                case 2:
                    message = "袖带压力过高";
                    break;

                case 3:
                    message = "没有测量到脉搏";
                    break;

                case 4:
                    message = "测量错误(E14)";
                    break;

                case 5:
                    message = "测量错误(E15)";
                    break;

                case 6:
                    message = "漏气(E16)";
                    break;

                case 7:
                    message = "自检失败";
                    break;

                case 8:
                    message = "充气失败";
                    break;

                case 9:
                    message = "测量错误";
                    break;

                case 10:
                    message = "漏气(E110)";
                    break;

                case 11:
                    message = "测量错误(E111)";
                    break;

                case 12:
                    message = "测量超时";
                    break;

                case 15:
                    message = "电量过低";
                    break;

                default:
                    throw new IllegalDataFormatException();
            }
        }
    }

    @Override
    public String toString() {
        return "BpError{" +
                "\"type\":" + errorType +
                ", \"code\":" + errorCode +
                ", \"msg\":" + (message == null ? null : ("\"" + message + "\"")) +
                '}';
    }
}
