/*
 * Provides CRC16 checks and formatting over a shared CRC16 instance, two-byte big-endian short
 * conversions, and a key-based character substitution over digits and ASCII letters. proceCMDByRS
 * ties these together: it splits a received comma-separated command and compares its last field
 * with the CRC of the text before it.
 */
package com.jalrevik.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CodecUtil {
	/**
	 * One shared instance serves every CRC call in this class.
	 */
	static CRC16 crc16 = new CRC16();
	public static char[] decryptkey = {0x00,0x00,0x00,0x00};
	
	private  CodecUtil() {
	}

	/**
	 * byte[]转换为short
	 * 
	 * @param bRefArr
	 * @return
	 */
	public static short bytes2short(byte[] bRefArr) {
		// byte类型的数据最高位是符号位，通过和0xff进行与操作，转换为int类型
		short mask = 0xff;
		// Big-endian: index 0 is the high byte. {0x12, 0x34} gives 0x1234. The array needs at
		// least 2 elements.
		short low = (short) (bRefArr[1] & mask);
		short high = (short) (bRefArr[0] << 8 & 0xff00);
		return (short) (high | low);
	}

	/**
	 * crc16 计算得出的值转换为byte[]
	 * 
	 * @param IN
	 * @return
	 */
	public static byte[] crc16Bytes(byte[] IN) {

		return short2bytes(crc16Short(IN));
	}

	/**
	 * @param IN
	 * @return
	 */
	public static short crc16Short(byte[] IN) {

		return crc16.getCrc(IN);
	}

	/**
	 * 用于将byte[]转换为String 及格式化
	 * 
	 * @param IN
	 * @return "%04X"
	 */
	public static String crc16StringFormat(byte[] IN) {
		// Formatter treats a negative short as unsigned 16-bit, so the result is always 4
		// uppercase hex digits, for example "FFFF" for -1.
		return String.format("%04X", crc16Short(IN));
	}

	/**
	 * Maps 0-9, A-Z and a-z to 0-61, subtracts k[i % 4], and maps back. Adding 496 keeps the value
	 * non-negative before the modulo. With k[0] = 3, 'D' (13) becomes 506 % 62 = 10, which is 'A'.
	 * k needs at least 4 entries.
	 */
	public static String decrypt(String src, char[] k) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < src.length(); i++) {
			int tmp = src.charAt(i);
			if (tmp >= 97) {
				tmp = tmp - 97 + 36;
			} else {
				if (tmp >= 65) {
					tmp = tmp - 65 + 10;
				} else
					tmp = tmp - 48;
			}
			tmp += 62 * 8;
			tmp -= k[i % 4];
			tmp = tmp % 62;
			if (tmp >= 36) {
				tmp = tmp - 36 + 97;
			} else {
				if (tmp >= 10) {
					tmp = tmp - 10 + 65;
				} else
					tmp = tmp + 48;
			}
			sb.append((char) tmp);
		}

		return sb.toString();
	}

	/**
	 * The inverse of decrypt for the same key: with k[0] = 3, 'A' (10) becomes 13, which is 'D'.
	 * Other characters map outside the 62-symbol range.
	 */
	public static String encrypt(String src, char[] k) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < src.length(); i++) {
			int tmp = src.charAt(i);
			if (tmp >= 97) {
				tmp = tmp - 97 + 36;
			} else {
				if (tmp >= 65) {
					tmp = tmp - 65 + 10;
				} else
					tmp = tmp - 48;
			}
			tmp += k[i % 4];
			tmp = tmp % 62;
			if (tmp >= 36) {
				tmp = tmp - 36 + 97;
			} else {
				if (tmp >= 10) {
					tmp = tmp - 10 + 65;
				} else
					tmp = tmp + 48;
			}
			sb.append((char) tmp);
		}

		return sb.toString();
	}

	public static void main(String[] args) {
		Map a = new HashMap();
		a.put("a11", new StringBuffer("a11"));
		a.put("a11", new StringBuffer("a12"));
		System.out.println(a.get("a11"));
	}

	/**
	 * Needs at least 5 fields, and the field list is filled only when there are more than 5. The
	 * check result is only printed; nothing is returned.
	 */
	public static void proceCMDByRS(String cmd_cmd) {
		// read code

		try {
			// All line breaks are removed, so the CRC field at the end holds only the hex digits.
			final String inputStr = cmd_cmd.replace("\r\n", "").replace("\n", "").replace("\r", "").replace("\r\n", "");
			if (null == inputStr || inputStr.split(",").length <= 0) {
				return;
			}
			final List<String> cmd_List = new ArrayList<String>();
			String cmdHead;
			String deviceId;

			String cmdData;
			String modelType;

			final String[] tmp_array = inputStr.split(",");
			try {
				if (tmp_array.length < 5) {
					return;
				}
				// command
				cmdHead = tmp_array[0];
				deviceId = tmp_array[1];
				modelType = tmp_array[3];
				cmdData = tmp_array[4];

				if (tmp_array.length > 5) {
					for (int i = 0; i < tmp_array.length; i++) {
						cmd_List.add(i, tmp_array[i]);
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}

			// check by byte
			if (!cmd_List.isEmpty()) {
				final String strCRC = cmd_List.get(cmd_List.size() - 1);
				// The CRC covers everything before the last comma. For "A,B,C,D,E,1234", it is
				// computed over "A,B,C,D,E".
				final String tox = crc16StringFormat(inputStr.substring(0, inputStr.lastIndexOf(",")).getBytes());
				System.out.println(strCRC + "  " + strCRC);
				if (strCRC.equals(tox)) {
					System.out.println(strCRC + "  " + strCRC);
				}
			}
		} catch (final Exception e) {
			System.err.println("e" + e.toString());
		}
	}

	/**
	 * short转换为byte[]
	 * 
	 * @param n
	 * @return
	 */
	public static byte[] short2bytes(short n) {
		byte[] b = new byte[2];

		for (int i = 1; i >= 0; i--) {
			// Writes the low byte last, which makes it the inverse of bytes2short: 0x1234 gives
			// {0x12, 0x34}. For negative n, the byte cast keeps the correct low 8 bits.
			b[i] = (byte) (n % 256);
			n >>= 8;
		}

		return b;
	}
}
