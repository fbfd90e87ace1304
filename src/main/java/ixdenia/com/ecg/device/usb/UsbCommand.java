/*
 * Builds the fixed seven-byte frames sent to the ECG device over USB serial: configure, query,
 * start and stop. Every frame starts with 0xF8 and carries its command code in byte 1. Bytes 2 to
 * 5 hold parameters and are zero when unused, and byte 6 is a checksum from DataUtils.getCheckSum.
 * UsbDeviceService sends these frames through sendCommand, which reads byte 1 to decide whether to
 * arm its reply timer.
 */
package ixdenia.com.ecg.device.usb;

import ixdenia.com.ecg.device.DataUtils;

/**
 * description: usb 命令类
 */
public class UsbCommand {

    /**
     * 配置寄存器
     *
     * @param powerFrequency 工频
     * @param filter         实时阻抗
     * @param uploadSampling 上传波形的采样率
     * @return 返回配置字符串
     */
    public static byte[] getConfigCommand(int powerFrequency, float filter, int uploadSampling) {

        // Byte 2 codes the power-line frequency, byte 3 the filter value and byte 4 the upload
        // sample rate. An unknown power frequency falls back to the 50 code, and an unknown sample
        // rate falls back to the 100 code. Example: (50, 0.05f, 100) gives F8 11 01 01 04 00
        // followed by the checksum.
        byte[] checkConfig = new byte[7];
        checkConfig[0] = (byte) 0xF8;
        checkConfig[1] = 0x11;
        // 配置下发的工频
        switch (powerFrequency) {
            case 0:
                checkConfig[2] = (byte) 0x00;
                break;
            case 50:
                checkConfig[2] = (byte) 0x01;
                break;
            case 60:
                checkConfig[2] = (byte) 0x02;
                break;
            default:
                checkConfig[2] = (byte) 0x01;
                break;
        }

        // 自定义的实时阻抗
        if (Math.abs(filter - 0.01f) < 0.0001f) {
            checkConfig[3] = (byte) 0x00;
        } else if (Math.abs(filter - 0.05f) < 0.0001f) {
            checkConfig[3] = (byte) 0x01;
        } else if (Math.abs(filter - 0.32f) < 0.0001f) {
            checkConfig[3] = (byte) 0x02;
        } else if (Math.abs(filter - 0.67f) < 0.0001f) {
            checkConfig[3] = (byte) 0x03;
        } else {
            checkConfig[3] = (byte) 0x03;
        }
        // 配置上传波形的采样率
        switch (uploadSampling) {
            case 25:
                checkConfig[4] = (byte) 0x0;
                break;
            case 35:
                checkConfig[4] = (byte) 0x1;
                break;
            case 45:
                checkConfig[4] = (byte) 0x2;
                break;
            case 75:
                checkConfig[4] = (byte) 0x3;
                break;
            case 100:
                checkConfig[4] = (byte) 0x4;
                break;
            case 150:
                checkConfig[4] = (byte) 0x5;
                break;
            case 270:
                checkConfig[4] = (byte) 0x6;
                break;
            case 300:
                checkConfig[4] = (byte) 0x7;
                break;
            default:
                checkConfig[4] = (byte) 0x4;
        }
        checkConfig[5] = (byte) 0x00;
        // The checksum is computed while index 6 still holds its initial zero, so the array passed
        // in already contains every other final byte.
        checkConfig[6] = DataUtils.getCheckSum(checkConfig);
        return checkConfig;
    }

    /**
     * 查询寄存器
     *
     * @return 返回查询字符串
     */
    public static byte[] getQueryCommand() {
        byte[] queryConfig = new byte[7];
        queryConfig[0] = (byte) 0xF8;
        queryConfig[1] = 0x10;
        queryConfig[2] = 0x00;
        queryConfig[3] = 0x00;
        queryConfig[4] = 0x00;
        queryConfig[5] = 0x00;
        queryConfig[6] = DataUtils.getCheckSum(queryConfig);
        return queryConfig;
    }


    /**
     * 开始
     *
     * @return 返回开始字符串
     */
    public static byte[] getStartCommand() {

        byte[] startCommand = new byte[7];
        startCommand[0] = (byte) 0xF8;
        startCommand[1] = 0x12;
        startCommand[2] = 0x00;
        startCommand[3] = 0x00;
        startCommand[4] = 0x00;
        startCommand[5] = 0x00;
        startCommand[6] = DataUtils.getCheckSum(startCommand);
        return startCommand;
    }

    /**
     * 中断
     *
     * @return 返回中断字符串
     */
    public static byte[] getStopCommand() {
        byte[] stopCommand = new byte[7];
        stopCommand[0] = (byte) 0xF8;
        stopCommand[1] = 0x13;
        stopCommand[2] = 0x00;
        stopCommand[3] = 0x00;
        stopCommand[4] = 0x00;
        stopCommand[5] = 0x00;
        stopCommand[6] = DataUtils.getCheckSum(stopCommand);
        return stopCommand;
    }


}
