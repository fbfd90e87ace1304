/*
 * Decodes 20-byte frames from a 12-lead ECG device into dispatcher messages. parse checks the 0xF8
 * head byte, reads the other 19 bytes and hands the frame to parsePacket, which verifies the
 * checksum and branches on byte 1 into lead-off, command-reply and waveform handling. Lead-off
 * frames update lastDataBits, which later steers both the channel-to-lead conversion and the
 * per-lead flags fed to the heart-rate algorithm. Waveform frames carry a 7-bit packet counter
 * that is compared against frameCount while a measurement runs, so gaps are flagged. lastDataType
 * is written by the device class after each command and decides how start replies and
 * device-reported failures are typed.
 */
package com.brivitec.health.android.device.rkhy;

import static com.brivitec.health.android.device.rkhy.RkhyEcg12Device.MSG_DATA_LOST;
import static com.brivitec.health.android.device.rkhy.RkhyEcg12Device.MSG_DEVICE_INFO;
import static com.brivitec.health.android.device.rkhy.RkhyEcg12Device.MSG_DRAW_START;
import static com.brivitec.health.android.device.rkhy.RkhyEcg12Device.MSG_LEAD_OFF;
import static com.brivitec.health.android.device.rkhy.RkhyEcg12Device.MSG_SET_RESPONSE;
import static com.brivitec.health.android.device.rkhy.RkhyEcg12Device.MSG_START_RESPONSE;
import static com.brivitec.health.android.device.rkhy.RkhyEcg12Device.MSG_STOP_RESPONSE;
import static com.brivitec.health.android.device.rkhy.RkhyEcg12Device.MSG_WAVE_DATA;

import android.support.annotation.Nullable;
import android.util.Log;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.IDataParser;
import com.valvidor.android.device.dispatcher.Msg;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;

import java.nio.BufferUnderflowException;
import java.util.Arrays;

import rkhy.com.ecg.common.algorithm.RKECG;

import ixdenia.com.ecg.device.DataUtils;
import ixdenia.com.ecg.device.UMath;
import ixdenia.com.ecg.util.DateGenerater;

public class DataParser implements IDataParser {

    /**
     * Written by RkhyEcg12Device after each command; a 0x12 reply becomes MSG_START_RESPONSE or
     * MSG_DRAW_START from it (null for any other value), and a 0x40 reply becomes a failure of
     * this type.
     */
    int lastDataType; //上一次发送命令对应的消息类型
    /**
     * 0xF8 as a signed byte, the same head value that the query and setting commands start with.
     */
    private final byte HEAD_BYTE = -8;
    /**
     * Length of every frame built by parse; parsePacket also accepts other lengths, but it only
     * averages and checks the counter for this one.
     */
    private final int PACKET_LENGTH = 20;
    private final int CHANNEL_COUNT = 8;
    /**
     * Set true by the first 0x11 reply whose byte 3 is non-zero; nothing in this class assigns
     * false afterwards, so later replies report true whatever their status byte.
     */
    private boolean settingOk = false;
    /**
     * started and stopped gate the counter check and the data-loss message; they change only on
     * 0x12 and 0x13 replies whose byte 3 is non-zero.
     */
    private boolean started = false;
    private boolean stopped = false;

    /**
     * While true, a counted waveform frame adopts the received counter instead of comparing it,
     * and corrupt frames do not advance frameCount.
     */
    private boolean firstFrame = true;
    /**
     * parseLeadOff uses only the first nine names, one per status byte 2 to 10.
     */
    private final String[] leadNames = {"R", "L", "F", "C1", "C2", "C3", "C4", "C5", "C6",
            "V3R", "V4R", "V5R", "V7", "V8", "V9"};

    /**
     * Lead-off mask built by parseLeadOff, with bit 14 for R down to bit 6 for C6 and the low six
     * bits zero; it is 0, meaning no lead off, until the first lead-off frame.
     */
    private short lastDataBits;
    /**
     * The previous frame's lead data, averaged with the current one; the first frame is stored
     * here before averaging, so the first average equals that frame.
     */
    private short[] lastWave;

