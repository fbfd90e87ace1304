/*
 * Static helpers for Base64, AES, hex-encoded tokens, MD5, SHA1, a combined MD5 and SHA1 digest,
 * salting and in-process AES-GCM encryption. The text helpers build on one another:
 * AES.encryptText and decryptText wrap encryptBytes and decryptBytes in Base64, Token wraps them
 * in upper-case hex, and Salt passes its input along with an MD5 of a salt to StringUtil.combine.
 * AES.encryptRaw and generateRandomKey share a cipher and key generator built lazily behind the
 * initialized flag, while the other AES methods create their own cipher on each call. The GCM
 * helpers share one random key per process.
 */
package cn.com.braletor.health.doctor.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具<br>
 * <p>
 * 加密方式：Base64、MD5、SHA1、AES<br>
 */
public class EncryptUtil {

    public static class Base64 {

        /**
         * Decodes in NO_WRAP mode; android.util.Base64 throws IllegalArgumentException on
         * malformed input, and this method does not catch it.
         */
        public static byte[] decodeBytes(String content) {
            Timber.d("Base64 decrypt before: " + content);
            byte[] result = android.util.Base64.decode(content, android.util.Base64.NO_WRAP);
            Timber.d("Base64 decrypt after: " + Arrays.toString(result));
            return result;
        }

        /**
         * Returns null rather than an empty string when decoding yields no bytes, and builds the
         * text in the platform default charset.
         */
        public static String decodeText(String content) {
            Timber.d("Base64 decrypt before: " + content);
            String result = null;
            byte[] decoded = android.util.Base64.decode(content, android.util.Base64.NO_WRAP);
            if (decoded != null && decoded.length > 0) {
                result = new String(decoded);
            }
            Timber.d("Base64 decrypt after: " + result);
            return result;
        }

        /**
         * content.getBytes uses the platform default charset, and NO_WRAP keeps the output on one
         * line.
         */
        public static String encodeText(String content) {
            Timber.d("Base64 encrypt before: " + content);
            String result = android.util.Base64.encodeToString(content.getBytes(),
                    android.util.Base64.NO_WRAP);
            Timber.d("Base64 encrypt after: " + result);
            return result;
        }

        public static String encodeBytes(byte[] content) {
            Timber.d("Base64 encrypt before: " + Arrays.toString(content));
            String result = android.util.Base64.encodeToString(content,
                    android.util.Base64.NO_WRAP);
            Timber.d("Base64 encrypt after: " + result);
            return result;
        }

    }

    /**
     * encryptBytes and decryptBytes build a fresh CBC cipher per call from a key string, whereas
     * encryptRaw reuses the cipher that initCipher stores in a static field.
     */
    public static class AES {

        private static KeyGenerator keyGenerator;
        private static Cipher cipher;
        static boolean initialized = false;
        /**
         * Declared as Object, which is why each use casts it to String.
         */
        private static final Object ALGORITHM = "AES";
        /**
         * Shared by encryptBytes, decryptBytes and the cached cipher, so changing it changes all
         * of them.
         */
        static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
        private static final String SECRET_KEY = "YOUR_AES_KEY_16B";

        public AES() {

        }

        /**
         * Inverse of encryptText: it Base64-decodes, decrypts with SECRET_KEY, maps a null result
         * to null text, and reads the bytes in the default charset.
         */
        public static String decryptText(String content) {
            Timber.d("AES decrypt before: content = " + content);
            byte[] result = decryptBytes(Base64.decodeBytes(content), SECRET_KEY);
            String text = result == null ? null : new String(result);
            Timber.d("AES decrypt after: result = " + text);
            return text;
        }

