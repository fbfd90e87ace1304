/*
 * Runs blocking HTTP requests through HttpURLConnection on a fixed thread pool and turns each
 * outcome into either a Response2 or an HttpException2. performRequest picks input and output
 * flags from the method, renders the RequestBody2 into memory, copies headers, sends the body,
 * then accepts only 2xx replies and decodes their body by media type. RequestQueue and RequestTask
 * objects are created here and handed back to execute or submit, which run them on the shared
 * executor. toDebugString separately formats a raw body, such as one built by
 * RequestBody2.Builder, for logs.
 */
package app.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONTokener;

public final class HttpClient {

	public static final String TAG = "n";
	/**
	 * Upper bound of 4 MiB (4194304 bytes) on the declared response length that performRequest
	 * accepts.
	 */
	public static final int MAX_CONTENT_LENGTH = 1024 * 1024 * 4;
	public static final int DEFAULT_POOL_SIZE = 4;
	/**
	 * Timeouts in milliseconds; every constructor uses these two values.
	 */
	public static final int DEFAULT_READ_TIMEOUT = 15000;
	public static final int DEFAULT_CONNECT_TIMEOUT = 15000;

	public static final ThreadGroup threadGroup = new ThreadGroup("example-http");

	public static ThreadGroup getThreadGroup() {
		return threadGroup;
	}

