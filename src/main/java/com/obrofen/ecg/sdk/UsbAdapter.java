package com.obrofen.ecg.sdk;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import com.obrofen.ecg.sdk.event.RecordExtractionProgressEvent;
import com.obrofen.ecg.sdk.event.RecordExtractionStateChangeEvent;
import com.obrofen.ecg.sdk.event.UsbAttachedEvent;
import com.obrofen.ecg.sdk.event.UsbDetachedEvent;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import NorleNix.ecg.PacketParser;
import NorleNix.ecg.RecordDescriptor;
import NorleNix.ecg.RecordStore;
import NorleNix.sensor.BaseRecordParser;
import NorleNix.sensor.DeviceInfo2;
import NorleNix.sensor.RecordListParam;
import NorleNix.sensor.RecordMeta;
import NorleNix.sensor.RecordType;
import NorleNix.sensor.UsbDeviceListener;
import NorleNix.sensor.UsbEcgDriver;
import device.usb.UsbDeviceManager;

/**
 * Reads stored records from recorders plugged in over USB: lists them and extracts one at a time
 * into the local record store.
 */
public class UsbAdapter implements UsbDeviceListener {

    public interface ListRecordsCallback {
        /** errorCode 0: listed; 15: the device went away; other: the list failed. */
        void onRecords(List<RecordInfo> records, int errorCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UsbDeviceManager manager;
    private final Map<Integer, UsbEcgDriver> drivers = new HashMap<>();
    private final Map<Integer, ListRecordsCallback> pendingLists = new HashMap<>();
    private final Map<String, RecordMeta> metas = new HashMap<>();

    public UsbAdapter(Context context) {
        manager = new UsbDeviceManager(context, this);
    }

    public List<UsbDeviceDescriptor> getAttachedDevices() {
        List<UsbDeviceDescriptor> list = new ArrayList<>();
        UsbManager usbManager = manager.usbManager;
        if (usbManager != null) {
            for (UsbDevice d : usbManager.getDeviceList().values()) {
                if (d.getVendorId() == UsbDeviceManager.VENDOR_ID) {
                    list.add(new UsbDeviceDescriptor(d.getDeviceId(), d.getDeviceName()));
                }
            }
        }
        return list;
    }

    public void listRecords(int usbDeviceId, ListRecordsCallback callback) {
        UsbDevice device = findDevice(usbDeviceId);
        if (device == null) {
            mainHandler.post(() -> callback.onRecords(new ArrayList<>(), 15));
            return;
        }
        manager.connect(device, (d, driver) -> {
            if (driver == null) {
                mainHandler.post(() -> callback.onRecords(new ArrayList<>(), 1));
                return;
            }
            synchronized (this) {
                drivers.put(d.getDeviceId(), driver);
                pendingLists.put(d.getDeviceId(), callback);
            }
            driver.startRecordListRequest();
        });
    }

    public RecordExtractor getRecordExtractor(RecordInfo recordInfo, boolean overwrite) throws RecordExtractionUnsupportedException, IOException {
        RecordMeta meta;
        UsbEcgDriver driver = null;
        synchronized (this) {
            meta = metas.get(recordInfo.getRecordId());
            for (UsbEcgDriver d : drivers.values()) {
                if (d.getDeviceSerial() != null && d.getDeviceSerial().equals(recordInfo.deviceAddress)) {
                    driver = d;
                }
            }
        }
        if (meta == null || driver == null) {
            throw new RecordExtractionUnsupportedException("record " + recordInfo.getRecordId() + " is not on an attached device");
        }
        // The record is extracted whole into a new store on the phone (overwrite is not needed for that).
        RecordStore store = ObrofenEcg.getInstance().getRecordStore().openRecordStore(
                new RecordDescriptor(recordInfo.deviceAddress, recordInfo.getRecordId(), recordInfo.getUserInfo(),
                        recordInfo.getStartTime(), false), true);
        return new UsbRecordExtractor(driver, meta, recordInfo, store);
    }

    public void release(Context context) {
        manager.unregisterReceivers(context);
        synchronized (this) {
            for (UsbEcgDriver d : drivers.values()) {
                d.close();
            }
            drivers.clear();
        }
    }

    private UsbDevice findDevice(int usbDeviceId) {
        UsbManager usbManager = manager.usbManager;
        if (usbManager == null) {
            return null;
        }
        for (UsbDevice d : usbManager.getDeviceList().values()) {
            if (d.getDeviceId() == usbDeviceId) {
                return d;
            }
        }
        return null;
    }

    @Override
    public void onDataReceived(UsbEcgDriver driver, DeviceInfo2 info) {
    }

    @Override
    public void onListParamReceived(UsbEcgDriver driver, RecordListParam param) {
        ListRecordsCallback callback;
        synchronized (this) {
            callback = pendingLists.remove(driver.device.getDeviceId());
        }
        if (callback == null) {
            return;
        }
        List<RecordInfo> records = new ArrayList<>();
        for (RecordMeta meta : param.records) {
            synchronized (this) {
                metas.put(meta.recordId, meta);
            }
            records.add(new RecordInfo.Builder(meta.recordId)
                    .setStartTime(meta.startTime)
                    .setDuration(meta.duration * 1000L)
                    .setDeviceSN(driver.getDeviceSerial())
                    .setDeviceAddress(driver.getDeviceSerial())
                    .setUserInfo(new UserInfo(meta.userId.toString(), meta.gender.ordinal(), meta.age, meta.height, meta.weight))
                    .putInt(ObrofenEcg.RecordMetaUploadStateKey, meta.readMark ? 1 : 0)
                    .putInt(ObrofenEcg.RecordMetaECGSampleCountKey, meta.ecgLen)
                    .putInt(ObrofenEcg.RecordMetaANNCountKey, meta.annCount)
                    .putInt(ObrofenEcg.RecordMetaStopReasonKey, meta.stopReason)
                    .build());
        }
        mainHandler.post(() -> callback.onRecords(records, 0));
    }

    @Override
    public void onDeviceAttached(UsbDevice device) {
        ObrofenEcg.getInstance().getEventBus().post(new UsbAttachedEvent(new UsbDeviceDescriptor(device.getDeviceId(), device.getDeviceName())));
    }

    @Override
    public void onDeviceDetached(UsbDevice device) {
        ListRecordsCallback callback;
        synchronized (this) {
            drivers.remove(device.getDeviceId());
            callback = pendingLists.remove(device.getDeviceId());
        }
        if (callback != null) {
            mainHandler.post(() -> callback.onRecords(new ArrayList<>(), 15));
        }
        ObrofenEcg.getInstance().getEventBus().post(new UsbDetachedEvent(new UsbDeviceDescriptor(device.getDeviceId(), device.getDeviceName())));
    }

    /**
     * Collects one record's ECG, ANN and ACT data from the device into the record store.
     */
    static class UsbRecordExtractor extends BaseRecordParser implements RecordExtractor {
        private final UsbEcgDriver driver;
        private final RecordInfo recordInfo;
        private final RecordStore store;
        private RecordExtractionListener listener;
        private volatile RecordExtractionState state;
        private volatile int progress;

        UsbRecordExtractor(UsbEcgDriver driver, RecordMeta meta, RecordInfo recordInfo, RecordStore store) {
            super(meta, counts(meta));
            this.driver = driver;
            this.recordInfo = recordInfo;
            this.store = store;
        }

        /** The types to collect, each with the count collected so far (none yet): the driver asks for the rest of the record's. */
        private static Map<RecordType, Integer> counts(RecordMeta meta) {
            Map<RecordType, Integer> m = new EnumMap<>(RecordType.class);
            m.put(RecordType.RECORD_DATA_ECG, 0);
            m.put(RecordType.RECORD_DATA_ANN, 0);
            m.put(RecordType.RECORD_DATA_ACT, 0);
            return m;
        }

        @Override
        public void setListener(RecordExtractionListener listener) { this.listener = listener; }

        @Override
        public void start() {
            setState(RecordExtractionState.Started);
            driver.enqueueCollection(this);
        }

        @Override
        public void abort() {
            driver.cancelCollection();
            store.close(false);
            setState(RecordExtractionState.Aborted);
        }

        @Override
        public RecordExtractionState getState() { return state; }

        @Override
        public int getProgress() { return progress; }

        private void setState(RecordExtractionState s) {
            state = s;
            ObrofenEcg.getInstance().getEventBus().post(new RecordExtractionStateChangeEvent(recordInfo, s));
            RecordExtractionListener l = listener;
            if (l != null) {
                l.onRecordExtractionStateChanged(recordInfo, s);
            }
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onProgress(double value, int step, int index) {
            progress = (int) Math.round(value * 100);
            ObrofenEcg.getInstance().getEventBus().post(new RecordExtractionProgressEvent(recordInfo, progress, 0, index));
            RecordExtractionListener l = listener;
            if (l != null) {
                l.onRecordExtractionProgress(recordInfo, progress, 0, index);
            }
        }

        @Override
        public void onResult(CollectResult result) {
            store.close(result == CollectResult.COLLECT_RESULT_SUCCESS);
            setState(result == CollectResult.COLLECT_RESULT_SUCCESS ? RecordExtractionState.Completed
                    : result == CollectResult.COLLECT_RESULT_CANCELED ? RecordExtractionState.Aborted : RecordExtractionState.Failed);
        }

        @Override
        public void onData(RecordType type, int count, ByteBuffer data) {
            // The driver's buffer is filled up to its position. The store keeps ECG as 16-bit samples
            // (the device packs two 12-bit ones in three bytes) and each 8-byte annotation in 16 bytes.
            data.flip();
            if (type == RecordType.RECORD_DATA_ECG) {
                short[] samples = PacketParser.decodeEcgSamples(data.array(), 0, data.limit());
                ByteBuffer ecg = ByteBuffer.allocate(2 * samples.length);
                ecg.asShortBuffer().put(samples);
                store.writeEcg(ecg);
            } else if (type == RecordType.RECORD_DATA_ANN) {
                ByteBuffer ann = ByteBuffer.allocate(2 * data.remaining());
                while (data.remaining() >= 8) {
                    ann.put(data.array(), data.position(), 8).put(new byte[8]);
                    data.position(data.position() + 8);
                }
                ann.flip();
                store.writeAnn(ann);
            } else if (type == RecordType.RECORD_DATA_ACT) {
                store.writeAct(data, meta.actDataType);
            }
        }
    }
}
