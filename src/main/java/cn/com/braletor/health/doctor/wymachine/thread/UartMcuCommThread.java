/*
 * Receives MCU packets over a serial port with two threads. This thread reads the port and pushes
 * each byte into a blocking queue, and an analyzer thread it starts drains that queue, frames
 * packets that begin with 55 AA and take their payload length from the fourth byte, and passes
 * each complete packet to every registered UartMcuListener. The blocking queue is the only state
 * the two threads share; the framing list is used by the analyzer alone. Listener registration and
 * delivery are synchronized on this object, so listeners can be added or removed from other
 * threads while packets are being delivered.
 */
package cn.com.braletor.health.doctor.wymachine.thread;

import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.wymachine.UartMcuListener;
import cn.com.braletor.health.doctor.wymachine.utils.ByteUtils;

import com.braverix.uart.UartComm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 用于接收MCU串口发出来的数据【从串口读数据】
 * 解析出的完整包通过UartMcuListener通知给各个监听
 *
 */

public class UartMcuCommThread extends Thread {

    private static String TAG = "IDCardParsHelper";

    private UartComm UC;

    private int uart_fd;
    /**
     * Holds bytes not yet framed; only the analyzer thread reads or changes it.
     */
    private List<Byte> receivedData;
    /**
     * Filled by the reader and drained by the analyzer; take blocks the analyzer while the port is
     * idle.
     */
    private LinkedBlockingQueue<Byte> dataBuffer;
    private List<UartMcuListener> listeners;
    private Thread mcuAnalyzer = null;
    private static final int EMPTYSLEEP_TIME = 1000;
    private static final int EMPTYSLEEP_THRESHOLD = 5;
    /**
     * Counts consecutive empty reads; any read that returns data sets it back to zero.
     */
    private int emptyCount = 0;

    public UartMcuCommThread(int uart_fd, UartComm UC) {
        receivedData = new LinkedList<>();
        dataBuffer = new LinkedBlockingQueue<Byte>();
        this.uart_fd = uart_fd;
        this.UC = UC;
    }

    /**
     * 判断包中除包头外是否还有55AA，如果有这段数据是不完整的
     * @param data
     * @return -1是包完整，其他值为不完整位置
     */
    private int checkPackage(byte[] data){
        int index = -1;
        // The scan starts at index 2 to skip the packet's own header and stops one byte early so
        // i+1 stays in range; the returned index points at the 55.
        for (int i = 2; i < data.length - 1; ++i) {
            if ((data[i] & 0xFF) == 0x55 && (data[i + 1] & 0xFF) == 0xAA) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 通知所有监听Mcu解析包的监听
     *
     * @param data
     */
    private synchronized void notifyListeners(byte[] data) {
        // Nothing is delivered until the first listener is added, so packets framed before then
        // are dropped.
        if (listeners == null)
            return;
        Timber.tag(TAG).d("接收到数据：" + ByteUtils.bytes2HexString(data));
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            UartMcuListener listener = (UartMcuListener) iterator.next();
            // Each listener's exception is caught, so one failing listener does not stop delivery
            // to the others; listeners run on the analyzer thread.
            try {
                listener.onDataPackageReceived(data);
            } catch (IllegalStateException e) {
                Timber.tag(TAG).d("linkedblokingque" + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Duplicates are ignored, so a listener registered twice is still called once per packet.
     */
    public synchronized void addMcuListener(UartMcuListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(UartMcuListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void run() {
        mcuAnalyzer = new Thread() {

            @Override
            public void run() {

                while (true) {
                    try {
                        // take waits for at least one byte, and then the bytes already queued at
                        // that moment are moved as well, so a burst is framed in one pass.
                        receivedData.add(dataBuffer.take());
                        int size = dataBuffer.size();
                        for (int i = 0; i < size; i++) {
                            Byte b = dataBuffer.poll();
                            if (b != null)
                                receivedData.add(b);
                        }

                        //循环判断是否存在完整包；如果存在完整包，就通知对应监听；如果不存在，就继续接收串口数据。
                        while (true) {
                            try {
                                if (receivedData.size() < 4)
                                    break;//如果收到的数据都已经处理完了，直接退出循环，接收下一箱数据。
                                //如果包头不是55AA，就移除该数据。
                                if ((receivedData.get(0).byteValue() & 0xFF) != 0x55
                                        || (receivedData.get(1).byteValue() & 0xFF) != 0xAA) {
                                    receivedData.remove(0);
                                    continue;
                                }

                                // The packet is 4+n bytes, with n taken from byte 3 and ranging
                                // from 0 to 255; e.g. 55 AA 01 03 x y z is seven bytes. Byte 2
                                // plays no part in the length.
                                int n = receivedData.get(3).byteValue() & 0xFF;
                                // A partial packet stays in receivedData until the next take
                                // brings more bytes.
                                if (receivedData.size() < 4 + n)
                                    break;
                                byte[] data = new byte[4 + n];
                                for (int i = 0; i < data.length; i++)
                                    data[i] = receivedData.get(i).byteValue();

                                int index = checkPackage(data);
                                if (index != -1) {//包含两个55AA一样的情况，将index之前的移除
                                    // Removing index bytes leaves the inner 55 AA at the front for
                                    // the next pass.
                                    for (int i = 0; i < index; i++) {
                                        receivedData.remove(0);
                                    }
                                } else {
                                    notifyListeners(data);//通知包中的数据
                                    for (int i = 0; i < data.length; i++) {//将该包的数据移除掉。
                                        receivedData.remove(0);
                                    }
                                }
                            } catch (Exception e) {
                                Timber.e(TAG, "MCU串口数据包解析线程出现异常：");
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        Timber.e(TAG, "MCU串口数据包解析线程出现异常：");
                        e.printStackTrace();
                    }

                }

            }
        };
        // The analyzer is created and started inside run, so it exists only once this thread has
        // been started.
        mcuAnalyzer.start();
        int ret = 0;
        int[] temputil = new int[256];
        while (true) {
            try {
                ret = UC.recv(uart_fd, temputil, 256);
                for (int i = 0; i < ret; i++)
                    dataBuffer.offer(Byte.valueOf((byte) temputil[i]));
                if (ret > 0) {
                    emptyCount = 0;
                    continue;
                }
                // The sixth consecutive empty read and every one after it sleep one second, which
                // slows polling of an idle port.
                if (++emptyCount > EMPTYSLEEP_THRESHOLD) {
                    Thread.sleep(EMPTYSLEEP_TIME);
                }
            } catch (Exception e) {
                Timber.e(TAG, "MCU串口接收线程出现异常：");
                e.printStackTrace();

            }

        }

    }
}
