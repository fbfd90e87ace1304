/*
 * Static helpers: dp and px conversion, a per-parent cache of child View lookups, date formatting,
 * recursive file deletion, copying an asset to a file, big-endian conversion between numbers and
 * byte arrays, and hex string conversion. The only state is the view cache, which lives in each
 * parent View's tag.
 */
package serial.jni.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ByteUtils {
    /**
     * Returns the character's position in the uppercase digit string, and -1 for any character not
     * in it; hexToBytes uppercases its input first so that lowercase digits also match.
     */
    private static byte hexCharToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    public static int unsignedByte(byte value) {
        return value & 0xFF;
    }

    /*
    **根据手机的分辨率从 dp 的单位 转成为 px(像素)
    */
    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Reverse conversion, e.g. 100 px at density 2.75 gives 36.36 + 0.5, truncated to 36 dp.
        return (int) (pxValue / scale + 0.5f);
    }


    /**

     * 按 id 缓存子 View 的查找结果，缓存存放在父 View 的 tag 中

     */

    public static class ViewHolderCache {



        /**
         * The first lookup of an id calls findViewById and stores the result in a SparseArray kept
         * in the parent's tag; later calls return the stored view. The tag must be unset or
         * already hold this cache, or the cast fails. A null result is stored as well, so that id
         * is searched again on the next call.
         */
        public static <T extends View> T findCachedView(View parentView, int id) {



            @SuppressWarnings("unchecked")

            SparseArray<View> viewHolder = (SparseArray<View>) parentView.getTag();

            if (null == viewHolder) {

                viewHolder = new SparseArray<View>();

                parentView.setTag(viewHolder);

            }



            View childView = viewHolder.get(id);



            if (null == childView) {

                childView = parentView.findViewById(id);

                viewHolder.put(id, childView);

            }



            @SuppressWarnings("unchecked")

            T result = (T) childView;

            return result;

        }



    }
    /**
     * 获取日期的字符串
     * @param pattern 日期的格式
     * @param date 毫秒时间戳
     * @return String 日期的字符串
     */
    public static String formatDate(String pattern,Long date){
        // A new formatter is built on every call using the default locale and time zone; date is
        // unboxed, so it must not be null.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(new Date(date));
    }
    /**
     * Works depth first, deleting each child before its directory, because a directory can only be
     * deleted once it is empty.
     */
    public static void deleteRecursively(File dir) {
        if(dir.exists()) {
            if(dir.isFile()) {
                dir.delete();
            } else if(dir.isDirectory()) {
                File[] files = dir.listFiles();
                for(int i = 0; i < files.length; i ++) {
                    deleteRecursively(files[i]);
                }
            }
            dir.delete();
        }
    }

    public static boolean copyAssetToFile(Context context, String fileName, String path) {
        DataInputStream inputStream = null;
        DataOutputStream fileOutputStream = null;
        try {
            InputStream input = context.getResources().getAssets().open(fileName);
            inputStream = new DataInputStream(input);

            // The buffer is sized from available() and then filled with readFully, so the whole
            // asset is copied in one write to path/fileName, replacing any existing file.
            byte[] readData = new byte[inputStream.available()];

            inputStream.readFully(readData);

            fileOutputStream = new DataOutputStream(new FileOutputStream(new File(path,fileName)));
            fileOutputStream.write(readData);
            // The finally block still closes both streams after this return; false is returned
            // only when an IOException was caught.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if(fileOutputStream!=null)
                fileOutputStream.close();
            } catch (IOException e) {

            }
        }

      return false;
    }

    /**
     * An empty pattern always matches, and a pattern longer than input never does.
     */
    public static boolean startsWith(byte []pattern,byte[] input) {
        if(pattern.length > input.length) {
            return false;
        }
        for(int i = 0;i < pattern.length;++i) {
            if(pattern[i] != input[i]) {
                return false;
            }
        }
        return true;
    }
    /**
     * Big-endian: 0x1234 gives {0x12, 0x34}. The array starts zeroed, so |= works as plain
     * assignment, and the compound operator's cast keeps only the low 8 bits.
     */
    public static byte[] shortToBytes(short v) {
        byte b[] = new byte[2];
        b[0] |= v >> 8;
        b[1] |= v;
        return b;
    }
    /**
     * Writes into an existing array, so offset + 1 must be inside b.
     */
    public static void shortToBytesAt(short v, byte b[], int offset) {
        b[offset + 0] = (byte) (v >> 8);
        b[offset + 1] = (byte) v;

    }
    /**
     * Big-endian, most significant byte first: 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] intToBytes(int v) {
        byte b[] = new byte[4];
        b[0] |= v >> 24;
        b[1] |= v >> 16;
        b[2] |= v >> 8;
        b[3] |= v;
        return b;
    }
    public static void intToBytesAt(int v, byte b[], int offset) {
        b[offset + 0] = (byte) (v >> 24);
        b[offset + 1] = (byte) (v >> 16);
        b[offset + 2] = (byte) (v >> 8);
        b[offset + 3] = (byte) v;
    }
    /**
     * Same scheme for eight bytes; v >> 0 is simply the lowest byte.
     */
    public static byte[] longToBytes(long v) {
        byte b[] = new byte[8];
        b[0] |= v >> 56;
        b[1] |= v >> 48;
        b[2] |= v >> 40;
        b[3] |= v >> 32;
        b[4] |= v >> 24;
        b[5] |= v >> 16;
        b[6] |= v >> 8;
        b[7] |= v >> 0;
        return b;
    }

    public static void longToBytesAt(long v, byte b[], int offset) {
        b[offset + 0] = (byte) (v >> 56);
        b[offset + 1] = (byte) (v >> 48);
        b[offset + 2] = (byte) (v >> 40);
        b[offset + 3] = (byte) (v >> 32);
        b[offset + 4] = (byte) (v >> 24);
        b[offset + 5] = (byte) (v >> 16);
        b[offset + 6] = (byte) (v >> 8);
        b[offset + 7] = (byte) (v >> 0);
    }

    /**
     * Masking each byte with 0xFF stops sign extension before the shift, e.g. {0xFF, 0xFE} gives
     * -2.
     */
    public static short bytesToShort(byte[] b) {
        return (short) (((b[0] & 0xFF) << 8) | ((b[1] & 0xFF) << 0));
    }

    public static short bytesToShortAt(byte[] b, int pos) {
        return (short) (((b[pos + 0] & 0xFF) << 8) | ((b[pos + 1] & 0xFF) << 0));
    }

    /**
     * Inverse of intToBytes; only the first four bytes are read.
     */
    public static int bytesToInt(byte[] b){
        return (((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | ((b[3] & 0xFF) <<0));
    }
    public static int bytesToIntAt(byte[] b, int pos) {
        return (((b[pos + 0] & 0xFF) << 24) | ((b[pos + 1] & 0xFF) << 16) | ((b[pos + 2] & 0xFF) << 8) | ((b[pos + 3] & 0xFF) << 0));
    }

    /**
     * Each byte is widened to long before shifting, because an int shift by 56 would use only the
     * low five bits of the distance and lose the high bytes.
     */
    public static long bytesToLong(byte[] data) {
        return (((long) (data[0] & 0xFF) << 56) | ((long) (data[1] & 0xFF) << 48) |
                ((long) (data[2] & 0xFF) << 40) | ((long) (data[3] & 0xFF) << 32) |
                ((long) (data[4] & 0xFF) << 24) | ((long) (data[5] & 0xFF) << 16) |
                ((long) (data[6] & 0xFF) << 8) | ((long) (data[7] & 0xFF) << 0));
    }

    public static long bytesToLongAt(byte[] data, int pos) {
        return (((long) (data[pos + 0] & 0xFF) << 56) | ((long) (data[pos + 1] & 0xFF) << 48) |
                ((long) (data[pos + 2] & 0xFF) << 40) | ((long) (data[pos + 3] & 0xFF) << 32) |
                ((long) (data[pos + 4] & 0xFF) << 24) | ((long) (data[pos + 5] & 0xFF) << 16) |
                ((long) (data[pos + 6] & 0xFF) << 8) | ((long) (data[pos + 7] & 0xFF) << 0));
    }

    /**
     * Null or empty input returns null. An odd trailing character is ignored, e.g. "0a1B" gives
     * {0x0A, 0x1B} and "ABC" gives {0xAB}.
     */
    public static byte[] hexToBytes(String hexStr) {
        if (hexStr == null || hexStr.equals("")) {
            return null;
        }
        hexStr = hexStr.toUpperCase();
        int length = hexStr.length() / 2;
        char[] hexChars = hexStr.toCharArray();
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            result[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
        }
        return result;
    }

    /**
     * Lowercase digits with no separator, e.g. {0x0A, (byte) 0xFF} gives "0aff"; a null or empty
     * array returns null, not an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Single byte with a "0x" prefix, e.g. (byte) -1 gives "0xff" and 5 gives "0x05".
     */
    public static String byteToHex(byte b) {
        byte[] bytes = new byte[]{b};
        StringBuilder stringBuilder = new StringBuilder("0x");
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

}
