/*
 * Bridges two Bluetooth scan paths behind IBluetoothScanCompat: device types that map to a library
 * option use the library's SnailBTBaseManager, and every other type goes through the older
 * MeasureHandler and its BlueboothClient. SnailBTBaseManagerFactory picks the path by asking
 * Device2OptionFactory.createOption for the device type and checking the result for null. On the
 * older path, MeasureHandlerCompat registers itself as the handler's scan listener and forwards
 * start events to the stored callback. When the scan finishes, it wraps each reported
 * BluetoothDevice as a SnailBTDevice filled in from the option, then calls onScanFinish.
 * NewDeviceFragment separately maps a health index flag to the device types that can measure it.
 */
package cn.com.braletor.health.doctor.usecase.measure.common.compat;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cn.com.dalvimex.bluetooth.library.SnailSpriteComapt;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTScanCallback;
import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTAKBloodFatOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTAKBloodSugarOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTAKUrineOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTBeneCheckHbOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTBeneCheckMultiFuncOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTBloodOxygenOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTBodyfatOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTBreathA1Option;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTContecBoOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTContecBpOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTContecBreathOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTContecFetalHeartOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTECGRencareOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTEcgSingleLeadOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTHTD8808eOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTIDReaderOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTKrkVitalSignsOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTSinoEa12Option;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTBloodSugarOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTECGOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTHemoglobinOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTUrineOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTVitalSignsOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTWNXBiochemicalOption;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;
import cn.com.dalvimex.bluetooth.library.proxy.SnailBTFactory;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.usecase.measure.bluetooth.BlueboothClient;
import cn.com.braletor.health.doctor.usecase.measure.bluetooth.OnScanBluetoothListener;
import cn.com.braletor.health.doctor.usecase.measure.common.Measure;
import cn.com.braletor.health.doctor.usecase.measure.common.MeasureHandler;
import cn.com.braletor.health.doctor.usecase.measure.common.MeasureManager;

import java.util.ArrayList;
import java.util.List;

/************************************兼容新老协议***************************************************/
public class MeasureCompat {

    /**
     * The backend choice depends only on whether createOption knows the device type; the option it
     * builds is used for that test alone.
     */
    public static class SnailBTBaseManagerFactory {

        /**
         * A type such as AIKANG_BLOOD_GLUCOSE gets the library manager wrapper. Any code
         * createOption returns null for, including an unknown code, gets the MeasureHandler
         * wrapper.
         */
        public static IBluetoothScanCompat create(Activity activity, int deviceType) {
            SnailBTBaseOption option = Device2OptionFactory.createOption(deviceType);
            if (option != null) {
                return new SnailBTBaseManagerCompat(activity);
            } else {
                return new MeasureHandlerCompat(activity, deviceType);
            }
        }

    }

    /**
     * Pure delegate: every call passes straight to the manager, so the lock, the scan state and
     * the init result are the manager's own.
     */
    public static class SnailBTBaseManagerCompat implements IBluetoothScanCompat {

        /**
         * Fetched once in the constructor for the given activity and used for every call.
         */
        private final SnailBTBaseManager manager;

        public SnailBTBaseManagerCompat(Activity activity) {
            manager = SnailBTBaseManager.getInstance(activity);
        }

        @Override
        public void startScan(SnailBTScanCallback scanCallback) {
            manager.startScan(scanCallback);
        }

        @Override
        public void stopScan() {
            manager.stopScan();
        }

        @Override
        public Object getLocker() {
            return manager.getLocker();
        }

        @Override
        public boolean init(Context context, SnailBTBaseManager.Options options) {
            return manager.init(context, options);
        }
    }

    /**
     * Scans through the older MeasureHandler and reports the results as SnailBTDevice objects.
     */
    public static class MeasureHandlerCompat implements IBluetoothScanCompat, OnScanBluetoothListener<BluetoothDevice> {

