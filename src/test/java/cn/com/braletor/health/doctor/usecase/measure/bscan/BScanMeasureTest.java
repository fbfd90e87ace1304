package cn.com.braletor.health.doctor.usecase.measure.bscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import api.control.HS_Preset;
import api.os.HS_Display;
import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.offline.OfflineModeManagerKt;
import cn.com.braletor.health.doctor.storage.bean.BingLi;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.dao.BingLiDao;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.BingLiStorage;
import cn.com.braletor.health.doctor.ui.activity.HealthMeasureActivity;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.usecase.measure.chison.ReceiveBroadCast;
import cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.template.BscanTemplateManageActivity;
import cn.com.braletor.health.doctor.usecase.signature.SignatureListFragment;
import cn.com.braletor.health.doctor.util.FileEncryptionUtil;
import cn.com.braletor.health.doctor.wifi2.WIFIClient2;

import com.mimero.imaging.ProbeManager;
import com.mimero.imaging.StreamManager;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okio.Okio;

import com.mimero.imaging.WifiProbeFrameTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.StandInServer;

/**
 * Each B-scan device of the health index, opened from HealthMeasureActivity for the picked
 * resident, takes the image its probe (or the Chison app) hands over and saves it, encrypted, to
 * the resident's case through the screen's own save path; the case's report goes to the server
 * (the stand-in on a loopback port).
 */
