/*
 * Builds framed byte requests for a reader device and turns its response buffers into InvsIdCard
 * records. buildCommand maps an integer command code to a payload and passes it to buildFrame,
 * which adds a fixed five-byte header and a big-endian length, then appends the checksum from
 * xorChecksum. parseCard reads a type marker at offset+248 and either hands off to
 * parseForeignCard or parseCardWithNumber or decodes its own layout. All three parsers read
 * fixed-offset UTF-16LE text through readUtf16String and copy a 1024-byte photo block, plus an
 * optional 1024-byte block after it. bytesToHex and hexToBytes convert between bytes and hex text.
 */
package com.telvetor;

import java.io.UnsupportedEncodingException;

public class InvsUtil {
    /**
     * XORs len bytes starting at data[start]; for example 0x00, 0x03, 0x41 give 0x03 and then
     * 0x42. The caller must keep start+len within the array, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte xorChecksum(byte[] data, int start, int len) {
        byte checksum = 0;
        if (len == 0) {
            return 0;
        }
        for (int i = 0; i < len; i++) {
            checksum = (byte) (checksum ^ data[start + i]);
        }
        return checksum;
    }

    // Frame layout: 5-byte header, 2-byte length (payload + checksum), payload, XOR checksum over length and payload
    public static byte[] buildFrame(byte[] payload) {
        // Adds 8 bytes to the payload: 5 header bytes, 2 length bytes and 1 checksum byte.
        byte[] frame = new byte[payload.length + 8];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) 0xAA;
        frame[2] = (byte) 0xAA;
        frame[3] = (byte) 0x96;
        frame[4] = 0x69;
        // The length counts the payload plus the checksum byte, high byte first; a 300-byte
        // payload gives 301 = 0x012D, stored as 0x01, 0x2D.
        frame[5] = (byte) (((payload.length + 1) >> 8) & 0xFF);
        frame[6] = (byte) ((payload.length + 1) & 0xFF);
        System.arraycopy(payload, 0, frame, 7, payload.length);
        // The checksum covers indices 5 through 6+payload.length, so it spans the length bytes and
        // the payload but not the header; payload {0x50, 0x00} gives 0x00^0x03^0x50^0x00 = 0x53 in
        // a 10-byte frame.
        frame[7 + payload.length] = xorChecksum(frame, 5, payload.length + 2);
        return frame;
    }

    /**
     * Any exception turns into a null return, including a non-numeric sex or nation field, a short
     * buffer, or an exception from either delegated parser, because both are called inside the
     * try. The buffer needs at least offset+1280 bytes for the photo copy.
     */
    public static InvsIdCard parseCard(byte[] res, int offset, boolean hasPhoto) {
        try {
            int peoplePackageStart = offset + 248;
            // Two bytes at offset 248 make up one UTF-16LE character, which selects the layout.
            String cardType = InvsUtil.readUtf16String(res, peoplePackageStart, 2);
            if (cardType.equalsIgnoreCase("")) {
                return InvsUtil.parseForeignCard(res, offset, hasPhoto);
            }
            if (cardType.equalsIgnoreCase("")) {
                return InvsUtil.parseCardWithNumber(res, offset, hasPhoto);
            }
            InvsIdCard invsIdCard = new InvsIdCard();
            invsIdCard.expiredPeriod = "";
            invsIdCard.expiredPeriodWithWrite = "";
            // Records that reach this layout get cardType "1" and blank expiry fields.
            invsIdCard.cardType = "1";
            invsIdCard.name = InvsUtil.readUtf16String(res, offset, 30);
            invsIdCard.sex = InvsUtil.readUtf16String(res, offset + 30, 2);  // length 2
            // The sex field must parse as an integer. Values 1, 2, 9 and 0 replace the text; any
            // other number keeps the digits as read.
            switch (Integer.parseInt(invsIdCard.sex)) {
                case 1: {
                    invsIdCard.sex = InvsUtil.readUtf16String(new byte[]{}, 0, 2);
                    break;
                }
                case 2: {
                    invsIdCard.sex = InvsUtil.readUtf16String(new byte[]{}, 0, 2);
                    break;
                }
                case 9: {
                    invsIdCard.sex = InvsUtil.readUtf16String(new byte[]{}, 0, 4);
                    break;
                }
                case 0: {
                    invsIdCard.sex = InvsUtil.readUtf16String(new byte[]{}, 0, 4);
                }
            }
            invsIdCard.nation = InvsUtil.readUtf16String(res, offset + 32, 4); // length 4
            // Codes 94 to 98 index foreignNations at code-94, so 96 gives index 2. Other codes
            // index nations directly when they fall in 1 to 56, and anything else falls back to
            // index 0; for example 57 and 0 both give nations[0].
            switch (Integer.parseInt(invsIdCard.nation)) {
                case 94:
                case 95:
                case 96:
                case 97:
                case 98: {
                    invsIdCard.nation = InvsUtil.foreignNations[Integer.parseInt(invsIdCard.nation) - 94];
                    break;
                }
                default: {
                    int nationIndex = 0;
                    int nationId = Integer.parseInt(invsIdCard.nation);
                    if (nationId >= 1 && nationId <= 56) {
                        nationIndex = nationId;
                    }
                    invsIdCard.nation = InvsUtil.nations[nationIndex];
                }
            }
            invsIdCard.birthday = InvsUtil.readUtf16String(res, offset + 36, 16); // length 16
            invsIdCard.addr = InvsUtil.readUtf16String(res, offset + 52, 70); // length 70
            invsIdCard.idNum = InvsUtil.readUtf16String(res, offset + 158, 30); // length 30
            invsIdCard.authority = InvsUtil.readUtf16String(res, offset + 188, 16); // length 16
            invsIdCard.validDate = InvsUtil.readUtf16String(res, offset + 204, 16); // length 16
            // The version field sits at offset 122, between addr (ending at 122) and idNum
            // (starting at 158), so the reads follow field order, not byte order.
            invsIdCard.version = InvsUtil.readUtf16String(res, offset + 122, 36);  // length 36
            int photoStart = offset + 256;
            // Copies into the photo array the record already holds, so InvsIdCard must supply one
            // of at least 1024 bytes.
            System.arraycopy(res, photoStart, invsIdCard.photo, 0, 1024);
            invsIdCard.fingerprint = null;
            if (hasPhoto) {
                // The fingerprint length is read big-endian from absolute indices 14 and 15, not
                // relative to offset; 0x04, 0x00 gives 1024. Only exactly 1024 causes a copy; any
                // other value leaves fingerprint null.
                int fingerprintLength = ((res[14] & 0xFF) << 8) + (res[15] & 0xFF);
                if (fingerprintLength == 1024) {
                    byte[] fingerprint = new byte[1024];
                    invsIdCard.fingerprint = fingerprint;
                    System.arraycopy(res, photoStart + 1024, fingerprint, 0, fingerprintLength);
                }
            }
            return invsIdCard;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Uses the same name, sex, birthday, address, ID, authority, validity, version and photo
     * offsets as parseCard. It also reads expiredPeriod (18 bytes at 220) and
     * expiredPeriodWithWrite (4 bytes at 238) and leaves nation blank. It has no try, so
     * exceptions reach the caller.
     */
    public static InvsIdCard parseCardWithNumber(byte[] res, int offset, boolean hasPhoto) {
        InvsIdCard invsIdCard = new InvsIdCard();
        invsIdCard.name = InvsUtil.readUtf16String(res, offset, 30);
        invsIdCard.sex = InvsUtil.readUtf16String(res, offset + 30, 2);
        switch (Integer.parseInt(invsIdCard.sex)) {
            case 1: {
                invsIdCard.sex = InvsUtil.readUtf16String(new byte[]{}, 0, 2);
                break;
            }
            case 2: {
                invsIdCard.sex = InvsUtil.readUtf16String(new byte[]{}, 0, 2);
                break;
            }
            case 9: {
                invsIdCard.sex = InvsUtil.readUtf16String(new byte[]{}, 0, 4);
                break;
            }
            case 0: {
                invsIdCard.sex = InvsUtil.readUtf16String(new byte[]{}, 0, 4);
            }
        }
        invsIdCard.nation = "";
        invsIdCard.birthday = InvsUtil.readUtf16String(res, offset + 36, 16);
        invsIdCard.addr = InvsUtil.readUtf16String(res, offset + 52, 70);
        invsIdCard.idNum = InvsUtil.readUtf16String(res, offset + 158, 30);
        invsIdCard.authority = InvsUtil.readUtf16String(res, offset + 188, 16);
        invsIdCard.validDate = InvsUtil.readUtf16String(res, offset + 204, 16);
        invsIdCard.version = InvsUtil.readUtf16String(res, offset + 122, 36);
        invsIdCard.expiredPeriod = InvsUtil.readUtf16String(res, offset + 220, 18);
        invsIdCard.expiredPeriodWithWrite = InvsUtil.readUtf16String(res, offset + 238, 4);
        invsIdCard.cardType = "54";
        // cardType becomes "55" when the first byte of expiredPeriod, encoded with the platform
        // default charset, is an ASCII digit, and stays "54" otherwise. The trimmed field must be
        // non-empty, because index 0 is read.
        byte[] expiredPeriod = invsIdCard.expiredPeriod.toLowerCase().getBytes();
        if (expiredPeriod[0] >= "0".getBytes()[0] && expiredPeriod[0] <= "9".getBytes()[0]) {
            invsIdCard.cardType = "55";
        }
        int photoStart = offset + 256;
        System.arraycopy(res, photoStart, invsIdCard.photo, 0, 1024);
        invsIdCard.fingerprint = null;
        if (hasPhoto) {
            int fingerprintLength = ((res[14] & 0xFF) << 8) + (res[15] & 0xFF);
            if (fingerprintLength == 1024) {
                byte[] fingerprint = new byte[1024];
                invsIdCard.fingerprint = fingerprint;
                System.arraycopy(res, photoStart + 1024, fingerprint, 0, fingerprintLength);
            }
        }
        return invsIdCard;
    }

    /**
     * The layout differs from the other two parsers: addr takes 120 bytes at 0, sex 2 at 120,
     * version 30 at 122, nation 6 at 152, name 30 at 158, authority and validDate 16 each at 188
     * and 204, birthday 16 at 220, and idNum 12 at 236. Nation stays raw text instead of being
     * mapped through a table.
     */
    public static InvsIdCard parseForeignCard(byte[] peoplePackageInfo, int offset, boolean hasPhoto) {
        InvsIdCard invsIdCard = new InvsIdCard();
        invsIdCard.cardType = "50";
        invsIdCard.foreignFlag = true;
        invsIdCard.expiredPeriod = "";
        invsIdCard.expiredPeriodWithWrite = "";
        invsIdCard.addr = InvsUtil.readUtf16String(peoplePackageInfo, offset, 120);
        invsIdCard.sex = InvsUtil.readUtf16String(peoplePackageInfo, offset + 120, 2);
        switch (Integer.parseInt(invsIdCard.sex)) {
            case 1: {
                invsIdCard.sex = InvsUtil.readUtf16String(new byte[]{}, 0, 2);
                break;
            }
            case 2: {
                invsIdCard.sex = InvsUtil.readUtf16String(new byte[]{}, 0, 2);
                break;
            }
            case 9: {
                invsIdCard.sex = InvsUtil.readUtf16String(new byte[]{}, 0, 4);
                break;
            }
            case 0: {
                invsIdCard.sex = InvsUtil.readUtf16String(new byte[]{}, 0, 4);
            }
        }
        invsIdCard.version = InvsUtil.readUtf16String(peoplePackageInfo, offset + 122, 30);
        invsIdCard.nation = InvsUtil.readUtf16String(peoplePackageInfo, offset + 152, 6);
        invsIdCard.name = InvsUtil.readUtf16String(peoplePackageInfo, offset + 158, 30);
        invsIdCard.authority = InvsUtil.readUtf16String(peoplePackageInfo, offset + 188, 16);
        invsIdCard.validDate = InvsUtil.readUtf16String(peoplePackageInfo, offset + 204, 16);
        invsIdCard.birthday = InvsUtil.readUtf16String(peoplePackageInfo, offset + 220, 16);
        invsIdCard.idNum = InvsUtil.readUtf16String(peoplePackageInfo, offset + 236, 12);
        int photoStart = offset + 256;
        System.arraycopy(peoplePackageInfo, photoStart, invsIdCard.photo, 0, 1024);
        invsIdCard.fingerprint = null;
        if (hasPhoto) {
            int fingerprintLength = ((peoplePackageInfo[14] & 0xFF) << 8) + (peoplePackageInfo[15] & 0xFF);
            if (fingerprintLength == 1024) {
                byte[] fingerprint = new byte[1024];
                invsIdCard.fingerprint = fingerprint;
                System.arraycopy(peoplePackageInfo, photoStart + 1024, fingerprint, 0, fingerprintLength);
            }
        }
        return invsIdCard;
    }

    /**
     * Decodes length bytes as UTF-16LE, so 30 bytes yield 15 characters. trim then strips leading
     * and trailing characters at or below U+0020, which covers space padding. An offset or length
     * outside src throws IndexOutOfBoundsException. The catch cannot fire on a standard JVM,
     * because UTF-16LE is a required charset.
     */
    public static String readUtf16String(byte[] src, int offset, int length) {
        try {
            return new String(src, offset, length, "UTF-16LE").trim();
        } catch (UnsupportedEncodingException ex) {
            return "";
        }
    }

    /**
     * Returns null for a null or empty array. len is used as an exclusive end index, not a count,
     * so start 2 with len 5 prints bytes 2, 3 and 4. The end is clamped to the array length. Each
     * byte gives two lowercase digits, so 0x0A becomes "0a".
     */
    public static String bytesToHex(byte[] bytes, int start, int len) {
        String stmp;
        StringBuilder sb = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        if (len > bytes.length) {
            len = bytes.length;
        }
        for (int n = start; n < len; ++n) {
            stmp = Integer.toHexString(bytes[n] & 0xFF);
            if (stmp.length() < 2) {
                sb.append(0);
            }
            sb.append(stmp);
        }
        return sb.toString();
    }

    // Builds the framed request for a command code; unknown codes yield null
    public static byte[] buildCommand(int command, byte[] commandParam) {
        // Only codes 20, 24, 30 and 42 read commandParam, and it must be non-null for them; every
        // other code ignores it.
        byte[] commandReq = null;
        switch (command) {
            case 4: {
                // An empty payload produces an 8-byte frame with length bytes 0x00, 0x01 and
                // checksum 0x01.
                commandReq = InvsUtil.buildFrame(new byte[]{});
                break;
            }
            case 5: {
                commandReq = InvsUtil.buildFrame(new byte[]{});
                break;
            }
            case 6: {
                commandReq = InvsUtil.buildFrame(new byte[]{(byte)0xA0, 0x03});
                break;
            }
            case 7: {
                commandReq = InvsUtil.buildFrame(new byte[]{(byte)0xA0, 0x03});
                break;
            }
            case 8: {
                commandReq = InvsUtil.buildFrame(new byte[]{0x50, 0x00});
                break;
            }
            case 9: {
                commandReq = InvsUtil.buildFrame(new byte[]{0x41, 0x00});
                break;
            }
            case 11: {
                commandReq = InvsUtil.buildFrame(new byte[]{});
                break;
            }
            case 12: {
                commandReq = InvsUtil.buildFrame(new byte[]{});
                break;
            }
            case 13: {
                commandReq = InvsUtil.buildFrame(new byte[]{});
                break;
            }
            case 14: {
                commandReq = InvsUtil.buildFrame(new byte[]{(byte)0xB1, 0x01});
                break;
            }
            case 15: {
                commandReq = InvsUtil.buildFrame(new byte[]{});
                break;
            }
            case 16: {
                commandReq = InvsUtil.buildFrame(new byte[]{(byte)0x81, 0x01});
                break;
            }
            case 17: {
                commandReq = InvsUtil.buildFrame(new byte[]{});
                break;
            }
            case 18: {
                commandReq = InvsUtil.buildFrame(new byte[]{});
                break;
            }
            case 19: {
                commandReq = InvsUtil.buildFrame(new byte[]{});
                break;
            }
            case 20: {
                // Puts 0x42 in front of the parameter, so {0x01, 0x02} becomes payload {0x42,
                // 0x01, 0x02} with length bytes 0x00, 0x04.
                commandReq = new byte[commandParam.length + 1];
                commandReq[0] = 0x42;
                System.arraycopy(commandParam, 0, commandReq, 1, commandParam.length);
                commandReq = InvsUtil.buildFrame(commandReq);
                break;
            }
            case 21: {
                commandReq = InvsUtil.buildFrame(new byte[]{0x43});
                break;
            }
            case 22: {
                commandReq = InvsUtil.buildFrame(new byte[]{(byte)0xB0, 0x01});
                break;
            }
            case 23: {
                commandReq = InvsUtil.buildFrame(new byte[]{(byte)0x80, 0x01});
                break;
            }
            case 24: {
                // Like codes 30 and 42, this prepends a two-byte prefix to the parameter before
                // framing.
                commandReq = new byte[commandParam.length + 2];
                commandReq[0] = (byte)0x80;
                commandReq[1] = 0x02;
                System.arraycopy(commandParam, 0, commandReq, 2, commandParam.length);
                commandReq = InvsUtil.buildFrame(commandReq);
                break;
            }
            case 25: {
                commandReq = InvsUtil.buildFrame(new byte[]{(byte)0x80, 0x03});
                break;
            }
            case 30: {
                commandReq = new byte[commandParam.length + 2];
                commandReq[0] = 0x70;
                commandReq[1] = 0x03;
                System.arraycopy(commandParam, 0, commandReq, 2, commandParam.length);
                commandReq = InvsUtil.buildFrame(commandReq);
                break;
            }
            case 31: {
                commandReq = InvsUtil.buildFrame(new byte[]{(byte)0x80, 0x05});
                break;
            }
            case 32: {
                commandReq = InvsUtil.buildFrame(new byte[]{(byte)0x80, 0x07});
                break;
            }
            case 33: {
                commandReq = InvsUtil.buildFrame(new byte[]{(byte)0xA0, 0x05});
                break;
            }
            case 40: {
                commandReq = InvsUtil.buildFrame(new byte[]{(byte)0xB7, 0x00});
                break;
            }
            case 41: {
                commandReq = InvsUtil.buildFrame(new byte[]{(byte)0xB8, 0x00});
                break;
            }
            case 42: {
                commandReq = new byte[commandParam.length + 2];
                commandReq[0] = (byte)0xB9;
                commandReq[1] = 0x00;
                System.arraycopy(commandParam, 0, commandReq, 2, commandParam.length);
                commandReq = InvsUtil.buildFrame(commandReq);
                break;
            }
            case 43: {
                commandReq = InvsUtil.buildFrame(new byte[]{(byte)0xBA, 0x00});
                break;
            }
            case 44: {
                commandReq = InvsUtil.buildFrame(new byte[]{(byte)0xBB, 0x00});
                break;
            }
            // Codes without a case leave commandReq null, so callers must check the result before
            // sending.
            default:
                break;
        }
        return commandReq;
    }

    /**
     * Compares the first five bytes of src in order against specified and returns false at the
     * first mismatch.
     */
    public static boolean isHeaderMatch(byte[] src) {
        byte[] specified = {};
        for (int i = 0; i < 5; i++) {
            if (src[i] != specified[i]) return false;
        }
        return true;
    }

    /**
     * Reads two characters per byte, so "1aF0" becomes {0x1A, 0xF0}. An odd-length string makes
     * the last charAt(i+1) throw StringIndexOutOfBoundsException.
     */
    public static byte[] hexToBytes(String hexString){
        byte[] bytes = new byte[hexString.length()/2];
        for (int i = 0, j = 0; i < hexString.length();i+=2,j++) {
            bytes[j] = InvsUtil.hexPairToByte(hexString.charAt(i),hexString.charAt(i+1));
        }
        return bytes;
    }

    /**
     * Accepts upper- and lowercase hex digits; any other character, such as 'g', counts as 0
     * instead of raising an error.
     */
    private static byte hexPairToByte(char c1,char c2) {
        byte b = 0;
        for (int i = 0; i < 2; i++) {
            int c = (i == 0) ? c1 : c2;
            switch (c) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9': {
                    c -= '0';
                    break;
                }
                case 'A':
                case 'B':
                case 'C':
                case 'D':
                case 'E':
                case 'F': {
                    c += 10;
                    c -= 'A';
                    break;
                }
                case 'a':
                case 'b':
                case 'c':
                case 'd':
                case 'e':
                case 'f': {
                    c += 10;
                    c -= 'a';
                    break;
                }
                default: {
                    c = 0;
                }
            }
            // The first digit is multiplied by 16, then the second is added with byte wraparound;
            // 'f','f' gives (byte)0xF0 + 15 = -16 + 15 = -1, which is 0xFF.
            b = (i == 0) ? (byte)(0x10 * c) : (byte)(b + (byte)c);
        }
        return b;
    }

    /**
     * parseCard indexes this array by nation codes 1 to 56, with index 0 for any code outside that
     * range.
     */
    public static String[] nations = {
    };
    /**
     * parseCard indexes this array by nation code minus 94, for codes 94 to 98.
     */
    public static String[] foreignNations = {
    };
}
