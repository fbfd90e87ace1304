package cn.com.braletor.health.doctor.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.view.WindowManagerGlobal;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.appfloatwindow.AppFloatWindowManager;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.util.TestNetStickConnectImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Switching offline mode, restoring it at start, and the daily archive download prompt. */
@RunWith(RobolectricTestRunner.class)
public class OfflineModeManagerTest {
    private final List<Integer> heard = new ArrayList<>();
    private final OfflineModeChangeListener listener = heard::add;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PiPiApplicationProxy.init(app);
        PreferenceUtil.edit().setLatestUserId(42L).setOfflineMode(false).setWifiAutoDownloadArchives(false)
                .setImportedUserIds(new HashSet<>()).setLastTimeShowDownRecordWindow(-1L).commit2();
        OfflineModeManager.reset();
    }

    @After
    public void tearDown() {
        OfflineModeManager.reset();
    }

    @Test
    public void switchingSavesTheModeCutsTheConnectionAndTellsEachListenerOnce() {
        OfflineModeManager.addListener(listener);
        OfflineModeManager.addListener(listener);

        OfflineModeManager.setMode(OfflineModeManagerKt.OFFLINE_MODE);

        assertTrue(OfflineModeManager.isOfflineMode());
        assertTrue(PreferenceUtil.isOfflineMode());
        assertFalse(TestNetStickConnectImpl.getInstance().isConnected());
        assertEquals(Collections.singletonList(OfflineModeManagerKt.OFFLINE_MODE), heard);

        assertTrue(OfflineModeManager.removeListener(listener));
        OfflineModeManager.setMode(OfflineModeManagerKt.ONLINE_MODE);
        assertFalse(PreferenceUtil.isOfflineMode());
        assertEquals(1, heard.size());
    }

    /** Offline, a screen shows the offline window over it; switched back online, the window goes. */
    @Test
    public void offlineTheScreensShowTheOfflineWindowUntilSwitchedOnline() {
        OfflineModeManager.addListener(AppFloatWindowManager.MANAGER_A); // setUp's reset dropped what the manager registered at its start
        OfflineModeManager.setMode(OfflineModeManagerKt.OFFLINE_MODE);
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, offlineWindows());

        OfflineModeManager.setMode(OfflineModeManagerKt.ONLINE_MODE);
        assertEquals(0, offlineWindows());
    }

    /** Switched online and back offline, a screen that was only paused shows the offline window again on its resume. */
    @Test
    public void backOfflineAPausedScreenShowsTheOfflineWindowAgainOnResume() {
        OfflineModeManager.addListener(AppFloatWindowManager.MANAGER_A);
        OfflineModeManager.setMode(OfflineModeManagerKt.OFFLINE_MODE);
        org.robolectric.android.controller.ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, offlineWindows());
        OfflineModeManager.setMode(OfflineModeManagerKt.ONLINE_MODE);
        assertEquals(0, offlineWindows());

        OfflineModeManager.setMode(OfflineModeManagerKt.OFFLINE_MODE);
        screen.pause().resume();
        assertEquals(1, offlineWindows());
        OfflineModeManager.setMode(OfflineModeManagerKt.ONLINE_MODE); // leaves no window to the next case
    }

    private static long offlineWindows() {
        return WindowManagerGlobal.getInstance().getWindowViews().stream().filter(v -> v.findViewById(R.id.sick_image_view) != null).count();
    }

    @Test
    public void loadStateRestoresTheSavedModeWithoutTellingListeners() {
        PreferenceUtil.edit().setOfflineMode(true).setWifiAutoDownloadArchives(true).commit2();
        OfflineModeManager.addListener(listener);

        OfflineModeManager.loadState();

        assertTrue(OfflineModeManager.isOfflineMode());
        assertTrue(OfflineModeManager.isEnabled());
        assertTrue(heard.isEmpty());
    }

    /** Saved offline with WiFi download, the app starts again offline and keeps both. */
    @Test
    public void aRestartKeepsTheSavedOfflineModeAndWifiDownload() {
        PreferenceUtil.edit().setOfflineMode(true).setWifiAutoDownloadArchives(true).commit2();

        RuntimeEnvironment.getApplication().onCreate();

        assertTrue(OfflineModeManager.isOfflineMode());
        assertTrue(OfflineModeManager.isEnabled());
    }

    @Test
    public void offWifiTheDownloadPromptShowsAtMostOnceADay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        OfflineModeManager.checkNetworkState(activity);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(first);
        assertTrue(first.isShowing());
        long shownAt = PreferenceUtil.getLastTimeShowDownRecordWindow();
        assertNotEquals(-1L, shownAt);

        first.dismiss();
        OfflineModeManager.checkNetworkState(activity);
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(shownAt, PreferenceUtil.getLastTimeShowDownRecordWindow());
    }

    @Test
    public void aUserWhoseArchiveIsImportedIsNotPrompted() {
        PreferenceUtil.edit().setImportedUserIds(new HashSet<>(Collections.singletonList(42L))).commit2();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        OfflineModeManager.checkNetworkState(activity);

        assertTrue(OfflineModeManager.Companion.hasImportedRecords());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(-1L, PreferenceUtil.getLastTimeShowDownRecordWindow());
    }
}
