/*
 * Reads raw bytes from a serial port, collects them in a byte list, cuts out packets that start
 * with 55 AA and whose length is set by the type byte, and posts each complete packet as an
 * EcgDataEvent on RxBus. The receive loop runs on this thread at maximum priority until cancel
 * sets the volatile flag, which is checked once per read. The buffer is used only by this thread,
 * so it needs no locking.
 */
package cn.com.braletor.health.doctor.wymachine.thread;

import android.util.Log;
import android.woniu.com.eventbuse.RxBus;

import cn.com.braletor.health.doctor.wymachine.event.EcgDataEvent;
import cn.com.braletor.health.doctor.wymachine.utils.ByteUtils;

import com.braverix.uart.UartComm;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description ： 用于接收心电数据
 */

public class EcgMakeThread extends Thread {

    private static String TAG = EcgMakeThread.class.getSimpleName();
    private int uart_fd;
    private UartComm UC;
    /**
     * Checked before each recv, so setting it ends the loop only after the current recv returns.
     */
    public volatile boolean isCancel;
    private List<Byte> dataBuffer;

    public EcgMakeThread(int uart_fd, UartComm UC) {
        dataBuffer = new LinkedList<>();
        this.uart_fd = uart_fd;
        this.UC = UC;
    }

    /**
     * Posts the whole packet, header and type byte included.
     */
    private void notifyUsbListeners(byte[] data) {
        RxBus.post(new EcgDataEvent(data));
    }

    public void cancel() {
        isCancel = true;
    }

    /**
     * Returns the index of the AA in the first 55 AA pair found, starting with bytes 2 and 3, or
     * -1; the header pair at 0 and 1 is never matched. For a candidate with 55 at index 8 and AA
     * at index 9 it returns 9.
     */
    private int parsePackage(byte[] size) {
        int index = -1;
        for (int i = 3; i < size.length; ++i) {
            if ((size[i - 1] & 0xff) == 0x55 && (size[i] & 0xff) == 0xAA) {
                index = i;
                break;
            }
        }
        return index;
    }

    private int oldparsePackage(byte[] size) {
        String strTarget = ByteUtils.bytes2HexString(size).toLowerCase();
        String str = "55aa";
        int index = -1, startIndex = 0;
        Pattern pattern = Pattern.compile(str);
        Matcher matcher = pattern.matcher(strTarget);

        while (matcher.find()) {
            if (startIndex == 1) {
                index = matcher.start() / 2;
                break;
            }
            startIndex++;
        }
        return index;
    }

    @Override
    public void run() {
        setPriority(Thread.MAX_PRIORITY);
        int ret = 0;
        int[] temputil = new int[256];
        byte[] t = new byte[256];
        while (!isCancel) {
            try {
                // recv fills at most 256 values; each one is narrowed to a byte, and a zero or
                // negative result adds nothing to the buffer.
                ret = UC.recv(uart_fd, temputil, 256);
                for (int i = 0; i < ret; i++)
                    t[i] = (byte) temputil[i];
                if (ret > 0) {
                    for (int i = 0; i < ret; i++)
                        dataBuffer.add(Byte.valueOf(t[i]));
                    //按包头55AA和第3字节的类型确定包长，取出完整包
                    while (true) {
                        try {
                            // Six bytes are needed before the type byte can be read and the
                            // smallest packet is complete.
                            if (dataBuffer.size() < 6) {
                                break;
                            }
                            // Bytes are dropped one at a time until the buffer starts with 55 AA,
                            // which lines the buffer up again after noise or a partial packet.
                            if ((dataBuffer.get(0).byteValue() & 0xFF) != 0x55 || (dataBuffer.get(1).byteValue() & 0xFF) != 0xAA) {
                                dataBuffer.remove(0);
                                continue;
                            }
                            // The packet is 6 plus n bytes: type 10 gives 56, type 11 gives 9,
                            // type 12 gives 38, and any other type gives a 6-byte packet.
                            int n = 0;
                            if ((dataBuffer.get(2).byteValue() & 0xFF) == 0x10) {
                                n = 50;
                            }
                            if ((dataBuffer.get(2).byteValue() & 0xFF) == 0x11) {
                                n = 3;
                            }
                            if ((dataBuffer.get(2).byteValue() & 0xFF) == 0x12) {
                                n = 32;
                            }
                            // An incomplete packet stays in the buffer and the next read appends
                            // to it.
                            if (dataBuffer.size() < 6 + n) {
                                break;
                            }
                            byte[] data = new byte[6 + n];
                            for (int i = 0; i < data.length; i++) {
                                data[i] = dataBuffer.get(i).byteValue();
                            }
                            // If a second header lies inside the candidate, only the bytes before
                            // its 55 are dropped and framing restarts. Otherwise the whole packet
                            // is posted and removed.
                            int packageNum = parsePackage(data);
                            if (packageNum != -1) {
                                Log.i(TAG, "解析该包数据，该包数据中除去包头55aa的其余部分包含55aa，该包残缺");
                                // Removing packageNum minus 1 bytes leaves the inner 55 at the
                                // front; with the inner AA at index 9, nine bytes are removed and
                                // the next pass starts at that header.
                                for (int i = 0; i < packageNum - 1; i++) {
                                    dataBuffer.remove(0);
                                }
                            } else {
                                notifyUsbListeners(data);//通知监听接口包中数据
                                for (int i = 0; i < 6 + n; i++) {
                                    dataBuffer.remove(0);
                                }
                                long tWlt = System.currentTimeMillis();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("ecgMake-----", e.toString());
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are logged and the read loop keeps running until cancel() is
                // called.
                e.printStackTrace();
                Log.e("ecgMake---", e.toString());
            }
        }
    }
}
