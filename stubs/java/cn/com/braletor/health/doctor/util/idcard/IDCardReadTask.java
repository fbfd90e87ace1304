package cn.com.braletor.health.doctor.util.idcard;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.Routon.iDRBtLib.iDRBtDev;

/**
 * Stand-in for the reading loop of the Bluetooth identity card reader (the device and its
 * driver are not rebuilt). It reads through the Routon reader stand-in (iDRBtDev) on its own
 * thread and hands each result to the listener on the main thread. startRead codes: 3 already
 * reading, 5 started, 14 bad address; listener codes: 0 card read, 2 link down, 4 connected.
 */
public class IDCardReadTask {

    /** ret 0 is a card read; other values are the reader's error states. */
    public interface ReaderTaskListener {
        void onResult(IDCardReader.CardInfo cardInfo, int ret);
    }

    private static IDCardReadTask instance;

    private final Handler main = new Handler(Looper.getMainLooper());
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
        Thread reader = new Thread(() -> read(macAddress, loop), "IDCardReadTask");
        reader.setDaemon(true);
        reader.start();
        return 5;
    }

    public synchronized void stopRead() {
        macAddress = null;
    }

    private synchronized boolean reading(String address) {
        return address.equals(macAddress);
    }

    /** Connects, then reads cards until stopped (or after one card when not looping). */
    private void read(String address, boolean loop) {
        iDRBtDev reader = new iDRBtDev();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || reader.openDevice(adapter.getRemoteDevice(address)) != 0) {
            stop(address);
            post(null, 2);
            return;
        }
        post(null, 4);
        while (reading(address) && reader.isConnected()) {
            iDRBtDev.SecondIDInfo info = reader.new SecondIDInfo();
            if (reader.Authenticate() == 0 && reader.ReadBaseMsg(info) == 0) {
                post(card(info), 0);
                if (!loop) {
                    break;
                }
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                break;
            }
        }
        reader.closeDevice();
        stop(address);
    }

    private synchronized void stop(String address) {
        if (address.equals(macAddress)) {
            macAddress = null;
        }
    }

    private static IDCardReader.CardInfo card(iDRBtDev.SecondIDInfo info) {
        IDCardReader.CardInfo card = new IDCardReader.CardInfo();
        card.name = info.name;
        card.sex = info.gender;
        card.nation = info.folk;
        card.birthDate = info.birthday;
        card.address = info.address;
        card.idNumber = info.id;
        card.authority = info.agency;
        card.validStart = info.expireStart;
        card.validEnd = info.expireEnd;
        card.image = info.photo;
        return card;
    }

    private void post(IDCardReader.CardInfo card, int ret) {
        main.post(() -> {
            ReaderTaskListener l = listener;
            if (l != null) {
                l.onResult(card, ret);
            }
        });
    }
}
