package cn.com.braletor.health.doctor.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import cn.com.braletor.health.doctor.kt.ServerScreenTestBase;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.bean.Attachment;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.downloader.Entry;
import cn.com.braletor.health.doctor.util.downloader.FileDownloader;
import cn.com.braletor.health.doctor.util.downloader.SimpleOnDownloadListener;

/**
 * A file uploaded to the attachment server comes back as a remote path, and the downloader
 * fetches it from the resource server into the given folder, byte for byte.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTransferTest extends ServerScreenTestBase {
    @Before
    public void resourcesToo() {
        ServerConfig config = PreferenceUtil.getServerConfig();
        config.setServerHttpUrlResource(server.baseUrl());
        PreferenceUtil.edit().setServerConfig(config).commit2();
    }

    @Test
    public void anUploadedFileIsDownloadedFromItsRemotePath() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "report.jpg");
        byte[] content = "心电图报告 report bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), content);

        Attachment attachment = new ApiBaseModel().uploadAttachmentsChecked(9L, (byte) 3,
                Collections.singletonMap(photo, (Attachment.ExtraData) null)).blockingFirst().getData().get("report.jpg");
        assertNotNull(attachment.getRemotePath());

        File saveDir = new File(context.getFilesDir(), "downloads");
        AtomicReference<String> saved = new AtomicReference<>();
        FileDownloader downloader = new FileDownloader(context);
        downloader.setConfirmOnMobile(false);
        downloader.setConfirmOnWifi(false);
        downloader.setOnDownloadListener(new SimpleOnDownloadListener() {
            @Override
            public void onError(Entry entry, int errorCode, String errorMessage) {
                saved.set("error " + errorMessage);
            }

            @Override
            public void onCancel(Entry entry) { // the downloader's signal of a finished file
                saved.set(entry.getSavePath());
            }
        });
        downloader.download(new Entry(ImageLoadUtil.buildImageUrl(attachment.getRemotePath(), 0), saveDir.getPath(), null, null));
        for (int i = 0; i < 200 && saved.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(new File(saveDir, "report.jpg").getAbsolutePath(), saved.get());
        assertArrayEquals(content, Files.readAllBytes(new File(saveDir, "report.jpg").toPath()));
    }
}
