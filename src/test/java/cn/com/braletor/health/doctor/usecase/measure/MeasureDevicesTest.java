package cn.com.braletor.health.doctor.usecase.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.offline.OfflineModeManagerKt;
import cn.com.braletor.health.doctor.storage.bean.Biochemical;
import cn.com.braletor.health.doctor.storage.bean.BloodFat;
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose;
import cn.com.braletor.health.doctor.storage.bean.BloodOxygen;
import cn.com.braletor.health.doctor.storage.bean.BloodPressure;
import cn.com.braletor.health.doctor.storage.bean.Bmi;
import cn.com.braletor.health.doctor.storage.bean.BodyFat;
import cn.com.braletor.health.doctor.storage.bean.BodyTemp;
import cn.com.braletor.health.doctor.storage.bean.Breath;
import cn.com.braletor.health.doctor.storage.bean.Cholesterol;
import cn.com.braletor.health.doctor.storage.bean.Device;
import cn.com.braletor.health.doctor.storage.bean.Ecg;
import cn.com.braletor.health.doctor.storage.bean.EcgRecord;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo;
import cn.com.braletor.health.doctor.storage.bean.HeartRate;
import cn.com.braletor.health.doctor.storage.bean.Hemoglobin;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.storage.bean.UricAcid;
import cn.com.braletor.health.doctor.storage.bean.VitalSigns;
import cn.com.braletor.health.doctor.storage.bean.Urine;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.service.BiochemicalStorage;
import cn.com.braletor.health.doctor.storage.service.BloodFatStorage;
import cn.com.braletor.health.doctor.storage.service.BloodGlucoseStorage;
import cn.com.braletor.health.doctor.storage.service.BloodOxygenStorage;
import cn.com.braletor.health.doctor.storage.service.BloodPressureStorage;
import cn.com.braletor.health.doctor.storage.service.BmiStorage;
import cn.com.braletor.health.doctor.storage.service.BodyFatStorage;
import cn.com.braletor.health.doctor.storage.service.BodyTempStorage;
import cn.com.braletor.health.doctor.storage.service.BreathStorage;
import cn.com.braletor.health.doctor.storage.service.CholesterolStorage;
import cn.com.braletor.health.doctor.storage.service.DeviceStorage;
import cn.com.braletor.health.doctor.storage.service.EcgRecordStorage;
import cn.com.braletor.health.doctor.storage.service.EcgStorage;
import cn.com.braletor.health.doctor.storage.service.UricAcidStorage;
import cn.com.braletor.health.doctor.storage.service.HeartRateStorage;
import cn.com.braletor.health.doctor.storage.service.HemoglobinStorage;
import cn.com.braletor.health.doctor.storage.service.SnailBTMeasureDeviceStorage;
import cn.com.braletor.health.doctor.storage.service.UrineStorage;
import cn.com.braletor.health.doctor.storage.service.VitalSignsStorage;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.ui.activity.ChooseDeviceActivity;
import cn.com.braletor.health.doctor.ui.activity.HealthMeasureActivity;
import cn.com.braletor.health.doctor.ui.activity.IDCardReaderActivity;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment;
import cn.com.braletor.health.doctor.usecase.measure.urino.UrionBPMeasureFragment;
import cn.com.braletor.health.doctor.wymachine.WYDeviceUtils;
import cn.com.braletor.health.doctor.wymachine.service.UartService;

import cn.com.dalvimex.bluetooth.library.bluetooth.classical.SnailBTSocketConfig;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTService;
import com.brivitec.health.android.device.DeviceType;
import com.brivitec.health.android.device.maibobo.IBluetoothProtocol;
import com.braverix.uart.SerialPort;
import com.brivitec.health.android.device.utils.CRC8;
import com.valvidor.android.device.bluetooth.classic.BluetoothClient;