        /**
         * Every checked crypto failure is printed and returns null, so callers must check for
         * null. Because the key bytes also form the IV, only a 16-byte key passes init; any other
         * length ends in null.
         */
        public static byte[] decryptBytes(byte[] encrypted, String key) {
            byte[] result = null;
            try {
                byte[] raw = keyBytes(key);
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                // the key also serves as the IV
                IvParameterSpec iv = new IvParameterSpec(key.getBytes());
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

                result = cipher.doFinal(encrypted);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Uses SECRET_KEY; the text is encoded as UTF-8 before encryption, and the cipher text
         * comes back as one-line Base64.
         */
        public static String encryptText(String content) {
            Timber.d("AES encrypt before: content = " + content);
            String text = Base64.encodeBytes(encryptBytes(content, SECRET_KEY));
            Timber.d("AES encrypt after: result = " + text);
            return text;
        }

        /**
         * PKCS5 padding rounds up to the next 16-byte block, so 5 bytes of text give 16 bytes of
         * output and 16 bytes give 32.
         */
        public static byte[] encryptBytes(String content, String key) {
            byte[] result = null;
            try {
                byte[] raw = keyBytes(key);
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                // the key also serves as the IV
                IvParameterSpec iv = new IvParameterSpec(key.getBytes());
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
                byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
                result = encrypted;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }
            return result;

        }

        /**
         * Builds the shared cipher and key generator on first use; a rejected key is only printed,
         * and a padding or block-size failure returns null.
         */
        public static byte[] encryptRaw(byte[] content, byte[] secretKey) {
            if (!initialized) {
                initCipher();
            }
            SecretKey key = new SecretKeySpec(secretKey, (String) ALGORITHM);
            try {
                cipher.init(Cipher.ENCRYPT_MODE, key);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                return cipher.doFinal(content);
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Gives 16 random bytes, because initCipher sets the generator to 128 bits.
         */
        private static byte[] generateRandomKey() {
            if (!initialized) {
                initCipher();
            }
            return keyGenerator.generateKey().getEncoded();
        }

        /**
         * A non-null key contributes its bytes in the platform default charset.
         */
        private static byte[] keyBytes(String key) {
            byte[] raw = null;
            if (key != null) {
                raw = key.getBytes();
            } else {
                raw = new byte[24];
            }
            return raw;
        }

        private static void initCipher() {
            try {
                keyGenerator = KeyGenerator.getInstance((String) ALGORITHM);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            keyGenerator.init(128);
            try {
                cipher = Cipher.getInstance(TRANSFORMATION);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            }
            initialized = true;
        }

        /**
         * Upper-case hex, two digits per byte; & 0x00FF removes sign extension, so byte -1 gives
         * "FF" rather than "FFFFFFFF".
         */
        private static String bytesToHex(byte[] bytes) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                String hex = Integer.toHexString(bytes[i] & 0x00FF);
                if (hex.length() == 1) hex = "0" + hex;
                buf.append(hex.toUpperCase());
            }
            return buf.toString();
        }

        /**
         * Reads two digits per byte, high digit first: "1F" gives 1*16+15 = 31. A trailing odd
         * digit is dropped and an empty string gives null.
         */
        private static byte[] hexToBytes(String hex) {
            if (hex.length() < 1) return null;
            byte[] result = new byte[hex.length() / 2];
            for (int i = 0; i < hex.length() / 2; i++) {
                int high = Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16);
                int low = Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16);
                result[i] = (byte) (high * 16 + low);
            }
            return result;
        }

    }

    /**
     * Upper-case hex around the CBC methods, using a key supplied by the caller; an empty or null
     * content or key returns null without any cipher work.
     */
    public static class Token {

