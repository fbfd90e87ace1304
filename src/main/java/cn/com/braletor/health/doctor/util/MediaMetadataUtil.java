package cn.com.braletor.health.doctor.util;

import android.media.MediaMetadataRetriever;

/**
 * Reads a media file's metadata through Android's MediaMetadataRetriever. A file it can't read
 * gives empty metadata (null values).
 */
public class MediaMetadataUtil {

    public Metadata extractMetadata(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return new Metadata(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
        } catch (RuntimeException e) {
            return new Metadata(null);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static class Metadata {
        private final String mimeType;

        Metadata(String mimeType) {
            this.mimeType = mimeType;
        }

        public String getMimeType() {
            return mimeType;
        }
    }
}
