/*
 * Holds a successful reply: headers, the parsed media type, the declared length (-1 if unknown)
 * and content, which is a JSON value, a String for HTML or plain text, raw bytes otherwise, or
 * null when no body was read.
 */
package app.http;

public final class Response2 {

	public final Headers2 headers;
	public final MediaType2 contentType;
	public final int contentLength;
	public final Object content;

	public Response2(Headers2 headers, MediaType2 contentType, int contentLength, Object content) {
		this.headers = headers;
		this.contentType = contentType;
		this.contentLength = contentLength;
		this.content = content;
	}

	@Override
	public String toString() {
		return "Response{" +
                "headers=" + headers +
                ", contentType='" + contentType + '\'' +
                ", contentLength=" + contentLength +
                ", content=" + content +
                '}';
	}
}
