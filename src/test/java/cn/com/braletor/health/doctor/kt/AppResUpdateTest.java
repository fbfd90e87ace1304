package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import cn.com.braletor.health.doctor.kt.fragment.AppResUpdateFragment;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.activity.MainActivity;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;

/** A changed web resource package is downloaded from the server and unpacked, then the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class AppResUpdateTest extends ServerScreenTestBase {
    @Test
    public void changedPackageIsDownloadedUnpackedAndTheMainScreenOpens() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html>v2</html>".getBytes(StandardCharsets.UTF_8));
        }
        String path = upload("web.zip", zip.toByteArray());
        post(server, "/v2/app/add", "{\"status\":1,\"downloadUrl\":\"" + server.baseUrl() + path
                + "\",\"location\":\"/webres\"}");

        DatabaseManager.initForUser(1L); // signed in: the check asks for what changed since the last one
        KotlinFragmentUnFoldActivity activity = open(AppResUpdateFragment.class, new Intent());
        File page = new File(FileManager.getRootDir() + "/webres", "index.html");
        waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("<html>v2</html>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
    }

    /** Puts a file on the server through its attachment upload; returns the path it is served under. */
    private String upload(String name, byte[] content) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/attachments/upload/file").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--b0\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(content);
            out.write("\r\n--b0--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return reply.replaceAll(".*\"path\":\"([^\"]+)\".*", "$1");
    }
}
