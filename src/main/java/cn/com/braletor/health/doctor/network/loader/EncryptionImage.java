/*
 * Holds the file path of an image that EncryptionLoader reads and hands to Glide.
 */
package cn.com.braletor.health.doctor.network.loader;

public class EncryptionImage {

    private String path;

    public EncryptionImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
