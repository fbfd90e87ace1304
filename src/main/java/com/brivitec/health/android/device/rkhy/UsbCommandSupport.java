package com.brivitec.health.android.device.rkhy;

import ixdenia.com.ecg.device.DataUtils;

/**
 * Builds the 7-byte setting command: head 0xF8, type 0x11, four setting bytes, then the checksum.
 */
public class UsbCommandSupport {

	/**
	 * 设置命令
	 *
	 * @param gain       大于等于1.2时 byte[5] = 0x12，否则 byte[5] = 0x00
	 * @param hum        工频 0:不开启  50:50HZ  60:60HZ
	 * @param filter     滤波 0.01 0.05 0.32 0.67
	 * @param paceSpeed  波形速度 25,35,45,75,100,150,270,300
	 * @return buffer byte[]
	 */
	public static byte[] buildSetCommand(float gain, int hum, float filter, int paceSpeed) {
		byte[] buf = new byte[7];
		buf[0] = (byte) 0xF8; // 0
		buf[1] = (byte) 0x11; // 1
		// 2,工频，50HZ，byte[2] = 0x01;  60HZ，byte[2] = 0x02； 0x00表示不开启工频
		switch (hum) {
			case 50:
				buf[2] = 0x01;
				break;
			case 60:
				buf[2] = 0x02;
				break;
			case 0:
				buf[2] = 0x00;
				break;
			// Any unlisted value falls back to the 50 Hz code.
			default:
				buf[2] = 0x01;
				break;
		}

		// 3,滤波
		if (Math.abs(filter - 0.01f) < 0.0001f) {
			// The 0.0001 tolerance lets float values that are not bit-exact still match.
			buf[3] = 0x00;
		} else if (Math.abs(filter - 0.05f) < 0.0001f) {
			buf[3] = 0x01;
		} else if (Math.abs(filter - 0.32f) < 0.0001f) {
			buf[3] = 0x02;
		} else if (Math.abs(filter - 0.67f) < 0.0001f) {
			buf[3] = 0x03;
		} else {
			// Unmatched filter values get 0x03, the same code as 0.67.
			buf[3] = 0x03;
		}
		// 4,波形速度
		switch (paceSpeed) {
			case 25:
				buf[4] = 0x00;
				break;
			case 35:
				buf[4] = 0x01;
				break;
			case 45:
				buf[4] = 0x02;
				break;
			case 75:
				buf[4] = 0x03;
				break;
			case 100:
				buf[4] = 0x04;
				break;
			case 150:
				buf[4] = 0x05;
				break;
			case 270:
				buf[4] = 0x06;
				break;
			case 300:
				buf[4] = 0x07;
				break;
			default:
				// Unlisted speeds get 0x04, the code for 100.
				buf[4] = 0x04;
				break;
		}
		// 5,增益，12
		if (gain >= 1.2) {
			// 1.2f widened to double is 1.2000000476837158, so a gain of 1.2f matches.
			buf[5] = 0x12;
		} else {
			buf[5] = 0x00;
		}

		//校验和
		buf[6] = DataUtils.getCheckSum(buf);
		return buf;
	}

}