@RunWith(RobolectricTestRunner.class)
public class BScanMeasureTest {
    private Application app;
    private StandInServer server;
    private String resident;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StandInServer(0);
        server.start();
        PiPiApplicationProxy.init(app);
        ServerConfig config = new ServerConfig();
        config.setServerHttpUrlApi(server.baseUrl());
        config.setServerHttpUrlAttachment(server.baseUrl());
        PreferenceUtil.edit().setServerConfig(config).commit2();
        GlobalRetrofitManager.GLOBAL.initApiRetrofit(server.baseUrl());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        DatabaseManager.initForUser(301L);
        OfflineModeManager.setMode(OfflineModeManagerKt.ONLINE_MODE);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    /**
     * Opens the device's screen for a resident of its own (the tables outlive a test) as the device
     * picker does; the probes forward to their own activity.
     */
    private Activity open(SupportDeviceFactory factory) {
        HealthMeasureResident picked = new HealthMeasureResident();
        picked.healthRecordId = resident = "r-" + factory.name();
        picked.name = "张三";
        Intent intent = new Intent(app, HealthMeasureActivity.class)
                .putExtra("extra_support_device_factory", factory)
                .putExtra("healthIndexCode", HealthIndex.BSCAN.getFlag())
                .putExtra("resident", picked);
        Activity host = Robolectric.buildActivity(HealthMeasureActivity.class, intent).setup().get();
        idle();
        Intent forwarded = shadowOf(host).getNextStartedActivity();
        if (forwarded == null) {
            return host;
        }
        assertEquals(MeasureBScanActivity.class.getName(), forwarded.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(MeasureBScanActivity.class, forwarded).setup().get();
        idle();
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The resident's case once its image is saved (the probe's or the pool's thread saves it). */
    private BingLi savedCase() throws InterruptedException {
        List<BingLi> saved = null;
        for (int i = 0; i < 200 && (saved == null || saved.isEmpty() || saved.get(0).getTestTime() == null); i++) {
            Thread.sleep(100);
            idle();
            saved = BingLiStorage.getInstance().queryBuilder().where(BingLiDao.HealthRecordId.eq(resident)).list();
        }
        assertEquals(1, saved.size());
        assertNotNull(saved.get(0).getTestTime());
        return saved.get(0);
    }

    /** The one image in the case's folder, as width and height read from its encrypted header. */
    private static int[] savedImage(BingLi bingLi) {
        File[] images = new File(bingLi.getUSGImgDirPath()).listFiles();
        assertNotNull(images);
        assertEquals(1, images.length);
        return FileEncryptionUtil.getImageSize(images[0].getPath());
    }


    @Test
    public void sonostarFrozenFrameIsSavedToTheResidentsCase() throws Exception {
        StreamManager.deviceHost = "127.0.0.1";
        Activity screen = open(SupportDeviceFactory.SONOSTAR_B_ULTRASONIC);

        // joining the probe's Wi-Fi picks its model by the network name
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("SS-1 AB 0001");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ProbeManager manager = ProbeManager.getInstance(null);
        for (int i = 0; i < 200 && manager.getModel() == null; i++) {
            Thread.sleep(100);
        }
        // the probe answers and scans two frames, then its freeze key stops it
        manager.notifyProbeConnected(true);
        manager.notifyPowerState(true);
        idle();
        for (int frame = 1; frame <= 3; frame++) {
            for (int line = 0; line < 128; line++) {
                manager.getModel().onPacketReceived(WifiProbeFrameTest.linePacket(frame, line, line));
                idle();
            }
        }
        manager.notifyPowerState(false);
        idle();

        View save = screen.findViewById(com.mimero.wirelessusgkit.R.id.button_save_image);
        assertTrue(save.isEnabled());
        save.performClick();

        BingLi bingLi = savedCase();
        assertEquals("张三", bingLi.getName());
        assertTrue(bingLi.getTestDevId().contains("SS-1 AB 0001"));
        assertTrue(savedImage(bingLi)[0] > 0);
    }

    @Test
    public void templateCategorySavedThroughItsDialogIsListed() throws Exception {
        Activity screen = open(SupportDeviceFactory.HUI_SHENG_B_ULTRASONIC);   // the B-scan screen's menu (索诺星's probe is one per process)
        screen.findViewById(R.id.templateManageTv).performClick();   // 模板管理
        Activity manage = Robolectric.buildActivity(BscanTemplateManageActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        idle();
        WIFIClient2.resetInstance(null);   // the shared Wi-Fi client it made holds this test's app; the next test makes its own

        manage.findViewById(R.id.addIv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputEt)).setText("头颈部");
        dialog.findViewById(R.id.saveBtn).performClick();
        idle();

        assertFalse(dialog.isShowing());
        ExpandableListView list = manage.findViewById(R.id.listView);
        assertEquals("头颈部", ((TextView) list.getChildAt(0).findViewById(R.id.titleTv)).getText().toString());
    }

    /** The HuiSheng probe's native image, as the test hands it over. */
    @Implements(HS_Display.class)
    public static class ProbeImage {
        static Bitmap frame;

        @Implementation
        public Bitmap getImage() {
            return frame;
        }
    }

    @Test
    @Config(shadows = ProbeImage.class)
    public void huiShengProbeImageIsSavedToTheResidentsCase() throws Exception {
        ProbeImage.frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Activity screen = open(SupportDeviceFactory.HUI_SHENG_B_ULTRASONIC);
        // the title row (back, the resident) sits above the scan view
        assertTrue(screen.findViewById(R.id.title_tv_sex).getBottom() <= screen.findViewById(R.id.bscanView).getTop());
        assertTrue(screen.findViewById(R.id.title_left).getHeight() > 0);

        screen.findViewById(R.id.control_button_save).performClick();

        BingLi bingLi = savedCase();
        assertEquals("张三", bingLi.getName());
        int[] size = savedImage(bingLi);
        assertEquals(64, size[0]);
        assertEquals(48, size[1]);
    }

    /** The HuiSheng probe's body marks, as its native library lists them. */
    @Implements(HS_Preset.BodyMark.class)
    public static class BodyMarks {
        static String file;

        @Implementation
        public String[] getFiles() {
            return new String[]{file};
        }
    }

    @Test
    @Config(shadows = BodyMarks.class)
    public void huiShengBodyMarkPickedFromItsPopupShowsOnTheImage() throws Exception {
        File mark = new File(app.getCacheDir(), "mark.png");
        try (FileOutputStream out = new FileOutputStream(mark)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BodyMarks.file = mark.getPath();
        Activity screen = open(SupportDeviceFactory.HUI_SHENG_B_ULTRASONIC);

        screen.findViewById(R.id.button_body_mark).performClick();
        idle();
        // the popup's grid has room for its entries: the empty one, then the mark
        GridView grid = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.grid_view);
        grid.getChildAt(1).findViewById(R.id.iv_image).performClick();

        assertNotNull(((ImageView) screen.findViewById(R.id.view_body_mark_phone)).getDrawable());
    }

    @Test
    public void chisonAppImageIsSavedToTheResidentsCaseAndItsReportUploaded() throws Exception {
        Activity screen = open(SupportDeviceFactory.CHISON_BSCAN);
        File image = new File(app.getCacheDir(), "chison.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // the Chison app announces each image it stores
        app.sendBroadcast(new Intent(ReceiveBroadCast.ACTION_SAVE_IMAGE).putExtra("path", image.getPath()));

        BingLi bingLi = savedCase();
        int[] size = savedImage(bingLi);
        assertEquals(40, size[0]);
        assertEquals(30, size[1]);

        // the case's report: typed in, saved without a signature, result "normal", uploaded
        screen.findViewById(R.id.goReport).performClick();
        Activity report = Robolectric.buildActivity(StartUpFragmentActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        idle();
        ((EditText) report.findViewById(R.id.reportTitle)).setText("B超检查报告");
        ((EditText) report.findViewById(R.id.des)).setText("肝脏大小形态正常。");
        ((EditText) report.findViewById(R.id.tips)).setText("肝脏未见异常。");
        ((TextView) report.findViewById(R.id.bscan_report_et7)).setText("李医生");
        ((android.support.v7.widget.Toolbar) report.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.selectSign, 0);
        assertEquals(SignatureListFragment.class.getName(), shadowOf(report).getNextStartedActivity().getStringExtra("FragmentName"));
        report.findViewById(R.id.save).performClick();
        idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(report.getWindowManager())).getViews();
        windows.get(windows.size() - 1).findViewById(R.id.confirm).performClick();   // no signature: save anyway
        idle();
        View result = shadowOf(app).getLatestPopupWindow().getContentView();
        ((RadioButton) result.findViewById(R.id.normalRb)).setChecked(true);
        ((CheckBox) result.findViewById(R.id.serviceRecordCb)).setChecked(false);   // an exam, no service record
        result.findViewById(R.id.confirmBtn).performClick();
        for (int i = 0; i < 200 && !report.isFinishing(); i++) {
            Thread.sleep(100);
            idle();
        }

        assertTrue(report.isFinishing());
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/user/health/data/pac?archiveId=" + resident).openConnection();
        String uploaded = new String(Okio.buffer(Okio.source(c.getInputStream())).readByteArray(), StandardCharsets.UTF_8);
        assertTrue(uploaded, uploaded.contains("肝脏未见异常。") && uploaded.contains("李医生"));
    }
}
