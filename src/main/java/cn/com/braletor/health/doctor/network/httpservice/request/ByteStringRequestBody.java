/*
 * Sends a ByteString as an OkHttp request body: the declared length is the ByteString's size and
 * writeTo copies the whole value into the sink. Because a ByteString is immutable, the body can be
 * written more than once with the same bytes; setContent swaps in new content and the reported
 * length follows it.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.ByteString;

public class ByteStringRequestBody extends RequestBody {

    private MediaType mediaType;
    private ByteString content;

    public ByteStringRequestBody(MediaType mediaType, ByteString content) {
        this.mediaType = mediaType;
        this.content = content;
    }

    @Override
    public long contentLength() throws IOException {
        return content.size();
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content);
    }

    public ByteString getContent() {
        return content;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setContent(ByteString content) {
        this.content = content;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public String toString() {
        return "ByteStringRequestBody{" +
                "mediaType=" + mediaType +
                ", content=" + content +
                '}';
    }
}
