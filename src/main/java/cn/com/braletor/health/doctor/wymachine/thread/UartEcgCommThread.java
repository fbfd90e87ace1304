/*
 * Receives ECG data from a serial port without end and frames it into packets that start with 55
 * AA, carry a length in bytes 3 and 4, and end with a checksum byte. Each packet whose checksum
 * matches is posted as an EcgDataEvent on RxBus. Reading, buffering and framing all happen on this
 * thread, which runs at maximum priority and has no stop flag.
 */
package cn.com.braletor.health.doctor.wymachine.thread;

import android.woniu.com.eventbuse.RxBus;

import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.wymachine.event.EcgDataEvent;
import cn.com.braletor.health.doctor.wymachine.utils.ByteUtils;

import com.braverix.uart.UartComm;

import java.util.LinkedList;
import java.util.List;

/**
 * 接收心电数据的线程
 */

public class UartEcgCommThread extends Thread {

    private static String TAG = UartEcgCommThread.class.getSimpleName();
    private int uart_fd;
    private UartComm UC;
    private List<Byte> dataBuffer;


    public UartEcgCommThread(int uart_fd, UartComm UC) {
        dataBuffer = new LinkedList<>();
        this.uart_fd = uart_fd;
        this.UC = UC;
    }

    /**
     * Returns the index of the 55 in the first 55 AA pair at or after index 2, or -1 when the
     * candidate holds only its own header.
     */
    private int checkPackage(byte[] data) {
        int index = -1;
        for (int i = 2; i < data.length - 1; ++i) {
            if ((data[i] & 0xFF) == 0x55 && (data[i + 1] & 0xFF) == 0xAA) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void notifyUsbListeners(byte[] data) {
        RxBus.post(new EcgDataEvent(data));
    }

    @Override
    public void run() {
        setPriority(Thread.MAX_PRIORITY);
        int ret = 0;
        int[] temputil = new int[256];
        byte[] t = new byte[256];
        while (true) {
            try {
                // At most 256 values per read are narrowed to bytes and appended; a zero or
                // negative result leaves the buffer unchanged.
                ret = UC.recv(uart_fd, temputil, 256);
                for (int i = 0; i < ret; i++)
                    t[i] = (byte) temputil[i];
                if (ret > 0) {
                    for (int i = 0; i < ret; i++)
                        dataBuffer.add(Byte.valueOf(t[i]));
                    //包头55AA，包长由第4、5字节确定，最后一字节为校验和
                    while (true) {
                        try {
                            if (dataBuffer.size() < 6) {
                                break;
                            }
                            // Leading bytes are dropped one by one until the buffer begins with a
                            // 55 AA header.
                            if ((dataBuffer.get(0).byteValue() & 0xFF) != 0x55 || (dataBuffer.get(1).byteValue() & 0xFF) != 0xAA) {
                                dataBuffer.remove(0);
                                continue;
                            }
                            int n = 0;
                            // Because + binds tighter than &, n is ((byte3 << 4) & 0xFFFF) +
                            // byte4, masked to its low 8 bits, so n is always 0 to 255; e.g. byte3
                            // 01 and byte4 20 give 10 + 20 = 30 hex, which is 48.
                            n = ((dataBuffer.get(3).byteValue() << 4 & 0xFFFF)
                                    + dataBuffer.get(4).byteValue() & 0xFF);

                            // Type 10 packets carry two more bytes than the encoded length.
                            if ((dataBuffer.get(2).byteValue() & 0xFF) == 0x10) {
                                n += 2;
                            }
                            if (dataBuffer.size() < 6 + n) {
                                break;
                            }
                            byte[] data = new byte[6 + n];
                            int sum = 0;
                            for (int i = 0; i < data.length; i++) {
                                data[i] = dataBuffer.get(i).byteValue();
                                // The checksum covers indices 2 to n+4, from the type byte to the
                                // byte before the last; e.g. 55 AA 11 00 01 05 17 has n 1 and sum
                                // 11+00+01+05 = 17 hex, which matches the last byte.
                                if (i > 1 && i < n + 5) {
                                    sum += data[i] & 0xFF;
                                }
                            }

                            // Padded to two digits so it can be compared with the last two
                            // characters of the packet's hex string; equalsIgnoreCase accepts
                            // either letter case.
                            String sumStr = Integer.toHexString(sum % 256);
                            if (sumStr.length() < 2) {
                                sumStr = "0" + sumStr;
                            }
                            int inde = checkPackage(data);
                            if (inde != -1) {
                                // Removing inde bytes puts the inner 55 AA at the front, so
                                // framing starts again there.
                                for (int i = 0; i < inde; i++) {
                                    dataBuffer.remove(0);
                                }
                            } else {
                                String datatxz = ByteUtils.bytes2HexString(data);
                                String recvsun = datatxz.substring(datatxz.length() - 2, datatxz.length());
                                if (!recvsun.equalsIgnoreCase(sumStr)) {
                                    // A checksum mismatch discards the whole 6+n byte candidate,
                                    // not just its header.
                                    removeBuffer(n,dataBuffer);
                                    continue;
                                }
                                notifyUsbListeners(data);
                                removeBuffer(n,dataBuffer);
                            }
                        } catch (Exception e) {
                            Timber.tag(TAG).d("心电串口接收线程出现异常：");
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                Timber.tag(TAG).d("心电串口接收线程出现异常：");
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops the first 6+length bytes, which is one packet's header, type, length fields, payload
     * and checksum; length must be the same n used for framing, including the extra 2 for type 10.
     */
    private void removeBuffer(int length,List<Byte> dataBuffer) {
        for (int i=0;i<(6+length);i++){
            dataBuffer.remove(0);
        }
    }
}
