/*
 * Streams a file's contents as an OkHttp request body, opening the file afresh on every writeTo
 * call, so the bytes sent are whatever the file holds at write time.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileRequestBody extends RequestBody {

    private MediaType mediaType;
    private File file;

    public FileRequestBody(MediaType mediaType, File file) {
        this.mediaType = mediaType;
        this.file = file;
    }

    @Override
    public long contentLength() throws IOException {
        // File.length() gives 0 for a missing file, while writeTo would then fail when it tries to
        // open it.
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        Source source = null;

        try {
            source = Okio.source(file);
            bufferedSink.writeAll(source);

        }finally {
            // Closing in finally releases the file even when writeAll throws part-way through.
            Util.closeQuietly(source);
        }
    }

    public File getFile() {
        return file;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public String toString() {
        return "FileRequestBody{" +
                "mediaType=" + mediaType +
                ", file=" + file +
                '}';
    }
}
