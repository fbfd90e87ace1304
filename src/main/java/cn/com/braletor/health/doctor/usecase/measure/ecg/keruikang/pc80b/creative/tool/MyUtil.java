/*
 * Reads and writes ECG sample files as a stream of little-endian 32-bit integers whose first word
 * can carry a record header. readEcgFile turns every four bytes into an int and, when an ECGRecord
 * is passed, removes the first word and splits it into result code, gain and average heart rate.
 * writeEcgFile lays out the same format, putting the header bytes first when a record is passed,
 * and empties the caller's list while packing it. ECGRecord carries those header fields between
 * the two calls.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.tool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MyUtil {

    /**
     * 从路径中读文件
     */
    public static List<Integer> readEcgFile(String ecgFilePath, ECGRecord ecgRecord) {
        FileInputStream is = null;
        InputStream inputStream = null;
        try {
            is = new FileInputStream(ecgFilePath);
            inputStream = new BufferedInputStream(is);

            byte[] buff = new byte[1024];
            int len = 0;
            List<Integer> ecgList = new ArrayList<>();
            while ((len = inputStream.read(buff)) != -1) {
                for (int i = 0; i < len; i++) {
                    int data = 0;
                    // Bytes are joined low byte first, and each shifted byte is masked so sign
                    // extension of negative bytes cannot leak into higher bits; e.g. bytes 0x0B,
                    // 0x01, 0x48, 0x00 give 0x0048010B. The three i++ plus the loop's own
                    // increment step i by four per value.
                    data = (buff[i++] & 0x000000ff) + ((buff[i++] << 8) & 0x0000ff00) + ((buff[i++] << 16) & 0x00ff0000)
                            + ((buff[i] << 24) & 0xff000000);
                    ecgList.add(data);
                }
            }
            inputStream.close();

            // Header word layout: low byte is the result code, next byte the gain, top 16 bits the
            // average heart rate; 0x0048010B gives resultCode 11, gain 1, avgHR 72. Read values
            // are 0..255, so resultCode is never -1 here.
            if (ecgRecord != null && !ecgList.isEmpty()) {
                int firstData = ecgList.remove(0);
                ecgRecord.resultCode = firstData & 0x000000FF;
                ecgRecord.gain = (firstData >> 8) & 0x000000FF;
                ecgRecord.avgHR = (firstData >> 16) & 0x0000FFFF;
            }

            return ecgList;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                } else if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only when opening or reading failed; callers get null instead of a list.
        return null;
    }

    /**
     * ECG 数据写入到文件
     */
    public static void writeEcgFile(String ecgPath, String fileName, List<Integer> ecgList,
                                    ECGRecord ecgRecord) {
        // A null or empty list writes nothing and creates no directory or file.
        if (ecgList == null || ecgList.size() == 0) {
            return;
        }

        File file = new File(ecgPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        String pathStr = ecgPath + "/" + fileName;
        File file2 = new File(pathStr);
        // The old file is removed so the append-mode stream below starts from an empty file rather
        // than adding to old data.
        if (file2.exists()) {
            file2.delete();
        }
        try {
            file2.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int count = 0;
        // Four header bytes plus four per sample; without a record, count starts at 0 and only
        // count bytes are written, so the last four buffer bytes stay unused.
        int dataLen = ecgList.size() * 4 + 4;
        byte[] dataBuff = new byte[dataLen];
        if (ecgRecord != null) {
            dataBuff[0] = (byte) ecgRecord.resultCode;
            dataBuff[1] = (byte) ecgRecord.gain;
            // Average heart rate is stored in two bytes, so only its low 16 bits survive, matching
            // the 16-bit field the reader extracts.
            dataBuff[2] = (byte) (ecgRecord.avgHR & 0x000000ff);
            dataBuff[3] = (byte) ((ecgRecord.avgHR & 0x0000ff00) >> 8);
            count = 4;
        }
        int len = ecgList.size();
        for (int i = 0; i < len; i++) {
            // Removes from the front, so the caller's list is empty once this loop ends.
            int data = ecgList.remove(0);
            dataBuff[count++] = (byte) (data & 0xff);
            dataBuff[count++] = (byte) ((data & 0xff00) >> 8);
            dataBuff[count++] = (byte) ((data & 0xff0000) >> 16);
            dataBuff[count++] = (byte) ((data & 0xff000000) >> 24);
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(pathStr, true);
            fileOutputStream.write(dataBuff, 0, count);
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class ECGRecord {
        public int gain;
        public int avgHR;
        public int resultCode;

        /**
         * resultCode -1 is one of the values isResultCodeValid accepts.
         */
        public void reset() {
            gain = 0;
            avgHR = 0;
            resultCode = -1;
        }

        /**
         * Accepts only 11, 16, 17 or the -1 set by reset.
         */
        public boolean isResultCodeValid() {
            return resultCode == 0x0000000B
                    || resultCode == 0x00000010
                    || resultCode == 0x00000011
                    || resultCode == -1;
        }

        @Override
        public String toString() {
            return "gain:" + gain + ",avgHR:" + avgHR + ",resultCode:" + resultCode;
        }
    }
}