        /**
         * Lock object handed out by getLocker. Nothing in this class synchronizes on it; it only
         * gives callers a monitor to coordinate on.
         */
        private final Object locker = new Object();
        /**
         * Set by startScan. Every event forward checks it for null, so events that arrive before
         * the first startScan are dropped.
         */
        private SnailBTScanCallback<SnailBTDevice> scanCallback;
        private Context context;
        /**
         * Used only to fill in each SnailBTDevice in onScanFinished. It stays null when neither
         * factory method knows the device type.
         */
        private SnailBTBaseOption option;
        private int deviceType;
        /**
         * Null when MeasureManager.Factory has no handler for the type. The client then stays null
         * as well, and startScan and stopScan skip the client calls.
         */
        private MeasureHandler handler;
        private BlueboothClient client;

        /**
         * Registering as the handler's scan listener here means the handler's onStartScan,
         * onDeviceFound and onScanFinished calls drive whatever callback is later given to
         * startScan.
         */
        public MeasureHandlerCompat(Activity activity, int deviceType) {
            this.context = activity;
            this.deviceType = deviceType;
            // Tries the ECG_RENCARE option first and falls back to the full mapping. A code known
            // to neither method leaves option null.
            this.option = Device2OptionFactory.createRencareOption(deviceType);
            this.option = this.option == null ? Device2OptionFactory.createOption(deviceType) : this.option;
            handler = MeasureManager.Factory.createHandler(Measure.create(activity, deviceType));
            if (handler != null) {
                handler.addOnScanListener(this);
                client = handler.getMeasure().getClient();
            }
        }

        /**
         * The callback is stored before the client starts, so start events raised during the scan
         * find it. Without a client nothing starts, and the callback gets no events.
         */
        @Override
        public void startScan(SnailBTScanCallback<SnailBTDevice> scanCallback) {
            this.scanCallback = scanCallback;
            if (client != null) {
                client.startScan();
            }
        }

        /**
         * Stops the client scan and tells the callback the scan stopped.
         */
        @Override
        public void stopScan() {
            // onStop is sent even when there is no client or no scan was running, and each call
            // sends it again.
            if (client != null) {
                client.stopScan();
            }
            if (scanCallback != null) {
                scanCallback.onStop();
            }
        }

        @Override
        public Object getLocker() {
            return locker;
        }

        /**
         * Returns false for every input and ignores both arguments, so a caller that checks the
         * result sees this backend as not initialised.
         */
        @Override
        public boolean init(Context context, SnailBTBaseManager.Options options) {
            return false;
        }

        /**
         * Once a callback is set, the first device found ends the scan. The device itself is not
         * passed on here; it reaches the callback only through the lists given to onScanFinished.
         */
        @Override
        public void onDeviceFound(BluetoothDevice bluetoothDevice) {
            if (scanCallback != null) {
                client.stopScan();
            }
        }

        /**
         * Merges seen devices first, then target devices, without removing duplicates. For
         * example, 3 seen and 1 target give 4 entries, and a device that appears in both lists is
         * wrapped twice.
         */
        @Override
        public void onScanFinished(List<BluetoothDevice> seenDevices, List<BluetoothDevice> targetDevices) {
            if (scanCallback != null) {
                List<BluetoothDevice> devices = new ArrayList<>();
                devices.addAll(seenDevices);
                devices.addAll(targetDevices);
                List<SnailBTDevice> snailBTDevices = new ArrayList<>();
                for (BluetoothDevice device : devices) {
                    // Each device is wrapped through SnailBTFactory against the library manager
                    // for the stored context, then filled in from option by generateDevice.
                    SnailBTDevice btDevice = SnailBTFactory.create(SnailBTDevice.class,
                            SnailBTBaseManager.getInstance(context), device);
                    SnailSpriteComapt.SnailBTScanRequest.generateDevice(option, device, btDevice);
                    snailBTDevices.add(btDevice);
                }
                scanCallback.onScanFinish(snailBTDevices);
            }
            // Unregisters this object whether or not a callback was set. The constructor is the
            // only place that registers it, so a later startScan on the same object is not
            // followed by a new registration.
            handler.removeOnScanListener(this);
        }

        /**
         * Forwards the handler's start event as onStart, but only once startScan has stored a
         * callback.
         */
        @Override
        public void onStartScan() {
            if (scanCallback != null) {
                scanCallback.onStart();
            }
        }
    }

