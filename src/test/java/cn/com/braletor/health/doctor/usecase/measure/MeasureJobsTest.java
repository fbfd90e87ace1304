package cn.com.braletor.health.doctor.usecase.measure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.dongruan.DRMeasurePageController;
import cn.com.braletor.health.doctor.kt.ServerScreenTestBase;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.offline.OfflineModeManagerKt;
import cn.com.braletor.health.doctor.storage.bean.Breath;
import cn.com.braletor.health.doctor.storage.bean.Device;
import cn.com.braletor.health.doctor.storage.bean.Ecg;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;
import cn.com.braletor.health.doctor.storage.bean.Urine;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.BreathStorage;
import cn.com.braletor.health.doctor.storage.service.DeviceStorage;
import cn.com.braletor.health.doctor.storage.service.SnailBTMeasureDeviceStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.activity.BluetoothDeviceScanActivity;
import cn.com.braletor.health.doctor.ui.activity.ChooseDeviceActivity;
import cn.com.braletor.health.doctor.ui.activity.HealthMeasureActivity;
import cn.com.braletor.health.doctor.ui.activity.IDCardReaderActivity;
import cn.com.braletor.health.doctor.ui.adapter.MeasureBiochemicalAdapter;
import cn.com.braletor.health.doctor.ui.fragment.AiKangUrineReportFragment;
import cn.com.braletor.health.doctor.usecase.measure.ecg.PickEcgReportsActivity;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident;

import com.brivitec.health.android.device.DeviceType;
import com.cyvofen.sensormgrservice.SensorMgrService;
import com.cyvofen.service.aidl.XKData;
import com.jalrevik.service.BLEService;
import com.jalrevik.utils.CodecUtil;
import com.valvidor.android.device.bluetooth.classic.BluetoothClient;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import standin.StandInServer;