    //心率算法的输入
    private short[] leadData = new short[1];
    /**
     * Always {1} here, because setChannels is only called from the constructor; leadData and
     * leadFlags are sized to match.
     */
    private short[] channelIndexes = new short[]{1}; //参与心率计算的导联序号
    private short[] leadFlags = new short[1]; //各导联的脱落标志
    /**
     * Expected counter of the next waveform frame, kept in 0 to 127; -1 marks a reset so that the
     * next counted frame clears firstFrame.
     */
    private byte frameCount = -1;//包累加器

    public DataParser() {
        // Besides choosing channel 1, this resets frameCount to -1 and firstFrame to true.
        setChannels(new short[]{1});
    }

    /**
     * Returns null for a bad checksum outside a running measurement, for unknown byte-1 values and
     * for unhandled reply subtypes; otherwise it returns one message per frame.
     */
    public Msg parsePacket(byte[] data) {
        int length = data.length;
        // A frame is accepted only when DataUtils.getCheckSum over the whole array equals its last
        // byte.
        if (DataUtils.getCheckSum(data) != data[length - 1]) { //校验错误
            // Corrupt frames are reported as data loss only while measuring; at other times they
            // are dropped without a message.
            if (started && !stopped) {
                //校验错误 增加包累加器
                if (length == PACKET_LENGTH || length == PACKET_LENGTH + 12) {
                    if (length == PACKET_LENGTH && data[1] == 0x20 && !firstFrame) {
                        frameCount++;
                        // Incrementing 127 gives -128 in a byte, and the mask folds that to 0,
                        // keeping the range 0 to 127.
                        frameCount &= 0x7F;
                    }
                } else {
                    // Frames of any other length advance the counter whatever byte 1 holds.
                    if (!firstFrame) {
                        frameCount++;
                        frameCount &= 0x7F;
                    }
                }

                String msg = DateGenerater.getInstance().DateToString(DateGenerater.DateFormat.YYYY_MM_DDHHMMSS)+ "--校验错误--" + "当前计数：" + frameCount + "，校验和计算值：" + DataUtils.getCheckSum(data)+ "，源数据：" + Arrays.toString(data);
                return new Msg(MSG_DATA_LOST, "数据丢失", msg);
            } else {
                return null;
            }
        } else {
            Msg msg = null;
            switch (data[1]) {
                case 0x21:
                    msg = parseLeadOff(data);
                    break;
                case 0x30:
                    Log.i("RKHY-ECG","查询设备信息:0x30");
                    switch (data[2]) {
                        case 0x10:
                            //解析设备信息
                            SupportDeviceBean supportDevice = new SupportDeviceBean();
                            supportDevice.parseFull(data);
                            Log.i("RKHY-ECG","查询设备信息"+ supportDevice);
                            msg = new Msg(MSG_DEVICE_INFO, "设备信息", supportDevice);
                            break;
                        case 0x11:
                            // Any non-zero status byte counts as success.
                            if (data[3] != 0x00) {
                                settingOk = true;
                            }
                            msg = new Msg(MSG_SET_RESPONSE, "设置响应", settingOk);
                            Log.i("RKHY-ECG","设置响应");
                            break;
                        case 0x12:
                            if (data[3] != 0x00) {
                                started = true;
                                stopped = false;
                            }
                            // The device answers 0x12 to both start commands, so lastDataType
                            // picks the message type.
                            if (lastDataType == MSG_START_RESPONSE) {
                                msg = new Msg(MSG_START_RESPONSE, "启动响应", started);
                                Log.i("RKHY-ECG","启动响应");
                            }else if (lastDataType == MSG_DRAW_START) {
                                msg = new Msg(MSG_DRAW_START, "启动响应", started);
                                Log.i("RKHY-ECG","绘制响应");
                            }
                            // The reset happens even when byte 3 reports failure.
                            firstFrame = true;
                            frameCount = -1;
                            break;
                        case 0x13:
                            if (data[3] != 0x00) {
                                stopped = true;
                                started = false;
                            }
                            msg = new Msg(MSG_STOP_RESPONSE, "停止响应", stopped);
                            Log.i("RKHY-ECG","停止响应");
                            firstFrame = true;
                            frameCount = -1;
                            break;
                        case 0x40:
                            //设备返回校验和错误，按上一次发送的命令回复失败
                            Log.i("RKHY-ECG","校验和错误 lastDataType:" + lastDataType);
                            // Each branch returns directly, so a failure reply changes no parser
                            // state.
                            switch (lastDataType) {
                                case MSG_SET_RESPONSE:
                                    return new Msg(lastDataType, "设置响应", Boolean.FALSE);
                                case MSG_START_RESPONSE:
                                    return new Msg(lastDataType, "启动响应", Boolean.FALSE);
                                case MSG_STOP_RESPONSE:
                                    return new Msg(lastDataType, "停止响应", Boolean.FALSE);
                                case MSG_DEVICE_INFO:
                                    return new Msg(lastDataType, "设备信息", null);
                                case MSG_DRAW_START:
                                    return new Msg(lastDataType, "开始绘制", Boolean.FALSE);
                                default:
                                    return null;
                            }
                        default:
                            return null;
                    }
                    break;
                case 0x20:
                    WaveData waveData = new WaveData();
                    // The conversion takes lastDataBits, so the lead-off state from earlier frames
                    // shapes the lead data.
                    short[] data12 = convertChannels(data);
                    boolean hasDataLost = false;
                    if (length == PACKET_LENGTH) {
                        // Byte 18 holds the packet counter in its low 7 bits, and byte 19 is the
                        // checksum.
                        byte rcvFrameCount = (byte) (data[length - 2] & 0x7F);
                        if (lastWave == null) {
                            lastWave = data12;
                        }

                        if (started && !stopped) {
                            if (firstFrame) {
                                // firstFrame clears only if frameCount still holds the reset value
                                // -1. For example, after a start reply a frame with counter 5 sets
                                // firstFrame false and frameCount to 5, and the increment below
                                // then expects 6.
                                firstFrame = -1 != frameCount;
                                frameCount = rcvFrameCount;
                            } else {
                                // A mismatch, such as 6 expected and 8 received, marks the loss
                                // and resynchronises to 8, so 9 is expected next.
                                if (frameCount != rcvFrameCount) {
                                    //第一次校验已经确保数据无错误，收到数据包累计值不等于前一包保存值，则认为有丢包
                                    hasDataLost = true;

                                    waveData.dataLostMsg = DateGenerater.getInstance().DateToString(DateGenerater.DateFormat.YYYY_MM_DDHHMMSS) + "--丢帧--当前计数：" + frameCount + "，收到计数：" + rcvFrameCount;
                                    frameCount = rcvFrameCount;
                                    //包累加器仍然递增至收到的包累加值
                                }
                            }

                        }
                        // This runs for every 20-byte waveform frame, even when no measurement
                        // runs.
                        frameCount++;
                        frameCount &= 0x7F;
                        //与上一包求平均
                        WaveData.Wave combineWave = new WaveData.Wave();
                        combineWave.data = new short[data12.length];
                        for (int i = 0; i < data12.length; i++) {
                            // The sum is taken in int before the arithmetic shift, so it cannot
                            // overflow a short; odd negative sums round down, e.g. 3 and -4 give
                            // -1.
                            combineWave.data[i] = (short) (((data12[i] + lastWave[i]) >> 1));
                        }
                        combineWave.hasDataLost = hasDataLost;
                        // Each waveform frame makes two RKECG.getHR calls, one here on the average
                        // and one on the raw data below.
                        combineWave.heartRate = getHeartRate(combineWave.data);

                        waveData.average = combineWave;
                        lastWave = data12;
                    }
                    // A raw wave is produced for every waveform frame, while average stays null
                    // unless the frame is 20 bytes long.
                    WaveData.Wave rawWave = new WaveData.Wave();
                    rawWave.data = data12;
                    rawWave.hasDataLost = hasDataLost;
                    rawWave.heartRate = getHeartRate(rawWave.data);
                    waveData.currentData = rawWave;
                    msg = new Msg(MSG_WAVE_DATA, "波形数据", waveData);
                    break;
            }
            return msg;
        }
    }