    /**
     * Shared by every client built without its own factory, so one counter numbers threads across
     * all of them: example-http-client-thread0, then thread1, and so on. Threads get normal
     * priority, are non-daemon and join the group above.
     */
    public static final ThreadFactory threadFactory = new ThreadFactory() {
		public final AtomicInteger threadCounter = new AtomicInteger(0);

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(
					getThreadGroup(),
					r,
					"example-http-client-thread" + threadCounter.getAndAdd(1));
			thread.setPriority(Thread.NORM_PRIORITY);
			thread.setDaemon(false);
			return thread;
		}

	};

	public final ExecutorService executor;
	public final int readTimeout;
	public final int connectTimeout;

    public HttpClient() {
        this(DEFAULT_POOL_SIZE, threadFactory);
    }

	public HttpClient(int poolSize) {
        this(poolSize, threadFactory);
    }

    /**
     * The timeouts are the defaults whatever the pool size; Executors.newFixedThreadPool rejects a
     * poolSize below 1 with IllegalArgumentException.
     */
    public HttpClient(int poolSize, ThreadFactory threadFactory) {
        this.executor = Executors.newFixedThreadPool(poolSize, threadFactory);
        this.readTimeout = DEFAULT_READ_TIMEOUT;
        this.connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    }

	public RequestQueue newRequestQueue() {
		return new RequestQueue(this);
	}

	public Response2 performRequest(Request2 request) throws HttpException2 {
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) request.url.openConnection();
		} catch (IOException e) {
			throw new HttpException2(
					HttpException2.ERROR_IO_ERROR,
					"Failed to open connection", e);
		}
		try {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod(request.method.name());
			final byte[] body;
			final boolean doInput, doOutput;
			// PUT, POST and PATCH send output only when they have a body whose length is not 0,
			// and a length of -1 (unknown) still counts as a body; without one they fall through
			// to the GET and DELETE case. HEAD and OPTIONS read nothing, so their Response2
			// content stays null.
			switch (request.method) {
				case PUT: // no break
				case POST:
				case PATCH:
					if (request.body != null && request.body.getContentLength() != 0) {
						doInput = true;
						doOutput = true;
						break;
					}
					// no break
				case GET: // no break
				case DELETE:
					doInput = true;
					doOutput = false;
					break;
				case HEAD: // no break
				case OPTIONS:
					doInput = false;
					doOutput = false;
					break;
				default:
					throw new HttpException2(
							HttpException2.ERROR_UNSUPPORTED_HTTP_METHOD,
							"Unsupported HTTP method: " + request.method);
			}
			conn.setDoInput(doInput);
			conn.setDoOutput(doOutput);
			// The whole body is rendered into memory before the connection is used, so a failing
			// body writer ends as ERROR_IO_ERROR before anything is sent.
			if (doOutput) {
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				request.body.writeTo(bao);
				body = bao.toByteArray();
			} else {
				body = null;
			}
			// Several values for one header are joined with commas into a single header value.
			for (Map.Entry<String, List<String>> e : request.headers.getHeaders().entrySet()) {
				conn.setRequestProperty(e.getKey(), TextUtils.join(",", e.getValue()));
			}
			// setRequestProperty replaces an earlier value for the same key, so a headerMap entry
			// wins over the same key in request.headers.
			for (Map.Entry<String, List<String>> e : request.headerMap.entrySet()) {
				conn.setRequestProperty(e.getKey(), TextUtils.join(",", e.getValue()));
			}
			if (doOutput) {
				long contentLength = request.body.getContentLength();
				// Set after the caller's headers so the body's own type overrides any Content-Type
				// among them.
				conn.setRequestProperty("Content-Type", request.body.getContentType());
				// A known length uses fixed-length streaming; -1, from a stream without a set
				// length, uses chunked mode with the default chunk size.
				if (contentLength > 0) {
					conn.setRequestProperty("Content-Length", String.valueOf(contentLength));
					conn.setFixedLengthStreamingMode(contentLength);
				} else {
					conn.setChunkedStreamingMode(0);
				}
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body);
				}
			}
			int rspCode = conn.getResponseCode();

			Headers2 responseHeaders = new Headers2(conn.getHeaderFields());
			// Integer division keeps every 2xx code: 200 / 100 and 204 / 100 are both 2.
			if (rspCode / 100 == 2) {
				MediaType2 contentType = MediaType2.parse(conn.getContentType());
				// A null parse result means the type is absent or not one MediaType2 recognises;
				// that is tolerated only for 204 No Content, which then yields null content.
				if (contentType == null && rspCode != HttpURLConnection.HTTP_NO_CONTENT) {
					throw new HttpException2(
							HttpException2.ERROR_UNSUPPORTED_CONTENT_TYPE,
							"Unsupported content type: " + conn.getContentType());
				}
				int contentLength = conn.getContentLength();
				// Checks the declared length only; getContentLength gives -1 when the header is
				// absent, and that passes.
				if (contentLength > MAX_CONTENT_LENGTH) {
					throw new HttpException2(
							HttpException2.ERROR_CONTENT_TOO_LARGE,
							"content too long. length = " + contentLength);
				}
				Object content = null;
				if (doInput && contentType != null) {
					try (InputStream in = conn.getInputStream()) {
						if (in == null) {
							throw new HttpException2(
									HttpException2.ERROR_INVALID_RESPONSE,
									"Missing response body");
						}
						byte[] buffer = IoUtils.readAll(in);
						// other content types are returned as raw bytes
						content = buffer;
						switch (contentType) {
							case JSON:
								// nextValue may give a JSONObject, JSONArray, String, number,
								// Boolean or JSONObject.NULL; a malformed body raises
								// JSONException, mapped below to ERROR_INVALID_RESPONSE.
								content = new JSONTokener(new String(buffer, StandardCharsets.UTF_8)).nextValue();
								break;
							case HTML:// no break
							case TEXT_PLAIN:
								content = new String(buffer, StandardCharsets.UTF_8);
								break;
						}
					}
				}
				return new Response2(responseHeaders, contentType, contentLength, content);
			} else {
				// The status goes into extraCode, so getHttpStatusCode returns it, for example
				// 404.
				throw new HttpException2(
						HttpException2.ERROR_HTTP_ERROR,
						rspCode,
						"HTTP error");
			}
		} catch (HttpException2 e) {
			// Rethrown unchanged so the catch-all below does not wrap errors raised above.
			throw e;
		} catch (SocketTimeoutException e) {
			// Caught ahead of IOException because it is a subclass of it.
			throw new HttpException2(
					HttpException2.ERROR_SOCKET_TIMEOUT,
					e.getMessage(), e);
		} catch (IOException e) {
			throw new HttpException2(
					HttpException2.ERROR_IO_ERROR,
					"Network Error", e);
		} catch (JSONException e) {
			throw new HttpException2(
					HttpException2.ERROR_INVALID_RESPONSE,
					"Invalid JSON response", e);
		} catch (Exception e) {
			throw new HttpException2(
					HttpException2.ERROR_UNKNOWN,
					"Other Error", e);
		} finally {
			// Runs on every path, after a read body as well as after any exception.
			conn.disconnect();
		}
	}

	public void execute(RequestQueue queue) {
		// Schedules one step of the queue; RequestQueue calls back into this after each successful
		// intermediate request to run the next.
		this.executor.execute(queue::processNext);
	}

	public void submit(RequestTask callable) {
		this.executor.execute(callable);
	}

	public RequestTask newTask(Request2 request) {
		return new RequestTask(this, request);
	}

    public static final byte[] CRLF = "\r\n".getBytes(StandardCharsets.US_ASCII);
    /**
     * Matches the CRLF that precedes a part delimiter, so a skipped binary run stops where its
     * trailing line break starts.
     */
    public static final byte[] BOUNDARY_PREFIX = "\r\n--Boundary-".getBytes(StandardCharsets.US_ASCII);

    // Renders a body line by line for logging; binary parts of a multipart body are replaced by their length.
    public static String toDebugString(byte[] raw) {
        StringBuilder str = new StringBuilder();
        boolean multipart = false;
        boolean isFile = false;
        boolean emptyLine = false;
        int pos = 0, termPos;

        // startLine is true only on the first pass, where the first line decides whether the body
        // is multipart; RequestBody2.Builder multipart bodies begin with --Boundary- because their
        // boundary is Boundary- plus a UUID.
        for (boolean startLine = true; pos < raw.length; startLine = false) {
            // All three flags are set once a part whose Content-Type starts with application has
            // reached the blank line after its headers. For a part with 10 data bytes before
            // CRLF--Boundary-, this appends [binary content of length: 10] and leaves pos at that
            // CRLF, which the next pass prints as an empty line.
            if (multipart && isFile && emptyLine) {
                if ((termPos = IoUtils.indexOf(BOUNDARY_PREFIX, raw, pos)) == -1) {
                    // With no later delimiter, the rest of the buffer is counted as binary.
                    termPos = raw.length;
                }
                int skip = termPos - pos;
                str
                        .append("[binary content of length: ")
                        .append(skip)
                        .append("]\n");
                pos += skip;
                isFile = false;
                emptyLine = false;
                continue;
            }
            int len;
            boolean hasBreak;
            // Lines are split on CRLF only; the break is dropped from the line and re-added as a
            // single newline.
            if ((termPos = IoUtils.indexOf(CRLF, raw, pos)) != -1) {
                len = termPos - pos;
                termPos += CRLF.length;
                hasBreak = true;

            } else {
                len = raw.length - pos;
                termPos = raw.length;
                hasBreak = false;
            }

            final String line = new String(raw, pos, len, StandardCharsets.UTF_8);

            if (startLine) {
                multipart = line.startsWith("--Boundary-");
            }

            if (multipart) {
                if (line.startsWith("--Boundary-")) {
                    emptyLine = false;
                    isFile = false;
                }
                if (line.startsWith("Content-Type: application")) {
                    isFile = true;
                }
                // Only the first empty line of a part sets the flag, marking the end of its
                // headers.
                if (!emptyLine && line.length() == 0) {
                    emptyLine = true;
                }
            }

            str.append(line);
            if (hasBreak) {
                str.append('\n');
            }
            pos = termPos;
        }

        return str.toString();
    }

}
