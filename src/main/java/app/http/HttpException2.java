/*
 * Carries an errorCode category for each failure of the HTTP layer plus an optional extraCode
 * whose meaning depends on the category. For ERROR_HTTP_ERROR extraCode holds the HTTP status, and
 * for ERROR_API_ERROR the value a ResponseValidator returned; the getters expose it only for the
 * matching category.
 */
package app.http;

public class HttpException2 extends Exception {

	/**
	 * Used by RequestQueue both when its queue is empty and when a request builder throws.
	 */
	public static final int ERROR_NULL_REQUEST_BUILDER = 10;

	public static final int ERROR_API_ERROR = 9;
	public static final int ERROR_HTTP_ERROR = 1;
	public static final int ERROR_SOCKET_TIMEOUT = 2;
	public static final int ERROR_IO_ERROR = 3;
	public static final int ERROR_UNSUPPORTED_HTTP_METHOD = 4;
	public static final int ERROR_UNSUPPORTED_CONTENT_TYPE = 5;
	public static final int ERROR_CONTENT_TOO_LARGE = 6;
	public static final int ERROR_INVALID_RESPONSE = 8;
	public static final int ERROR_UNKNOWN = 255;

	public final int errorCode;
	public final int extraCode;

	public HttpException2(int errorCode) {
		this(errorCode, 0);
	}

	public int getApiErrorCode() {
		return errorCode == ERROR_API_ERROR ? extraCode : 0;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Returns -1 for any other category, while getApiErrorCode returns 0 in that case.
	 */
	public int getHttpStatusCode() {
		return errorCode == ERROR_HTTP_ERROR ? extraCode : -1;
	}

	/**
	 * Every constructor without an extraCode argument stores 0.
	 */
	public HttpException2(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
		this.extraCode = 0;
	}

	public HttpException2(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
		this.extraCode = 0;
	}

	public HttpException2(int errorCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
		this.extraCode = 0;
	}

	public HttpException2(int errorCode, int extraCode) {
		this.errorCode = errorCode;
		this.extraCode = extraCode;
	}

	public HttpException2(int errorCode, int extraCode, String message) {
		super(message);
		this.errorCode = errorCode;
		this.extraCode = extraCode;
	}

	public HttpException2(int errorCode, int extraCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
		this.extraCode = extraCode;
	}

	public HttpException2(int errorCode, int extraCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
		this.extraCode = extraCode;
	}
}