    private short[] convertChannels(byte[] data) {
        short[] channels = new short[CHANNEL_COUNT];
        // Reads bytes 2 to 17 as eight pairs, channel 0 from bytes 2 and 3 up to channel 7 from
        // bytes 16 and 17, which leaves bytes 18 and 19 for the counter and checksum.
        for (int i = 2, index = 0; i < PACKET_LENGTH - 2; i += 2, index++) {
            channels[index] = DataUtils.byteToShort(data[i], data[i + 1]);
        }
        return UMath.convertChannelData2LeadData(lastDataBits, channels);
    }

    @Override
    @Nullable
    public Msg parse(int serial, ByteBuf buf) throws IllegalDataFormatException, BufferUnderflowException {
        final byte head = buf.readByte();
        // The frame is rejected before the rest is read if the first byte is not the head.
        if (head != HEAD_BYTE) {
            throw new IllegalDataFormatException("head = " + ByteUtil.toHexString(head) + ", required = " + HEAD_BYTE);
        }

        byte[] data = new byte[PACKET_LENGTH];
        data[0] = head;
        // Reads exactly 19 more bytes into positions 1 to 19.
        buf.readBytes(data, 1, PACKET_LENGTH - 1);

        return parsePacket(data);
    }

    /**
     * Bytes 2 to 10 are per-lead status flags: 0 adds a 0 bit, and 1 adds a 1 bit and appends the
     * lead name to the message text.
     */
    private Msg parseLeadOff(byte[] data) {
        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();
        // The leading 0 fills bit 15, nine lead bits follow, and six trailing zeros pad the string
        // to 16 bits. For example, R and C1 off give 0100100000000000, which is 0x4800, with the
        // text "R  C1  ".
        temp.append("0");
        for (int i = 0; i < 9; i++) {
            if (data[2 + i] == 0x00) {
                temp.append("0");
            } else if (0x01 == data[2 + i]) {
                sb.append(leadNames[i]).append("  ");
                temp.append("1");
            }
        }
        for (int i = 0; i < 6; i++) {
            temp.append("0");
        }
        // The mask keeps bit 15 clear; convertChannels and getHeartRate read the result.
        lastDataBits = (short) (Integer.parseInt(temp.toString(), 2) & 0x7FFF);
        return new Msg(MSG_LEAD_OFF, "导联脱落", sb.toString());
    }

