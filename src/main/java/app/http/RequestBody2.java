/*
 * Describes an outgoing request body as a content type, a length and a callback that writes the
 * bytes, which HttpClient.performRequest calls once into an in-memory buffer. Builder accepts
 * exactly one source: a byte array (from text, JSON or raw bytes), an InputStream, or multipart
 * form parts gathered in a buffer. Each setter refuses to run after build and refuses a second
 * source; build then picks the writer that matches the source and marks the builder built. The
 * returned body's writer refers back to the builder, so the builder's content or stream is what
 * gets written.
 */
package app.http;

import android.support.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestBody2 {

	public final String contentType;
	/**
	 * -1 when a stream was given without setContentLength; HttpClient then sends it chunked.
	 */
	public final long contentLength;
	/**
	 * Invoked by writeTo; for a stream source the first write consumes the stream.
	 */
	public final BodyWriter writer;

	public RequestBody2(String contentType, long contentLength, BodyWriter writer) {
		this.contentType = contentType;
		this.contentLength = contentLength;
		this.writer = writer;
	}

	public long getContentLength() {
		return contentLength;
	}

	public String getContentType() {
		return contentType;
	}

	public void writeTo(OutputStream o) throws IOException {
		writer.write(o);
	}

	@FunctionalInterface
	public interface BodyWriter {

		void write(OutputStream o) throws IOException;

	}

	public static class Builder {

		public static final int BUFFER_SIZE = 2048;
		/**
		 * Set only by a successful build; every setter checks it.
		 */
		public boolean built = false;

		public InputStream stream;
		public byte[] content;
		public Long contentLength;
		public String contentType;

		public ByteArrayOutputStream bodyBuffer;
		public Writer bodyWriter;
		public String boundary;

		private void writeByteContent(OutputStream o) throws IOException {
			o.write(content);
		}

		/**
		 * After build, content holds the finished multipart bytes, so this writes the same way as
		 * writeByteContent.
		 */
		private void writeMultipartBody(OutputStream o) throws IOException {
			o.write(content);
		}

		/**
		 * Copies until read returns -1 and leaves the stream open; a second call writes only what
		 * remains, nothing once the stream is exhausted.
		 */
		private void copyStream(OutputStream o) throws IOException {
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;
			while ((read = stream.read(buffer)) != -1) {
				o.write(buffer, 0, read);
			}
		}

		public static String generateBoundary() {
			return "Boundary-" + UUID.randomUUID();
		}

		/**
		 * Lazily creates the buffer, its UTF-8 writer and a random boundary on the first form call
		 * and sets the FORM_DATA type with a boundary= parameter; later form calls reuse them. It
		 * rejects forms once a byte or stream source exists, and an earlier different content type
		 * makes setContentTypeParam throw.
		 */
		private void initMultipart() {
			if (content != null || stream != null) {
				throw new IllegalStateException("Content already set");
			}
			if (bodyBuffer == null) {
				bodyBuffer = new ByteArrayOutputStream();
				// The writer buffers, so text written through it reaches bodyBuffer only on flush
				// or close.
				bodyWriter = new OutputStreamWriter(
						new BufferedOutputStream(bodyBuffer),
						StandardCharsets.UTF_8);
				boundary = generateBoundary();
				setContentTypeParam(MediaType2.FORM_DATA, "boundary=" + boundary);
			}
		}

		public Builder setText(@NonNull String text) {
			if (built) {
				throw new IllegalStateException("Already built");
			}
			// The type is recorded before the content check, so a call rejected for existing
			// content has still set text/plain if no type was set before.
			setContentType(MediaType2.TEXT_PLAIN);
			if (content != null || stream != null || bodyBuffer != null) {
				throw new IllegalStateException("Content already set");
			}
			content = text.getBytes(StandardCharsets.UTF_8);
			// Overwrites any earlier length with the UTF-8 byte count, for example 2 for the
			// one-character text é.
			contentLength = (long) content.length;
			return this;
		}

		public Builder setContentLength(long contentLength) {
			if (built) {
				throw new IllegalStateException("Already built");
			}
			// Allowed once; the text, JSON and byte setters also fill contentLength, so calling
			// this after them throws, while a value set before them is overwritten. It matters for
			// a stream body, whose length build otherwise reports as -1.
			if (this.contentLength != null) {
				throw new IllegalStateException("Content length already set");
			}
			this.contentLength = contentLength;
			return this;
		}

		public Builder setContentType(@NonNull MediaType2 contentType) {
			if (built) {
				throw new IllegalStateException("Already built");
			}
			String contentTypeStr = contentType.toString();
			// Repeating the same type is accepted; only a different one is refused.
			if (this.contentType != null && !this.contentType.equals(contentTypeStr)) {
				throw new IllegalStateException("Content type already set");
			}
			this.contentType = contentTypeStr;
			return this;
		}

		public Builder setContentTypeParam(@NonNull MediaType2 contentType, @NonNull String param) {
			if (built) {
				throw new IllegalStateException("Already built");
			}
			String contentTypeStr = contentType.withParams(param);
			if (this.contentType != null && !this.contentType.equals(contentTypeStr)) {
				throw new IllegalStateException("Content type already set");
			}
			this.contentType = contentTypeStr;
			return this;
		}

		public Builder setStream(@NonNull InputStream stream) {
			if (built) {
				throw new IllegalStateException("Already built");
			}
			if (content != null || this.stream != null || bodyBuffer != null) {
				throw new IllegalStateException("Content already set");
			}
			this.stream = stream;
			return this;
		}

		/**
		 * Dispatches on the runtime type; anything that is not a JSONObject, InputStream or byte[]
		 * is sent as its String.valueOf text, so an Integer 5 becomes the text 5 with the
		 * text/plain type.
		 */
		public Builder setContent(@NonNull Object data) {
			if (built) {
				throw new IllegalStateException("Already built");
			}
			if (data instanceof JSONObject) {
				return setJsonObject((JSONObject) data);
			} else if (data instanceof InputStream) {
				return setStream((InputStream) data);
			} else if (data instanceof byte[]) {
				return setBytes((byte[]) data);
			} else {
				return setText(String.valueOf(data));
			}
		}

		public Builder setRawContentType(@NonNull String contentType) {
			if (built) {
				throw new IllegalStateException("Already built");
			}
			if (this.contentType != null && !this.contentType.equals(contentType)) {
				throw new IllegalStateException("Content type already set");
			}
			this.contentType = contentType;
			return this;
		}

		public Builder addFormDouble(@NonNull String field, double value) {
			return addFormField(field, String.valueOf(value));
		}

		public Builder addFormInt(@NonNull String field, int value) {
			return addFormField(field, String.valueOf(value));
		}

		public Builder addFormLong(@NonNull String field, long value) {
			return addFormField(field, String.valueOf(value));
		}

		/**
		 * Appends one text part: --boundary, CRLF, the Content-Disposition line, a blank line, the
		 * value and CRLF; field and value are written unchanged.
		 */
		public Builder addFormField(@NonNull String field, @NonNull String value) {
			if (built) {
				throw new IllegalStateException("Already built");
			}
			initMultipart();
			try {
				bodyWriter
						.append("--").append(boundary)
						.append("\r\n")
						.append("Content-Disposition: form-data; name=\"").append(field)
						.append("\"\r\n\r\n")
						.append(value)
						.append("\r\n");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			return this;
		}

		public Builder addFormFile(@NonNull String field, String fileName, File file)
				throws IOException {
			// The file is read into the part and closed before this returns.
			try (InputStream s = new FileInputStream(file)) {
				return addFormStream(field, fileName, s);
			}
		}

		public Builder addFormFileWithType(@NonNull String field, String fileName,
		                                   File file, String contentType) throws IOException {
			try (InputStream s = new FileInputStream(file)) {
				return addFormStreamWithType(field, fileName, s, contentType);
			}
		}

		/**
		 * The stream is read into memory now and is not closed here; the caller keeps ownership of
		 * it.
		 */
		public Builder addFormStream(@NonNull String field, String fileName, InputStream stream)
				throws IOException {
			return addFormPart(
					field,
					fileName,
					IoUtils.readAll(stream),
					MediaType2.OCTET_STREAM.toString());
		}

		public Builder addFormStreamWithType(@NonNull String field, String fileName,
		                                     InputStream stream, String contentType)
				throws IOException {
			return addFormPart(
					field,
					fileName,
					IoUtils.readAll(stream),
					contentType);
		}

		public Builder addFormBytes(@NonNull String field, String fileName, byte[] data) {
			return addFormPart(
					field,
					fileName,
					data,
					MediaType2.OCTET_STREAM.toString());
		}

		/**
		 * Header lines go through the writer and the raw data straight into bodyBuffer, so the
		 * part holds the bytes unchanged.
		 */
		public Builder addFormPart(@NonNull String field, String fileName, byte[] data,
		                           String contentType) {
			if (built) {
				throw new IllegalStateException("Already built");
			}
			initMultipart();
			try {
				bodyWriter
						.append("--").append(boundary)
						.append("\r\n")
						.append("Content-Disposition: form-data; name=\"").append(field)
						.append("\"; filename=\"").append(fileName)
						.append("\"\r\n")
						.append("Content-Type: ").append(contentType)
						.append("\r\n\r\n");
				// Needed before the direct write: without it the header text would still sit in
				// the writer's buffers and land after the data.
				bodyWriter.flush();
				// ByteArrayOutputStream copies the array at once, so later changes to data do not
				// affect the body.
				bodyBuffer.write(data);
				bodyWriter
						.append("\r\n");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			return this;
		}

		/**
		 * Writes one text part per entry in the map's iteration order, converting each value with
		 * String.valueOf.
		 */
		public Builder addFormFields(@NonNull Map<String, ?> params) {
			if (built) {
				throw new IllegalStateException("Already built");
			}
			initMultipart();
			try {
				for (Map.Entry<String, ?> e : params.entrySet()) {
					bodyWriter
							.append("--").append(boundary)
							.append("\r\n")
							.append("Content-Disposition: form-data; name=\"").append(e.getKey())
							.append("\"\r\n\r\n")
							.append(String.valueOf(e.getValue()))
							.append("\r\n");
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			return this;
		}

		public Builder setJsonObject(@NonNull JSONObject json) {
			if (built) {
				throw new IllegalStateException("Already built");
			}
			setContentType(MediaType2.JSON);
			if (content != null || stream != null || bodyBuffer != null) {
				throw new IllegalStateException("Content already set");
			}
			content = String.valueOf(json).getBytes(StandardCharsets.UTF_8);
			contentLength = (long) content.length;
			return this;
		}

		/**
		 * Sets no content type, so build fails unless one is set separately. The array is kept by
		 * reference, so changes to it before the request is sent alter the body.
		 */
		public Builder setBytes(@NonNull byte[] content) {
			if (built) {
				throw new IllegalStateException("Already built");
			}
			if (this.content != null || stream != null || bodyBuffer != null) {
				throw new IllegalStateException("Content already set");
			}
			this.content = content;
			contentLength = (long) content.length;
			return this;
		}

		/**
		 * Only one source can exist at a time, so the order of these checks only selects the
		 * matching writer.
		 */
		public RequestBody2 build() {
			if (contentType == null) {
				throw new IllegalStateException("Content type not defined");
			}
			if (content != null) {
				built = true;
				return new RequestBody2(
						contentType,
						contentLength,
						this::writeByteContent);
			} else if (stream != null) {
				built = true;
				return new RequestBody2(
						contentType,
						contentLength == null ? -1 : contentLength,
						this::copyStream);
			} else if (bodyBuffer != null) {
				try {
					// Appends the closing delimiter --boundary--; close flushes all buffered text
					// into bodyBuffer before its bytes are taken, so the length is exact.
					bodyWriter
							.append("--").append(boundary).append("--")
							.append("\r\n");
					bodyWriter.close();
					// content now holds the finished bytes, and the built flag keeps any later
					// setter from running.
					content = bodyBuffer.toByteArray();
					built = true;
					return new RequestBody2(
							contentType,
							content.length,
							this::writeMultipartBody);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			throw new IllegalStateException("Content not defined");
		}

		public Builder setJsonString(@NonNull String json) {
			if (built) {
				throw new IllegalStateException("Already built");
			}
			setContentType(MediaType2.JSON);
			if (content != null || stream != null || bodyBuffer != null) {
				throw new IllegalStateException("Content already set");
			}
			content = json.getBytes(StandardCharsets.UTF_8);
			contentLength = (long) content.length;
			return this;
		}

		/**
		 * A JSONException from the conversion is rethrown as IllegalArgumentException.
		 */
		public Builder setJsonMap(@NonNull Map<String, ?> params) {
			if (built) {
				throw new IllegalStateException("Already built");
			}
			setContentType(MediaType2.JSON);
			if (content != null || stream != null || bodyBuffer != null) {
				throw new IllegalStateException("Content already set");
			}
			try {
				JSONObject jsonObj = JsonPath.toJsonObject(params);
				content = String.valueOf(jsonObj).getBytes(StandardCharsets.UTF_8);
				contentLength = (long) content.length;
				return this;
			} catch (JSONException e) {
				throw new IllegalArgumentException("Unable to convert params to JSONObject", e);
			}
		}
	}

}
