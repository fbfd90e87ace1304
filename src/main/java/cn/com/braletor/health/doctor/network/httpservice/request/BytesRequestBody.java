/*
 * Sends a byte array, or a slice of one, as an OkHttp request body; the String constructor encodes
 * the text first and then covers the whole encoded array. contentLength reports byteCount rather
 * than the array size, so the declared length matches what writeTo sends.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;

public class BytesRequestBody extends RequestBody {
    private MediaType mediaType;
    private byte[] bytes;
    private int offset;
    private int byteCount;

    /**
     * Encodes {@code content} with the charset of {@code mediaType}; without one,
     * UTF-8 is used and added to the media type.
     */
    public BytesRequestBody(MediaType mediaType, String content) {
        Charset charset = StandardCharsets.UTF_8;
        if (mediaType != null) {
            charset = mediaType.charset();
            if (charset == null) {
                charset = StandardCharsets.UTF_8;
                // Example: text/plain becomes text/plain; charset=utf-8, so the declared charset
                // matches the encoding used. A null media type stays null while the text is still
                // encoded as UTF-8.
                mediaType = MediaType.parse(mediaType + "; charset=utf-8");
            }
        }

        this.mediaType = mediaType;
        // content must be non-null, since getBytes is called on it.
        this.bytes = content.getBytes(charset);
        this.offset = 0;
        this.byteCount = bytes.length;
    }

    /**
     * Creates a request body that transmits part of {@code bytes}.
     *
     * @param offset index of the first byte of {@code bytes} to be transmitted.
     * @param byteCount the number of bytes of {@code bytes} to be transmitted.
     */
    public BytesRequestBody(MediaType contentType, byte[] bytes, int offset, int byteCount) {
        this.mediaType = contentType;
        this.bytes = bytes;
        this.offset = offset;
        this.byteCount = byteCount;
    }

    public BytesRequestBody(MediaType mediaType, byte[] bytes) {
        // bytes must be non-null, because its length is read before delegating.
        this(mediaType, bytes, 0, bytes.length);
    }

    @Override
    public long contentLength() throws IOException {
        return byteCount;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Checked at write time because the setters can change bytes, offset and byteCount after
        // construction; with a 10-byte array, offset 4 and count 6 pass, while count 7 throws
        // ArrayIndexOutOfBoundsException before anything is written.
        Util.checkOffsetAndCount(bytes.length, offset, byteCount);
        sink.write(bytes, offset, byteCount);
    }

    public int getByteCount() {
        return byteCount;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public int getOffset() {
        return offset;
    }

    public void setByteCount(int byteCount) {
        this.byteCount = byteCount;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Arrays of up to 200 bytes are printed in full; longer ones show only their length, such as
     * bytes[4096].
     */
    @Override
    public String toString() {
        return "BytesRequestBody{" +
                "mediaType=" + mediaType +
                ", bytes=" + (bytes == null ? null : (bytes.length <= 200 ? Arrays.toString(bytes) : "bytes[" + bytes.length + "]")) +
                ", offset=" + offset +
                ", byteCount=" + byteCount +
                '}';
    }
}
