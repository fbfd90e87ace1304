/*
 * Builds and parses comma-separated text frames exchanged with a breath-measurement device over
 * BLE. translate turns a received frame into a PefDataFromBleBean, and judgeState grades its
 * values against the predicted values in a BleDetectedBean. receiveDataCallback wraps those grades
 * in a reply frame. The update methods cut a firmware string into 4096-character pieces, each in
 * an 11-field frame with a CRC16 from CodecUtil. Every builder copies fields 0, 1, 2 and 4 from a
 * received frame and puts the device version in field 3.
 */
package com.jalrevik.utils;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.jalrevik.bean.BleDetectedBean;
import com.jalrevik.bean.PefDataFromBleBean;

import java.util.ArrayList;

public class BleUtils {

	private final static String TAG = BleUtils.class.getSimpleName();

	/**
	 * Keeps all fields but the last two, then appends the new tail. With 5 fields, the first 3
	 * survive. After the split, the last element is "\r\n", because split only drops empty
	 * trailing strings.
	 */
	public static String[] firstMatch(String[] tmp, BleDetectedBean mbean) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < tmp.length - 2; i++) {
			sb.append(tmp[i] + ",");
		}

		sb.append("19,1" + mbean.toString() + DateUtils.getCurrentTime() + ",0," + "\r\n");

		return sb.toString().split(",");
	}

	/**
	 * @param hexString
	 * @return byte[]
	 */
	public static byte[] hexString2Bytes(String hexString) {
		// An odd trailing character is ignored, for example "0A1" gives {0x0A}. A non-hex pair
		// throws NumberFormatException.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
		}
		return result;
	}

	/**
	 * @param hexString
	 * @return String
	 */
	public static String hexString2String(String hexString) {
		String result = "";
		int max = hexString.length() / 2;
		for (int i = 0; i < max; i++) {
			result += (char) (Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue());
		}

		return result;

	}

	/**
	 * Returns true only when the BLE feature is declared and an adapter exists.
	 */
	public static boolean isSupportBLE(Application app) {
		boolean result = false;
		if (!app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			result = false;
		} else {
			BluetoothManager bluetoothManager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);

			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			// Checks if Bluetooth is supported on the device.
			result = mBluetoothAdapter != null;
		}
		return result;
	}

	/**
	 * Returns three grades as strings, or null if either bean is null. A value or predicted value
	 * that is not numeric throws NumberFormatException.
	 */
	public static String[] judgeState(PefDataFromBleBean bean, BleDetectedBean mbean) {

		String[] result = new String[3];
		if (bean != null && mbean != null) {

			// Example: PEF 300 against a predicted 400 gives 0.75, which falls in the middle band,
			// so the grade is "1".
			Float pefpercent = Float.parseFloat(bean.getPefValue()) / Float.valueOf(mbean.getPEF());
			String stateone = "1";
			if (pefpercent > 0.8F) {
				stateone = "0";
			} else if (pefpercent > 0.6F) {
				stateone = "1";
			} else {
				stateone = "2";
			}

			// A zero predicted value gives Infinity or NaN. NaN fails every comparison and lands
			// in the last branch, "3".
			Float f2 = Float.parseFloat(bean.getFev1Value()) / Float.valueOf(mbean.getFEV1());

			String statetwo = "0";
			if (f2 > 0.8F) {
				statetwo = "0";
			} else if (f2 > 0.5F) {
				statetwo = "1";
			} else if (f2 > 0.3F) {
				statetwo = "2";
			} else {
				statetwo = "3";
			}

			// If FEV1/FVC is above 0.7, the grade is "0". Otherwise the FEV1 ratio f2 picks "1" to
			// "4". Example: a ratio of 0.65 with f2 at 0.55 gives "2".
			Float baseV = Float.parseFloat(bean.getFev1Value()) / Float.valueOf(bean.getFvcValue());

			String statethree = "1";
			if (baseV > 0.7F) {
				statethree = "0";
			} else if (f2 > 0.8F) {
				statethree = "1";
			} else if (f2 > 0.5F) {
				statethree = "2";
			} else if (f2 > 0.3F) {
				statethree = "3";
			} else {
				statethree = "4";
			}
			result[0] = stateone;
			result[1] = statetwo;
			result[2] = statethree;

		} else {
			BreathHomeLog.d(TAG, "PefDataFromBleBean-->" + bean + "   BleDetectedBean-->" + mbean);
			result = null;
		}

		return result;
	}

	/**
	 * tmp needs at least 5 fields, and both beans must be non-null. Otherwise judgeState returns
	 * null and reading sth[0] throws.
	 */
	public static String receiveDataCallback(String[] tmp, PefDataFromBleBean bean, BleDetectedBean mbean) {

		String result = null;
		if (null == tmp) {
			return null;
		}
		String[] sth = judgeState(bean, mbean);

		StringBuffer sb = new StringBuffer();
		sb.append(tmp[0] + ",");
		sb.append(tmp[1] + ",");
		sb.append(tmp[2] + ",");
		sb.append(tmp[3] + ",");
		sb.append(tmp[4] + ",11,");
		sb.append("1,");
		sb.append(sth[0] + ",");
		sb.append(sth[1] + ",");
		sb.append(sth[2] + ",");
		sb.append("0," + "\r\n");
		result = sb.toString();

		return result;

	}

	/**
	 * Field 5 is always "4096", even for a shorter last piece. The CRC covers the payload encoded
	 * in the platform default charset.
	 */
	public static String[] sendUpdateProgram(StringBuffer content, BleDetectedBean mbean, String sub, int sum, int ptr) {

		String[] sendR = new String[11];
		String[] tmp = content.toString().split(",");

		// MTU 4096
		sendR[0] = tmp[0];
		sendR[1] = tmp[1];
		sendR[2] = tmp[2];
		sendR[3] = mbean.getDeviceCversionB1();
		sendR[4] = tmp[4];
		sendR[5] = "4096";
		sendR[6] = String.valueOf(sum);
		sendR[7] = String.valueOf(ptr);
		sendR[8] = sub;
		sendR[9] = CodecUtil.crc16StringFormat(sub.getBytes());
		sendR[10] = "da";

		return sendR;

	}

	/**
	 * ptr in field 7 of the received frame is a 1-based piece number. Example: 10000 bytes give
	 * sum 3, and ptr 3 sends bytes 8192 to 9999.
	 */
	public static String[] sendUpdateProgramPiece(StringBuffer content, BleDetectedBean mbean, byte[] sub) {

		String[] sendR = new String[11];
		String[] tmp = content.toString().split(",");
		int ptr = Integer.valueOf(tmp[7]);

		// MTU 4096
		sendR[0] = tmp[0];
		sendR[1] = tmp[1];
		sendR[2] = tmp[2];
		sendR[3] = mbean.getDeviceCversionB1();
		sendR[4] = tmp[4];
		sendR[5] = "4096";
		int length = sub.length;
		int sum = length % 4096 > 0 ? ((length / 4096) + 1) : (length / 4096);// 整数

		sendR[6] = String.valueOf(sum);
		sendR[7] = String.valueOf(ptr);

		StringBuffer sbSub = new StringBuffer();
		for (int i = (ptr - 1) * 4096; i < Math.min(ptr * 4096, sub.length); i++) {
			// Each byte becomes a char from 0 to 255. The CRC below is taken over the
			// default-charset encoding of that string, which can differ from the raw bytes when
			// they are 0x80 or more.
			sbSub.append((char) (sub[i] & 0xFF));
		}
		// real data
		sendR[8] = sbSub.toString();
		sendR[9] = CodecUtil.crc16StringFormat(sendR[8].getBytes());
		sendR[10] = "\n";

		return sendR;

	}

	/**
	 * Same result as the String overload below, but takes plain strings. It returns null when the
	 * command has fewer than 8 fields. An empty command is only logged; it is not rejected.
	 */
	public static String[] sendUpdateProgramPiece_SDK(String tmp, String DeviceCversionB1, String binStr) {

		String[] sendR = new String[11];
		String[] tmp_arrays = tmp.split(",");
		
		if(tmp_arrays.length == 0){
			Log.d(TAG, "tmp is null");
		}
		
		int ptr = 0;
		try {
			ptr = Integer.valueOf(tmp_arrays[7]);
		} catch (IndexOutOfBoundsException e) {
			Log.d(TAG, "CommandCode-->" + tmp + "\\t tmp Arrays-->" + tmp_arrays.toString());
			return null;
		}

		// MTU 4096
		sendR[0] = tmp_arrays[0];
		sendR[1] = tmp_arrays[1];
		sendR[2] = tmp_arrays[2];
		sendR[3] = DeviceCversionB1;
		sendR[4] = tmp_arrays[4];
		int length = binStr.length();
		int sum = length % 4096 > 0 ? ((length / 4096) + 1) : ((length / 4096));// 整数

		String subSection = "";
		// Field 5 carries the real piece length. Example: 10000 characters with ptr 3 is not above
		// 12288, so the length is 10000 - 8192 = 1808.
		if (binStr.length() > 4096 * ptr) {
			sendR[5] = "4096";
		} else {
			// size of the last piece
			sendR[5] = String.valueOf(binStr.length() - 4096 * (ptr - 1));
		}
		sendR[6] = String.valueOf(sum);
		sendR[7] = String.valueOf(ptr);

		// ptr must be at least 1, and from must not pass the end of binStr, or substring throws.
		int from = 4096 * (ptr - 1);
		int to = 4096 * ptr;
		// real data
		if (binStr.length() < to) {
			to = binStr.length();
		}

		subSection = binStr.substring(from, to);
		sendR[8] = subSection;

		sendR[9] = (CodecUtil.crc16StringFormat(binStr.substring(from, to).getBytes()));
		sendR[10] = "\r\n";
		return sendR;

	}

	/**
	 * Needs at least 23 fields; field 0 is not stored. A shorter frame is logged and yields null.
	 */
	public static PefDataFromBleBean translate(StringBuffer content) {
		PefDataFromBleBean bean = new PefDataFromBleBean();
		String[] tmp = content.toString().split(",");

		try {
			bean.setType(tmp[1]);
			bean.setImei(tmp[2]);
			bean.setProtocolVersion(tmp[3]);
			bean.setChanneling(tmp[4]);
			bean.setLength(tmp[5]);
			bean.setSum(tmp[6]);
			bean.setNum(tmp[7]);
			bean.setDate(tmp[8]);
			bean.setGender(tmp[9]);
			bean.setAge(tmp[10]);
			bean.setHeight(tmp[11]);
			bean.setWeight(tmp[12]);
			bean.setPefValue(tmp[13]);
			bean.setFev1Value(tmp[14]);
			bean.setFvcValue(tmp[15]);
			bean.setMef75Value(tmp[16]);
			bean.setMef50Value(tmp[17]);
			bean.setMef25Value(tmp[18]);
			bean.setMmefValue(tmp[19]);

			bean.setReserve(tmp[20]);
			bean.setData(tmp[21]);
			bean.setCRC(tmp[22]);
			return bean;
		} catch (IndexOutOfBoundsException e) {
			BreathHomeLog.d(TAG, e.toString());
			return null;
		}
	}

	/**
	 * Builds every piece in advance. Example: 9000 characters give sum 3 and the ranges [0,4096),
	 * [4096,8192) and [8192,9000). An empty string gives an empty list.
	 */
	public static ArrayList<String[]> updateProgram(StringBuffer content, BleDetectedBean mbean, String binStr) {
		ArrayList<String[]> list = new ArrayList<String[]>();
		int from = 0;
		int to = 4096;
		int length = binStr.length();
		int sum = length % 4096 > 0 ? ((length / 4096) + 1) : ((length / 4096));// 整数

		for (int i = 1; i <= sum; i++) {
			if (to < binStr.length()) {
				list.add(sendUpdateProgram(content, mbean, binStr.substring(from, to), sum, i));
				from = to;
			} else {
				to = binStr.length();
				list.add(sendUpdateProgram(content, mbean, binStr.substring(from, to), sum, i));
			}

			to += 4096;

		}

		return list;
	}

	/**
	 * The piece number comes from field 7 of content. Unlike the SDK variant, a missing field 7
	 * throws rather than returning null.
	 */
	public static String[] sendUpdateProgramPiece(StringBuffer content, BleDetectedBean mbean, String binStr) {

		String[] sendR = new String[11];
		String[] tmp = content.toString().split(",");
		int ptr = Integer.valueOf(tmp[7]);

		// MTU 4096
		sendR[0] = tmp[0];
		sendR[1] = tmp[1];
		sendR[2] = tmp[2];
		sendR[3] = mbean.getDeviceCversionB1();
		sendR[4] = tmp[4];
		int length = binStr.length();
		int sum = length % 4096 > 0 ? ((length / 4096) + 1) : ((length / 4096));// 整数

		String subSection = "";
		if (binStr.length() > 4096 * ptr) {
			sendR[5] = "4096";
		} else {
			// size of the last piece
			sendR[5] = String.valueOf(binStr.length() - 4096 * (ptr - 1));
		}
		sendR[6] = String.valueOf(sum);
		sendR[7] = String.valueOf(ptr);

		int from = 4096 * (ptr - 1);
		int to = 4096 * ptr;
		// real data
		if (binStr.length() < to) {
			to = binStr.length();
		}

		subSection = binStr.substring(from, to);
		sendR[8] = subSection;

		sendR[9] = (CodecUtil.crc16StringFormat(binStr.substring(from, to).getBytes()));
		sendR[10] = "\r\n";
		return sendR;

	}

}