    /**
     * Replaces the heart-rate channel set, resizes both input arrays, and resets counter tracking
     * the same way a start reply does.
     */
    private void setChannels(short[] channels) {
        this.channelIndexes = channels;
        leadFlags = new short[channels.length];
        leadData = new short[channels.length];
        frameCount = -1;
        firstFrame = true;
    }

    /**
     * Copies the sample of each configured channel into leadData, derives a lead-off flag for it
     * from lastDataBits, and asks RKECG.getHR for a rate, returning -1 when it reports none.
     * outData must be longer than the highest channel index.
     */
    public short getHeartRate(short[] outData) {
        for (int index = 0; index < channelIndexes.length; index++) {
            int channel = channelIndexes[index];
            leadData[index] = outData[channel];
            // If R is off, or L and F are both off, every channel is flagged; L off alone spares
            // channel 1 only, and F off alone spares channel 0 only. With the default channel 1,
            // this gives flag 0 only when L alone is off or no limb lead is off.
            if ((lastDataBits & 0x4000) != 0) {
                leadFlags[index] = 1;
            }
            else if ((lastDataBits & 0x2000) != 0 && (lastDataBits & 0x1000) != 0) {
                leadFlags[index] = 1;
            } else if ((lastDataBits & 0x2000) != 0) {
                if (channel == 1) {
                    leadFlags[index] = 0;
                } else {
                    leadFlags[index] = 1;
                }
            } else if ((lastDataBits & 0x1000) != 0) {
                if (channel == 0) {
                    leadFlags[index] = 0;
                } else {
                    leadFlags[index] = 1;
                }
            } else {
                // With R, L and F attached, channels below 6 count as attached, and higher
                // channels take bit (11 - channel) of the mask, e.g. channel 6 reads bit 5.
                if (channel < 6) {
                    leadFlags[index] = 0;
                } else {
                    leadFlags[index] = (short) (lastDataBits >> (9 - (short) (channel - 3) - 1) & 0x01);
                }
            }
        }
        // A one-element output array that RKECG.getHR fills.
        short[] heartRate = new short[1];
        boolean hr = RKECG.getHR(leadData, leadFlags, true, heartRate);
        if (hr) {
            return heartRate[0];
        } else {
            return -1;
        }
    }

}
