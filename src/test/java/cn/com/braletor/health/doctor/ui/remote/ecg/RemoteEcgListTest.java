package cn.com.braletor.health.doctor.ui.remote.ecg;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.kt.ServerScreenTestBase;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.util.TimeDate;

import standin.StandInServer;

/**
 * The remote ECG lists read the exams of the remote ECG service (the stand-in here, reached
 * through the remote ECG setting instead of the code's fixed host) and sort them into the
 * diagnosed, waiting and under-diagnosis tabs by the status the remote doctors gave them; a
 * diagnosed exam's report comes down from the service's FTP server (the stand-in's, on this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteEcgListTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        server.start();
        PiPiApplicationProxy.init(RuntimeEnvironment.getApplication());
        ServerConfig config = new ServerConfig();
        config.setServerHttpUrlApi(server.baseUrl());
        config.setRemoteEcgHttpUrl(server.baseUrl() + "/WebToPad.asmx/");
        PreferenceUtil.edit().setServerConfig(config).commit2();
        DatabaseManager.initForUser(7L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A step of the remote side; answers the message (the new exam's id for a registration). */
    private String remote(String method, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        String xml = ServerScreenTestBase.postForm(server, "/WebToPad.asmx/" + method, form.toString());
        return xml.replaceAll("(?s).*&lt;msg&gt;(.*?)&lt;/msg&gt;.*", "$1");
    }

    private String exam(String patient) throws Exception {
        String id = remote("InsertExamMasterR", "patientName", patient, "examItem", "1",
                "orderDateTime", TimeDate.now().minusDays(1).toDateTimeString());
        remote("SaveFilesInfo", "examID", id, "filespath", id + ".pdf");
        return id;
    }

    private Activity openLists() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartUpFragmentActivity.class)
                .putExtra(StartUpFragmentActivity.EXTRA_FRAGMENT_NAME, RemoteEcgListFragment.class.getName());
        Activity activity = Robolectric.buildActivity(StartUpFragmentActivity.class, intent).setup().get();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return activity;
    }

    private static RemoteEcgContentListFragment tab(ViewPager pager, int position) {
        return (RemoteEcgContentListFragment) ((cn.com.braletor.health.doctor.ui.fragment.base.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** The un-uploaded tab, its view rebuilt (paged away and back), lists the stored record again and drops it once deleted. */
    @Test
    public void aRebuiltUnuploadedTabStillDropsADeletedRecord() throws Exception {
        cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord stored = new cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord("E1");
        stored.setCustom1("{\"address\":\"北京\",\"healthRecordId\":\"h1\"}");
        stored.setResult_status(1);
        cn.com.braletor.health.doctor.storage.service.RemoteEcgRecordStorage.getInstance().save(stored).blockingFirst();
        try {
            RemoteEcgContentListFragment unuploaded = tab(openLists().findViewById(R.id.view_pager), 0);
            unuploaded.getFragmentManager().beginTransaction().detach(unuploaded).commit();
            unuploaded.getFragmentManager().executePendingTransactions();
            unuploaded.getFragmentManager().beginTransaction().attach(unuploaded).commit();
            unuploaded.getFragmentManager().executePendingTransactions();
            for (int i = 0; i < 50 && unuploaded.getAdapter().getItems().isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals(1, unuploaded.getAdapter().getItems().size());

            cn.com.braletor.health.doctor.Observable.RemoteEcgEventBus.notifyRecordChanged(new cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord("E1"));

            assertEquals(0, unuploaded.getAdapter().getItems().size());
        } finally {
            DatabaseManager.getDaoSession().getRemoteEcgRecordDao().deleteAll(); // the phone's records outlive a test
        }
    }

    @Test
    public void examsAreListedUnderTheTabOfTheirDiagnosisStatus() throws Exception {
        String diagnosed = exam("张三");
        remote("SaveDiagnoseInfo", "examid", diagnosed, "diagnoseinfo", "窦性心律", "diagnosedoctor", "李医生");
        String underway = exam("李四");
        remote("RemarkDiagnosing", "examid", underway);
        exam("王五");

        ViewPager pager = openLists().findViewById(R.id.view_pager);

        assertEquals(1, tab(pager, 1).getAdapter().getItems().size());
        assertEquals("窦性心律", tab(pager, 1).getAdapter().getItems().get(0).getDiag_result());
        assertEquals("王五", tab(pager, 2).getAdapter().getItems().get(0).getPatient_name());
        assertEquals(underway, tab(pager, 3).getAdapter().getItems().get(0).getExam_id());
    }

    @Test
    public void theDiagnosedReportIsDownloadedFromTheFtpServer() throws Exception {
        standin.StandInFtp ftp = server.startFtp(21, "ecg", "ftp-secret");
        try {
            String id = exam("张三");
            remote("SaveDiagnoseInfo", "examid", id, "diagnoseinfo", "窦性心律", "diagnosedoctor", "李医生");
            byte[] report = "%PDF-1.4 remote ECG report".getBytes(StandardCharsets.US_ASCII);
            org.apache.commons.net.ftp.FTPClient remoteSide = new org.apache.commons.net.ftp.FTPClient();
            remoteSide.connect("127.0.0.1", 21);
            remoteSide.login("ecg", "ftp-secret");
            remoteSide.enterLocalPassiveMode();
            remoteSide.storeFile("/ecg/" + id + ".pdf", new java.io.ByteArrayInputStream(report));
            remoteSide.disconnect();

            ViewPager pager = openLists().findViewById(R.id.view_pager);
            RemoteEcgContentListFragment diagnosed = tab(pager, 1);
            diagnosed.onItemClick(null, null, diagnosed.getAdapter().getItems().get(0), 0);
            Intent toDetail = org.robolectric.Shadows.shadowOf(diagnosed.getActivity()).getNextStartedActivity();
            Robolectric.buildActivity(StartUpFragmentActivity.class, toDetail).setup();
            java.io.File local = new java.io.File(cn.com.braletor.health.doctor.storage.manager.FileManager.getDocumentsDir() + "ftp.pdf");
            for (int i = 0; i < 100 && local.length() < report.length; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            org.junit.Assert.assertArrayEquals(report, java.nio.file.Files.readAllBytes(local.toPath()));
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            org.junit.Assert.assertNotEquals("下载文件失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            ftp.stop();
        }
    }
}