import com.yolanda.health.qnblesdk.listener.QNDataListener;
import com.yolanda.health.qnblesdk.out.QNBleApi;
import com.yolanda.health.qnblesdk.out.QNScaleData;
import com.yolanda.health.qnblesdk.out.QNScaleItemData;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.ArrayList;
import com.brivitec.health.android.device.DeviceFrameParsersTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * A measuring screen opened by HealthMeasureActivity connects to the bound device
 * (Robolectric's Bluetooth shadows play it), turns the frames it notifies into a reading through
 * the device's own parser and handler, and saves the reading to the picked resident through the
 * presenter's save path (local tables, offline). The Bluetooth and the WY all-in-one's
 * built-in ID card readers' screens hand the card read back. The WY all-in-one's pressure
 * screen takes its reading from the UART bytes fed to its MCU line.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureDevicesTest {
    private static final String RESIDENT = "r-measure-1";
    private static final String ZEALSON_SERVICE = "0000ff12-0000-1000-8000-00805f9b34fb";
    private static final String ZEALSON_NOTIFY = "0000ff02-0000-1000-8000-00805f9b34fb";
    private Application app;
    private BluetoothAdapter adapter;
    /** The screen openOnSerialLink opened. */
    private Activity screen;
    private java.io.OutputStream wyMcu;
    /** The screen openScreen opened last. */
    private ActivityController<HealthMeasureActivity> opened;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PiPiApplicationProxy.init(app);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        DatabaseManager.initForUser(301L);
        OfflineModeManager.setMode(OfflineModeManagerKt.OFFLINE_MODE);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Opens the device's screen for the resident, as the index and device pickers do. */
    @SuppressWarnings("unchecked")
    private <F extends BaseMeasureFragment<?>> F open(SupportDeviceFactory factory, HealthIndex index) {
        Activity activity = openScreen(factory, index);
        F fragment = (F) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(fragment);
        return fragment;
    }

    private Activity openScreen(SupportDeviceFactory factory, HealthIndex index) {
        HealthMeasureResident resident = new HealthMeasureResident();
        resident.healthRecordId = RESIDENT;
        resident.name = "张三";
        Intent intent = new Intent(app, HealthMeasureActivity.class)
                .putExtra("extra_support_device_factory", factory)
                .putExtra("healthIndexCode", index.getFlag())
                .putExtra("resident", resident);
        opened = Robolectric.buildActivity(HealthMeasureActivity.class, intent).setup();
        idle();
        return opened.get();
    }

    /** Binds the stored device to the screen's presenter and returns the connection it opened. */
    private BluetoothGatt bind(BaseMeasureFragment<?> fragment, DeviceType type, String mac) {
        fragment.getPresenter().connectToDevice(new Device(mac, "meter", type, mac, null, null));
        idle();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        assertEquals(1, gatts.size());
        return gatts.get(0);
    }

    private static void notify(BluetoothGatt gatt, String service, String characteristic, byte[] value) {
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(characteristic),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        s.addCharacteristic(c);
        c.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
        idle();
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** The text of the view, once the condition holds (the driver hands readings on from its own thread). */
    private static String text(BaseMeasureFragment<?> fragment, int id, java.util.function.Predicate<String> shown) {
        for (int i = 0; i < 100 && !shown.test(((TextView) fragment.getView().findViewById(id)).getText().toString()); i++) {
            idle();
        }
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static void click(BaseMeasureFragment<?> fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void urionPressureIsShownLiveAndTheResultSavedToTheResident() {
        UrionBPMeasureFragment fragment = open(SupportDeviceFactory.URION_BLOOD_PRESSURE, HealthIndex.BLOOD_PRESSURE);
        BluetoothGatt gatt = bind(fragment, DeviceType.URINO_U80K, "00:11:22:33:44:01");
        assertEquals(android.view.View.GONE, fragment.getView().findViewById(R.id.bottomLayout).findViewById(R.id.measureBtn).getVisibility()); // the bar holds 检测完成 only
        String service = "0000fff0-0000-1000-8000-00805f9b34fb";
        String notify = "0000fff1-0000-1000-8000-00805f9b34fb";

        // Live cuff pressure: high byte then low byte, 0x01 0x2C is 300 mmHg.
        notify(gatt, service, notify, bytes(0xFD, 0xFD, 0xFB, 0x01, 0x2C, 0x0D, 0x0A));
        assertEquals("300", ((TextView) fragment.getView().findViewById(R.id.resultDataTV)).getText().toString());

        notify(gatt, service, notify, bytes(0xFD, 0xFD, 0xFC, 138, 88, 76, 0x0D, 0x0A));
        fragment.getCompleteButton().performClick();
        idle();

        BloodPressure saved = BloodPressureStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals(Short.valueOf((short) 138), saved.getSystolicPressure());
        assertEquals(Short.valueOf((short) 88), saved.getDiastolicPressure());
        assertEquals(Short.valueOf((short) 76), saved.getPulse());
    }

    @Test
    public void aScreenWithNoBoundDeviceOffersThePickerAndConnectsTheDevicePicked() {
        DeviceStorage.getInstance().deleteAll().blockingFirst();
        UrionBPMeasureFragment fragment = open(SupportDeviceFactory.URION_BLOOD_PRESSURE, HealthIndex.BLOOD_PRESSURE);
        click(fragment, R.id.deviceStatusTv);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
        assertEquals(ChooseDeviceActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertTrue(asked.intent.getIntegerArrayListExtra("extra_device_types").contains(DeviceType.URINO_U80K.code));
        assertEquals(HealthIndex.BLOOD_PRESSURE, asked.intent.getSerializableExtra("extra_health_index")); // the chooser's title

        String mac = "00:11:22:33:44:21";
        shadowOf(fragment.getActivity()).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("measureDevice", new Device(mac, "meter", DeviceType.URINO_U80K, mac, null, null)));
        idle();
        assertEquals(mac, DeviceStorage.getInstance().queryFirstByTypes(DeviceType.URINO_U80K).blockingFirst().getMacAddress());
        assertEquals(1, shadowOf(adapter.getRemoteDevice(mac)).getBluetoothGatts().size());
    }

    @Test
    public void contecBpReadingIsShownAndSaved() {
        BaseMeasureFragment<?> fragment = open(SupportDeviceFactory.CONTEC_BP, HealthIndex.BLOOD_PRESSURE);
        BluetoothGatt gatt = bind(fragment, DeviceType.CONTEC_BP, "00:11:22:33:44:22");

        // Head 0x03: systolic 138 (high byte first), diastolic 88, pulse 76, then the low byte of the sum.
        notify(gatt, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb", bytes(0x03, 0x00, 138, 88, 76, 0x31));
        assertEquals("138", text(fragment, R.id.systolicPressureTv, t -> t.equals("138")));
        ((android.view.ViewGroup) fragment.getView().findViewById(R.id.bottomLayout)).getChildAt(1).performClick();
        idle();

        BloodPressure saved = BloodPressureStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals(Short.valueOf((short) 88), saved.getDiastolicPressure());
        assertEquals(Short.valueOf((short) 76), saved.getPulse());
    }

    @Test
    public void choiceOximeterReadingIsSavedWithAPulseAbove127() {
        BaseMeasureFragment<?> fragment = open(SupportDeviceFactory.CHOICE_BLOOD_OXYGEN, HealthIndex.BLOOD_OXYGEN);
        BluetoothGatt gatt = bind(fragment, DeviceType.CHOICE_BLOOD_OXYGEN, "00:11:22:33:44:02");

        notify(gatt, "ba11f08c-5f14-0b0d-1080-007cbe21efa9", "0000cd04-0000-1000-8000-00805f9b34fb",
                bytes(0xAA, 0x55, 0x0F, 97, 130, 0x00));
        click(fragment, R.id.measureBtn);

        BloodOxygen saved = BloodOxygenStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals(97f, saved.getBloodOxygen(), 0.01f);
        assertEquals(Short.valueOf((short) 130), saved.getBpm());
    }

    @Test
    public void tidaBodyTemperatureIsSaved() {
        BaseMeasureFragment<?> fragment = open(SupportDeviceFactory.TD_THERMOMETER, HealthIndex.THERMOMETER);
        BluetoothGatt gatt = bind(fragment, DeviceType.TD_BODY_TEMP, "00:11:22:33:44:03");

        byte[] text = "BODY:36.8C\0".getBytes(StandardCharsets.US_ASCII);
        notify(gatt, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb", text);
        click(fragment, R.id.measureBtn);

        BodyTemp saved = BodyTempStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals(36.8f, saved.getBodyTemp(), 0.01f);
    }

    @Test
    public void fuRuiKangWeightIsSaved() {
        BaseMeasureFragment<?> fragment = open(SupportDeviceFactory.FU_RUI_KANG_BW, HealthIndex.BODY_WEIGHT);
        BluetoothGatt gatt = bind(fragment, DeviceType.FU_RUI_KANG_BW, "00:11:22:33:44:04");

        // Weight in hundredths of a kilogram, big-endian: 0x1C84 is 73.00 kg.
        notify(gatt, "0000ffb0-0000-1000-8000-00805f9b34fb", "0000ffb2-0000-1000-8000-00805f9b34fb",
                bytes(0x00, 0x00, 0x1C, 0x84, 0x00, 0x00, 0xCA));
        click(fragment, R.id.measureBtn);

        BodyFat saved = BodyFatStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals(73f, saved.getWeight(), 0.01f);
    }

    @Test
    public void yuwellGlucoseIsSavedWhenTheScreenIsLeft() {
        BaseMeasureFragment<?> fragment = open(SupportDeviceFactory.YUWELL_BLOOD_GLUCOSE, HealthIndex.BLOOD_GLUCOSE);
        BluetoothGatt gatt = bind(fragment, DeviceType.YUWELL_305B, "00:11:22:33:44:05");

        // Glucose measurement record: 500 x 10^-5 mol/L is 5.0 mmol/L.
        notify(gatt, "00001808-0000-1000-8000-00805f9b34fb", "00002a18-0000-1000-8000-00805f9b34fb",
                bytes(0x0B, 0x01, 0x00, 0xE2, 0x07, 12, 16, 9, 30, 0, 0xF4, 0xB1, 0x11));
        click(fragment, R.id.measureBtn);

        BloodGlucose saved = BloodGlucoseStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals(5.0f, saved.getBloodGlucose(), 0.001f);
    }

    @Test
    public void zealsonUricAcidFromASecondBoundMeterIsShownAndSaved() {
        BaseMeasureFragment<?> fragment = open(SupportDeviceFactory.ZEALSON_GUC, HealthIndex.URIC_ACID);
        bind(fragment, DeviceType.ZEALSON_GUC, "00:11:22:33:44:16");
        BluetoothGatt gatt = bind(fragment, DeviceType.ZEALSON_GUC, "00:11:22:33:44:06");

        // Code 02 in the top bits of byte 1, then 14 bits of value: 0x0168 is 360 umol/L.
        notify(gatt, ZEALSON_SERVICE, ZEALSON_NOTIFY, bytes(0x01, 0x81, 0x68, 0x0E, 0x0A, 0x02, 0x05, 0x14, 0x28, 0, 0, 0, 0x10));
        assertTrue(text(fragment, R.id.resultDataTV, t -> t.startsWith("360.0\n")).startsWith("360.0\n"));
        click(fragment, R.id.measureBtn);

        UricAcid saved = UricAcidStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals(360f, saved.getValue(), 0.01f);
    }

    @Test
    public void aZealsonCholesterolReadingIsSavedOnAScreenOpenedForGlucose() {
        BaseMeasureFragment<?> fragment = open(SupportDeviceFactory.ZEALSON_GUC, HealthIndex.BLOOD_GLUCOSE);
        BluetoothGatt gatt = bind(fragment, DeviceType.ZEALSON_GUC, "00:11:22:33:44:07");

        // Code 03, value 0x01C8 = 456 in hundredths: 4.56 mmol/L.
        notify(gatt, ZEALSON_SERVICE, ZEALSON_NOTIFY, bytes(0x01, 0xC1, 0xC8, 0x0E, 0x0A, 0x02, 0x05, 0x14, 0x28, 0, 0, 0, 0x10));
        click(fragment, R.id.measureBtn);

        List<Cholesterol> saved = CholesterolStorage.getInstance().loadAll().blockingFirst();
        assertEquals(1, saved.size());
        assertEquals(RESIDENT, saved.get(0).getHealthRecordId());
        assertEquals(4.56f, saved.get(0).getValue(), 0.001f);
    }

    @Test
    public void sanmingBloodFatIsSaved() {
        BaseMeasureFragment<?> fragment = open(SupportDeviceFactory.SANMING_GLUCOS_BLOOD, HealthIndex.BLOOD_FAT);
        BluetoothGatt gatt = bind(fragment, DeviceType.SANMING_GLUCOS_BLOOD, "00:11:22:33:44:08");

        // Record type 0xF1, then total cholesterol, HDL, triglycerides, LDL in hundredths, high byte first.
        notify(gatt, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb",
                bytes(0x01, 0x55, 0xF1, 0x00, 0x01, 0xF4, 0x00, 0x82, 0x00, 0x96, 0x01, 0x36, 0x16));
        click(fragment, R.id.measureBtn);

        BloodFat saved = BloodFatStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals("5.0", saved.getChol());
        assertEquals("1.3", saved.getHdl());
        assertEquals("1.5", saved.getTrig());
        assertEquals("3.1", saved.getLdl());
    }

    @Test
    public void leJiaHeightWeightAndBmiAreShownAndSaved() {
        BaseMeasureFragment<?> fragment = open(SupportDeviceFactory.LEJIA_HEIGHT_AND_WEIGHT, HealthIndex.HEIGHT);
        BluetoothGatt gatt = bind(fragment, DeviceType.LEJIA_3HW_900BZ, "00:11:22:33:44:09");

        // Height and weight carry one decimal in their last digit: H1700 is 170.0 cm, W650 is 65.0 kg.
        notify(gatt, "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb",
                "R$H1700$W650$".getBytes(StandardCharsets.US_ASCII));
        assertTrue(text(fragment, R.id.resultDataTV, t -> t.contains("BMI 22.49")).contains("BMI 22.49"));
        click(fragment, R.id.measureBtn);

        Bmi saved = BmiStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals(Short.valueOf((short) 170), saved.getHeight());
        assertEquals(Short.valueOf((short) 65), saved.getWeight());
        assertEquals(22.49f, saved.getBmi(), 0.001f);
    }

    @Test
    public void anAiKangUrineReportIsShownAndSavedThroughTheReportScreen() {
        BaseMeasureFragment<?> fragment = open(SupportDeviceFactory.AIKANG_URINE, HealthIndex.URINE);
        BluetoothGatt gatt = bind(fragment, DeviceType.AIKANG_URINE, "00:11:22:33:44:0A");

        // STX, text lines (date, name, id, one line a test item, "*" marking one out of range), ETX.
        String report = "2026 DEC 16 09:30:00\r\nNAME ZHANG\r\nID 00 01\r\nLEU NEG\r\n*GLU 2+ 14mmol/L\r\nPH 6.0\r\n";
        byte[] text = report.getBytes(StandardCharsets.US_ASCII);
        byte[] frame = new byte[text.length + 2];
        frame[0] = 0x02;
        System.arraycopy(text, 0, frame, 1, text.length);
        frame[frame.length - 1] = 0x03;
        notify(gatt, "c14d2c0a-401f-b7a9-841f-e2e93b80f631", "81eb77bd-89b8-4494-8a09-7f83d986ddc7", frame);
        for (int i = 0; i < 100 && !fragment.getView().findViewById(R.id.measureBtn).isEnabled(); i++) {
            idle();
        }

        // The report screen files the result; the signature reminder was dismissed earlier.
        PreferenceUtil.edit().setSignatureReminderTime().commit2();
        click(fragment, R.id.measureBtn);
        Intent toReport = shadowOf(fragment.getActivity()).getNextStartedActivity();
        Activity reportScreen = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, toReport).setup().get();
        idle();
        assertEquals("提交", ((TextView) reportScreen.findViewById(R.id.commit)).getText().toString());
        // The report drawn as the uploaded image is the container holding the values.
        assertNotNull(reportScreen.findViewById(R.id.contentView).findViewById(R.id.gluValue));
        reportScreen.findViewById(R.id.commit).performClick();
        idle();

        Urine saved = UrineStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals("2+,14", saved.getGlu());
        assertEquals("6.0", saved.getPh());
    }

    @Test
    public void beneCheckHaemoglobinFromTheUsedMeterIsShownAndSaved() {
        String mac = "00:11:22:33:44:0B";
        SnailBTMeasureDeviceStorage.getInstance().save(new SnailBTMeasureDevice(mac, "BeneCheck", null, null, false,
                null, null, null, null, HealthIndex.HEMOGLOBIN.getFlag(), SupportDeviceFactory.BENECHECK_HB, null, null, null, null)).blockingFirst();
        Activity screen = openScreen(SupportDeviceFactory.BENECHECK_HB, HealthIndex.HEMOGLOBIN);
        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(mac)).getBluetoothGatts().get(0);

        // Little-endian: magic "LCP$", type 0x00E1, a spare short, payload length 9 (record index,
        // date and time, raw value 140), then the sum of all bytes but the first.
        byte[] frame = bytes('$', 'P', 'C', 'L', 0xE1, 0x00, 0x00, 0x00, 0x09, 0x00,
                0x01, 0x00, 26, 12, 16, 9, 30, 0x8C, 0x00, 0);
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i] & 0xff;
        }
        frame[frame.length - 1] = (byte) sum;
        notify(gatt, "00001000-0000-1000-8000-00805f9b34fb", "00001002-0000-1000-8000-00805f9b34fb", frame);
        TextView shown = screen.findViewById(R.id.measureResultTv);
        for (int i = 0; i < 100 && !"14.0".contentEquals(shown.getText()); i++) {
            idle();
        }
        assertEquals("14.0", shown.getText().toString());
        screen.findViewById(R.id.measureFinishBtn).performClick();
        idle();

        Hemoglobin saved = HemoglobinStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals(140f, saved.getHemoglobin().floatValue(), 0.01f);
        assertTrue(screen.isFinishing());
        assertEquals(saved.getHemoglobin(), ((Hemoglobin) shadowOf(screen).getResultIntent().getSerializableExtra("measureResult")).getHemoglobin());
    }

    @Test
    public void contecFetalHeartRateFromTheUsedMonitorIsShownAndSaved() {
        String mac = "00:11:22:33:44:0C";
        SnailBTMeasureDeviceStorage.getInstance().save(new SnailBTMeasureDevice(mac, "Contec", null, null, false,
                null, null, null, null, HealthIndex.FETAL_HEART_RATE.getFlag(), SupportDeviceFactory.CONTEC_FETAL_HEART, null, null, null, null)).blockingFirst();
        Activity screen = openScreen(SupportDeviceFactory.CONTEC_FETAL_HEART, HealthIndex.FETAL_HEART_RATE);
        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(mac)).getBluetoothGatts().get(0);

        // E1 frame: rate in two nibbles, 0x08 0x0C is 140 bpm, toco, power, two spare bytes, then
        // the low 7 bits of the sum.
        notify(gatt, "0000ff12-0000-1000-8000-00805f9b34fb", "0000ff01-0000-1000-8000-00805f9b34fb",
                bytes(0xE1, 0x08, 0x0C, 0x10, 0x20, 0x00, 0x00, 0x25));
        TextView shown = screen.findViewById(R.id.measureResultTv);
        for (int i = 0; i < 100 && !"140".contentEquals(shown.getText()); i++) {
            idle();
        }
        assertEquals("140", shown.getText().toString());
        screen.findViewById(R.id.measureFinishBtn).performClick();
        idle();

        HeartRate saved = HeartRateStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals(Short.valueOf((short) 140), saved.getHeartRate());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void krkSpo2FromTheSerialLinkIsShownAndSavedAsVitalSigns() throws Exception {
        String mac = "00:11:22:33:44:0D";
        SnailBTMeasureDeviceStorage.getInstance().save(new SnailBTMeasureDevice(mac, "KRK", null, null, false,
                null, null, null, null, HealthIndex.VITAL_SIGNS.getFlag(), SupportDeviceFactory.KRK_VITAL_SIGNS, null, null, null, null)).blockingFirst();
        Activity screen = openScreen(SupportDeviceFactory.KRK_VITAL_SIGNS, HealthIndex.VITAL_SIGNS);
        BluetoothSocket socket = adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(BluetoothClient.SERIAL_PORT_UUID);

        // Header AA 55, type 0x5301 split around the length 7, SpO2 98, pulse 72 low byte first,
        // perfusion index and status, then the CRC-8 of all before it.
        byte[] frame = bytes(0xAA, 0x55, 0x53, 0x07, 0x01, 98, 0x48, 0x00, 0x05, 0x00, 0);
        frame[frame.length - 1] = new CRC8().calculate(java.util.Arrays.copyOf(frame, frame.length - 1));
        shadowOf(socket).getInputStreamFeeder().write(frame);
        TextView shown = screen.findViewById(R.id.spo2ValueTv);
        for (int i = 0; i < 100 && !"98".contentEquals(shown.getText()); i++) {
            idle();
        }
        assertEquals("98", shown.getText().toString());
        screen.findViewById(R.id.measureFinishBtn).performClick();
        idle();

        List<VitalSigns> saved = VitalSignsStorage.getInstance().loadAll().blockingFirst();
        assertEquals(1, saved.size());
        assertEquals(RESIDENT, saved.get(0).getHealthRecordId());
        assertEquals(Short.valueOf((short) 98), saved.get(0).getSpo2());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void krkPc80bRecordFileFromTheSerialLinkIsSavedAsTheResidentsEcg() throws Exception {
        String mac = "00:11:22:33:44:0E";
        DeviceStorage.getInstance().save(new Device(mac, "PC80B", DeviceType.KRK_ECG, mac, null, null)).blockingFirst();
        Activity screen = openScreen(SupportDeviceFactory.KRK_ECG_SINGLE_LEAD, HealthIndex.ECG);
        BluetoothSocket socket = adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(BluetoothClient.SERIAL_PORT_UUID);

        // The record file the device uploads: analysis code 3, gain 2, heart rate 75, two samples;
        // sent as one file frame (type 0x0E03) and the end frame (type 0x0E04).
        byte[] file = bytes(3, 2, 75, 0, 0x00, 0x08, 0, 0, 0x10, 0x08, 0, 0);
        shadowOf(socket).getInputStreamFeeder().write(krkFrame(0x0E03, file));
        shadowOf(socket).getInputStreamFeeder().write(krkFrame(0x0E04));
        List<EcgRecord> saved = null;
        for (int i = 0; i < 100 && (saved == null || saved.isEmpty()); i++) {
            idle();
            saved = EcgRecordStorage.getInstance().loadAll().blockingFirst();
        }
        assertEquals(1, saved.size());
        assertEquals(RESIDENT, saved.get(0).getHealthRecordId());
        assertEquals(Integer.valueOf(75), saved.get(0).getHeartRate());
        assertEquals(app.getResources().getStringArray(R.array.ecg_measureres)[3], saved.get(0).getDiagnosis());
        assertEquals("KRK-PC80B-" + mac, saved.get(0).getTestDevId());
    }

    /** A frame in the KRK layout: AA 55, type high, length, type low, payload, CRC-8 of all before. */
    private static byte[] krkFrame(int type, byte... payload) {
        byte[] frame = new byte[payload.length + 6];
        frame[0] = (byte) 0xAA;
        frame[1] = 0x55;
        frame[2] = (byte) (type >> 8);
        frame[3] = (byte) (payload.length + 2);
        frame[4] = (byte) type;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        frame[frame.length - 1] = new CRC8().calculate(java.util.Arrays.copyOf(frame, frame.length - 1));
        return frame;
    }

    @Test
    public void contecWorkstationEcgIsShownAndItsCaseSavedForTheResident() throws Exception {
        String mac = "00:11:22:33:44:23";
        DeviceStorage.getInstance().save(new Device(mac, "ECGWS12", DeviceType.CONTEC_ECG, mac, null, null)).blockingFirst();
        Activity screen = openScreen(SupportDeviceFactory.CONTEC_ECG, HealthIndex.ECG);
        BluetoothSocket socket = adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(BluetoothClient.SERIAL_PORT_UUID);

        // 13 s of frames (500 a second): head A0, the high bits of the next twelve bytes, which hold
        // eight 12-bit samples (2048 is 0 uV); a 1 mV beat every 400 frames, 75 a minute.
        for (int f = 0; f < 6500; f++) {
            int v = f % 400 < 10 ? 3048 : 2048;
            byte[] frame = new byte[15];
            frame[0] = (byte) 0xA0;
            for (int i = 0; i < 4; i++) {
                int[] b = {(v >> 4 & 0xF0) | (v >> 8 & 0x0F), v & 0xFF, v & 0xFF};
                for (int k = 0; k < 3; k++) {
                    int at = 3 * i + k;
                    frame[at < 7 ? 1 : 2] |= (byte) ((b[k] >> 7) << (at < 7 ? at : at - 7));
                    frame[3 + at] = (byte) (b[k] & 0x7F);
                }
            }
            while (socket.getInputStream().available() > 600) {
                Thread.sleep(1); // the link's reader takes the frames as they come
            }
            shadowOf(socket).getInputStreamFeeder().write(frame);
            if (f == 1500) {
                screen.findViewById(R.id.operateSaveTv).performClick(); // the wave is stable after 2 s
            }
        }
        List<EcgRecord> saved = null;
        for (int i = 0; i < 30 && (saved == null || saved.stream().noneMatch(r -> ("CONTEC_ECG_8000-" + mac).equals(r.getTestDevId()))); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            saved = EcgRecordStorage.getInstance().loadAll().blockingFirst();
        }
        EcgRecord record = saved.stream().filter(r -> ("CONTEC_ECG_8000-" + mac).equals(r.getTestDevId())).findFirst().get();
        assertEquals("75", ((TextView) screen.findViewById(R.id.hrTv)).getText().toString());
        assertEquals(RESIDENT, record.getHealthRecordId());
        assertTrue(new java.io.File(record.getSrcDir(), "C8K.c8k").length() > 0);
        assertEquals(Integer.valueOf(75), record.getHeartRate()); // from the analysis
        assertEquals("窦性心律", record.getDiagnosis());
    }

    @Test
    public void uliteEcgAppResultIsSavedAsTheResidentsEcg() throws Exception {
        String mac = "00:11:22:33:44:0F";
        SnailBTMeasureDeviceStorage.getInstance().save(new SnailBTMeasureDevice(mac, "ULITE", null, null, false,
                null, null, null, null, HealthIndex.ECG.getFlag(), SupportDeviceFactory.ULITE_ECG, null, null, null, null)).blockingFirst();
        PackageInfo ecgApp = new PackageInfo();
        ecgApp.packageName = "com.ecgmac.ecgtab";
        shadowOf(app.getPackageManager()).installPackage(ecgApp);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = openScreen(SupportDeviceFactory.ULITE_ECG, HealthIndex.ECG);
        screen.findViewById(R.id.measureBtn).performClick();
        idle();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.ecgmac.ecgtab", asked.getComponent().getPackageName());
        assertEquals(RESIDENT, asked.getStringExtra("Patient_ID"));
        assertEquals(mac, asked.getStringExtra("BTAddress"));

        // The ECG app answers with its analysis and the report image and data files it wrote.
        java.io.File image = new java.io.File(app.getFilesDir(), "ecg.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.RGB_565)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("HeartRate", 72)
                .putExtra("QRS_Axis", 45).putExtra("DiagnoseResult", "窦性心律")
                .putExtra("ImageName", image.getPath()).putExtra("DataFileName", new java.io.File(app.getFilesDir(), "ecg.xml").getPath()));
        idle();
        screen.findViewById(R.id.measureFinishBtn).performClick();
        idle();

        List<Ecg> saved = EcgStorage.getInstance().loadAll().blockingFirst();
        assertEquals(1, saved.size());
        assertEquals(RESIDENT, saved.get(0).getHealthRecordId());
        assertEquals(Integer.valueOf(72), saved.get(0).getHeartRate());
        assertEquals(mac, saved.get(0).getTestDevId());
        assertTrue(screen.isFinishing());
    }

    /**
     * Opened from 设备管理 (no resident) before any ECG workstation is chosen, 重新测量 opens the
     * device choice, and the ECG app is asked to measure with the device picked there.
     */
    @Test
    public void uliteEcgMeasureWithNoDeviceChosenMeasuresWithTheDevicePickedThen() {
        SnailBTMeasureDeviceStorage.getInstance().deleteAll().blockingFirst(); // none kept yet
        PackageInfo ecgApp = new PackageInfo();
        ecgApp.packageName = "com.ecgmac.ecgtab";
        shadowOf(app.getPackageManager()).installPackage(ecgApp);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, HealthMeasureActivity.class)
                .putExtra("extra_support_device_factory", SupportDeviceFactory.ULITE_ECG)
                .putExtra("healthIndexCode", HealthIndex.ECG.getFlag());
        Activity screen = Robolectric.buildActivity(HealthMeasureActivity.class, intent).setup().get();
        idle();
        screen.findViewById(R.id.measureAgainBtn).performClick();
        idle();
        Intent choice = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectMeasureDeviceActivity.class.getName(), choice.getComponent().getClassName());
        String mac = "00:11:22:33:44:1F";
        shadowOf(screen).receiveResult(choice, Activity.RESULT_OK, new Intent().putExtra("measureDevice", new SnailBTMeasureDevice(mac, "ULITE",
                null, null, false, null, null, null, null, HealthIndex.ECG.getFlag(), SupportDeviceFactory.ULITE_ECG, null, null, null, null)));
        idle();
        assertEquals(mac, shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra("BTAddress"));
    }

    /**
     * Plays a JingLun (Routon) reader with a card on it: answers find card, select card, then the
     * card's UTF-16LE text block after its text and photo lengths (name, sex code, nation code,
     * birth date, address, number, authority, validity).
     */
    static void feedJingLunCard(BluetoothSocket socket, String name, String number) throws Exception {
        feedJingLunCard(socket, name, number, "20400101");
    }

    /** The same card with the given end of validity ("长期" on a long-term card). */
    static void feedJingLunCard(BluetoothSocket socket, String name, String number, String validEnd) throws Exception {
        java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
        text.write(bytes(0x01, 0x00, 0x00, 0x00));
        String[][] fields = {{name, "15"}, {"1", "1"}, {"01", "2"}, {"19900307", "8"}, {"北京市东城区一号", "35"},
                {number, "18"}, {"东城分局", "15"}, {"20200101", "8"}, {validEnd, "8"}, {"", "18"}};
        for (String[] f : fields) {
            text.write(String.format("%-" + f[1] + "s", f[0]).getBytes(StandardCharsets.UTF_16LE));
        }
        for (byte[] body : new byte[][]{new byte[0], new byte[0], text.toByteArray()}) {
            byte[] frame = new byte[body.length + 11];
            System.arraycopy(bytes(0xAA, 0xAA, 0xAA, 0x96, 0x69, 0, body.length + 4, 0, 0, 0x90), 0, frame, 0, 10);
            frame[5] = (byte) ((body.length + 4) >> 8);
            System.arraycopy(body, 0, frame, 10, body.length);
            for (int i = 5; i < frame.length - 1; i++) {
                frame[frame.length - 1] ^= frame[i];
            }
            shadowOf(socket).getInputStreamFeeder().write(frame);
        }
    }

    /** Keeps the JingLun reader at mac, lays the card on it and opens its screen until the number shows. */
    private Activity readJingLunCard(String mac, String name, String number, String validEnd) throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        SnailBTMeasureDeviceStorage.getInstance().save(new SnailBTMeasureDevice(mac, "iDR230", null, null, false,
                null, null, null, null, HealthIndex.ID_CARD_READER.getFlag(), SupportDeviceFactory.JINGLUN_IDR230, null, null, null, null)).blockingFirst();
        feedJingLunCard(adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(BluetoothClient.SERIAL_PORT_UUID),
                name, number, validEnd);

        Activity screen = openScreen(SupportDeviceFactory.JINGLUN_IDR230, HealthIndex.ID_CARD_READER);
        TextView shown = screen.findViewById(R.id.txtIDNo);
        for (int i = 0; i < 100 && shown.getText().length() == 0; i++) {
            idle();
        }
        return screen;
    }

    @Test
    public void aCardOnTheJingLunReaderIsShownAndHandedBackToTheCaller() throws Exception {
        Activity screen = readJingLunCard("00:11:22:33:44:19", "李四", "110101199003071233", "20400101");
        TextView number = screen.findViewById(R.id.txtIDNo);
        assertEquals("110101199003071233", number.getText().toString());
        assertEquals("李四", ((TextView) screen.findViewById(R.id.txtName)).getText().toString());
        // Idled so ButterKnife's click guard (process-wide) is re-armed, as the device's looper does.
        screen.findViewById(R.id.read_finish).performClick();
        idle();

        assertTrue(screen.isFinishing());
        IDCardInfo card = shadowOf(screen).getResultIntent().getParcelableExtra("IdCardInfo");
        assertEquals("110101199003071233", card.idNum);
        assertEquals("1990", card.year);
        assertEquals("2020.01.01 - 2040.01.01", card.validDate);
        // The finished screen is destroyed, and with its view the reader's loop stops.
        opened.destroy();
    }

    @Test
    public void aLongTermCardOnTheJingLunReaderIsShownAndHandedBackToTheCaller() throws Exception {
        Activity screen = readJingLunCard("00:11:22:33:44:1A", "王五", "110101195001011234", "长期");
        TextView number = screen.findViewById(R.id.txtIDNo);
        assertEquals("110101195001011234", number.getText().toString());
        screen.findViewById(R.id.read_finish).performClick();
        idle();

        IDCardInfo card = shadowOf(screen).getResultIntent().getParcelableExtra("IdCardInfo");
        assertEquals("2020.01.01 - 长期", card.validDate);
        opened.destroy();
    }

    /**
     * Starts the program on the WY all-in-one, whose UART service comes up with its MCU line fed by
     * the test (the ECG line stays quiet).
     */
    private void startWyMachine() throws Exception {
        wyMcu = SerialPort.feed("/dev/ttyS1");
        SerialPort.feed("/dev/ttyS3");
        UartService uart = Robolectric.buildService(UartService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class), uart.onBind(null));
        ShadowBuild.setBoard("exdroid");
        ShadowBuild.setBrand("Allwinner");
        ShadowBuild.setProduct("eagle_cubietruck_plus");
        ShadowBuild.setModel("eagle");
        app.onCreate();
        idle();
    }

    /** Opens the WY all-in-one's pressure screen as the index list does. */
    private Activity openWyPressureScreen() throws Exception {
        startWyMachine();
        HealthMeasureResident resident = new HealthMeasureResident();
        resident.healthRecordId = RESIDENT;
        resident.name = "张三";
        Bundle args = new Bundle();
        args.putSerializable("resident", resident);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(false, WYDeviceUtils.onHealthIndexClick(host, HealthIndex.BLOOD_PRESSURE, args));
        Activity screen = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        return screen;
    }


    @Test
    public void aCardOnTheWyBuiltInReaderIsHandedBackToTheCaller() throws Exception {
        startWyMachine();
        Activity reader = Robolectric.buildActivity(IDCardReaderActivity.class).setup().get();
        idle();

        // MCU packet 55 AA CF, 225 bytes: 2 control bytes, then the card's UTF-16LE text (name,
        // sex code, nation code, birth date, address, number).
        java.io.ByteArrayOutputStream packet = new java.io.ByteArrayOutputStream();
        packet.write(bytes(0x55, 0xAA, 0xCF, 0xE1));
        String[][] fields = {{"李四", "15"}, {"1", "1"}, {"01", "2"}, {"19900307", "8"}, {"北京市东城区一号", "35"},
                {"110101199003071233", "18"}};
        for (String[] f : fields) {
            packet.write(String.format("%-" + f[1] + "s", f[0]).getBytes(StandardCharsets.UTF_16LE));
        }
        packet.write(new byte[229 - packet.size()]);
        wyMcu.write(packet.toByteArray());
        Button finish = reader.findViewById(R.id.readFinishBtn);
        for (int i = 0; i < 100 && !finish.isEnabled(); i++) {
            idle();
        }
        finish.performClick();

        assertTrue(reader.isFinishing());
        IDCardInfo card = shadowOf(reader).getResultIntent().getParcelableExtra("IdCardInfo");
        assertEquals("110101199003071233", card.idNum);
        assertEquals("李四", card.name);
        assertEquals("男", card.sex);
        assertEquals("汉族", card.nation);
    }
    @Test
    public void theWyCuffSizeChosenIsKeptForTheNextMeasurement() throws Exception {
        Activity first = openWyPressureScreen();
        ((android.widget.RadioGroup) first.findViewById(R.id.radioBtn)).check(R.id.r2);
        idle();
        Activity next = openWyPressureScreen();
        assertEquals(R.id.r2, ((android.widget.RadioGroup) next.findViewById(R.id.radioBtn)).getCheckedRadioButtonId());
    }

    @Test
    public void aWyKioskPressureFedOverItsUartIsSavedToTheResident() throws Exception {
        Activity screen = openWyPressureScreen();
        Button start = screen.findViewById(R.id.measureBtn);
        start.performClick();
        assertEquals("停止检测", start.getText().toString());

        // MCU packet 55 AA CA, 9 bytes: state 0, then 12-bit systolic 0x078 and diastolic 0x050.
        wyMcu.write(bytes(0x55, 0xAA, 0xCA, 0x09, 0x00, 0x00, 0x07, 0x80, 0x50, 0x00, 0x00, 0x00, 0x00));
        TextView shown = screen.findViewById(R.id.systolicPressureTv);
        for (int i = 0; i < 100 && !"120".contentEquals(shown.getText()); i++) {
            idle();
        }
        assertEquals("120", shown.getText().toString());
        screen.findViewById(R.id.measureFinish).performClick();
        idle();

        BloodPressure saved = BloodPressureStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals(Short.valueOf((short) 120), saved.getSystolicPressure());
        assertEquals(Short.valueOf((short) 80), saved.getDiastolicPressure());
        assertTrue(screen.isFinishing());
    }

    /**
     * Opens the screen of a paired serial-link (classic Bluetooth) device the resident used before,
     * and returns the link the driver's service opened to it. Location is on, and the driver rings
     * on connecting.
     */
    private BluetoothSocket openOnSerialLink(SupportDeviceFactory factory, HealthIndex index, String mac, String model) {
        SnailBTMeasureDeviceStorage.getInstance().save(new SnailBTMeasureDevice(mac, "meter", null, null, false,
                null, null, null, model, index.getFlag(), factory, null, null, null, null)).blockingFirst();
        shadowOf(adapter.getRemoteDevice(mac)).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter.getRemoteDevice(mac)).setName("meter");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo());
        // Screens of earlier tests stay registered with the driver's (process-wide) manager.
        SnailBTBaseManager.getInstance(app).getmConnectCallbacks().clear();
        screen = openScreen(factory, index);
        Robolectric.buildService(SnailBTService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        for (int i = 0; i < 100 && SnailBTSocketConfig.getInstance(null).containSockets(mac).isEmpty(); i++) {
            idle();
        }
        return SnailBTSocketConfig.getInstance(null).containSockets(mac).get(0);
    }

    /** Feeds the bytes on the link and waits until the screen lets the reading be saved. */
    private void feedUntilSavable(BluetoothSocket socket, byte[] bytes) throws Exception {
        shadowOf(socket).getInputStreamFeeder().write(bytes);
        // The driver decodes once the link has been quiet for 100 ms.
        for (int i = 0; i < 100 && !screen.findViewById(R.id.measureFinishBtn).isEnabled(); i++) {
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void weinaxinBiochemistryReportFromTheUsedAnalyserIsShownAndSaved() throws Exception {
        BluetoothSocket socket = openOnSerialLink(SupportDeviceFactory.WEINAXIN_BIOCHEMICAL, HealthIndex.BIOCHEMICAL,
                "00:11:22:33:44:17", null);

        // GBK text between <SB> (0x0B) and <EB><CR> (0x1C 0x0D): sample, date, then name, value,
        // unit and range of each item, all "|"-separated.
        byte[] text = "0001|2026-12-16|TBIL|15.2|umol/L|3.4-20.5|DBIL|4.1|umol/L|0-6.8|IBIL|11.1|umol/L|1.7-13.7|GLU|7.9|mmol/L|3.9-6.1|"
                .getBytes("GBK");
        byte[] frame = new byte[text.length + 3];
        frame[0] = 0x0B;
        System.arraycopy(text, 0, frame, 1, text.length);
        frame[frame.length - 2] = 0x1C;
        frame[frame.length - 1] = 0x0D;
        feedUntilSavable(socket, frame);
        // GLU 7.9 is out of its range: its row reads on the white page, apart from the in-range rows
        ArrayList<android.view.View> high = new ArrayList<>(), normal = new ArrayList<>();
        screen.findViewById(R.id.measureListView).findViewsWithText(high, "7.9mmol/L", android.view.View.FIND_VIEWS_WITH_TEXT);
        screen.findViewById(R.id.measureListView).findViewsWithText(normal, "15.2μmol/L", android.view.View.FIND_VIEWS_WITH_TEXT);
        int color = ((TextView) high.get(0)).getCurrentTextColor();
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(color, android.graphics.Color.WHITE) >= 4.5);
        assertTrue(color != ((TextView) normal.get(0)).getCurrentTextColor());
        screen.findViewById(R.id.measureFinishBtn).performClick();
        idle();

        Biochemical saved = BiochemicalStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals(15.2f, saved.getTbil(), 0.001f);
        assertEquals(4.1f, saved.getDbil(), 0.001f);
        assertEquals(11.1f, saved.getIbil(), 0.001f);
        assertEquals(7.9f, saved.getGlu(), 0.001f);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void yolandaBodyFatReportIsShownAndSavedWithTheHeightEntered() throws Exception {
        String mac = "00:11:22:33:44:18";
        SnailBTMeasureDeviceStorage.getInstance().save(new SnailBTMeasureDevice(mac, "QN-Scale", null, null, false,
                null, null, null, null, HealthIndex.BODY_FAT.getFlag(), SupportDeviceFactory.BODY_FAT, null, null, null, null)).blockingFirst();
        Activity screen = openScreen(SupportDeviceFactory.BODY_FAT, HealthIndex.BODY_FAT);
        ((TextView) screen.findViewById(R.id.uheight)).setText("170");
        screen.findViewById(R.id.connect).performClick();
        idle();

        // The scale advertises; the screen's client connects to it through the scale's SDK, whose
        // data listener then hands on the report it decoded (item type and value).
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
            scan.onLeScan(adapter.getRemoteDevice(mac), -50, new byte[0]);
        }
        idle();
        java.lang.reflect.Field field = QNBleApi.class.getDeclaredField("dataListener");
        field.setAccessible(true);
        QNDataListener sdk = (QNDataListener) field.get(QNBleApi.getInstance(app));
        List<QNScaleItemData> items = new ArrayList<>();
        double[] values = {65.5, 22.7, 21.5, 18.0, 7, 55.0, 45.0, 2.9, 1500, 0, 17.0, 51.4, 48.6, 30, 88};
        for (int type = 1; type <= values.length; type++) {
            items.add(new QNScaleItemData(type, values[type - 1]));
        }
        sdk.onGetScaleData(null, new QNScaleData(items));
        idle();
        assertEquals("88.0分", ((TextView) screen.findViewById(R.id.connectingTv)).getText().toString());
        screen.findViewById(R.id.measureBtn).performClick();
        idle();

        BodyFat saved = BodyFatStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals(65.5f, saved.getWeight(), 0.01f);
        assertEquals(21.5f, saved.getBodyFatRate(), 0.01f);
        assertEquals(7f, saved.getVisceralFatGrade(), 0.01f);
        assertEquals(170f, saved.getHeight(), 0.01f);
        assertEquals(mac, saved.getTestDevId());
        assertTrue(screen.isFinishing());
    }

    /** The Yolanda screen measures with the body fat scale, the type MeasureManager drives with the scale's handler. */
    @Test
    public void theBodyFatScreenMeasuresWithTheBodyFatScale() throws Exception {
        Activity screen = openScreen(SupportDeviceFactory.BODY_FAT, HealthIndex.BODY_FAT);
        Object fragment = screen.getFragmentManager().findFragmentById(R.id.content_frame);
        java.lang.reflect.Field handler = fragment.getClass().getDeclaredField("bodyfatHandler");
        handler.setAccessible(true);
        cn.com.braletor.health.doctor.usecase.measure.common.Measure measure =
                ((cn.com.braletor.health.doctor.usecase.measure.common.MeasureHandler<?, ?>) handler.get(fragment)).getMeasure();
        assertEquals(SupportDeviceFactory.BODY_FAT.getCode(), measure.getDeviceType());
    }

    @Test
    public void uliteVitalSignsFromTheUsedMonitorAreShownAndSaved() throws Exception {
        BluetoothSocket socket = openOnSerialLink(SupportDeviceFactory.ULITE_VITAL_SIGNS, HealthIndex.VITAL_SIGNS,
                "00:11:22:33:44:12", "URIT-8");

        // Text lines, each observation "OBX|n|type|name||value|unit", then LF, 0x1C, CR LF.
        String report = "MSH|^~\\&|URIT\r\nOBX|1|NM|SYS||128|mmHg\r\nOBX|2|NM|DIA||82|mmHg\r\n"
                + "OBX|3|NM|SPO2||97|%\r\nOBX|4|NM|TEMP||36.6|C\r\n\n\u001c\r\n";
        feedUntilSavable(socket, report.getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < 100 && !"128".contentEquals(((TextView) screen.findViewById(R.id.sysValueTv)).getText()); i++) {
            idle(); // the button is enabled as the text arrives; the reading is parsed off the main thread
        }
        assertEquals("128", ((TextView) screen.findViewById(R.id.sysValueTv)).getText().toString());
        screen.findViewById(R.id.measureFinishBtn).performClick();
        idle();

        // The class's tests share the user's database, so the KRK test's record may be there too.
        VitalSigns saved = VitalSignsStorage.getInstance().loadAll().blockingFirst().stream()
                .filter(v -> "00:11:22:33:44:12".equals(v.getTestDevId())).findFirst().get();
        assertEquals(RESIDENT, saved.getHealthRecordId());
        assertEquals(Short.valueOf((short) 82), saved.getDiastolicPressure());
        assertEquals(36.6f, saved.getTemp(), 0.001f);
        assertTrue(screen.isFinishing());
    }

    /** A Contec frame: the bytes given, then the low 7 bits of their sum. */
    private static byte[] contecFrame(int... values) {
        byte[] frame = bytes(java.util.Arrays.copyOf(values, values.length + 1));
        int sum = 0;
        for (int value : values) {
            sum += value & 0xff;
        }
        frame[values.length] = (byte) (sum & 0x7f);
        return frame;
    }

    @Test
    public void contecSpirometryWithItsPredictedValuesIsSavedAfterTheHeightIsEntered() {
        BaseMeasureFragment<?> fragment = open(SupportDeviceFactory.CONTEC_VITAL_CAPACITY, HealthIndex.BREATHE);
        String mac = "00:11:22:33:44:13";
        fragment.getPresenter().connectToDevice(new Device(mac, "meter", DeviceType.CONTEC_VC, mac, null, null));
        idle();
        // The meter is connected once a height is entered.
        AlertDialog heightDialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) heightDialog.findViewById(R.id.input_height)).setText("170");
        heightDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(mac)).getBluetoothGatts().get(0);
        click(fragment, R.id.measureBtn);

        // Numbers are 14-bit words sent as two 7-bit bytes, low first (0x59 0x02 is 345).
        // Count: one FVC blow. Result: status, type, index, date and time, gender, age, height,
        // standard, medicine, then FVC 3.45, FEV0.5, FEV1 2.90, FEV1/FVC, ... in hundredths (the
        // ratio in tenths). Prediction: a spare byte, then FVC, FEV1 4.00 ... predicted. Wave: none.
        String service = "0000ff12-0000-1000-8000-00805f9b34fb";
        String notify = "0000ff01-0000-1000-8000-00805f9b34fb";
        notify(gatt, service, notify, contecFrame(0xE0, 1, 0, 0, 0, 0, 0, 0, 0));
        notify(gatt, service, notify, contecFrame(0xE1, 0, 1, 1, 0, 26, 12, 16, 9, 30, 0, 1, 40, 0x2A, 0x01, 1, 0,
                0x59, 0x02, 0x16, 0x01, 0x22, 0x02, 0x49, 0x06, 0x4A, 0x02, 0x54, 0x02, 0x60, 0x03,
                0x24, 0x03, 0x2C, 0x02, 0x16, 0x01, 0x18, 0x02, 0x78, 0x00, 0x2C, 0x02));
        notify(gatt, service, notify, contecFrame(0xE4, 0, 0x10, 0x03, 0x10, 0x03, 0x20, 0x06, 0x21, 0x06,
                0x3C, 0x05, 0x42, 0x03, 0x48, 0x01, 0x7C, 0x02, 0x06, 0x03, 0x10, 0x03));
        notify(gatt, service, notify, contecFrame(0xE2, 1, 0, 0, 0));
        ArrayList<android.view.View> finish = new ArrayList<>();
        fragment.getView().findViewsWithText(finish, app.getString(R.string.device_measure_finished), android.view.View.FIND_VIEWS_WITH_TEXT);
        finish.get(0).performClick();
        idle();

        List<Breath> all = BreathStorage.getInstance().loadAll().blockingFirst();
        assertEquals(1, all.size());
        Breath saved = all.get(0);
        assertEquals(RESIDENT, saved.getHealthRecordId());
        assertEquals(3.45f, saved.getFvc(), 0.001f);
        assertEquals(2.90f, saved.getFev1(), 0.001f);
        assertEquals(72.5f, saved.getFev1Per(), 0.001f);
        assertEquals(mac, saved.getTestDevId());
    }

    @Test
    public void uliteGlucoseIsSavedWithTheMealTimePicked() throws Exception {
        BluetoothSocket socket = openOnSerialLink(SupportDeviceFactory.ULITE_BLOOD_GLUCOSE, HealthIndex.BLOOD_GLUCOSE,
                "00:11:22:33:44:14", "URIT-G");
        screen.findViewById(R.id.afterMealRadioBtn).performClick();

        // One tab-separated record: number, year, month-day, time, value, unit, then CR LF.
        feedUntilSavable(socket, "001\t2026\t12-16\t09:30:00\t6.8\tmmol/L\r\n".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < 100 && !"6.8".contentEquals(((TextView) screen.findViewById(R.id.measureDataTv)).getText()); i++) {
            idle(); // the reading is parsed off the main thread
        }
        screen.findViewById(R.id.measureFinishBtn).performClick();
        idle();

        BloodGlucose saved = BloodGlucoseStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals(6.8f, saved.getBloodGlucose(), 0.001f);
        assertEquals(Byte.valueOf((byte) 1), saved.getType());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void beneCheckGlucoseFromTheMultiFunctionMeterIsSavedWithTheMealTimePicked() {
        String mac = "00:11:22:33:44:15";
        SnailBTMeasureDeviceStorage.getInstance().save(new SnailBTMeasureDevice(mac, "BeneCheck", null, null, false,
                null, null, null, null, HealthIndex.BLOOD_GLUCOSE.getFlag(), SupportDeviceFactory.BENECHECK_MULTI_FUNC, null, null, null, null)).blockingFirst();
        Activity screen = openScreen(SupportDeviceFactory.BENECHECK_MULTI_FUNC, HealthIndex.BLOOD_GLUCOSE);
        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(mac)).getBluetoothGatts().get(0);
        screen.findViewById(R.id.radioAfter).performClick();

        // As the haemoglobin frame, with type 0x0041 (glucose) and raw value 90 mg/dL.
        byte[] frame = bytes('$', 'P', 'C', 'L', 0x41, 0x00, 0x00, 0x00, 0x09, 0x00,
                0x01, 0x00, 26, 12, 16, 9, 30, 90, 0x00, 0);
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i] & 0xff;
        }
        frame[frame.length - 1] = (byte) sum;
        notify(gatt, "00001000-0000-1000-8000-00805f9b34fb", "00001002-0000-1000-8000-00805f9b34fb", frame);
        screen.findViewById(R.id.measureFinishBtn).performClick();
        idle();

        BloodGlucose saved = BloodGlucoseStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals(5.0f, saved.getBloodGlucose(), 0.001f);
        assertEquals(Byte.valueOf((byte) 1), saved.getType());
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(shadows = SurfaceNotYetCreated.class)
    public void rkhyTwelveLeadDeviceIsStartedAndItsLiveHeartRateShown() throws Exception {
        String mac = "00:11:22:33:44:10";
        DeviceStorage.getInstance().save(new Device(mac, "BTM", DeviceType.RKHY_ECG, mac, null, null)).blockingFirst();
        Intent forwarded = shadowOf(openScreen(SupportDeviceFactory.ECG_RENCARE, HealthIndex.ECG)).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<?> controller = Robolectric.buildActivity(cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy.RkhyEcg12DeviceActivity.class, forwarded).setup();
        Activity screen = controller.get();
        idle();
        BluetoothSocket socket = adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(BluetoothClient.SERIAL_PORT_UUID);
        TextView operate1 = screen.findViewById(R.id.operateTv1);
        // No analysed heart rate yet: its mark is not shown.
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.hrIv).getVisibility());

        // Start connects; the device answers the info query (normal mode, protocol 1.0), the
        // filter settings and the start command, then streams.
        operate1.performClick();
        assertEquals(0x10, command(socket)[1]);
        shadowOf(socket).getInputStreamFeeder().write(DeviceFrameParsersTest.rkhyPacket(0x30, 0x10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 10));
        assertEquals(0x11, command(socket)[1]);
        shadowOf(socket).getInputStreamFeeder().write(DeviceFrameParsersTest.rkhyPacket(0x30, 0x11, 1));
        assertEquals(0x12, command(socket)[1]);
        shadowOf(socket).getInputStreamFeeder().write(DeviceFrameParsersTest.rkhyPacket(0x30, 0x12, 1));
        // The live curve runs: lead II beats every 800 samples (each packet gives its average with
        // the packet before, then itself), which the screen shows as 75 per minute.
        int frame = 0;
        for (; frame < 850; frame++) {
            shadowOf(socket).getInputStreamFeeder().write(DeviceFrameParsersTest.rkhyWave(frame & 0x7F, 0, frame % 400 == 0 ? 1000 : 0));
        }
        TextView heartRate = screen.findViewById(R.id.hrTv);
        for (int i = 0; i < 50 && !"75".contentEquals(heartRate.getText()); i++) {
            idle();
        }
        assertEquals("75", heartRate.getText().toString());
        // Leaving the screen pauses the stream with the stop command.
        controller.pause().stop();
        assertEquals(0x13, command(socket)[1]);

        // Sampling, analysis and saving go on to draw the report's lead names, which the first
        // commit leaves empty (ConstValue.LEADNAME, left as it is): the drawing stops there.
    }

    /** The 12-lead screen's settings keep a speed and a gain picked there: left and opened again, they show them. */
    @Test
    public void rkhyTwelveLeadSettingsShowTheSpeedAndGainPickedWhenOpenedAgain() {
        Intent forwarded = shadowOf(openScreen(SupportDeviceFactory.ECG_RENCARE, HealthIndex.ECG)).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy.RkhyEcg12DeviceActivity.class, forwarded).setup().get();
        screen.findViewById(R.id.settingsLayout).performClick();
        Intent toSettings = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity settings = Robolectric.buildActivity(cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy.EcgSettingsActivity.class, toSettings).setup().get();
        ((android.widget.Spinner) settings.findViewById(R.id.speedSpinner)).setSelection(2);
        ((android.widget.Spinner) settings.findViewById(R.id.gainSpinner)).setSelection(3);
        settings.onBackPressed();

        Activity again = Robolectric.buildActivity(cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy.EcgSettingsActivity.class, toSettings).setup().get();
        assertEquals("50", ((android.widget.Spinner) again.findViewById(R.id.speedSpinner)).getSelectedItem());
        assertEquals("20", ((android.widget.Spinner) again.findViewById(R.id.gainSpinner)).getSelectedItem());
    }

    /**
     * Robolectric's SurfaceView holder hands out no Surface; a device's holder hands out one that
     * stays invalid until the surface is created (so the live curve draws nothing).
     */
    @Implements(SurfaceView.class)
    public static class SurfaceNotYetCreated extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                surface.release();
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /** The next 7-byte command the app wrote to the device. */
    private static byte[] command(BluetoothSocket socket) throws Exception {
        java.io.InputStream sink = shadowOf(socket).getOutputStreamSink();
        for (int i = 0; i < 50 && sink.available() < 7; i++) {
            idle();
        }
        byte[] command = new byte[7];
        assertEquals(7, sink.read(command));
        return command;
    }

    /** The types of the commands the app wrote to the Maibobo meter (CC 80 02 len type payload sum), read until this one. */
    private static List<Integer> maiboboCommandsUntil(BluetoothSocket socket, int type) throws Exception {
        java.io.InputStream sink = shadowOf(socket).getOutputStreamSink();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < 100 && !types.contains(type); i++) {
            idle();
            while (sink.available() >= 7) {
                byte[] head = new byte[4];
                sink.read(head);
                byte[] rest = new byte[(head[3] & 0xff) + 1];
                sink.read(rest);
                types.add((rest[0] & 0xff) << 8 | (rest[1] & 0xff));
            }
        }
        return types;
    }

    @Test
    public void maiboboStartAndStopButtonsTellTheMeterToStartAndStop() throws Exception {
        BaseMeasureFragment<?> fragment = open(SupportDeviceFactory.MAIBOBO_BLOOD_PRESSURE_BLE, HealthIndex.BLOOD_PRESSURE);
        String mac = "00:11:22:33:44:1A";
        fragment.getPresenter().connectToDevice(new Device(mac, "meter", DeviceType.MAIBOBO_RBP9805, mac, null, null));
        idle();
        BluetoothSocket socket = adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(BluetoothClient.SERIAL_PORT_UUID);
        android.view.ViewGroup buttons = fragment.getView().findViewById(R.id.bottomLayout);

        // Start: the handshake, the power asked for, and with 4000 mV the meter is told to start.
        assertEquals(android.view.View.GONE, buttons.findViewById(R.id.measureBtn).getVisibility()); // one 开始测量, the one that starts
        buttons.getChildAt(0).performClick();
        maiboboCommandsUntil(socket, IBluetoothProtocol.Api.CONNECT);
        shadowOf(socket).getInputStreamFeeder().write(DeviceFrameParsersTest.maiboboFrame(IBluetoothProtocol.Api.CONNECT, 0));
        maiboboCommandsUntil(socket, IBluetoothProtocol.Api.GET_POWER);
        shadowOf(socket).getInputStreamFeeder().write(DeviceFrameParsersTest.maiboboFrame(IBluetoothProtocol.Api.GET_POWER, 0x0F, 0xA0));
        List<Integer> sent = maiboboCommandsUntil(socket, IBluetoothProtocol.Api.MEASURE_START);
        assertEquals(IBluetoothProtocol.Api.MEASURE_START, (int) sent.get(sent.size() - 1));
        assertFalse(sent.contains(IBluetoothProtocol.Api.MEASURE_STOP)); // the handshake's reply stops nothing

        shadowOf(socket).getInputStreamFeeder().write(DeviceFrameParsersTest.maiboboFrame(IBluetoothProtocol.Api.MEASURE_START, 0));
        idle();
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        assertEquals(java.util.Collections.singletonList(IBluetoothProtocol.Api.MEASURE_STOP), maiboboCommandsUntil(socket, IBluetoothProtocol.Api.MEASURE_STOP));
    }

    @Test
    public void krkFingerOximeterParametersAreShownAndSaved() {
        String mac = "00:11:22:33:44:1B";
        SnailBTMeasureDeviceStorage.getInstance().save(new SnailBTMeasureDevice(mac, "PC-60NW", null, null, false,
                null, null, null, null, HealthIndex.BLOOD_OXYGEN.getFlag(), SupportDeviceFactory.KRK_BLOOD_OXYGEN, null, null, null, null)).blockingFirst();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity screen = openScreen(SupportDeviceFactory.KRK_BLOOD_OXYGEN, HealthIndex.BLOOD_OXYGEN);
        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(mac)).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, android.bluetooth.BluetoothProfile.STATE_CONNECTED);
        idle();

        // Parameters (type 0x5301): SpO2 97, pulse 72 low byte first, perfusion index 12 tenths, status with the probe on.
        notify.setValue(krkFrame(0x5301, (byte) 97, (byte) 72, (byte) 0, (byte) 12, (byte) 0x40));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        TextView shown = screen.findViewById(R.id.spo2Tv);
        for (int i = 0; i < 100 && !"97.0".contentEquals(shown.getText()); i++) {
            idle();
        }
        assertEquals("97.0", shown.getText().toString());
        screen.findViewById(R.id.measureFinishBtn).performClick();
        idle();

        BloodOxygen saved = BloodOxygenStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals(Short.valueOf((short) 72), saved.getBpm());
        assertEquals(1.2f, saved.getPi(), 0.001f);
    }

    @Test
    public void aUliteUrineReportIsSavedOnceTheNoSignatureReminderIsAnswered() throws Exception {
        // The screen asks for its devices before it makes its BLE gate; as on a phone, the answer comes later.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        BluetoothSocket socket = openOnSerialLink(SupportDeviceFactory.ULITE_URINE, HealthIndex.URINE, "00:11:22:33:44:1C", "URIT-31");

        // Text lines (the date the fourth word of the third line, the time the fourth line, then an item a line), LF, ETX.
        String report = "URIT-31\r\nID 0001\r\nNo. 0001 Date: 2026-12-16\r\n09:30:00\r\nPRO   -   g/L\r\n*GLU  2+  mmol/L\r\npH    6.0\r\n\n\u0003";
        feedUntilSavable(socket, report.getBytes(StandardCharsets.US_ASCII));
        // The button is enabled as the text arrives; the report is shown once it is parsed (off the main thread).
        for (int i = 0; i < 100 && screen.findViewById(R.id.emptyResultTv).getVisibility() != android.view.View.GONE; i++) {
            idle();
        }
        screen.findViewById(R.id.measureFinishBtn).performClick();
        android.content.Intent started = null;
        for (int i = 0; i < 100 && (started = shadowOf(screen).getNextStartedActivity()) == null; i++) {
            idle();
        }
        Activity reportScreen = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, started).setup().get();
        idle();
        reportScreen.findViewById(R.id.commit).performClick();
        idle();
        // No signature was picked: a reminder panel on the report's window; its first button saves without one.
        for (android.view.View panel : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(reportScreen.getWindowManager())).getViews()) {
            if (panel.findViewById(R.id.confirm) != null) {
                panel.findViewById(R.id.confirm).performClick();
            }
        }
        for (int i = 0; i < 100 && !reportScreen.isFinishing(); i++) {
            idle();
        }

        Urine saved = UrineStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals("++", saved.getGlu());
        assertEquals("6.0", saved.getPh());
        assertTrue(reportScreen.isFinishing());
    }

    @Test
    public void aChoiceThermometerReadingIsSavedWithItsTestTime() {
        BaseMeasureFragment<?> fragment = open(SupportDeviceFactory.CHOICE_TEMPERATURE, HealthIndex.THERMOMETER);
        BluetoothGatt gatt = bind(fragment, DeviceType.CHOICE_TEMPERATURE, "00:11:22:33:44:1D");

        notify(gatt, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb", "T:36.8C".getBytes(StandardCharsets.US_ASCII));
        click(fragment, R.id.measureBtn);

        BodyTemp saved = BodyTempStorage.getInstance().findHmr(RESIDENT).blockingFirst();
        assertEquals(36.8f, saved.getBodyTemp(), 0.01f);
        assertNotNull(saved.getTestTime());
    }

    /** The kiosk's glucose page, opened as DRMeasurePageController opens it, reads 血糖检测 on its toolbar at its top. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theKioskGlucosePageReadsItsTitleAtItsTop() {
        Intent bind = new Intent("com.cyvofen.sensormgrservice.service.action.SENSOR_MGR_SERVICE").setPackage("com.cyvofen.sensormgrservice");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.cyvofen.sensormgrservice", com.cyvofen.sensormgrservice.SensorMgrService.class.getName()),
                Robolectric.buildService(com.cyvofen.sensormgrservice.SensorMgrService.class).create().get().onBind(bind));
        cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident resident = new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident();
        resident.healthRecordId = RESIDENT;
        resident.name = "张三";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        cn.com.braletor.health.doctor.dongruan.DRMeasurePageController.startMeasure(host, HealthIndex.BLOOD_GLUCOSE, resident, null);
        Activity page = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        ArrayList<android.view.View> found = new ArrayList<>();
        page.findViewById(R.id.mToolbar).findViewsWithText(found, "血糖检测", android.view.View.FIND_VIEWS_WITH_TEXT);
        TextView title = (TextView) found.get(0);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        int[] next = new int[2];
        page.findViewById(R.id.changeResident).getLocationInWindow(next);
        assertTrue(at[1] + " " + title.getHeight() + " above " + next[1], title.getHeight() >= title.getLineHeight() && at[1] + title.getHeight() <= next[1]);
    }

    /** The ECG screen keeps open when a signature is picked from its menu before any report is there. */
    @Test
    public void aSignaturePickedBeforeAnEcgReportLeavesTheEcgScreenOpen() {
        PackageInfo ecgApp = new PackageInfo();
        ecgApp.packageName = "com.ecgmac.ecgtab";
        shadowOf(app.getPackageManager()).installPackage(ecgApp);
        Activity screen = openScreen(SupportDeviceFactory.ULITE_ECG, HealthIndex.ECG);
        shadowOf(screen).clickMenuItem(R.id.action_sign);
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("extra_data",
                new cn.com.braletor.health.doctor.usecase.signature.Signature(new java.io.File(app.getFilesDir(), "sign.png").getPath())));
        idle();
        assertFalse(screen.isFinishing());
    }

    /** The Maibobo pressure screen offers to add a device when none is stored, and closes without a crash. */
    @Test
    public void theMaiboboPressureScreenListsItsDevicesAndCloses() {
        Intent intent = new Intent(app, KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, cn.com.braletor.health.doctor.ui.fragment.MeasureBloodPressureFragment.class.getName())
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_RES, -1);
        ActivityController<KotlinFragmentUnFoldActivity> page = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, intent).setup();
        idle();
        assertNotNull(shadowOf(app).getLatestPopupWindow());
        page.pause().stop().destroy();
    }

    /** The first Contec spirometer screen opens and, told that the meter holds an FVC record, asks for it. */
    @Test
    public void theFirstContecSpirometerScreenAsksForTheRecordTheMeterCounts() throws Exception {
        Intent intent = new Intent(app, KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, cn.com.braletor.health.doctor.usecase.measure.breath.ContecVitalCapacityFragment.class.getName())
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_RES, -1);
        KotlinFragmentUnFoldActivity page = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, intent).setup().get();
        idle();
        Object fragment = page.getFragmentManager().findFragmentByTag(cn.com.braletor.health.doctor.usecase.measure.breath.ContecVitalCapacityFragment.class.getName());
        Object[] asked = new Object[1];
        java.lang.reflect.Field device = fragment.getClass().getDeclaredField("vcDevice");
        device.setAccessible(true);
        device.set(fragment, new com.brivitec.health.android.device.contec.vital.ContecVCDevice(app, adapter.getRemoteDevice("00:11:22:33:44:13")) {
            @Override
            public void startMeasureZero(com.brivitec.health.android.device.contec.vital.beans.MeatureType type) {
                asked[0] = type;
            }
        });
        java.lang.reflect.Field handler = fragment.getClass().getDeclaredField("handler");
        handler.setAccessible(true);
        com.brivitec.health.android.device.contec.vital.beans.MeasureCount count = new com.brivitec.health.android.device.contec.vital.beans.MeasureCount();
        count.fvc = 1;
        ((android.os.Handler) handler.get(fragment)).obtainMessage(9, count).sendToTarget();
        idle();
        assertEquals(com.brivitec.health.android.device.contec.vital.beans.MeatureType.FVC, asked[0]);
    }

    /** A result packet from the Maibobo cuff too short to hold a reading gives no reading: 检测完成 saves nothing. */
    @Test
    @SuppressWarnings("unchecked")
    public void aShortMaiboboResultPacketIsNotTakenAsAReading() throws Exception {
        HealthMeasureResident resident = new HealthMeasureResident();
        resident.healthRecordId = RESIDENT;
        Intent intent = new Intent(app, KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, cn.com.braletor.health.doctor.ui.fragment.MeasureBloodPressureFragment.class.getName())
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_RES, -1)
                .putExtra("measureDevice", new SnailBTMeasureDevice("00:11:22:33:44:1E", "MBB-BP", null, null, false, null, null, null, null,
                        HealthIndex.BLOOD_PRESSURE.getFlag(), SupportDeviceFactory.MAIBOBO_BLOOD_PRESSURE_BLE, null, null, null, null))
                .putExtra("resident", resident);
        Activity page = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, intent).setup().get();
        idle();
        Object fragment = page.getFragmentManager().findFragmentByTag(cn.com.braletor.health.doctor.ui.fragment.MeasureBloodPressureFragment.class.getName());
        java.lang.reflect.Field callback = fragment.getClass().getDeclaredField("connectCallback");
        callback.setAccessible(true);
        ((cn.com.dalvimex.bluetooth.library.callback.SnailBTConnCallback<Object>) callback.get(fragment)).onResultReceived(null, bytes(0xFD, 0xFD, 0x06));
        idle();
        page.findViewById(R.id.measureBtn).performClick();
        idle();
        assertFalse(page.isFinishing());
    }
}