        /**
         * A bad hex digit, or a null from decryptBytes passed to the String constructor, is
         * rethrown as RuntimeException.
         */
        public static String decryptToken(String content, String key) {
            Timber.d("Token decrypt before: " + content);
            String result = null;
            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(key)) {
                try {
                    byte[] bytes = hexToBytes(content);
                    byte[] decrypted = AES.decryptBytes(bytes, key);
                    result = new String(decrypted, Charset.forName("utf-8"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            Timber.d("Token decrypt after: " + result);
            return result;
        }

        /**
         * One 16-byte cipher block becomes 32 hex characters.
         */
        public final static String encryptToken(String content, String key) {
            Timber.d("Token encrypt before: " + content);
            String result = null;
            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(key)) {
                try {
                    byte[] encrypted = AES.encryptBytes(content, key);
                    result = toHexString(encrypted);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            Timber.d("Token encrypt after: " + result);
            return result;
        }
    }

    public static class MD5 {

        /**
         * Empty or null input gives null; otherwise the 16-byte digest becomes 32 lower-case hex
         * characters through the outer bytesToHex.
         */
        public static String encrypt(String content) {
            Timber.d("MD5 encrypt before: " + content);
            String result = null;
            if (!TextUtils.isEmpty(content)) {
                try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    md.update(content.getBytes());
                    byte[] digest = md.digest();
                    result = bytesToHex(digest);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            Timber.d("MD5 encrypt after: " + result);
            return result;
        }

        /**
         * Keeps characters 8 to 23 of the 32-character hex digest, which covers digest bytes 4 to
         * 11. Unlike encrypt, a failure returns null instead of throwing.
         */
        public static String encryptShort(String content) {
            Timber.d("MD5 encrypt before: " + content);
            String result = null;
            if (!TextUtils.isEmpty(content)) {
                try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    md.update(content.getBytes());
                    byte[] digest = md.digest();
                    String hex = bytesToHex(digest);
                    result = hex.substring(8, 24);
                } catch (Exception e) {
                    return null;
                }
            }
            Timber.d("MD5 encrypt after: " + result);
            return result;
        }
    }

    public static class SHA1 {

        /**
         * The 20-byte digest becomes 40 lower-case hex characters; empty or null input gives null.
         */
        public final static String encrypt(String content) {
            Timber.d("SHA1 encrypt before: " + content);
            String result = null;
            if (!TextUtils.isEmpty(content)) {
                try {
                    MessageDigest md = MessageDigest.getInstance("SHA1");
                    md.update(content.getBytes());
                    byte[] digest = md.digest();
                    result = bytesToHex(digest);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            Timber.d("SHA1 encrypt after: " + result);
            return result;
        }
    }

    /**
     * Hashes the content with MD5 and the stored key with SHA1 and merges the two digests; null is
     * returned unless both are non-empty.
     */
    public static class KW {

        private String key;

        public KW(String key) {
            this.key = key;
        }

        public final String encrypt(String content) {
            Timber.d("KW encrypt before: " + content);
            String result = null;
            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(key)) {
                try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    md.update(content.getBytes());
                    byte[] digestMD5 = md.digest();
                    md = MessageDigest.getInstance("SHA1");
                    md.update(key.getBytes());
                    byte[] digestSHA1 = md.digest();
                    byte[] encrypted = new byte[digestMD5.length + digestSHA1.length];
                    // interleave the MD5 digest with the reversed SHA1 digest of the key
                    int j = digestSHA1.length - 1, k = 0;
                    // Runs 20 times, the SHA1 length. For i below 16 it writes an MD5 byte
                    // followed by a SHA1 byte counted down from the end, and for i from 16 to 19
                    // only SHA1 bytes. The order is md5[0], sha[19], md5[1], sha[18] and so on,
                    // filling all 36 bytes and giving 72 hex characters.
                    for (int i = 0; i < digestMD5.length || i < digestSHA1.length; i++) {
                        if (i < digestMD5.length) {
                            encrypted[k] = digestMD5[i];
                            k++;
                        }
                        if (i < digestSHA1.length) {
                            encrypted[k] = digestSHA1[j];
                            k++;
                            j--;
                        }
                    }
                    result = bytesToHex(encrypted);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            Timber.d("KW encrypt after: " + result);
            return result;
        }
    }

    /**
     * Each method passes the content and the MD5 hex of a salt to StringUtil.combine.
     */
    public static class Salt {

        // salt made of the characters at even positions
        public static String withEvenCharSalt(String content) {
            // Sized as half the length rounded up: length 5 gives 3 slots for indices 0, 2 and 4.
            // Empty content gives an empty salt, for which MD5.encrypt returns null.
            char[] salt = new char[content.length() % 2 == 0 ? content.length() / 2 : content.length() / 2 + 1];
            int i = 0;
            int j = 0;
            while (i < content.length()) {
                salt[j] = content.charAt(i);
                i += 2;
                j++;
            }
            return StringUtil.combine(content, MD5.encrypt(new String(salt)));
        }

        // salt made of the characters at odd positions
        public static String withOddCharSalt(String content) {
            // Half the length rounded down holds indices 1, 3 and so on: length 5 gives 2 slots
            // for 1 and 3, and a length of 0 or 1 gives an empty salt and so a null MD5.
            char[] salt = new char[content.length() / 2];
            int j = 0;
            int i = 1;
            while (i < content.length()) {
                salt[j] = content.charAt(i);
                i += 2;
                j++;
            }
            return StringUtil.combine(content, MD5.encrypt(new String(salt)));
        }

        /**
         * A null or empty salt likewise passes a null MD5 to combine.
         */
        public static String withSalt(String content, String salt) {
            return StringUtil.combine(content, MD5.encrypt(salt));
        }
    }

    public interface EKeys {
        String KEY_A = "YOUR_KEY_A";

        String KEY_B = "YOUR_KEY_B";

        String KEY_C = "YOUR_KEY_C";
    }

    /**
     * Lower-case digits for bytesToHex, so MD5, SHA1 and KW output is lower case, while Token
     * output from toHexString is upper case.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * The shift keeps the sign bits, but & 0x0f masks them off: byte 0xAB (-85) >> 4 is -6, and -6
     * & 0x0f is 10, which gives 'a' and then 'b'.
     */
    private static String bytesToHex(byte[] bytes) {
        int len = bytes.length;
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            sb.append(HEX_DIGITS[(bytes[i] >> 0x04) & 0x0f]);
            sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Upper-case hex for Token output; & 0xff avoids sign extension, and a single digit gets a
     * leading zero, so 10 gives "0A".
     */
    private static String toHexString(byte[] bytes) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            buf.append(hex.toUpperCase());
        }
        return buf.toString();
    }

    /**
     * Parses two digits per byte like AES.hexToBytes: empty input gives null, a trailing odd digit
     * is ignored, and a non-hex character throws NumberFormatException.
     */
    private static byte[] hexToBytes(String hexString) {
        if (hexString.length() < 1) {
            return null;
        }
        int length = hexString.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            bytes[i] = (byte) (Integer.parseInt(hexString.substring(pos, pos + 1), 16) * 16
                    + Integer.parseInt(hexString.substring(pos + 1, pos + 2), 16));
        }
        return bytes;
    }

    /**
     * The DES helpers' output is kept in memory only (GlobalCache) and read back by decryptDes in the
     * same run, so their key lives as long as the process. They use AES-GCM with a random IV, which
     * is put before the cipher text.
     */
    private static SecretKey desKey;

    /**
     * Synchronized so that concurrent first calls still share a single 128-bit key.
     */
    private static synchronized SecretKey desKey() throws Exception {
        if (desKey == null) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(128);
            desKey = keyGenerator.generateKey();
        }
        return desKey;
    }

    /**
     * Lays out the IV followed by the cipher text: a 12-byte IV and 20 bytes of cipher text give
     * 32 bytes, with the cipher text starting at index 12.
     */
    private static byte[] withIv(byte[] iv, byte[] encrypted) {
        byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return result;
    }

    /**
     * Each init draws a fresh IV, so equal inputs give different outputs. GCM appends a 16-byte
     * tag, so 4 bytes of text give 12 + 4 + 16 = 32 bytes before Base64. DEFAULT mode may insert
     * line breaks, which the DEFAULT decoding in decryptDes accepts.
     */
    public static String encryptDes(String data) throws Exception {
        SecureRandom sr = new SecureRandom();
        SecretKey key = desKey();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, sr);
        byte[] encrypted = cipher.doFinal(data.getBytes());
        byte[] out = android.util.Base64.encode(withIv(cipher.getIV(), encrypted), android.util.Base64.DEFAULT);
        return new String(out, Charset.forName("utf-8"));
    }

    /**
     * Same as encryptDes but for raw bytes; decryptDes still returns the result as UTF-8 text.
     */
    public static String encryptDesBytes(byte[] data) throws Exception {
        SecureRandom sr = new SecureRandom();
        SecretKey key = desKey();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, sr);
        byte[] encrypted = cipher.doFinal(data);
        byte[] out = android.util.Base64.encode(withIv(cipher.getIV(), encrypted), android.util.Base64.DEFAULT);
        return new String(out, Charset.forName("utf-8"));
    }

    /**
     * Null or empty input gives null. Text from another process, altered text, or input shorter
     * than 12 bytes after decoding makes init or doFinal throw to the caller.
     */
    public static String decryptDes(String src) throws Exception {
        if (src != null && src.length() > 0) {
            SecureRandom sr = new SecureRandom();
            SecretKey key = desKey();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            byte[] buffer = android.util.Base64.decode(src.getBytes(Charset.forName("utf-8")), android.util.Base64.DEFAULT);
            // The first 12 bytes are the IV that encryption put before the cipher text.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, buffer, 0, 12), sr);
            // doFinal checks the tag over everything after the IV, so nothing is returned unless
            // the whole text is intact.
            byte[] out = cipher.doFinal(buffer, 12, buffer.length - 12);
            return new String(out, Charset.forName("utf-8"));
        } else {
            return null;
        }
    }

    public static final String KEY = "YOUR_DES_KEY";
}