    /**
     * Compares the numeric device type with each SupportDeviceFactory code in turn; the first
     * match wins. A code with no match returns null, which SnailBTBaseManagerFactory reads as "use
     * the MeasureHandler path".
     */
    public static class Device2OptionFactory {
        public static SnailBTBaseOption createOption(int deviceType) {
            SnailBTBaseOption baseOption = null;
            if (deviceType == SupportDeviceFactory.AIKANG_BLOOD_GLUCOSE.getCode()) {
                baseOption = new SnailBTAKBloodSugarOption();
            } else if (deviceType == SupportDeviceFactory.ULITE_BLOOD_GLUCOSE.getCode()) {
                baseOption = new SnailBTULTBloodSugarOption();
            } else if (deviceType == SupportDeviceFactory.AIKANG_BLOOD_FAT.getCode()) {
                baseOption = new SnailBTAKBloodFatOption();
            } else if (deviceType == SupportDeviceFactory.AIKANG_URINE.getCode()) {
                baseOption = new SnailBTAKUrineOption();
            } else if (deviceType == SupportDeviceFactory.WEINAXIN_BIOCHEMICAL.getCode()) {
                baseOption = new SnailBTWNXBiochemicalOption();
            } else if (deviceType == SupportDeviceFactory.JINGLUN_IDR230.getCode()) {
                baseOption = new SnailBTIDReaderOption();
            } else if (deviceType == SupportDeviceFactory.ULITE_HEMOGLOBIN.getCode()) {
                baseOption = new SnailBTULTHemoglobinOption();
            } else if (deviceType == SupportDeviceFactory.ULITE_URINE.getCode()) {
                baseOption = new SnailBTULTUrineOption();
            } else if (deviceType == SupportDeviceFactory.ULITE_VITAL_SIGNS.getCode()) {
                baseOption = new SnailBTULTVitalSignsOption();
            } else if (deviceType == SupportDeviceFactory.ULITE_ECG.getCode()) {
                baseOption = new SnailBTULTECGOption();
            } else if (deviceType == SupportDeviceFactory.KRK_BLOOD_OXYGEN.getCode()) {
                baseOption = new SnailBTBloodOxygenOption();
            } else if (deviceType == SupportDeviceFactory.HTD_THERMOMETER.getCode()) {
                baseOption = new SnailBTHTD8808eOption();
            } else if (deviceType == SupportDeviceFactory.BODY_FAT.getCode()) {
                baseOption = new SnailBTBodyfatOption();
            } else if (deviceType == SupportDeviceFactory.ECG_RENCARE.getCode()) {
                baseOption = new SnailBTECGRencareOption();
            } else if (deviceType == SupportDeviceFactory.KRK_ECG_SINGLE_LEAD.getCode()) {
                baseOption = new SnailBTEcgSingleLeadOption();
            } else if (deviceType == SupportDeviceFactory.BREATH.getCode()) {
                baseOption = new SnailBTBreathA1Option();
            } else if (deviceType == SupportDeviceFactory.BENECHECK_MULTI_FUNC.getCode()) {
                baseOption = new SnailBTBeneCheckMultiFuncOption();
            } else if (deviceType == SupportDeviceFactory.BENECHECK_HB.getCode()) {
                baseOption = new SnailBTBeneCheckHbOption();
            } else if (deviceType == SupportDeviceFactory.KRK_VITAL_SIGNS.getCode()) {
                baseOption = new SnailBTKrkVitalSignsOption();
            } else if (deviceType == SupportDeviceFactory.CONTEC_BP.getCode()) {
                baseOption = new SnailBTContecBpOption();
            } else if (deviceType == SupportDeviceFactory.CONTEC_BO.getCode()) {
                baseOption = new SnailBTContecBoOption();
            } else if (deviceType == SupportDeviceFactory.CONTEC_VITAL_CAPACITY.getCode()) {
                baseOption = new SnailBTContecBreathOption();
            } else if (deviceType == SupportDeviceFactory.CONTEC_FETAL_HEART.getCode()) {
                baseOption = new SnailBTContecFetalHeartOption();
            } else if (deviceType == SupportDeviceFactory.SINO_EA12.getCode()) {
                baseOption = new SnailBTSinoEa12Option();
            }
            return baseOption;
        }


