package cn.com.braletor.health.doctor.util.idcard;

import android.bluetooth.BluetoothAdapter;

/**
 * Stand-in for the reading loop of the Bluetooth identity card reader (the device and its
 * driver are not rebuilt). It checks the reader's address and keeps the reading state, so the
 * screen runs; no card is read. startRead codes: 3 already reading, 5 started, 14 bad address.
 */
public class IDCardReadTask {

    /** ret 0 is a card read; other values are the reader's error states. */
    public interface ReaderTaskListener {
        void onResult(IDCardReader.CardInfo cardInfo, int ret);
    }

    private static IDCardReadTask instance;

    private ReaderTaskListener listener;
    private String macAddress;

    public static synchronized IDCardReadTask getInstance() {
        if (instance == null) {
            instance = new IDCardReadTask();
        }
        return instance;
    }

    public void setListener(ReaderTaskListener listener) {
        this.listener = listener;
    }

    public synchronized int startRead(String macAddress, boolean loop) {
        if (macAddress == null || !BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            return 14;
        }
        if (macAddress.equals(this.macAddress)) {
            return 3;
        }
        this.macAddress = macAddress;
        return 5;
    }

    public synchronized void stopRead() {
        macAddress = null;
    }
}
