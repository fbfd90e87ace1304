package cn.com.braletor.health.doctor.usecase.phservice.informed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.offline.OfflineModeManagerKt;
import cn.com.braletor.health.doctor.storage.bean.InformedBook;
import cn.com.braletor.health.doctor.storage.service.InformedBookStorage;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;


import cn.com.braletor.health.doctor.usecase.phservice.StandInServerTestBase;

/**
 * The informed-consent book saved for a service node opens from the server with its content,
 * and as a saved book it can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class InformedBookTest extends StandInServerTestBase {

    @Test
    public void theNodesBookOpensFromTheServer() throws Exception {
        postForm(server, "/phisb/knowbook/saveKnowBook", "title=%E7%9F%A5%E6%83%85%E5%90%8C%E6%84%8F%E4%B9%A6A&spkgWorkNodeId=54&healthRecordId=r-1");
        postForm(server, "/phisb/knowbook/saveKnowBook", "title=%E7%9F%A5%E6%83%85%E5%90%8C%E6%84%8F%E4%B9%A6B&spkgWorkNodeId=55&healthRecordId=r-1&signTime=2026-12-01");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, InformedDetailFragment.class.getName())
                .putExtra("extra_spkg_work_node_id", 55L)
                .putExtra("extra_health_record_id", "r-1");
        Activity activity = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("知情同意书B", ((EditText) activity.findViewById(R.id.title)).getText().toString());
        Menu menu = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu(); // 删除 and 保存 show on the screen's tool bar
        assertEquals("删除", menu.getItem(0).getTitle().toString());
        assertEquals("保存", menu.getItem(1).getTitle().toString());
    }

    /** A book opened from the server and deleted after the switch to offline mode is gone from the device, not shown again offline. */
    @Test
    public void aBookDeletedOfflineIsGoneFromTheDevice() throws Exception {
        long id = new com.fasterxml.jackson.databind.ObjectMapper().readTree(postForm(server, "/phisb/knowbook/saveKnowBook",
                "title=%E7%9F%A5%E6%83%85%E5%90%8C%E6%84%8F%E4%B9%A6A&spkgWorkNodeId=56&healthRecordId=r-1")).get("data").asLong();
        InformedBook kept = new InformedBook(); // the copy its save on this phone keeps
        kept.setId(id);
        kept.setTitle("知情同意书A");
        kept.setSpkgWorkNodeId(56L);
        kept.setHealthRecordId("r-1");
        InformedBookStorage.getInstance().save(kept).blockingFirst();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, InformedDetailFragment.class.getName())
                .putExtra("extra_spkg_work_node_id", 56L)
                .putExtra("extra_health_record_id", "r-1");
        Activity activity = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        OfflineModeManager.setMode(OfflineModeManagerKt.OFFLINE_MODE);
        try {
            Menu menu = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
            menu.performIdentifierAction(menu.getItem(0).getItemId(), 0); // 删除
            popup().getContentView().findViewById(R.id.confirmBtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertNull(InformedBookStorage.getInstance().loadByKey(id).singleElement().blockingGet());
        } finally {
            OfflineModeManager.setMode(OfflineModeManagerKt.ONLINE_MODE);
        }
    }

    /** A book saved on the device is kept as it was saved: editing the book afterwards changes the kept one only when saved again. */
    @Test
    public void aSavedBookKeepsItsSavedContent() throws Exception {
        InformedBook book = new InformedBook();
        book.setId(-1L);
        book.setTitle("知情同意书A");
        InformedBook kept = InformedBookStorage.getInstance().save(book).blockingFirst();
        book.setTitle("知情同意书B");

        assertEquals("知情同意书A", kept.getTitle());
    }

    /** The book's signature and evidence pictures, files on the device until saved, are previewed from the device, not asked of the server. */
    @Test
    public void aPictureOnTheDeviceIsPreviewedFromTheDevice() throws Exception {
        File evidence = File.createTempFile("evidence", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        assertEquals(evidence.getPath(), ImageLoadUtil.buildImageUrl(evidence.getPath(), 300));
    }
}
