package cn.com.braletor.health.doctor.storage.bean;

/**
 * A downloadable app resource the server lists: where to fetch it, where under the app's root
 * directory it goes, its size in bytes and its status (1 valid).
 */
public class AppResource {
    private String downloadUrl;
    private String location;
    private long size;
    private int status;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getLocation() {
        return location;
    }

    public long getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }
}
