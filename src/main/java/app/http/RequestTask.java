/*
 * Runs one HTTP request as a Runnable. execute hands the task to the client's submit, and run
 * performs the request, then passes the response to the response listener or an HttpException2 to
 * the error listener. The listeners are read when run executes, so set them before execute.
 */
package app.http;

import android.util.Log;

public final class RequestTask implements Runnable {
    public static final String TAG = RequestTask.class.getSimpleName();
    public final HttpClient client;
    public final Request2 request;
    public ResponseHandler responseListener;
    public ResponseCallback errorListener;

    public RequestTask(HttpClient client, Request2 request) {
        this.client = client;
        this.request = request;
    }

    public RequestTask setErrorListener(ResponseCallback handler) {
        this.errorListener = handler;
        return this;
    }

    public RequestTask setResponseListener(ResponseHandler handler) {
        this.responseListener = handler;
        return this;
    }

    public RequestTask addParam(String key, String value) {
        // Values go into the request as headers.
        request.addHeader(key, value);
        return this;
    }

    public void execute() {
        client.submit(this);
    }

    @Override
    public void run() {
        try {
            Response2 response = client.performRequest(request);
            // An exception thrown by either listener is logged and swallowed, so it never leaves
            // run; a null listener means the result is dropped.
            if (responseListener != null) try {
                responseListener.onResponse(request, response);
            } catch (Throwable e) {
                Log.e(TAG, "Error in response handler!", e);
            }
        } catch (HttpException2 exception) {
            if (errorListener != null) try {
                errorListener.onResponse(request, exception);
            } catch (Throwable e) {
                Log.e(TAG, "Error in error handler!", e);
            }
        }
    }
}