        /**
         * Returns an option only for ECG_RENCARE and null for every other code;
         * MeasureHandlerCompat tries it before createOption.
         */
        public static SnailBTBaseOption createRencareOption(int deviceType) {
            SnailBTBaseOption option = null;
                if (deviceType == SupportDeviceFactory.ECG_RENCARE.getCode()) {
                    option = new SnailBTECGRencareOption();
                }
                return option;
        }

    }

    /**
     * Lists the device types that can measure a health index flag. Flags are compared for exact
     * equality, so a value that is not exactly one of the listed flags returns null rather than an
     * empty array.
     */
    public static class NewDeviceFragment {
        public static SupportDeviceFactory[] getSupportedDevices(long flag) {
            SupportDeviceFactory[] supportedDevices = null;
            // A new array is built on every call, so a caller may change the result without
            // affecting later calls. The order within each array stays as written.
            if (flag == HealthIndex.BLOOD_GLUCOSE.getFlag()) {
                supportedDevices = new SupportDeviceFactory[]{SupportDeviceFactory.AIKANG_BLOOD_GLUCOSE,
                        SupportDeviceFactory.ULITE_BLOOD_GLUCOSE};
            } else if (flag == HealthIndex.BLOOD_FAT.getFlag()) {
                supportedDevices = new SupportDeviceFactory[]{SupportDeviceFactory.AIKANG_BLOOD_FAT,
                };
            } else if (flag == HealthIndex.URINE.getFlag()) {
                supportedDevices = new SupportDeviceFactory[]{SupportDeviceFactory.AIKANG_URINE,
                        SupportDeviceFactory.ULITE_URINE};
            } else if (flag == HealthIndex.BIOCHEMICAL.getFlag()) {
                supportedDevices = new SupportDeviceFactory[]{
                        SupportDeviceFactory.WEINAXIN_BIOCHEMICAL};
            } else if (flag == HealthIndex.ID_CARD_READER.getFlag()) {
                supportedDevices = new SupportDeviceFactory[]{SupportDeviceFactory.JINGLUN_IDR230};
            } else if (flag == HealthIndex.HEMOGLOBIN.getFlag()) {
                supportedDevices = new SupportDeviceFactory[]{SupportDeviceFactory.ULITE_HEMOGLOBIN};
            } else if (flag == HealthIndex.VITAL_SIGNS.getFlag()) {
                supportedDevices = new SupportDeviceFactory[]{SupportDeviceFactory.ULITE_VITAL_SIGNS};
            } else if (flag == HealthIndex.ECG.getFlag()) {
                supportedDevices = new SupportDeviceFactory[]{SupportDeviceFactory.ULITE_ECG,
                        SupportDeviceFactory.ECG_RENCARE,
                        SupportDeviceFactory.KRK_ECG_SINGLE_LEAD};
            } else if (flag == HealthIndex.BLOOD_OXYGEN.getFlag()) {
                supportedDevices = new SupportDeviceFactory[]{SupportDeviceFactory.KRK_BLOOD_OXYGEN};
            } else if (flag == HealthIndex.THERMOMETER.getFlag()) {
                supportedDevices = new SupportDeviceFactory[]{SupportDeviceFactory.HTD_THERMOMETER};
            } else if (flag == HealthIndex.BODY_FAT.getFlag()) {
                supportedDevices = new SupportDeviceFactory[]{SupportDeviceFactory.BODY_FAT};
            } else if (flag == HealthIndex.BMI.getFlag()) {
                supportedDevices = new SupportDeviceFactory[]{SupportDeviceFactory.BODY_FAT};
            } else if (flag == HealthIndex.BREATHE.getFlag()) {
                supportedDevices = new SupportDeviceFactory[]{SupportDeviceFactory.BREATH};
            } else if (flag == HealthIndex.BODY_WEIGHT.getFlag()) {
                supportedDevices = new SupportDeviceFactory[]{
                        SupportDeviceFactory.LEJIA_HEIGHT_AND_WEIGHT, SupportDeviceFactory.BODY_FAT};
            }
            return supportedDevices;
        }
    }

}
