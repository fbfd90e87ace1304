/*
 * Runs a chain of requests one after another, each step built by a RequestInterceptor from the
 * previous request and response. execute schedules processNext on the client's pool; each
 * successful step that is not the last is checked by the validator, stored in lastRequest and
 * lastResponse, and then schedules the next step. The final response goes to responseHandler, and
 * a failure goes to errorHandler and ends the chain. Exceptions thrown by the handlers themselves
 * are logged, not propagated.
 */
package app.http;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

public class RequestQueue {

	public static final String TAG = "i";

	public final HttpClient client;

	public Request2 lastRequest = null;
	public Response2 lastResponse = null;

	/**
	 * Drained by poll, one builder per step, so the chain runs once.
	 */
	public final Queue<RequestInterceptor> requests = new LinkedList<>();

	public ResponseCallback errorHandler;
	public ResponseHandler responseHandler;
	public ResponseValidator validator;

	public RequestQueue(HttpClient client) {
		this.client = client;
	}

    public RequestQueue addRequest(Request2 request) {
		requests.add(new ConstantRequestBuilder(request));
		return this;
	}

	public RequestQueue addBuilder(RequestInterceptor builder) {
		requests.add(builder);
		return this;
	}

	public RequestQueue setResponseHandler(ResponseHandler handler) {
		responseHandler = handler;
		return this;
	}

	public RequestQueue setErrorHandler(ResponseCallback handler) {
		errorHandler = handler;
		return this;
	}

	public RequestQueue setValidator(ResponseValidator validator) {
		this.validator = validator;
		return this;
	}

	public void execute() {
		client.execute(this);
	}

	public void processNext() {
		RequestInterceptor builder = requests.poll();

		// Decided before the request runs: true when the polled builder was the last, and only
		// then does the response go to responseHandler. With builders A and B, A sees false and is
		// validated and stored, then B sees true.
		final boolean lastRequest = requests.isEmpty();
		if (builder == null) {
			if (errorHandler != null) {
				try {
					HttpException2 error = new HttpException2(
							HttpException2.ERROR_NULL_REQUEST_BUILDER,
							"Null request builder");
					errorHandler.onResponse(null, error);
				} catch (Throwable t) {
					Log.e(TAG, "Error in error handler!", t);
				}
			}
			return;
		}
		Request2 request;
		try {
			request = builder.intercept(this.lastRequest, this.lastResponse);
		} catch (Exception e) {
			if (errorHandler != null) {
				try {
					HttpException2 error = new HttpException2(
							HttpException2.ERROR_NULL_REQUEST_BUILDER,
							"Error building request", e);
					errorHandler.onResponse(null, error);
				} catch (Throwable t) {
					Log.e(TAG, "Error in error handler!", t);
				}
			}
			return;
		}
		// A null request ends the chain with no callback.
		if (request == null) {
			return;
		}
		try {
			Response2 response = client.performRequest(request);
			if (lastRequest) {
				if (responseHandler != null) {
					try {
						responseHandler.onResponse(request, response);
					} catch (Throwable t) {
						Log.e(TAG, "Error in final response handler!", t);
					}
				}
			} else {
				int error = 0;
				// The validator runs only on intermediate responses; a nonzero result becomes
				// ERROR_API_ERROR with that value as extraCode.
				if (validator != null) {
					error = validator.checkError(request, response);
				}
				if (error != 0) {
					throw new HttpException2(
							HttpException2.ERROR_API_ERROR,
							error,
							"API Error");
				}
				this.lastRequest = request;
				this.lastResponse = response;
				// The next step is scheduled only after this one finished, so steps do not
				// overlap.
				execute();
			}
		} catch (HttpException2 e) {
			if (errorHandler != null) {
				try {
					errorHandler.onResponse(request, e);
				} catch (Throwable t) {
					Log.e(TAG, "Error in error handler!", t);
				}
			}
		}

	}

	/**
	 * Ignores the previous step and returns the same request every time.
	 */
	public static class ConstantRequestBuilder implements RequestInterceptor {

		public final Request2 request;

		public ConstantRequestBuilder(Request2 request) {
			this.request = request;
		}

		@Override
		public Request2 intercept(Request2 lastRequest, Response2 lastResponse) throws Exception {
			return request;
		}
	}
}