/**
 * A new device is found by the scan screen that the device chooser opens
 * for the index; the resident to measure is found on the server and picked, or looked up by the card
 * read from the picker; the urine report offers the resident's dated service nodes to file the
 * result under; a spirometer blow is shown and saved; one of the resident's ECG reports is picked;
 * a kiosk reading reported by its sensor service is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureJobsTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StandInServer(0).addAccount("13800000000", "123456");
        server.start();
        PiPiApplicationProxy.init(app);
        ServerConfig config = new ServerConfig();
        config.setServerHttpUrlApi(server.baseUrl());
        config.setServerHttpUrlPhis(server.baseUrl());
        config.setServerHttpUrlAttachment(server.baseUrl());
        PreferenceUtil.edit().setServerConfig(config).commit2();
        GlobalRetrofitManager.GLOBAL.initApiRetrofit(server.baseUrl());
        DatabaseManager.initForUser(302L);
        OfflineModeManager.setMode(OfflineModeManagerKt.ONLINE_MODE);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    private static void idle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper until the condition holds (server answers come on other threads). */
    private static void await(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
        }
    }

    private void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            while (in.read() >= 0) {
            }
        }
    }

    private static View firstRow(Activity activity, int listId) {
        View list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        return ((android.view.ViewGroup) list).getChildAt(0);
    }

    @Test
    public void aNewOximeterFoundByTheScanIsHandedBackToTheMeasuringScreen() {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseDeviceActivity.Companion.start(host, null, true, HealthIndex.BLOOD_OXYGEN, DeviceType.CHOICE_BLOOD_OXYGEN);
        Intent toChooser = shadowOf(host).getNextStartedActivity();
        ChooseDeviceActivity chooser = Robolectric.buildActivity(ChooseDeviceActivity.class, toChooser).setup().get();
        idle();

        firstRow(chooser, R.id.recyclerViewLayout).performClick();
        Intent toScan = shadowOf(chooser).getNextStartedActivity();
        assertEquals(BluetoothDeviceScanActivity.class.getName(), toScan.getComponent().getClassName());
        BluetoothDeviceScanActivity scan = Robolectric.buildActivity(BluetoothDeviceScanActivity.class, toScan).setup().get();
        idle();

        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:10");
        shadowOf(other).setName("PC-68B");
        BluetoothDevice oximeter = adapter.getRemoteDevice("00:11:22:33:44:11");
        shadowOf(oximeter).setName("iChoice MD300");
        for (BluetoothDevice d : new BluetoothDevice[]{other, oximeter}) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
            idle();
        }
        ListView found = scan.findViewById(R.id.searchDeviceListView);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        assertTrue(scan.isFinishing());

        Intent picked = shadowOf(scan).getResultIntent();
        shadowOf(chooser).receiveResult(toScan, Activity.RESULT_OK, picked);
        assertTrue(chooser.isFinishing());
        Device device = shadowOf(chooser).getResultIntent().getParcelableExtra("measureDevice");
        assertEquals("00:11:22:33:44:11", device.getMacAddress());
        assertEquals(DeviceType.CHOICE_BLOOD_OXYGEN, device.getType());
    }

    @Test
    public void theResidentFoundOnTheServerIsPicked() throws Exception {
        post("/phis/archive/add", "{\"name\":\"李四\",\"idCard\":\"110101199003071234\",\"gender\":1}");
        post("/phis/archive/add", "{\"name\":\"王五\",\"idCard\":\"110101198001011111\",\"gender\":2}");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PickResidentActivity.launch(host, null, "李四");
        Intent toPick = shadowOf(host).getNextStartedActivity();
        PickResidentActivity pick = Robolectric.buildActivity(PickResidentActivity.class, toPick).setup().get();
        await(() -> ((RecyclerView) pick.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);

        firstRow(pick, R.id.recycler_view);
        RecyclerView list = pick.findViewById(R.id.recycler_view);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.nameTv);
            if (name != null) {
                assertEquals(null, row);
                assertEquals("李四", name.getText().toString());
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        assertTrue(pick.isFinishing());
        Resident resident = shadowOf(pick).getResultIntent().<Resident>getParcelableExtra("resident");
        assertEquals("110101199003071234", resident.idCard);
    }

    @Test
    public void theAvatarOfAFoundResidentIsPreviewedNotPicked() throws Exception {
        post("/phis/archive/add", "{\"name\":\"李四\",\"idCard\":\"110101199003071234\",\"gender\":1,\"profilePhoto\":\"http://photo.test/li.jpg\"}");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PickResidentActivity.launch(host, null, "李四");
        PickResidentActivity pick = Robolectric.buildActivity(PickResidentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> ((RecyclerView) pick.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);

        firstRow(pick, R.id.recycler_view).findViewById(R.id.avatarIv).performClick();
        assertTrue(!pick.isFinishing());
        assertEquals(BigImagePreviewActivity.class.getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
    }

    /** On a 720x1280 window 10 rows leave the list room, so a drag past their end asks page 2. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void residentsBeyondTheFirstPageAreListedWhenTheListIsDraggedPastItsEnd() throws Exception {
        for (int i = 1; i <= 12; i++) {
            post("/phis/archive/add", "{\"name\":\"王" + i + "\",\"idCard\":\"1101011990030712" + (10 + i) + "\",\"gender\":1}");
        }
        PickResidentActivity pick = pickResidentFromTheOximeter();
        EditText search = pick.findViewById(R.id.searchEt);
        search.setText("王");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = pick.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() >= 10);
        assertTrue(!ServerScreenTestBase.shown(pick, "王12"));

        ServerScreenTestBase.drag(pick.getWindow().getDecorView(), 360, 900, 300);
        await(() -> ServerScreenTestBase.shown(pick, "王12"));
        assertTrue(ServerScreenTestBase.shown(pick, "王11") && ServerScreenTestBase.shown(pick, "王12"));
    }

    @Test
    public void theUrineReportOffersTheResidentsDatedServiceNodesAndSubmitsTheResult() throws Exception {
        Spkg spkg = new Spkg();
        spkg.setId(7L);
        spkg.setStatus((byte) 1);
        SpkgStorage.getInstance().save(spkg).blockingFirst();
        post("/imm/user/add", "{\"residentHealthRecordId\":\"r-urine-1\",\"spkgId\":7,\"timeNode\":1764550800000}");
        post("/imm/user/add", "{\"residentHealthRecordId\":\"r-urine-1\",\"spkgId\":7}");
        post("/imm/user/add", "{\"residentHealthRecordId\":\"r-other\",\"spkgId\":7,\"timeNode\":1764637200000}");

        HealthMeasureResident resident = new HealthMeasureResident();
        resident.healthRecordId = "r-urine-1";
        resident.name = "孙七";
        // The meter reported glucose and pH only; the items it left out stay unset.
        Urine urine = new Urine();
        urine.setHealthRecordId("r-urine-1");
        urine.setGlu("2+,14");
        urine.setPh("6.0");
        // The signature reminder was dismissed earlier.
        PreferenceUtil.edit().setSignatureReminderTime().commit2();
        Intent intent = new Intent(app, KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, AiKangUrineReportFragment.class.getName())
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_RES, -1)
                .putExtra("user", resident)
                .putExtra("urine", urine);
        Activity activity = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.serviceRecordsDateSpinner).getTag() != null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.saveToServiceRecordsLayout).getVisibility());
        List<?> nodes = (List<?>) activity.findViewById(R.id.serviceRecordsDateSpinner).getTag();
        assertEquals(1, nodes.size());
        assertEquals(1764550800000L, ((SpkgWorkNode) nodes.get(0)).getTimeNode().getTime());

        // 提交 uploads the report, files the service record and the result.
        activity.findViewById(R.id.commit).performClick();
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/user/health/data/urine?archiveId=r-urine-1").openConnection();
        String body = new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
        assertTrue(body, body.contains("2+,14"));
    }

    /** The urine service record files each strip reading under its own item: ketone (300263) and glucose (300262). */
    @Test
    public void theUrineServiceRecordFilesTheKetoneAndTheGlucoseUnderTheirOwnItems() throws Exception {
        Urine urine = new Urine();
        urine.setGlu("2+");
        urine.setKet("1+");
        java.lang.reflect.Method build = cn.com.braletor.health.doctor.ui.fragment.AiKangUrineReportPresenter.class.getDeclaredMethod(
                "buildServiceRecord", Urine.class, long.class, Long.class, HealthMeasureResident.class);
        build.setAccessible(true);
        cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord2 record =
                (cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord2) build.invoke(
                        new cn.com.braletor.health.doctor.ui.fragment.AiKangUrineReportPresenter(), urine, 7L, 0L, new HealthMeasureResident());
        java.util.Map<Long, Object> values = new java.util.HashMap<>();
        for (cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord.Data d : record.getData()) {
            values.put(d.getItemId(), d.getValue());
        }
        assertEquals("+", values.get(300263L));
        assertEquals("++", values.get(300262L));
    }

    @Test
    public void aPeakFlowBlowIsShownAndSavedToTheResident() {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        String mac = "00:11:22:33:44:20";
        SnailBTMeasureDeviceStorage.getInstance().save(new SnailBTMeasureDevice(mac, "B843005757", null, null, false,
                null, null, null, null, HealthIndex.BREATHE.getFlag(), SupportDeviceFactory.BREATH, null, null, null, null)).blockingFirst();

        HealthMeasureResident resident = new HealthMeasureResident();
        resident.healthRecordId = "r-breath-1";
        resident.name = "赵六";
        Intent intent = new Intent(app, HealthMeasureActivity.class)
                .putExtra("extra_support_device_factory", SupportDeviceFactory.BREATH)
                .putExtra("healthIndexCode", HealthIndex.BREATHE.getFlag())
                .putExtra("resident", resident);
        Activity activity = Robolectric.buildActivity(HealthMeasureActivity.class, intent).setup().get();
        idle();
        ((EditText) activity.findViewById(R.id.input_height)).setText("170");
        ((EditText) activity.findViewById(R.id.input_weight)).setText("65");
        activity.findViewById(R.id.connect).performClick();
        idle();

        // The SDK's service passes the meter's notifications on as broadcasts.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(BLEService.class, service).create().startCommand(0, 1);
        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(mac)).getBluetoothGatts().get(0);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        BluetoothGattDescriptor config = new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0);
        c.addDescriptor(config);
        BluetoothGattService port = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), 0);
        port.addCharacteristic(c);
        shadowOf(gatt).addDiscoverableService(port);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
        // the meter is told, through its port's configuration descriptor, to notify its lines
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, config.getValue());
        String body = "B2,860000000000001,1,01,60,1,1,20240510,1,40,170,65,480,3.10,3.90,5.1,3.2,1.4,2.9,0,0";
        c.setValue((body + "," + CodecUtil.crc16StringFormat(body.getBytes()) + "\r\n").getBytes(StandardCharsets.US_ASCII));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
        idle();
        assertEquals("480.0", ((TextView) activity.findViewById(R.id.pef_value)).getText().toString());

        activity.findViewById(R.id.measure).performClick();
        idle();
        List<Breath> saved = BreathStorage.getInstance().loadAll().blockingFirst();
        assertEquals(1, saved.size());
        assertEquals("r-breath-1", saved.get(0).getHealthRecordId());
        assertEquals(3.10f, saved.get(0).getFev1(), 0.001f);
        // Per cent of predicted (ECSC 1993, man of 40, 170 cm): PEF 480 of 532 L/min, FEV1 3.10 of 3.66 L.
        assertEquals(90.2f, saved.get(0).getPefPer(), 0.1f);
        assertEquals(84.7f, saved.get(0).getFev1Per(), 0.1f);
    }

    /** Binds the kiosk's sensor-manager service, for the intent the screens bind it with, and opens index's page for 周八. */
    private Activity openKioskPage(SensorMgrService sensors, HealthIndex index, String archiveId) {
        cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident resident =
                new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident();
        resident.healthRecordId = archiveId;
        resident.name = "周八";
        Intent bind = new Intent("com.cyvofen.sensormgrservice.service.action.SENSOR_MGR_SERVICE").setPackage("com.cyvofen.sensormgrservice");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.cyvofen.sensormgrservice", SensorMgrService.class.getName()), sensors.onBind(bind));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DRMeasurePageController.startMeasure(host, index, resident, null);
        Activity page = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        return page;
    }

    @Test
    public void theKioskGlucoseReadingBroadcastIsUploadedForTheResident() throws Exception {
        SensorMgrService sensors = Robolectric.buildService(SensorMgrService.class).create().get();
        Activity page = openKioskPage(sensors, HealthIndex.BLOOD_GLUCOSE, "r-kiosk-1");
        assertEquals("已连接", ((TextView) page.findViewById(R.id.connectStatusTv)).getText().toString());

        // The service reports a valid reading of the kiosk's glucose meter.
        XKData data = new XKData("Glucose");
        data.putValue("value", 6.2f);
        sensors.report("Glucose:OGM111", SensorMgrService.DATA, 0, data);
        idle();
        page.findViewById(R.id.measureFinish).performClick();
        await(page::isFinishing);

        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/user/health/data/bg?archiveId=r-kiosk-1").openConnection();
        String body = new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
        assertTrue(body, body.contains("6.2"));
        assertTrue(page.isFinishing());
    }


    /** The kiosk thermometer's 99.0 ℉ is 37.22 ℃: the page shows 37.2, rounded to the nearest tenth. */
    @Test
    public void theKioskThermometerRoundsAFahrenheitReadingToTheNearestTenth() {
        SensorMgrService sensors = Robolectric.buildService(SensorMgrService.class).create().get();
        Activity page = openKioskPage(sensors, HealthIndex.THERMOMETER, "r-kiosk-2");

        XKData data = new XKData("Temperature");
        data.putValue("result", 0);
        data.putValue("value", 99.0d);
        sensors.report("Temperature:AETR1D2", SensorMgrService.DATA, 0, data);
        idle();
        assertEquals("37.2", ((TextView) page.findViewById(R.id.celsius)).getText().toString());
    }

    @Test
    public void anEcgReportOfTheResidentIsPickedFromTheList() throws Exception {
        post("/phisb/him/addHimPeecg", "{\"rhrId\":\"r-ecg-1\",\"result\":\"窦性心律\",\"isNormal\":1}");
        post("/phisb/him/addHimPeecg", "{\"rhrId\":\"r-ecg-1\",\"result\":\"房性早搏\",\"isNormal\":0}");
        Intent intent = new Intent(app, PickEcgReportsActivity.class).putExtra("archiveId", "r-ecg-1");
        Activity reports = Robolectric.buildActivity(PickEcgReportsActivity.class, intent).setup().get();
        RecyclerView list = reports.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 2);

        list.getChildAt(1).performClick();
        assertTrue(reports.isFinishing());
        assertEquals("房性早搏", ((Ecg) shadowOf(reports).getResultIntent().getSerializableExtra("extra_output_ecg_report")).getResult());
    }

    @Test
    public void anEcgReportSavedFromItsToolbarReachesTheServerWithItsDiagnosis() throws Exception {
        HealthMeasureResident resident = new HealthMeasureResident();
        resident.healthRecordId = "r-ecg-2";
        resident.name = "王五";
        cn.com.braletor.health.doctor.storage.bean.EcgRecord record = new cn.com.braletor.health.doctor.storage.bean.EcgRecord(resident);
        record.setTestDevId("KRK-PC80B-00:11:22:33:44:0E");
        record.setHeartRate(72);
        cn.com.braletor.health.doctor.storage.bean.EcgRecord[] saved = {null};
        cn.com.braletor.health.doctor.storage.service.EcgRecordStorage.getInstance().save(record).subscribe(r -> saved[0] = r);
        await(() -> saved[0] != null);
        new java.io.File(record.getSrcDir()).mkdirs();
        try (OutputStream out = new java.io.FileOutputStream(new java.io.File(record.getSrcDir(), "krkEcg.jpeg"))) {
            android.graphics.Bitmap.createBitmap(200, 50, android.graphics.Bitmap.Config.RGB_565).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        ServerConfig config = PreferenceUtil.getServerConfig();
        config.setServerHttpUrlAttachment(server.baseUrl()); // the report picture goes up as an attachment
        PreferenceUtil.edit().setServerConfig(config).setSignatureReminderTime().commit2(); // 不再提醒 answered before
        Intent intent = new Intent(app, cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy.EcgReportActivity.class)
                .putExtra("ecgRecordId", saved[0].getId());
        Activity report = Robolectric.buildActivity(cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy.EcgReportActivity.class, intent).setup().visible().get();
        TextView name = report.findViewById(R.id.nameTv);
        await(() -> name.getText().toString().contains("王五"));
        assertEquals("姓名：王五", name.getText().toString());

        report.findViewById(R.id.abnormalBtn).performClick();
        assertTrue(!((android.widget.RadioButton) report.findViewById(R.id.normalBtn)).isChecked()); // one group
        ((EditText) report.findViewById(R.id.diagnoseEt)).setText("窦性心动过缓");
        android.support.v7.widget.Toolbar toolbar = report.findViewById(R.id.toolbar);
        android.view.MenuItem save = toolbar.getMenu().getItem(0);
        assertEquals("保存", save.getTitle().toString());
        ((android.support.v7.view.menu.MenuBuilder) toolbar.getMenu()).performItemAction(save, 0);
        await(report::isFinishing);

        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/user/health/data/ecg?archiveId=r-ecg-2").openConnection();
        String body = new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
        assertTrue(body + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), body.contains("\"result\":\"窦性心动过缓\",\"isNormal\":2"));
    }

    @Test
    public void theResidentOnACardReadFromThePickerIsLookedUp() throws Exception {
        post("/phis/archive/add", "{\"name\":\"李四\",\"idCard\":\"110101199003071233\",\"gender\":1}");
        post("/phis/archive/add", "{\"name\":\"王五\",\"idCard\":\"110101198001011111\",\"gender\":2}");
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        String mac = "00:11:22:33:44:30";
        DeviceStorage.getInstance().save(new Device(mac, "iDR230", DeviceType.JINGLUN_IDCARD, mac, null, null)).blockingFirst();
        MeasureDevicesTest.feedJingLunCard(adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(BluetoothClient.SERIAL_PORT_UUID),
                "李四", "110101199003071233");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PickResidentActivity.launch(host, null, null);
        PickResidentActivity pick = Robolectric.buildActivity(PickResidentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        shadowOf(pick).clickMenuItem(R.id.readIdCardItem);
        Intent toReader = shadowOf(pick).getNextStartedActivity();
        IDCardReaderActivity reader = Robolectric.buildActivity(IDCardReaderActivity.class, toReader).setup().get();
        await(reader::isFinishing);
        shadowOf(pick).receiveResult(toReader, Activity.RESULT_OK, shadowOf(reader).getResultIntent());
        RecyclerView list = pick.findViewById(R.id.recycler_view);
        List<String> names = new java.util.ArrayList<>();
        await(() -> {
            firstRow(pick, R.id.recycler_view);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.nameTv);
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
            return !names.isEmpty();
        });
        assertEquals(java.util.Collections.singletonList("李四"), names);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return out.toByteArray();
    }

    @Test
    public void theEcgPickerListsPageTwoOnceScrolledToItsEnd() throws Exception {
        for (int i = 0; i < 12; i++) {
            post("/phisb/him/addHimPeecg", "{\"rhrId\":\"r-ecg-3\",\"result\":\"窦性心律\",\"isNormal\":1}");
        }
        Intent intent = new Intent(app, PickEcgReportsActivity.class).putExtra("archiveId", "r-ecg-3");
        Activity reports = Robolectric.buildActivity(PickEcgReportsActivity.class, intent).setup().get();
        RecyclerView list = reports.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 10); // a page of 10
        list.scrollBy(0, 100000); // to its end
        await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** 选择居民's own toolbar is its action bar, so 读身份证 is in its overflow and opens the card reader. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCardReaderOpensFromThePickersToolbar() throws Exception {
        PickResidentActivity pick = pickResidentFromTheOximeter();
        idle();
        ServerScreenTestBase.tapInOverflow(pick, R.id.my_toolbar, "读身份证");
        assertEquals(IDCardReaderActivity.class.getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
    }

    /** The 康泰 oximeter's measuring screen, and the 选择居民 screen its 选择居民 opens. */
    private PickResidentActivity pickResidentFromTheOximeter() {
        Intent intent = new Intent(app, HealthMeasureActivity.class)
                .putExtra("extra_support_device_factory", SupportDeviceFactory.CONTEC_BO)
                .putExtra("healthIndexCode", HealthIndex.BLOOD_OXYGEN.getFlag());
        Activity measure = Robolectric.buildActivity(HealthMeasureActivity.class, intent).setup().get();
        ServerScreenTestBase.tap(measure, "选择居民");
        return Robolectric.buildActivity(PickResidentActivity.class, shadowOf(measure).getNextStartedActivity()).setup().get();
    }

    /** A biochemical row whose range is "<5.2" reads as normal; one below zero to 3 marks 4.0 as high. */
    @Test
    public void biochemicalRowsWithAnUpperLimitOnlyOrANegativeLowerBoundAreListed() {
        MeasureBiochemicalAdapter rows = new MeasureBiochemicalAdapter(app, Arrays.asList(
                new HMRBase.SubHealthIndex("名称", "结果", "参考范围"),
                new HMRBase.SubHealthIndex("总胆固醇", "4.1", "mmol/L", "<5.2"),
                new HMRBase.SubHealthIndex("碱剩余", "4.0", "mmol/L", "-3-3")));
        TextView normal = rows.getView(1, null, new FrameLayout(app)).findViewById(R.id.measureValueTv);
        TextView high = rows.getView(2, null, new FrameLayout(app)).findViewById(R.id.measureValueTv);
        assertEquals(ContextCompat.getColor(app, R.color.gray_deep90), normal.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(app, R.color.red_light), high.getCurrentTextColor());
    }
}
