/*
 * Receives the final request and its response when a RequestQueue completes.
 */
package app.http;

@FunctionalInterface
public interface ResponseHandler {

	void onResponse(Request2 request, Response2 response);

}
